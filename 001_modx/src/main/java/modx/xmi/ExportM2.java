/*
 * Builds an XMI 1.2 document that describes a MOF model package, and writes it to a file. It works
 * in two passes. generateHashMap first creates an empty DOM element for each package, class,
 * enumeration, association and association end, keyed by the model element. generateDocument then
 * walks the package tree from the root, fills in the package, class, association and enumeration
 * elements taken from that map, and nests each one under its container's Namespace.contents
 * element. Attributes typed by a data type point to per-package alias types, collected in a Vector
 * of type/alias pairs, and every package also imports a PrimitiveTypes package that is appended
 * after the root package.
 */
package modx.xmi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import modx.MOF.Base;
import modx.MOF.Model.Alias;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.DataType;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Feature;
import modx.MOF.Model.GeneralizableElement;
import modx.MOF.Model.Import;
import modx.MOF.Model.ModelElement;
import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.Reference;
import modx.MOF.Model.StructuralFeature;
import modx.MOF.Model.aggregationKind;
import modx.MOF.Model.scopeKind;
import modx.MOF.Model.visibilityKind;
import modx.gui.FileChooser;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.methodology.Methodologies;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Exports a MOF package as an M2 XMI document.
 */
public class ExportM2 {
    /**
     * Maps each model element to the DOM element made for it. It is rebuilt by every
     * generateHashMap call and is null until the first one, so the generate methods that read it
     * need that call to come first.
     */
    HashMap elements;
    /**
     * Forwarded to the diagram-position and methodology exporters in the extensions block; its
     * effect is decided there.
     */
    boolean zipMode = false;
    // Primitive types written into the PrimitiveTypes package
    public static DataType[] xmiTypes = {Base.Boolean, Base.Integer, Base.Long, Base.Float, Base.Double, Base.String};

public boolean isZipMode() {
    return zipMode;
}
public void setZipMode(boolean newZipMode) {
    zipMode = newZipMode;
}

/**
 * Asks the user for a target file, suggesting "M2.xmi.xml". It returns false when the chooser
 * gives null or throws; otherwise the result of the file-based overload is returned.
 */
public boolean generateDocument(modx.MOF.Model.Package _package, ClassDiagramManager umlManager) {
    try {
        File file = FileChooser.chooseFileS("M2.xmi.xml");
        if (file == null) {
            return false;
        } else {
            return generateDocument(file, _package, umlManager);
        }
    } catch (Exception ex) {
        return false;
    }
}

/**
 * Runs the whole export into a new DOM document, then serializes it. Any exception in building or
 * writing is printed and turns into false. By then the FileOutputStream may already have created
 * or truncated the file.
 */
public boolean generateDocument(File file, modx.MOF.Model.Package _package, ClassDiagramManager umlManager) {
    try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();

        // The map must be filled before the tree is built, because generateDocument and
        // generateMofPackage fetch existing elements from it instead of creating them.
        generateHashMap(document, _package);
        generateDocument(document, _package, file, umlManager);

        TransformerFactory tFactory = TransformerFactory.newInstance();
        // A transformer created without a stylesheet is an identity transform, so the DOM is
        // written out as it stands.
        Transformer transformer = tFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        FileOutputStream fileOS = new FileOutputStream(file);
        try {
            StreamResult result = new StreamResult(fileOS);
            transformer.transform(source, result);
        } finally {
            fileOS.close();
        }
        // Reached only after a complete write, so the manager records the file only on success.
        umlManager.setFile(file);
        return true;
    } catch (Exception ex) {
        System.out.println("Error during saving");
        ex.printStackTrace();
        return false;
    }
}

/**
 * Takes the simple name of the element's runtime class, so a modx.MOF.Model.Class instance gives
 * "Model:Class". Subclasses give their own names. With no dot, lastIndexOf returns -1, so the +1
 * keeps the whole name.
 */
public String giveTheQualifiedNameOfItsType(ModelElement modelElement) {
    String className = modelElement.getClass().getName();
    className = className.substring(className.lastIndexOf(".") + 1);
    return "Model:" + className;
}

/**
 * For example, ("Namespace", "contents") gives "Model:Namespace.contents". Nested reference and
 * multiplicity tags are named this way.
 */
public String giveCorrespondingNameTag(String type, String feature) {
    return "Model:" + type + "." + feature;
}

