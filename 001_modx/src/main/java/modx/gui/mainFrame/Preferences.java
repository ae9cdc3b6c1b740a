package modx.gui.mainFrame;

import java.awt.Color;

/**
 * Static settings of the editor, set by the start classes before the main frame is built. The
 * defaults are those of the plain editor: code and metamodels shown, buttons enabled.
 */
public class Preferences
{
	public static boolean showMetamodels = true;

	public static boolean showCode = true;

	public static boolean loadCodeButtonEnable = true;

	public static boolean loadXMIButtonEnable = true;

	public static boolean createMetamodelButtonEnable = true;

	public static boolean newCodeButtonEnable = true;

	public static boolean lightModx = false;

	/**
	 * Text put before the edited object in the title of the actions menu
	 */
	public static String prefixActionMenu = "Actions : ";

	/**
	 * Image shown in the editor while nothing is edited, read from the classpath
	 */
	public static String startImage = "ModX.gif";

	public static String editorName = "ModX";

	public static String navigationMenuLabel = "Navigation";

	/**
	 * The only metamodel the editor works on, null for the plain editor
	 */
	public static modx.MOF.Model.Package dedicatedToMetamodel = null;

	public static Color backgroundColor = Color.WHITE;

	public static boolean isShowMetamodels()
	{
		return showMetamodels;
	}

	public static void setShowMetamodels(boolean showMetamodels)
	{
		Preferences.showMetamodels = showMetamodels;
	}

	public static boolean isShowCode()
	{
		return showCode;
	}

	public static void setShowCode(boolean showCode)
	{
		Preferences.showCode = showCode;
	}

	public static void setLoadCodeButtonEnable(boolean loadCodeButtonEnable)
	{
		Preferences.loadCodeButtonEnable = loadCodeButtonEnable;
	}

	public static void setLoadXMIButtonEnable(boolean loadXMIButtonEnable)
	{
		Preferences.loadXMIButtonEnable = loadXMIButtonEnable;
	}

	public static boolean isCreateMetamodelButtonEnable()
	{
		return createMetamodelButtonEnable;
	}

	public static void setCreateMetamodelButtonEnable(boolean createMetamodelButtonEnable)
	{
		Preferences.createMetamodelButtonEnable = createMetamodelButtonEnable;
	}

	public static void setNewCodeButtonEnable(boolean newCodeButtonEnable)
	{
		Preferences.newCodeButtonEnable = newCodeButtonEnable;
	}

	public static void setLightModx(boolean lightModx)
	{
		Preferences.lightModx = lightModx;
	}

	public static String getPrefixActionMenu()
	{
		return prefixActionMenu;
	}

	public static void setPrefixActionMenu(String prefixActionMenu)
	{
		Preferences.prefixActionMenu = prefixActionMenu;
	}

	public static String getStartImage()
	{
		return startImage;
	}

	public static void setStartImage(String startImage)
	{
		Preferences.startImage = startImage;
	}

	public static String getEditorName()
	{
		return editorName;
	}

	public static void setEditorName(String editorName)
	{
		Preferences.editorName = editorName;
	}

	public static modx.MOF.Model.Package getDedicatedToMetamodel()
	{
		return dedicatedToMetamodel;
	}

	public static void setDedicatedToMetamodel(modx.MOF.Model.Package dedicatedToMetamodel)
	{
		Preferences.dedicatedToMetamodel = dedicatedToMetamodel;
	}
}
