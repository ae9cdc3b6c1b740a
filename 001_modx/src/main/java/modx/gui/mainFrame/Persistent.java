package modx.gui.mainFrame;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import modx.MOF.Base;
import modx.MOF.Instance.AttributeInstance;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Instance.Property;
import modx.MOF.Model.Association;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Metamodels;
import modx.gui.FileChooser;
import modx.gui.MOF.Instance.ModelPanel;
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
	 * Load model of a metamodel: asks for a model file and reads it. A file
	 * of another metamodel is refused with a message.
	 *
	 * @return The model, null when no model is read
	 */
	public Model importM1_XMI(modx.MOF.Model.Package _package)
	{
		try
		{
			File file = FileChooser.chooseFile("M1.xmi.xml");
			if (file == null)
				return null;
			Document document = parse(file);
			if (!_package.get_name().equals(getMetamodelName(document)))
			{
				showError(file.getName() + " does not contain a " + _package.get_name() + " model");
				return null;
			}
			return importM1_XMI(document, file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a model file (written by modx.xmi.ExportM1)
	 *
	 * @return The model, null when no model is read
	 */
	public Model importM1_XMI(File file) throws Exception
	{
		return importM1_XMI(parse(file), file);
	}

	/**
	 * Rebuilds the model of the document: its objects, their attribute values,
	 * the links, then its panel with the stored views and positions. The
	 * metamodel named in the header must be open, and every class and
	 * association the file names must be in it; otherwise an error is shown
	 * and nothing is built.
	 */
	protected Model importM1_XMI(Document document, File file)
	{
		String metamodelName = getMetamodelName(document);
		modx.MOF.Model.Package _package = Metamodels.getMetaModel(metamodelName);
		MetaModel metaModel = (_package == null ? null : MetaModel.getCorrespondingMetaModel(_package));
		if (metaModel == null)
		{
			showError("The metamodel " + metamodelName + " of " + file.getName() + " is not open: load it first");
			return null;
		}
		Element content = (Element) document.getElementsByTagName("XMI.content").item(0);
		Vector objectElements = getChildElements(content, "Instance:Object");
		Vector linkElements = getChildElements(content, "Instance:Link");
		for (int i = 0; i < objectElements.size(); i++)
		{
			String className = ((Element) objectElements.get(i)).getAttribute("class");
			if (_package.getClassByName(className) == null)
			{
				showError(className + " of " + file.getName() + " is not in the metamodel " + metamodelName);
				return null;
			}
		}
		for (int i = 0; i < linkElements.size(); i++)
		{
			String associationName = ((Element) linkElements.get(i)).getAttribute("association");
			if (_package.getAssociationByName(associationName) == null)
			{
				showError(associationName + " of " + file.getName() + " is not in the metamodel " + metamodelName);
				return null;
			}
		}

		Element modelElement = (Element) document.getElementsByTagName("XMI.model").item(0);
		Model model = new Model(modelElement.getAttribute("xmi.name"), _package);
		// The objects get new ids; the ids of the file only join them to
		// their values, links and views.
		HashMap idToObject = new HashMap();
		for (int i = 0; i < objectElements.size(); i++)
		{
			Element element = (Element) objectElements.get(i);
			modx.MOF.Model.Class _class = _package.getClassByName(element.getAttribute("class"));
			modx.MOF.Instance.Object object = model.getRootSpace().getObjectFactory(_class).addObject();
			object.set_name(element.getAttribute("name"));
			idToObject.put(element.getAttribute("xmi.id"), object);
		}
		// values once every object exists, since a value may be an object
		for (int i = 0; i < objectElements.size(); i++)
		{
			Element element = (Element) objectElements.get(i);
			modx.MOF.Instance.Object object = (modx.MOF.Instance.Object) idToObject.get(element.getAttribute("xmi.id"));
			Vector attributeElements = getChildElements(element, "Instance:Object.attribute");
			for (int j = 0; j < attributeElements.size(); j++)
				readAttributeValues(object, (Element) attributeElements.get(j), idToObject);
		}
		for (int i = 0; i < linkElements.size(); i++)
		{
			Element element = (Element) linkElements.get(i);
			Association association = _package.getAssociationByName(element.getAttribute("association"));
			modx.MOF.Instance.Object left = getLinkEnd(element, "Instance:Link.leftEnd", idToObject);
			modx.MOF.Instance.Object right = getLinkEnd(element, "Instance:Link.rightEnd", idToObject);
			model.getRootSpace().getLinkFactory(association).addLink(left, right);
		}

		Models.addModel(model);
		ModelPanel modelPanel = new ModelPanel(metaModel, model, false);
		modelPanel.getViewsPanel().getViewSet().loadPositionsAndViews(document, idToObject);
		modelPanel.setFile(file);
		mainFrame.setEditedObject(model);
		return model;
	}

	/**
	 * Values are read by the type of the attribute: the Long values of the
	 * browser are Integers, an enumeration value is written as its label and
	 * an object value as a reference to its id. An attribute the class no
	 * longer has is skipped.
	 */
	protected void readAttributeValues(modx.MOF.Instance.Object object, Element element, HashMap idToObject)
	{
		Property property = object.getProperty(element.getAttribute("name"));
		if (!(property instanceof AttributeInstance))
			return;
		Vector values = new Vector();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeName().equals("Instance:Object"))
				values.add(idToObject.get(((Element) children.item(i)).getAttribute("xmi.idref")));
			else if (children.item(i).getNodeName().equals("XMI.value"))
				values.add(getValue(property.getValueType(), children.item(i).getTextContent()));
		}
		// as in the browser, an upper bound other than 1 holds a list
		if (property.getMultiplicity().upper != 1)
			property._setValues(values.toArray());
		else if (values.size() > 0)
			property._setValue(values.get(0));
	}

	protected java.lang.Object getValue(java.lang.Object type, String text)
	{
		if (type == Base.Boolean)
			return Boolean.valueOf(text);
		if (type == Base.Long || type == Base.Integer)
			return Integer.valueOf(text);
		if (type == Base.Double || type == Base.Float)
			return Double.valueOf(text);
		if (type instanceof Enumeration)
			return new EnumerationInstance((Enumeration) type, ((Enumeration) type).getPosition(text));
		return text;
	}

	protected modx.MOF.Instance.Object getLinkEnd(Element link, String endName, HashMap idToObject)
	{
		Element end = (Element) getChildElements(link, endName).get(0);
		Element reference = (Element) getChildElements(end, "Instance:Object").get(0);
		return (modx.MOF.Instance.Object) idToObject.get(reference.getAttribute("xmi.idref"));
	}

	protected Vector getChildElements(Element element, String name)
	{
		Vector result = new Vector();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i).getNodeName().equals(name))
				result.add(children.item(i));
		return result;
	}

	protected String getMetamodelName(Document document)
	{
		Element metamodel = (Element) document.getElementsByTagName("XMI.metamodel").item(0);
		return metamodel.getAttribute("xmi.name");
	}

	/**
	 * The message does not hold the caller: start classes read their files
	 * one after the other while it is shown.
	 */
	protected void showError(String message)
	{
		JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog(mainFrame, "Load model");
		dialog.setModal(false);
		dialog.setVisible(true);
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