/**
 * Returns only the feature, so XML attribute names carry no type prefix, for example "isAbstract".
 */
public String giveCorrespondingNameAttribute(String type, String feature) {
    return feature;
}

/**
 * Builds a reference element: the tag is named after the referenced element's runtime type, and
 * xmi.idref holds its id. The id matches the xmi.id that addXmiIdAttribute writes for the same
 * object.
 */
public Element generateXmiReferenceTag(Document document, ModelElement modelElement) {
    Element element = document.createElement(giveTheQualifiedNameOfItsType(modelElement));
    element.setAttribute("xmi.idref", "" + modelElement.getId());
    return element;
}

public void addXmiIdAttribute(Element element, ModelElement modelElement) {
    element.setAttribute("xmi.id", "" + modelElement.getId());
}
/**
 * Registers the subpackages together with the root package itself, all classes, all enumerations,
 * all associations, and the ends of each association. Putting the same element twice replaces its
 * earlier DOM element.
 */
public void generateHashMap(Document document, modx.MOF.Model.Package _package) {
    elements = new HashMap();

    putArrayInHashMap(document, _package.getAllSubPackagesAndItself());
    putArrayInHashMap(document, _package.getAllClasses());
    // Enumerations go through their own helper so that they get the Model:DataType tag instead of
    // their class name.
    putArrayInHashMapForEnumeration(document, _package.getAllEnumerations());

    Association[] associations = _package.getAllAssociations();
    putArrayInHashMap(document, associations);
    for (int i = 0; i < associations.length; i++) {
        putArrayInHashMap(document, associations[i].getEnds());
    }
}

// Enumerations are exported as Model:DataType elements
private void putArrayInHashMapForEnumeration(Document document, Enumeration[] allEnumerations) {
	for (int i = 0; i < allEnumerations.length; i++) {
		// Prints the runtime type name to standard output, although the element itself is always
		// named Model:DataType.
		System.out.println(giveTheQualifiedNameOfItsType(allEnumerations[i]));
		Element element = document.createElement("Model:DataType");
		elements.put(allEnumerations[i], element);
	}
}

/**
 * Creates one element per array entry, named after its runtime type, and prints that name to
 * standard output.
 */
public void putArrayInHashMap(Document document, ModelElement[] array) {
    for (int i = 0; i < array.length; i++) {
        System.out.println(giveTheQualifiedNameOfItsType(array[i]));
        Element element = document.createElement(giveTheQualifiedNameOfItsType(array[i]));
        elements.put(array[i], element);
    }
}
/**
 * Lays out the XMI skeleton. The header names the model (href is the bare file name) and the MOF
 * metamodel. The content holds the root package and then PrimitiveTypes. The extensions hold
 * diagram positions and methodology data.
 */
public void generateDocument(Document document, modx.MOF.Model.Package rootPackage, File file, ClassDiagramManager umlManager) {
    Element root = document.createElement("XMI");
    root.setAttribute("xmi.version", "1.2");
    document.appendChild(root);

    Element element = document.createElement("XMI.header");
    root.appendChild(element);

    Element element2 = document.createElement("XMI.model");
    element.appendChild(element2);
    element2.setAttribute("href", file.getName());
    element2.setAttribute("xmi.name", rootPackage.get_name());

    element2 = document.createElement("XMI.metamodel");
    element.appendChild(element2);
    element2.setAttribute("href", "MOF.xml");
    element2.setAttribute("xmi.name", "MOF");

    // A fresh package object whose id is written both as the PrimitiveTypes package's xmi.id and
    // as the importedNamespace idref of every Import generated below.
    modx.MOF.Model.Package primitiveTypes = new modx.MOF.Model.Package("PrimitivesTypes");
    element = document.createElement("XMI.content");
    root.appendChild(element);

    // The root element is appended first and filled in afterwards by generateMofPackage; DOM
    // allows children and attributes to be added after insertion.
    element2 = (Element) elements.get(rootPackage);
    element.appendChild(element2);
    generateMofPackage(document, rootPackage, primitiveTypes);

    // The PrimitiveTypes package comes after the recursive call, so it follows the whole model
    // tree in XMI.content.
    element2 = generatePrimitiveTypesPackage(document, primitiveTypes);
    element.appendChild(element2);

    element = document.createElement("XMI.extensions");
    element.setAttribute("xmi.extender", "ModX");
    root.appendChild(element);

    element2 = document.createElement("XMI.extension");
    element.appendChild(element2);
    element2.setAttribute("type", "UMLObject");

    // Recuperation des positions des fenetres graphiques
    Element element3 = umlManager.createSavePositionsElement(document, isZipMode());
    element2.appendChild(element3);

    // Methodology
    Element element4 = Methodologies.xmiExport(document, rootPackage, isZipMode());
    // The positions element and the methodology element are siblings under the single UMLObject
    // extension.
    element2.appendChild(element4);

}

