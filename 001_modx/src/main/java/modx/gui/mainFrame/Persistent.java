package modx.gui.mainFrame;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import modx.MOF.Model.Metamodels;
import modx.gui.FileChooser;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.MainFrame;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.methodology.Methodologies;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.xmi.ImportM2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * This class reads the XMI files into the main frame: a metamodel file
 * (.M2.xmi.xml) gives a metamodel panel with its class diagram, a model file
 * (.M1.xmi.xml) is read by importM1_XMI.
 *
 */
public class Persistent
{
	/**
	 * This is the mainFrame in which the read metamodels are opened
	 */
	private MainFrame mainFrame = null;

	public Persistent(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	/**
	 * Asks for a metamodel file and reads it
	 *
	 * @return The root package of the metamodel, null when no file is read
	 */
	public modx.MOF.Model.Package importM2_XMI()
	{
		File file = FileChooser.chooseFile("M2.xmi.xml");
		if (file == null)
			return null;
		return importM2_XMI(file.getPath());
	}

	/**
	 * Reads a metamodel file
	 *
	 * @return The root package of the metamodel, null when the file cannot be
	 *         read
	 */
	public modx.MOF.Model.Package importM2_XMI(String fileName)
	{
		try
		{
			File file = new File(fileName);
			return importM2_XMI(parse(file), file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void importXMI(String fileName)
	{
		importXMI(new File(fileName));
	}

	/**
	 * Reads a metamodel file or a model file, told apart by the metamodel
	 * named in the XMI header: MOF for a metamodel.
	 */
	public void importXMI(File file)
	{
		try
		{
			Document document = parse(file);
			if (isMetamodelDocument(document))
				importM2_XMI(document, file);
			else
				importM1_XMI(file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the metamodel of the document, registers it, opens its panel and
	 * gives its class diagram the stored positions and view types.
	 */
	protected modx.MOF.Model.Package importM2_XMI(Document document, File file)
	{
		ImportM2 importM2 = new ImportM2();
		modx.MOF.Model.Package _package = importM2.getRootPackage(document);
		HashMap refs = importM2.getRefs();
		Metamodels.addMetamodel(_package);

		MetaModel metaModel = new MetaModel(mainFrame, _package);
		ClassDiagramManager manager = metaModel.getClassDiagramPanel().getManager();
		if (document.getElementsByTagName("UmlElements").getLength() > 0)
			manager.loadPositionsAndViewTypes(document, refs);
		else
			ViewTypes.addViewType(_package, "basicViewType");
		manager.setFile(file);
		Methodologies.importXmi(document, _package);
		return _package;
	}

	/**
	 * A metamodel file names MOF as its metamodel in the XMI header
	 */
	protected boolean isMetamodelDocument(Document document)
	{
		NodeList metamodels = document.getElementsByTagName("XMI.metamodel");
		if (metamodels.getLength() == 0)
			return false;
		return "MOF".equals(((Element) metamodels.item(0)).getAttribute("xmi.name"));
	}

	protected Document parse(File file) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(file);
	}
}
