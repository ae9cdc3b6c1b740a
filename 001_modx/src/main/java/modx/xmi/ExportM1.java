package modx.xmi;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import modx.MOF.Instance.AttributeInstance;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Link;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Property;
import modx.gui.FileChooser;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.uml.MOF.Instance.ViewSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exports a model (M1) as an XMI document: the objects with their attribute values, the links,
 * then the views in the UmlElements extension. The header names the metamodel, so a reader can
 * check that the metamodel is open before building anything.
 */
public class ExportM1 {

public ExportM1() {
}

/**
 * With useKnownFile the panel's file is overwritten, otherwise a file is asked for. Returns false
 * when no file is chosen or the save fails; the panel keeps its file in that case.
 */
public boolean generateDocument(Model model, ModelPanel panel, ViewSet viewSet, boolean useKnownFile) {
    try {
        File file;
        if (useKnownFile) {
            file = panel.getFile();
        } else {
            file = FileChooser.chooseFileS("M1.xmi.xml");
        }
        if (file == null) {
            return false;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();

        generateDocument(document, model, viewSet, file);

        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        FileOutputStream fileOS = new FileOutputStream(file);
        try {
            StreamResult result = new StreamResult(fileOS);
            transformer.transform(source, result);
        } finally {
            fileOS.close();
        }
        panel.setFile(file);
        return true;
    } catch (Exception ex) {
        System.out.println("Error during saving");
        ex.printStackTrace();
        return false;
    }
}

private void generateDocument(Document document, Model model, ViewSet viewSet, File file) {
    Element root = document.createElement("XMI");
    root.setAttribute("xmi.version", "1.2");
    document.appendChild(root);

    Element element = document.createElement("XMI.header");
    root.appendChild(element);

    Element element2 = document.createElement("XMI.model");
    element.appendChild(element2);
    // Only the file name is written, not its directory.
    element2.setAttribute("href", file.getName());
    element2.setAttribute("xmi.name", model.getName());

    // The metamodel is named, not embedded: it must be open when the model is loaded.
    element2 = document.createElement("XMI.metamodel");
    element.appendChild(element2);
    element2.setAttribute("href", model.getPackage().get_name() + ".M2.xmi.xml");
    element2.setAttribute("xmi.name", model.getPackage().get_name());

    element = document.createElement("XMI.content");
    root.appendChild(element);

    // Objects first, then links, which refer to the objects by xmi.idref.
    modx.MOF.Instance.Object[] objects = model.getAllObjects();
    for (int i = 0; i < objects.length; i++) {
        element.appendChild(generateObject(document, objects[i]));
    }
    Link[] links = model.getAllLinks();
    for (int i = 0; i < links.length; i++) {
        element.appendChild(generateLink(document, links[i]));
    }

    element = document.createElement("XMI.extensions");
    element.setAttribute("xmi.extender", "ModX");
    root.appendChild(element);

    element2 = document.createElement("XMI.extension");
    element.appendChild(element2);
    element2.setAttribute("type", "UMLObject");

    // Recuperation des vues et des positions des elements graphiques
    element2.appendChild(viewSet.savePositions(model, document));
}

/**
 * An object is written with its id, the qualified name of its class and its name. Each attribute
 * follows with its values; references are not written, the links carry them.
 */
private Element generateObject(Document document, modx.MOF.Instance.Object object) {
    Element element = document.createElement("Instance:Object");
    element.setAttribute("xmi.id", object.getId());
    element.setAttribute("class", object.get_class().qualifiedName());
    element.setAttribute("name", object.get_name());

    Property[] properties = object.getProperties();
    for (int i = 0; i < properties.length; i++) {
        if (properties[i] instanceof AttributeInstance) {
            element.appendChild(generateAttributeValues(document, (AttributeInstance) properties[i]));
        }
    }
    return element;
}

/**
 * Like the browser, an upper bound other than 1 is a list of values, otherwise the single value.
 * A null value writes no value tag.
 */
private Element generateAttributeValues(Document document, AttributeInstance attributeInstance) {
    Element element = document.createElement("Instance:Object.attribute");
    element.setAttribute("name", attributeInstance.get_name());
    if (attributeInstance.getMultiplicity().upper != 1) {
        java.lang.Object[] values = attributeInstance._getValues();
        for (int i = 0; i < values.length; i++) {
            appendValue(document, element, values[i]);
        }
    } else {
        appendValue(document, element, attributeInstance._getValue());
    }
    return element;
}

/**
 * An object value is written as a reference to its id, an enumeration value as its label and any
 * other value as its text.
 */
private void appendValue(Document document, Element element, java.lang.Object value) {
    if (value == null) {
        return;
    }
    if (value instanceof modx.MOF.Instance.Object) {
        element.appendChild(generateXmiReferenceTag(document, (modx.MOF.Instance.Object) value));
        return;
    }
    Element valueElement = document.createElement("XMI.value");
    if (value instanceof EnumerationInstance) {
        valueElement.appendChild(document.createTextNode(((EnumerationInstance) value).getValueEnumeration()));
    } else {
        valueElement.appendChild(document.createTextNode("" + value));
    }
    element.appendChild(valueElement);
}

private Element generateLink(Document document, Link link) {
    Element element = document.createElement("Instance:Link");
    element.setAttribute("association", link.getAssociation().qualifiedName());

    Element end = document.createElement("Instance:Link.leftEnd");
    element.appendChild(end);
    end.appendChild(generateXmiReferenceTag(document, link.getLeftEnd()));

    end = document.createElement("Instance:Link.rightEnd");
    element.appendChild(end);
    end.appendChild(generateXmiReferenceTag(document, link.getRightEnd()));
    return element;
}

private Element generateXmiReferenceTag(Document document, modx.MOF.Instance.Object object) {
    Element element = document.createElement("Instance:Object");
    element.setAttribute("xmi.idref", object.getId());
    return element;
}
}