/**
 * Fills the package's pre-made element. usedBaseTypes is local to each call, so alias types are
 * collected only from this package's own classes; nested packages build their own list in the
 * recursive call.
 */
public void generateMofPackage(Document document, modx.MOF.Model.Package _Package, modx.MOF.Model.Package primitiveTypes) {
    Element element = (Element) elements.get(_Package);

    Vector usedBaseTypes = new Vector();

    //Modelelement
    addXmiIdAttribute(element, _Package);
    add_ModelElement_name_Tag(document, _Package, element);
    // The root package has no container, so no container reference is written for it; packages
    // nested inside one always get the tag.
    if (_Package.get_container() != null) {
        add_ModelElement_Container_Tag(document, _Package, element);
    }

    //GeneralizableElement
    add_GeneralizableElement_visibility_Tag(document, _Package, element);
    add_GeneralizableElement_isAbstract_Tag(document, _Package, element);
    add_GeneralizableElement_isRoot_Tag(document, _Package, element);
    add_GeneralizableElement_isLeaf_Tag(document, _Package, element);
    add_ModelElement_annotation_Tag(document, _Package, element);

    //Namespace
    Element contentsElement = add_Namespace_Contents_Tag(document, element);

    //Contents
    ModelElement[] contents = _Package.get_contents();
    // Each content element is taken from the map and appended under Namespace.contents. The kind
    // of the element then decides which generator fills it; nested packages recurse here.
    for (int i = 0; i < contents.length; i++) {
        Element child = (Element) elements.get(contents[i]);
        contentsElement.appendChild(child);
        if (contents[i] instanceof modx.MOF.Model.Package) {
            generateMofPackage(document, (modx.MOF.Model.Package) contents[i], primitiveTypes);
        }
        if (contents[i] instanceof modx.MOF.Model.Class) {
            generateMofClass(document, (modx.MOF.Model.Class) contents[i], usedBaseTypes);
        }
        if (contents[i] instanceof Association) {
            generateMofAssociation(document, (Association) contents[i]);
        }
        if (contents[i] instanceof Enumeration) {
            generateEnumeration(document, (Enumeration) contents[i]);
        }
    }
    //AliasTypes
    for (int i = 0; i < usedBaseTypes.size(); i += 2) {
        Element element2 = generateAliasType(document, (DataType) usedBaseTypes.get(i), _Package, usedBaseTypes);
        contentsElement.appendChild(element2);
    }
    //ImportPrimitiveTypes
    Element element2 = generateImport(document, _Package, primitiveTypes);
    contentsElement.appendChild(element2);
}

/**
 * Fills a class's pre-made element. Unlike the package generator, it always writes supertypes,
 * container and isSingleton. Of its contents only attributes and references are exported, each as
 * a new element.
 */
public void generateMofClass(Document document, modx.MOF.Model.Class _Class, Vector usedBaseTypes) {
    Element element = (Element) elements.get(_Class);

    addXmiIdAttribute(element, _Class);
    add_ModelElement_name_Tag(document, _Class, element);
    add_GeneralizableElement_supertypes_Tag(document, _Class, element);
    add_ModelElement_Container_Tag(document, _Class, element);
    add_Class_isSingleton_Tag(document, _Class, element);

    //GeneralizableElement
    add_GeneralizableElement_visibility_Tag(document, _Class, element);
    add_GeneralizableElement_isAbstract_Tag(document, _Class, element);
    add_GeneralizableElement_isRoot_Tag(document, _Class, element);
    add_GeneralizableElement_isLeaf_Tag(document, _Class, element);
    add_ModelElement_annotation_Tag(document, _Class, element);

    Element contentsElement = add_Namespace_Contents_Tag(document, element);
    ModelElement[] contents = _Class.get_contents();
    for (int i = 0; i < contents.length; i++) {
        if (contents[i] instanceof Attribute) {
            // The package's usedBaseTypes is passed on, so alias pairs collect across all classes
            // of the same package.
            contentsElement.appendChild(generateMofAttribute(document, (Attribute) contents[i], usedBaseTypes));
        }
        if (contents[i] instanceof Reference) {
            contentsElement.appendChild(generateMofReference(document, (Reference) contents[i]));
        }
    }
}

/**
 * Writes an enumeration as a DataType whose type code is a CORBA enum: Model.DataType.typeCode
 * contains XMI.CorbaTypeCode, which contains XMI.CorbaTcEnum named after the enumeration, with one
 * label per value.
 */
public void generateEnumeration(Document document, Enumeration _Enumeration) {
    Element element = (Element) elements.get(_Enumeration);

    addXmiIdAttribute(element, _Enumeration);
    add_ModelElement_name_Tag(document, _Enumeration, element);
    add_ModelElement_Container_Tag(document, _Enumeration, element);
    //GeneralizableElement
    add_GeneralizableElement_visibility_Tag(document, _Enumeration, element);
    add_GeneralizableElement_isAbstract_Tag(document, _Enumeration, element);
    add_GeneralizableElement_isRoot_Tag(document, _Enumeration, element);
    add_GeneralizableElement_isLeaf_Tag(document, _Enumeration, element);
    add_ModelElement_annotation_Tag(document, _Enumeration, element);

    Element typeCode = document.createElement("Model.DataType.typeCode");
    Element corbaTypeCode = document.createElement("XMI.CorbaTypeCode");
    Element corbaTcEnum = document.createElement("XMI.CorbaTcEnum");
    corbaTcEnum.setAttribute("xmi.tcName", _Enumeration.get_name());
    element.appendChild(typeCode);
    typeCode.appendChild(corbaTypeCode);
    corbaTypeCode.appendChild(corbaTcEnum);
    // Labels follow the list's index order, and each value is turned into text by string
    // concatenation.
    for (int i = 0; i < _Enumeration.getValeurs().size(); i++) {
        Element corbaTcEnumLabel = document.createElement("XMI.CorbaTcEnumLabel");
        corbaTcEnumLabel.setAttribute("xmi.tcName", "" + _Enumeration.getValeurs().get(i));
        corbaTcEnum.appendChild(corbaTcEnumLabel);
    }
}

/**
 * Fills an association's pre-made element. Each end returned by getEnds is generated as a new
 * element under the association's Namespace.contents.
 */
public void generateMofAssociation(Document document, Association _Association) {
    Element element = (Element) elements.get(_Association);
    addXmiIdAttribute(element, _Association);
    add_ModelElement_name_Tag(document, _Association, element);
    add_ModelElement_Container_Tag(document, _Association, element);
    add_Association_isDerived_Tag(document, _Association, element);
    //GeneralizableElement
    add_GeneralizableElement_visibility_Tag(document, _Association, element);
    add_GeneralizableElement_isAbstract_Tag(document, _Association, element);
    add_GeneralizableElement_isRoot_Tag(document, _Association, element);
    add_GeneralizableElement_isLeaf_Tag(document, _Association, element);
    add_ModelElement_annotation_Tag(document, _Association, element);
    Element contentsElement = add_Namespace_Contents_Tag(document, element);
    AssociationEnd[] contents = _Association.getEnds();
    for (int i = 0; i < contents.length; i++) {
        contentsElement.appendChild(generateMofAssociationEnd(document, contents[i]));
    }
}

/**
 * Creates the end's element directly instead of taking it from the map.
 */
public Element generateMofAssociationEnd(Document document, AssociationEnd _AssociationEnd) {
    Element element = document.createElement(giveTheQualifiedNameOfItsType(_AssociationEnd));
    addXmiIdAttribute(element, _AssociationEnd);
    add_ModelElement_name_Tag(document, _AssociationEnd, element);
    add_ModelElement_Container_Tag(document, _AssociationEnd, element);
    // Points to the end's type by idref, using that type's runtime class as the tag name.
    add_TypedElement_Type_Tag(document, _AssociationEnd, _AssociationEnd.get_type(), element);
    add_AssociationEnd_multiplicity_Tag(document, _AssociationEnd, element);
    add_AssociationEnd_aggregation_Tag(document, _AssociationEnd, element);
    add_AssociationEnd_isNavigable_Tag(document, _AssociationEnd, element);
    add_AssociationEnd_isChangeable_Tag(document, _AssociationEnd, element);
    add_ModelElement_annotation_Tag(document, _AssociationEnd, element);
    return element;
}

/**
 * Builds a new attribute element and chooses its type reference. A data-typed attribute refers to
 * a package-local alias, and any other type is referenced directly.
 */
public Element generateMofAttribute(Document document, Attribute _Attribute, java.util.Vector usedBaseTypes) {
    Element element = document.createElement(giveTheQualifiedNameOfItsType(_Attribute));

    addXmiIdAttribute(element, _Attribute);
    add_ModelElement_name_Tag(document, _Attribute, element);
    add_ModelElement_Container_Tag(document, _Attribute, element);
    add_Attribute_isDerived_Tag(document, _Attribute, element);
    add_StructuralFeature_multiplicity_Tag(document, _Attribute, element);
    add_StructuralFeature_isChangeable_Tag(document, _Attribute, element);
    add_Feature_visibility_Tag(document, _Attribute, element);
    add_Feature_scope_Tag(document, _Attribute, element);
    add_ModelElement_annotation_Tag(document, _Attribute, element);
    // usedBaseTypes holds pairs: a data type followed by its alias
    if (_Attribute.get_type() instanceof DataType) {
        Alias alias = null;
        if (!usedBaseTypes.contains(_Attribute.get_type())) {
            usedBaseTypes.add(_Attribute.get_type());
            alias = new Alias(_Attribute.get_type().get_name());
            usedBaseTypes.add(alias);
        } else {
            int indice = usedBaseTypes.indexOf(_Attribute.get_type());
            alias = (Alias) usedBaseTypes.get(indice + 1);
        }
        add_TypedElement_Type_Tag(document, _Attribute, alias, element);
    } else {
        add_TypedElement_Type_Tag(document, _Attribute, _Attribute.get_type(), element);
    }
    return element;
}

/**
 * Builds a new reference element. The referenced and exposed ends are written only when they are
 * set, through the two helpers below.
 */
public Element generateMofReference(Document document, Reference _Reference) {
    Element element = document.createElement(giveTheQualifiedNameOfItsType(_Reference));

    addXmiIdAttribute(element, _Reference);
    add_ModelElement_name_Tag(document, _Reference, element);
    add_ModelElement_Container_Tag(document, _Reference, element);
    add_StructuralFeature_multiplicity_Tag(document, _Reference, element);
    add_StructuralFeature_isChangeable_Tag(document, _Reference, element);
    add_Feature_visibility_Tag(document, _Reference, element);
    add_Feature_scope_Tag(document, _Reference, element);
    add_ModelElement_annotation_Tag(document, _Reference, element);

    add_Reference_referencedEnd_Tag(document, _Reference, element);
    add_Reference_exposedEnd_Tag(document, _Reference, element);

    return element;
}

/**
 * Creates an empty attribute under the unprefixed feature name; the caller sets its value. In DOM,
 * an existing attribute with the same name is replaced.
 */
public Node addAttributeNode(Document document, Element element, String typeName, String attributeName) {
    Attr attribute = document.createAttribute(giveCorrespondingNameAttribute(typeName, attributeName));
    element.setAttributeNode(attribute);
    return attribute;
}

/**
 * Wraps a single reference in a Model:Type.feature element. For example, a container gives
 * <Model:ModelElement.container><Model:Package xmi.idref="…"/></Model:ModelElement.container>.
 */
public Element addMofReferenceTag(Document document, Element element, ModelElement value, String referenceContainerName, String referenceName) {
    Element childElement = document.createElement(giveCorrespondingNameTag(referenceContainerName, referenceName));
    element.appendChild(childElement);

    Element valueElement = generateXmiReferenceTag(document, value);
    childElement.appendChild(valueElement);
    return childElement;
}

/**
 * Adds one reference child per value, in array order. An empty array still leaves an empty wrapper
 * element.
 */
public Element addMofReferenceTag(Document document, Element element, ModelElement[] values, String referenceContainerName, String referenceName) {
    Element childElement = document.createElement(giveCorrespondingNameTag(referenceContainerName, referenceName));
    element.appendChild(childElement);

    for (int i = 0; i < values.length; i++) {
        Element valueElement = generateXmiReferenceTag(document, values[i]
        );
        childElement.appendChild(valueElement);
    }
    return childElement;
}

/**
 * Passes get_container() through unchanged; only generateMofPackage checks it for null.
 */
public Element add_ModelElement_Container_Tag(Document document, ModelElement modelElement, Element containerElement) {
    return addMofReferenceTag(document, containerElement, modelElement.get_container(), "ModelElement", "container");
}

public Element add_TypedElement_Type_Tag(Document document, ModelElement modelElement, ModelElement type, Element containerElement) {
    return addMofReferenceTag(document, containerElement, type, "TypedElement", "type");
}

/**
 * Returns null and writes nothing when no referenced end is set.
 */
public Element add_Reference_referencedEnd_Tag(Document document, Reference reference, Element containerElement) {
    if (reference.get_referencedEnd() == null) {
        return null;
    }
    return addMofReferenceTag(document, containerElement, reference.get_referencedEnd(), "Reference", "referencedEnd");
}

public Element add_Reference_exposedEnd_Tag(Document document, Reference reference, Element containerElement) {
    if (reference.get_exposedEnd() == null) {
        return null;
    }
    return addMofReferenceTag(document, containerElement, reference.get_exposedEnd(), "Reference", "exposedEnd");
}

/**
 * A class without supertypes still gets an empty supertypes wrapper.
 */
public Element add_GeneralizableElement_supertypes_Tag(Document document, GeneralizableElement generalizableElement, Element containerElement) {
    return addMofReferenceTag(document, containerElement, generalizableElement.get_supertypes(), "GeneralizableElement", "supertypes");
}

/**
 * Returns the new wrapper so that callers can append content elements to it.
 */
public Element add_Namespace_Contents_Tag(Document document, Element containerElement) {
    Element element = document.createElement(giveCorrespondingNameTag("Namespace", "contents"));
    containerElement.appendChild(element);
    return element;
}

public void add_Association_isDerived_Tag(Document document, Association _Association, Element element) {
    Node node = addAttributeNode(document, element, "Association", "isDerived");
    node.setNodeValue("" + _Association.get_isDerived());
}

public void add_GeneralizableElement_visibility_Tag(Document document, GeneralizableElement _GeneralizableElement, Element element) {
    Node node = addAttributeNode(document, element, "GeneralizableElement", "visibility");
    // visibilityKind converts the stored visibility to its exported string.
    node.setNodeValue(visibilityKind.getCorrespondingString(_GeneralizableElement.get_visibility()));
}

public void add_GeneralizableElement_isAbstract_Tag(Document document, GeneralizableElement _GeneralizableElement, Element element) {
    Node node = addAttributeNode(document, element, "GeneralizableElement", "isAbstract");
    node.setNodeValue("" + _GeneralizableElement.get_isAbstract());
}

public void add_GeneralizableElement_isRoot_Tag(Document document, GeneralizableElement _GeneralizableElement, Element element) {
    Node node = addAttributeNode(document, element, "GeneralizableElement", "isRoot");
    node.setNodeValue("" + _GeneralizableElement.get_isRoot());
}

public void add_GeneralizableElement_isLeaf_Tag(Document document, GeneralizableElement _GeneralizableElement, Element element) {
    Node node = addAttributeNode(document, element, "GeneralizableElement", "isLeaf");
    node.setNodeValue("" + _GeneralizableElement.get_isLeaf());
}

public void add_ModelElement_name_Tag(Document document, ModelElement _ModelElement, Element element) {
    Node node = addAttributeNode(document, element, "ModelElement", "name");
    // String concatenation writes a null name as the text "null"; the annotation below behaves the
    // same way.
    node.setNodeValue("" + _ModelElement.get_name());
}

public void add_ModelElement_annotation_Tag(Document document, ModelElement _ModelElement, Element element) {
    Node node = addAttributeNode(document, element, "ModelElement", "annotation");
    node.setNodeValue("" + _ModelElement.get_annotation());
}

/**
 * Writes four XMI.field text children in the fixed order lower, upper, isOrdered, isUnique. A
 * multiplicity of 0..-1, unordered and unique, gives "0", "-1", "false", "true".
 */
public void addFieldsOfMultiplicity(Document document, Element element, MultiplicityType multiplicity) {
    Element field = document.createElement("XMI.field");
    element.appendChild(field);
    Node value = document.createTextNode(multiplicity.lower+"");
    field.appendChild(value);

    field = document.createElement("XMI.field");
    element.appendChild(field);
    value = document.createTextNode(multiplicity.upper+"");
    field.appendChild(value);

    field = document.createElement("XMI.field");
    element.appendChild(field);
    value = document.createTextNode(multiplicity.isOrdered+"");
    field.appendChild(value);

    field = document.createElement("XMI.field");
    element.appendChild(field);
    value = document.createTextNode(multiplicity.isUnique+"");
    field.appendChild(value);
}

public void add_AssociationEnd_multiplicity_Tag(Document document, AssociationEnd _AssociationEnd, Element element) {
    // When no multiplicity is set, no multiplicity tag is written; the structural-feature version
    // behaves the same way.
    if (_AssociationEnd.get_multiplicity() == null) {
        return;
    }
    Element childElement = document.createElement(giveCorrespondingNameTag("AssociationEnd", "multiplicity"));
    element.appendChild(childElement);
    addFieldsOfMultiplicity(document, childElement, _AssociationEnd.get_multiplicity());
}

public void add_AssociationEnd_aggregation_Tag(Document document, AssociationEnd _AssociationEnd, Element element) {
    Node node = addAttributeNode(document, element, "AssociationEnd", "aggregation");
    node.setNodeValue(aggregationKind.getCorrespondingString(_AssociationEnd.get_aggregation()));
}

public void add_AssociationEnd_isNavigable_Tag(Document document, AssociationEnd _AssociationEnd, Element element) {
    Node node = addAttributeNode(document, element, "AssociationEnd", "isNavigable");
    node.setNodeValue("" + _AssociationEnd.get_isNavigable());
}

public void add_AssociationEnd_isChangeable_Tag(Document document, AssociationEnd _AssociationEnd, Element element) {
    Node node = addAttributeNode(document, element, "AssociationEnd", "isChangeable");
    node.setNodeValue("" + _AssociationEnd.get_isChangeable());
}

public void add_Attribute_isDerived_Tag(Document document, Attribute _Attribute, Element element) {
    Node node = addAttributeNode(document, element, "Attribute", "isDerived");
    node.setNodeValue("" + _Attribute.get_isDerived());
}

public void add_StructuralFeature_multiplicity_Tag(Document document, StructuralFeature _StructuralFeature, Element element) {
    if (_StructuralFeature.get_multiplicity() == null) {
        return;
    }
    Element childElement = document.createElement(giveCorrespondingNameTag("StructuralFeature", "multiplicity"));
    element.appendChild(childElement);
    addFieldsOfMultiplicity(document, childElement, _StructuralFeature.get_multiplicity());
}

public void add_StructuralFeature_isChangeable_Tag(Document document, StructuralFeature _StructuralFeature, Element element) {
    Node node = addAttributeNode(document, element, "StructuralFeature", "isChangeable");
    node.setNodeValue("" + _StructuralFeature.get_isChangeable());
}

public void add_Feature_visibility_Tag(Document document, Feature _Feature, Element element) {
	    Node node = addAttributeNode(document, element, "Feature", "visibility");
	    node.setNodeValue(visibilityKind.getCorrespondingString(_Feature.get_visibility()));
}

public void add_Feature_scope_Tag(Document document, Feature _Feature, Element element) {
    Node node = addAttributeNode(document, element, "Feature", "scope");
    // scopeKind converts the stored scope to its exported string.
    node.setNodeValue(scopeKind.getCorrespondingString(_Feature.get_scope()));
}

public void add_Class_isSingleton_Tag(Document document, modx.MOF.Model.Class _Class, Element element) {
    Node node = addAttributeNode(document, element, "Class", "isSingleton");
    node.setNodeValue("" + _Class.get_isSingleton());
}
	
	public String getPrefixedName(String name) {
		return ("Model:"+name);
	}

	/**
	 * Creates an element named after the first entry, followed by attribute name/value pairs.
	 */
	public Element generateElementWith(Document document, String[] nameAndAttributes) {
		// Expects an odd-length array: the element name, then name/value pairs.
		// {"Import","name","X"} gives <Model:Import name="X"/>. With an even length, the last pair
		// reads past the end of the array and throws.
		Element element = document.createElement(getPrefixedName(nameAndAttributes[0]));
		for(int i=1;i<nameAndAttributes.length;i+=2) {
			element.setAttribute(nameAndAttributes[i], nameAndAttributes[i+1]);
		}
		return element;
	}
	
	/**
	 * Builds the PrimitiveTypes package with fixed flags and an xmi.id taken from primitiveTypes.
	 * Each base type in xmiTypes gets one PrimitiveType child carrying that type's own id, so
	 * alias types that refer to one of these types resolve to these elements.
	 */
	public Element generatePrimitiveTypesPackage(Document document, modx.MOF.Model.Package primitiveTypes) {
		String[] tags = {
			"Package", "annotation", "", "isAbstract", "false", "isLeaf", "false", "isRoot", "false", "name","PrimitiveTypes", "visibility","public_vis", "xmi.id",primitiveTypes.getId()+""
		};
		Element element = generateElementWith(document,tags);
		Element element2 = document.createElement(giveCorrespondingNameTag("Namespace", "contents"));
		element.appendChild(element2);

		// Only the tag name changes, so each primitive type copies the package's annotation, flags
		// and visibility.
		tags[0] = "PrimitiveType";
				
	    // reuse the tag array, replacing the name (index 10) and xmi.id (index 14)
	    for (int i=0; i < xmiTypes.length;i++) {
	    	tags[10] = xmiTypes[i].get_name();
			tags[14] = xmiTypes[i].getId()+"";						   
	    	Element element3 = generateElementWith(document,tags);
	    	element2.appendChild(element3);
	    }
	    
	    return element;
	}
	
	/**
	 * Emits the alias type for one data type. Its xmi.id is the id of the paired Alias, which
	 * matches the type idrefs that generateMofAttribute wrote for attributes of this data type.
	 * Its name is the data type's name, its container is the package and its type is the data
	 * type.
	 */
	public Element generateAliasType(Document document, DataType dataType, modx.MOF.Model.Package _package,Vector usedBaseTypes) {
		int indice = usedBaseTypes.indexOf(dataType);
		Alias alias = (Alias)usedBaseTypes.get(indice+1);
		String[] tags = {
			"AliasType", "annotation", "", "isAbstract", "false", "isLeaf", "false", "isRoot", "false", "name",dataType.get_name(), "visibility","public_vis", "xmi.id",alias.getId()+""
		};
		Element element = generateElementWith(document,tags);
	
		Element element2 = document.createElement(giveCorrespondingNameTag("ModelElement", "container"));
		element.appendChild(element2);
		element2.appendChild(generateXmiReferenceTag(document,_package));
	
		element2 = document.createElement(giveCorrespondingNameTag("TypedElement", "type"));
		element.appendChild(element2);
		element2.appendChild(generateXmiReferenceTag(document,dataType));
	
		return element;
	}
	
	public Element generateImport(Document document, modx.MOF.Model.Package _package, modx.MOF.Model.Package primitiveTypes) {
		// A new Import is made on each call only to get an id, so each package's Import element
		// gets its own xmi.id.
		Import _import = new Import("PrimitiveTypes");
		String[] tags = {
			"Import", "annotation", "", "isClustered", "false", "name","PrimitiveTypes", "visibility","public_vis", "xmi.id",_import.getId()+""
		};
		Element element = generateElementWith(document,tags);
	
		Element element2 = document.createElement(giveCorrespondingNameTag("ModelElement", "container"));
		element.appendChild(element2);
		element2.appendChild(generateXmiReferenceTag(document,_package));
	
		// importedNamespace refers to primitiveTypes by idref, which matches the xmi.id given to
		// the PrimitiveTypes package element.
		element2 = document.createElement(giveCorrespondingNameTag("Import", "importedNamespace"));
		element.appendChild(element2);
		element2.appendChild(generateXmiReferenceTag(document,primitiveTypes));
	
		return element;
	}
}
