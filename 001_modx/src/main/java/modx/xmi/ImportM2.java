/*
 * Builds an in-memory MOF model from an XMI DOM document in two passes. The create pass makes one
 * model object for each named XMI element that carries an xmi.id and stores it in a shared map
 * keyed by that id. The fill pass then reads each element's properties and resolves its xmi.idref
 * links (types, containers, supertypes, ends) through the same map. Tags and feature names are
 * tried under three spellings: bare, "Model:" prefixed and "MOF.Model." prefixed. getRootPackage
 * runs the passes in a fixed order and returns the top-level package that is not the
 * PrimitiveTypes package.
 */
package modx.xmi;

import java.util.HashMap;
import java.util.Vector;

import modx.MOF.Base;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Classifier;
import modx.MOF.Model.DataType;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.GeneralizableElement;
import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.Namespace;
import modx.MOF.Model.Reference;
import modx.MOF.Model.aggregationKind;
import modx.MOF.Model.scopeKind;
import modx.MOF.Model.visibilityKind;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImportM2 {
  /**
   * Spellings tried in this order for each tag or feature; the three-argument getPrefix gives
   * index 0 special handling and returns only the bare feature name.
   */
  static String[] prefixes= {"","Model:","MOF.Model."} ;

  /**
   * Maps each xmi.id string to the object built for it: packages, classes, associations, ends,
   * references, attributes, enumerations, and the shared Base primitives and their aliases. Every
   * create method writes to it and every resolver reads from it, so a later put under the same id
   * replaces the earlier object.
   */
  HashMap existingElements ; 
  /**
   * Set only by fillPackages; stays null if no top-level package other than PrimitiveTypes is
   * found.
   */
  modx.MOF.Model.Package rootPackage = null;
  
  public ImportM2() {
    existingElements = new HashMap();
  }
  
  /**
   * All create passes must run before any fill pass, because fills resolve idrefs through
   * existingElements and an id that is not yet there resolves to null, which leaves that property
   * unset. fillPackages runs first among the fills so that rootPackage is known by the end.
   */
  public modx.MOF.Model.Package getRootPackage(Document xmlFile) {
    // Creation des classes
    createClasses(xmlFile);
    // Creation des types de donnees, associations, references, attributs et paquetages
    createDataTypes(xmlFile);
    createAssociations(xmlFile);
    createAssociationEnds(xmlFile);
    createReferences(xmlFile);
    createAttributes(xmlFile);
    createPackages(xmlFile);



    // Remplissage des classes, des associations, des associations ends, des attributes
    fillPackages(xmlFile);
    fillClasses(xmlFile);
    fillEnumerations(xmlFile);
    fillAssociations(xmlFile);
    fillAssociationEnds(xmlFile);
    fillReferences(xmlFile);
    fillAttributes(xmlFile);

    return rootPackage;
  }
 
  /**
   * Returns the live id map itself, so changes made by the caller affect this importer.
   */
  public HashMap getRefs() {
    return existingElements;
  }
 
  /**
   * Only named Package elements get an object. The PrimitiveTypes package also triggers
   * loadPrimitiveTypes, which maps the types it contains to shared Base instances.
   */
  public void createPackages(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Package");

    for(int i=0;i<elemsNids.length;i++) {
      String  name = get_name(elemsNids[i].getElement());
      if (name!=null) {
        modx.MOF.Model.Package aPackage= new modx.MOF.Model.Package(name);

        if(name.equals("PrimitiveTypes")) {
          loadPrimitiveTypes(xmlFile,elemsNids[i].getElement());			
        }

        existingElements.put(elemsNids[i].getId(),aPackage);
      }
    }
  }
  
  /**
   * Runs first, so classes are already in the map when later create passes look up containers.
   */
  public void createClasses(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Class");
    for(int i=0;i<elemsNids.length;i++) {
      String  className = get_name(elemsNids[i].getElement());
      if (className!=null) {
	modx.MOF.Model.Class classe = new modx.MOF.Model.Class(className);
	existingElements.put(elemsNids[i].getId(),classe);
      }
    }
  }


  /**
   * Creates an Association for each named Association element. Its container is looked up right
   * away, but it is set again in fillAssociations once packages exist.
   */
  public void createAssociations(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Association");

    for(int i=0;i<elemsNids.length;i++) {
      String  name = get_name(elemsNids[i].getElement());
      if (name!=null) {
        Association assoc= new Association(name);

        existingElements.put(elemsNids[i].getId(),assoc);
        // Packages are created last, so a package container resolves to null at this point. Only
        // containers created earlier, such as classes, are found here.
        Namespace container = get_container(elemsNids[i].getElement());
        if(container != null) {
          assoc.set_container(container);	
        }

        assoc.removeAt_contents(0);
        assoc.removeAt_contents(0);
      }
    }
  }

  /**
   * fillAssociationEnds never sets the container, so this is the only place it is assigned. The
   * lookup finds only elements created before this pass: classes, enumerations and associations.
   */
  public void createAssociationEnds(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"AssociationEnd");
    for(int i=0;i<elemsNids.length;i++) {
      String  name = get_name(elemsNids[i].getElement());
      if (name!=null) {
        AssociationEnd assocEnd = new AssociationEnd(name);

        existingElements.put(elemsNids[i].getId(),assocEnd);
        Namespace container = get_container(elemsNids[i].getElement());
        if(container != null) {
          assocEnd.set_container(container);	


        }
      }
    }
  }
  
  /**
   * fillAttributes never sets the container, so this lookup is the only place it is assigned.
   * Containers created after this pass, such as packages, resolve to null.
   */
  public void createAttributes(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Attribute");

    for(int i=0;i<elemsNids.length;i++) {
      String  name = get_name(elemsNids[i].getElement());
      if (name!=null) {
        Attribute attribute = new Attribute(name);
        existingElements.put(elemsNids[i].getId(),attribute);

        Namespace container = get_container(elemsNids[i].getElement());
        if(container != null) {
          attribute.set_container(container);	
        }
      }
    }
  }
  
  /**
   * Only DataType elements whose typeCode holds an XMI.CorbaTypeCode whose first child is
   * XMI.CorbaTcEnum get an object. It is an Enumeration named from the tcName attribute, not from
   * the ModelElement name. getChildNodeWithName accepts a null parent, so a missing typeCode just
   * yields null and no entry.
   */
  private void createDataTypes(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile, "DataType");

    for(int i=0;i<elemsNids.length;i++) {
      String  datatypeName = get_name(elemsNids[i].getElement());
      if (datatypeName!=null) {
        Node currentNode = elemsNids[i].getElement();
        Node typeCodeNode = getChildNodeWithName(currentNode,"Model.DataType.typeCode");
        Node corbaTypeCodeNode = getChildNodeWithName(typeCodeNode,"XMI.CorbaTypeCode");
        Node dataTypeDefinitionNode = corbaTypeCodeNode == null ? null : corbaTypeCodeNode.getFirstChild();

        if(dataTypeDefinitionNode != null && dataTypeDefinitionNode.getNodeName().equals("XMI.CorbaTcEnum")) {
          String enumName = dataTypeDefinitionNode.getAttributes().getNamedItem("xmi.tcName").getNodeValue();
          Enumeration enumeration = new Enumeration(enumName);
          existingElements.put(elemsNids[i].getId(), enumeration);
        }
      }
    }
  }
  
  /**
   * As with attributes, the container is assigned only here, because fillReferences does not set
   * it. Containers created later resolve to null.
   */
  public void createReferences(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Reference");

    for(int i=0;i<elemsNids.length;i++) {
      String  name = get_name(elemsNids[i].getElement());
      if (name!=null) {
        Reference reference = new Reference(name);
        existingElements.put(elemsNids[i].getId(),reference);
        Namespace container = get_container(elemsNids[i].getElement());
        if(container != null) {
          reference.set_container(container);	
        }
      }
    }
  }
  
  /**
   * Walks the children of the package's Namespace.contents and maps each child's id (idref
   * preferred) to a shared Base instance chosen by name. Integer folds into Base.Long and Float
   * folds into Base.Double; any other name gets no entry. Then it maps AliasType elements onto
   * those same instances.
   */
  public void loadPrimitiveTypes(Document xmlFile, Node rootPrimitiveTypeNode) {

    // The PrimitiveTypes package is expected to have a Namespace.contents child under one of the
    // three prefixes.
    Node namespaceContentNode = getNodeFeatureInChildsOfNode(rootPrimitiveTypeNode,"Namespace","contents");
    NodeList primitiveTypesNodeList = namespaceContentNode.getChildNodes();
    for(int i=0;i<primitiveTypesNodeList.getLength();i++) {
      Node currentTypeNode =  primitiveTypesNodeList.item(i);
      String typeID = getXmiIdOfNode(currentTypeNode);
      if (typeID!= null) {
        String typeName = get_name(currentTypeNode);
        DataType dataType =null;
        if(typeName.equals("String")) {
          dataType = Base.String;
        } else if(typeName.equals("Long") || 
                  typeName.equals("Integer")) {
          dataType = Base.Long;
        } else if(typeName.equals("Double") || 
                  typeName.equals("Float")) {
          dataType = Base.Double;
        } else if(typeName.equals("Boolean")) {
          dataType = Base.Boolean;
        }

        if(dataType != null) {
          existingElements.put(typeID, dataType);
        }
      }
    }

    // Recuperation des alias

    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"AliasType");
    System.out.println(1);
    // An alias is mapped to the object of its resolved type only when the names match ignoring
    // case. For example, an alias named "string" whose type is named "String" qualifies. Later
    // get_type lookups through the alias id then land on the shared primitive. get_type here can
    // resolve only ids already in the map.
    for(int i=0;i<elemsNids.length;i++) {
      System.out.println(2);
      String name = get_name(elemsNids[i].getElement());
      Classifier type = get_type(elemsNids[i].getElement());
      if(type != null && name.toLowerCase().equals(type.get_name().toLowerCase())) {

        System.out.println(elemsNids[i].getId()+":"+type);
        existingElements.put(elemsNids[i].getId(),type);
      }
    }
  }
  
  /**
   * Each setter is called only when the property is present and parses, so absent properties keep
   * whatever the constructor gave. Assumes every Association with an xmi.id was created, which
   * means it had a name; otherwise the map lookup gives null.
   */
  public void fillAssociations(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Association");
    for(int i=0;i<elemsNids.length;i++) {
      Association _Association = (Association)existingElements.get(elemsNids[i].getId());
      
      // By now packages exist, so a package container that resolved to null during
      // createAssociations is found here.
      Namespace container = get_container(elemsNids[i].getElement());
      if(container !=null) {
        _Association.set_container(container);
      }
			
      // isDerived is read under the Association feature class, while visibility and the three
      // flags below are read under GeneralizableElement, e.g.
      // "Model:GeneralizableElement.isAbstract".
      Boolean isDerived = get_isDerived_Association(elemsNids[i].getElement());
      if(isDerived != null) {
        _Association.set_isDerived(isDerived);
      }
			
      Integer visibility = get_visibility_GeneralizableElement(elemsNids[i].getElement());
      if(visibility != null) {
        _Association.set_visibility(visibility);
      }
			
      Boolean isAbstract = get_isAbstract(elemsNids[i].getElement());
      if(isAbstract != null) {
        _Association.set_isAbstract(isAbstract);
      }
			
      Boolean isRoot = get_isRoot(elemsNids[i].getElement());
      if(isRoot != null) {
        _Association.set_isRoot(isRoot);
      }
			
      Boolean isLeaf = get_isLeaf(elemsNids[i].getElement());
      if(isLeaf != null) {
        _Association.set_isLeaf(isLeaf);
      }			

      String annotation = get_annotation(elemsNids[i].getElement());
      if(annotation != null) {
        _Association.set_annotation(annotation);
      }			

    }
  }
  
  /**
   * Resolves each end's type and reads its multiplicity, aggregation and flags. Types resolve to
   * any classifier created earlier, including enumerations and Base primitives.
   */
  public void fillAssociationEnds(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"AssociationEnd");
    for(int i=0;i<elemsNids.length;i++) {
      AssociationEnd _AssociationEnd = (AssociationEnd)existingElements.get(elemsNids[i].getId());
			
      Classifier type = get_type(elemsNids[i].getElement());
      if(type != null) {
        _AssociationEnd.set_type(type);
      }
			
      // Uses the AssociationEnd.multiplicity feature, not the StructuralFeature one used for
      // attributes.
      MultiplicityType mult = get_multiplicity_AssociationEnd(elemsNids[i].getElement());
      if(mult != null) {
        _AssociationEnd.set_multiplicity(mult);
      }
			
      // Kept as the integer code from aggregationKind; an unrecognized kind yields null and leaves
      // the end unchanged.
      Integer aggregation = get_aggregation(elemsNids[i].getElement());
      if(aggregation != null) {
        _AssociationEnd.set_aggregation(aggregation);
      }
			
		 Boolean isNavigable = get_isNavigable(elemsNids[i].getElement());
		  if(isNavigable != null) {
		    _AssociationEnd.set_isNavigable(isNavigable);
		  }
			
      // Ends read isChangeable under AssociationEnd, whereas attributes and references read it
      // under StructuralFeature.
      Boolean isChangeable = get_isChangeable_AssociationEnd(elemsNids[i].getElement());
      if(isChangeable != null) {
        _AssociationEnd.set_isChangeable(isChangeable);
      }
			
      String annotation = get_annotation(elemsNids[i].getElement());
      if(annotation != null) {
        _AssociationEnd.set_annotation(annotation);
      }			

    }
  }
  
  /**
   * Fills each attribute's multiplicity, type, flags, visibility, scope and annotation. Visibility
   * and scope are read under the Feature feature class.
   */
  public void fillAttributes(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Attribute");
    for(int i=0;i<elemsNids.length;i++) {
      Attribute _Attribute = (Attribute)existingElements.get(elemsNids[i].getId());
			
      MultiplicityType mult = get_multiplicity_StructuralFeature(elemsNids[i].getElement());
      if(mult != null) {
        _Attribute.set_multiplicity(mult);
      }
			
      Classifier type = get_type(elemsNids[i].getElement());
      if(type != null) {
        _Attribute.set_type(type);
      }
			
      Boolean isDerived = get_isDerived_Attribute(elemsNids[i].getElement());
      if(isDerived != null) {
        _Attribute.set_isDerived(isDerived);
      }
			
      Boolean isChangeable = get_isChangeable(elemsNids[i].getElement());
      if(isChangeable != null) {
        _Attribute.set_isChangeable(isChangeable);
      }
			
      Integer visibility = get_visibility_Feature(elemsNids[i].getElement());
      if(visibility != null) {
        _Attribute.set_visibility(visibility);
      }
			
      Integer scope = get_scope(elemsNids[i].getElement());
      if(scope != null) {
        _Attribute.set_scope(scope);
      }		

      String annotation = get_annotation(elemsNids[i].getElement());
      if(annotation != null) {
        _Attribute.set_annotation(annotation);
      }			

    }
  }
  
  /**
   * Supertypes resolve only to elements already in the map. Because every class is created before
   * the fill pass, forward references between classes work.
   */
  public void fillClasses(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Class");
    for(int i=0;i<elemsNids.length;i++) {
      modx.MOF.Model.Class _Class = (modx.MOF.Model.Class)existingElements.get(elemsNids[i].getId());
			
      Namespace container = get_container(elemsNids[i].getElement());
      if(container !=null) {
        _Class.set_container(container);
      }
			
      Boolean isSingleton = get_isSingleton(elemsNids[i].getElement());
      if(isSingleton != null) {
        _Class.set_isSingleton(isSingleton);
      }
			
      Integer visibility = get_visibility_GeneralizableElement(elemsNids[i].getElement());
      if(visibility != null) {
        _Class.set_visibility(visibility);
      }
			
      Boolean isAbstract = get_isAbstract(elemsNids[i].getElement());
      if(isAbstract!= null) {
        _Class.set_isAbstract(isAbstract);
      }
			
      Boolean isRoot = get_isRoot(elemsNids[i].getElement());
      if(isRoot != null) {
        _Class.set_isRoot(isRoot);
      }
			
      Boolean isLeaf = get_isLeaf(elemsNids[i].getElement());
      if(isLeaf != null) {
        _Class.set_isLeaf(isLeaf);
      }			

      String annotation = get_annotation(elemsNids[i].getElement());
      if(annotation != null) {
        _Class.set_annotation(annotation);
      }			

      // A non-null array replaces the supertypes even if some slots are null because their ids
      // were not found.
      GeneralizableElement[] supers = get_supers(elemsNids[i].getElement());
      if(supers != null) {
        _Class.set_supertypes(supers);
      } 

    }
  }
  
  /**
   * Walks every DataType element again. Entries that are Enumerations get their labels; every
   * mapped entry gets container, visibility, flags and annotation.
   */
  public void fillEnumerations(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile, "DataType");
    for(int i=0;i<elemsNids.length;i++) {
      Object currentElement = existingElements.get(elemsNids[i].getId());
      // A null cast is allowed, so DataType elements with no map entry reach the continue and are
      // skipped.
      DataType currentDataType = (DataType)currentElement;
      if(currentDataType == null) {
        continue;
      }

      if(currentElement instanceof Enumeration) {
        Enumeration enumeration =(Enumeration) currentElement;
        Node currentNode = elemsNids[i].getElement();
        Node typeCodeNode = getChildNodeWithName(currentNode, "Model.DataType.typeCode");
        Node corbaTypeCodeNode = getChildNodeWithName(typeCodeNode, "XMI.CorbaTypeCode");
        // Repeats the path createDataTypes checked before it made this Enumeration, which is why
        // no null checks are made here.
        Node dataTypeDefinitionNode = corbaTypeCodeNode.getFirstChild();
        if(dataTypeDefinitionNode.getNodeName().equals("XMI.CorbaTcEnum")) {
          NodeList valNodesList = dataTypeDefinitionNode.getChildNodes();
          // Labels are appended in document order; children with other names, such as whitespace
          // text nodes, are skipped.
          for(int j=0; j<valNodesList.getLength();j++){
            Node currentValNode = valNodesList.item(j);
            if(currentValNode.getNodeName().equals("XMI.CorbaTcEnumLabel")) {
              enumeration.addValeurs(currentValNode.getAttributes().getNamedItem("xmi.tcName").getNodeValue());
            }
          }
        }
      }

      // Applies to every mapped DataType entry, not only to enumerations.
      Namespace container = get_container(elemsNids[i].getElement());
      if(container !=null) {
        currentDataType.set_container(container);
      }
			
      Integer visibility = get_visibility_GeneralizableElement(elemsNids[i].getElement());
      if(visibility != null) {
        currentDataType.set_visibility(visibility);
      }
			
      Boolean isAbstract = get_isAbstract(elemsNids[i].getElement());
      if(isAbstract!= null) {
        currentDataType.set_isAbstract(isAbstract);
      }
			
      Boolean isRoot = get_isRoot(elemsNids[i].getElement());
      if(isRoot != null) {
        currentDataType.set_isRoot(isRoot);
      }
			
      Boolean isLeaf = get_isLeaf(elemsNids[i].getElement());
      if(isLeaf != null) {
        currentDataType.set_isLeaf(isLeaf);
      }			

      String annotation = get_annotation(elemsNids[i].getElement());
      if(annotation != null) {
        currentDataType.set_annotation(annotation);
      }			
    }
  }
  
  /**
   * Sets containers, flags and annotation on each package, and picks rootPackage from the packages
   * that have no container.
   */
  public void fillPackages(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Package");
    for(int i=0;i<elemsNids.length;i++) {
      modx.MOF.Model.Package _Package = (modx.MOF.Model.Package)existingElements.get(elemsNids[i].getId());
			
      Namespace container = get_container(elemsNids[i].getElement());
      if(container !=null) {
        _Package.set_container(container);
      }
      else {
        // If several top-level packages exist, the last one in getElementsAndIdsFor order wins;
        // PrimitiveTypes is never chosen.
        if(!_Package.get_name().equals("PrimitiveTypes")) {
          rootPackage = _Package;
        }
      }
			
      Integer visibility = get_visibility_GeneralizableElement(elemsNids[i].getElement());
      if(visibility != null) {
        _Package.set_visibility(visibility);
      }
			
      Boolean isAbstract = get_isAbstract(elemsNids[i].getElement());
      if(isAbstract!= null) {
        _Package.set_isAbstract(isAbstract);
      }
			
      Boolean isRoot = get_isRoot(elemsNids[i].getElement());
      if(isRoot != null) {
        _Package.set_isRoot(isRoot);
      }
			
      Boolean isLeaf = get_isLeaf(elemsNids[i].getElement());
      if(isLeaf != null) {
        _Package.set_isLeaf(isLeaf);
      }			

      String annotation = get_annotation(elemsNids[i].getElement());
      if(annotation != null) {
        _Package.set_annotation(annotation);
      }			
    }
  }
  
  /**
   * Links each reference to its exposed and referenced ends. Both resolve through the map to
   * AssociationEnd objects made in the create pass.
   */
  public void fillReferences(Document xmlFile) {
    ElementAndId elemsNids[] = getElementsAndIdsFor(xmlFile,"Reference");
    for(int i=0;i<elemsNids.length;i++) {
      Reference _Reference = (Reference)existingElements.get(elemsNids[i].getId());
			
      AssociationEnd _exposedEnd = get_exposedEnd(elemsNids[i].getElement());
      if(_exposedEnd != null) {
        _Reference.set_exposedEnd(_exposedEnd);
      }
			
      AssociationEnd _referencedEnd = get_referencedEnd(elemsNids[i].getElement());
      if(_referencedEnd != null) {
        _Reference.set_referencedEnd(_referencedEnd);
      }
			
      Boolean isChangeable = get_isChangeable(elemsNids[i].getElement());
      if(isChangeable != null) {
        _Reference.set_isChangeable(isChangeable);
      }
			
      Integer visibility = get_visibility_Feature(elemsNids[i].getElement());
      if(visibility != null) {
        _Reference.set_visibility(visibility);
      }
			
      Integer scope = get_scope(elemsNids[i].getElement());
      if(scope != null) {
        _Reference.set_scope(scope);
      }		

      String annotation = get_annotation(elemsNids[i].getElement());
      if(annotation != null) {
        _Reference.set_annotation(annotation);
      }			
    }
  }
  
  /**
   * Index 0 gives the bare name. For example, (1,"ModelElement","name") gives
   * "Model:ModelElement.name" and (2,"ModelElement","name") gives "MOF.Model.ModelElement.name".
   */
  public String getPrefix(int prefixIndex,String featureClass, String featureName) {
    if(prefixIndex == 0) {
      return featureName; //"top level features"
    } else {
      return prefixes[prefixIndex]+featureClass+"."+featureName;
    }
  }

  /**
   * For example, (0,"Class") gives "Class" and (2,"Class") gives "MOF.Model.Class"; an index
   * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
   */
  public String getPrefix(int prefixIndex, String className) {
    return prefixes[prefixIndex]+className;
  }
	
  public int getPrefixesLength() {
    return prefixes.length;
  }
  
  /**
   * Collects matches for each prefix in turn, keeping document order within each prefix. The
   * result can be empty but never null.
   */
  public ElementAndId[] getElementsAndIdsFor(Document xmlFile, String nameTag) {
    Vector elemsNids= new Vector();

    for(int i=0;i<getPrefixesLength();i++) {
      NodeList nodeList = xmlFile.getElementsByTagName(getPrefix(i,nameTag));
      for(int indexNode=0;indexNode<nodeList.getLength();indexNode++) {
        Node currentNode = nodeList.item(indexNode);
        NamedNodeMap namedNodeMap = currentNode.getAttributes();

        // Elements with only an xmi.idref point at a definition elsewhere, so skipping them lists
        // each defined element once.
        Node idNode = namedNodeMap.getNamedItem("xmi.id");
        if(idNode != null) {
          elemsNids.add(new ElementAndId(currentNode,idNode.getNodeValue()));
        }
      }
    }
    return (ElementAndId[])(elemsNids.toArray(new ElementAndId[0]));
  }	
  
  /**
   * Looks for an XML attribute named in any of the three spellings and returns the first that
   * exists, or null.
   */
  public Node getNodeFeatureInAttributesOfNode(Node node, String featureClass, String featureName) {
    NamedNodeMap nodeAttributes = node.getAttributes();
    for(int indexPrefix=0;indexPrefix<getPrefixesLength();indexPrefix++) {
      Node result = nodeAttributes.getNamedItem(getPrefix(indexPrefix,featureClass, featureName));

      if(result != null) {
        return result;
      }
    }
    return null;
  }

  /**
   * Same search as the attribute version but over direct child elements, using the first matching
   * spelling.
   */
  public Node getNodeFeatureInChildsOfNode(Node node, String featureClass, String featureName) {
    Node result;
    for(int indexPrefix=0;indexPrefix<prefixes.length;indexPrefix++) {
      result = getChildNodeWithName(node,getPrefix(indexPrefix,featureClass,featureName));
      if (result!=null)  {
        return result;
      }
    }
    return null;
  }

  /**
   * A property can appear either as an XML attribute or as a child element. The attribute form
   * wins; for the child form the value is the text of its first child node.
   */
  public String getAttributeValue(Node _node, String objectClass, String attributeName) {
    Node valueNode = getNodeFeatureInAttributesOfNode(_node,objectClass,attributeName);
    if(valueNode != null) {
      return valueNode.getNodeValue();
    }
    else { 
      valueNode = getNodeFeatureInChildsOfNode(_node,objectClass,attributeName);
      if(valueNode != null) {
        return valueNode.getFirstChild().getNodeValue();
      }
    }

    return null;
  }

  /**
   * Prefers xmi.idref over xmi.id, so it yields the target id for both a reference element and a
   * definition element. A null node gives null.
   */
  public String getXmiIdOfNode(Node node) {

    if(node != null) {
      NamedNodeMap nodeAttributes = node.getAttributes();
      System.out.println( node.getNodeName() );
      Node referencedNode = nodeAttributes.getNamedItem("xmi.idref");
      if(referencedNode != null) {
        return referencedNode.getNodeValue();
      } else {
        referencedNode = nodeAttributes.getNamedItem("xmi.id");
        if(referencedNode != null) {
          return referencedNode.getNodeValue();
        }
      }
    }
    return null;
  }
  
  public String get_name(Node _node) {	
    return getAttributeValue(_node, "ModelElement", "name");
  }

  /**
   * Any NullPointerException along the path (no container feature, no child, no attributes)
   * becomes null. The result is also null when the id is not yet in the map.
   */
  public Namespace get_container(Node _node) {	
    try {
      Node namespaceNode = getNodeFeatureInChildsOfNode(_node, "ModelElement","container").getFirstChild();
      String xmiIDNamespace = getXmiIdOfNode(namespaceNode);
      return (Namespace)existingElements.get(xmiIDNamespace);
    }
    catch(NullPointerException e)
      {return null;}
  }
  
  /**
   * Resolves the TypedElement.type feature's first child to a map entry. A missing feature or
   * child gives null through the caught exception.
   */
  public Classifier get_type(Node _node) {	
    try {
      Node typeNode = getNodeFeatureInChildsOfNode(_node, "TypedElement","type").getFirstChild();
      String xmiIDType = getXmiIdOfNode(typeNode);
      return (Classifier)existingElements.get(xmiIDType);
    }
    catch(NullPointerException e) {
      return null;
    }
  }
  

  /**
   * Same resolution pattern as get_container, using the Reference.exposedEnd feature.
   */
  public AssociationEnd get_exposedEnd(Node _node) {	
    try {
      Node exposedEndNode = getNodeFeatureInChildsOfNode(_node,"Reference","exposedEnd").getFirstChild();
      String xmiIDNamespace = getXmiIdOfNode(exposedEndNode);
      return (AssociationEnd)existingElements.get(xmiIDNamespace);
    }
    catch(NullPointerException e)
      {return null;}
  }

  /**
   * Same resolution pattern, using the Reference.referencedEnd feature.
   */
  public AssociationEnd get_referencedEnd(Node _node) {	
    try {
      Node referencedEndNode = getNodeFeatureInChildsOfNode(_node,"Reference","referencedEnd").getFirstChild();
      String xmiIDNamespace = getXmiIdOfNode(referencedEndNode);
      return (AssociationEnd)existingElements.get(xmiIDNamespace);
    }
    catch(NullPointerException e)
      {return null;} 
  }
	
  /**
   * Builds one slot per child node of the supertypes feature. An id missing from the map leaves
   * null in its slot, and a missing feature gives null for the whole result.
   */
  public GeneralizableElement[] get_supers(Node _node) {		
    try {
      Node supertypeNode = getNodeFeatureInChildsOfNode(_node,"GeneralizableElement","supertypes");
      NodeList listSupertypes = supertypeNode.getChildNodes();
      GeneralizableElement[] supers = new  GeneralizableElement[listSupertypes.getLength()];
      for(int i=0;i<listSupertypes.getLength();i++) {
        Node currentNode = listSupertypes.item(i);
        String xmiIDSupertype = getXmiIdOfNode(currentNode);
        supers[i] = (GeneralizableElement)existingElements.get(xmiIDSupertype);
      }
      return supers;
    }
    catch(NullPointerException e)
      {return null;}
  }

  /**
   * Reads four child nodes by position: lower, upper, isOrdered, isUnique. For example, text
   * "0","1","false","true" gives MultiplicityType(0,1,false,true). A missing child gives null
   * through the catch.
   */
  public MultiplicityType get_multiplicity_StructuralFeature(Node _node) {	
    try {
      Node mulNode = getNodeFeatureInChildsOfNode(_node, "StructuralFeature", "multiplicity");
			
      NodeList mulArgNodeList = mulNode.getChildNodes();
			
      Node lower_node = mulArgNodeList.item(0);
      // A non-numeric bound throws NumberFormatException, which this catch does not handle.
      int lower = Integer.parseInt(lower_node.getFirstChild().getNodeValue());

      Node upper_node = mulArgNodeList.item(1);
      int upper = Integer.parseInt(upper_node.getFirstChild().getNodeValue());			
			
      Node isOrdered_node = mulArgNodeList.item(2);		
      // new Boolean(String) is true only for "true" ignoring case, so any other text gives false.
      boolean isOrdered = new Boolean(isOrdered_node.getFirstChild().getNodeValue()).booleanValue();			

      Node isUnique_node = mulArgNodeList.item(3);
      boolean isUnique = new Boolean(isUnique_node.getFirstChild().getNodeValue()).booleanValue();

      MultiplicityType mult = new MultiplicityType(lower,upper,isOrdered,isUnique);			
			
      return mult;
    }
    catch(NullPointerException e)
      {return null;}
  }
  
  /**
   * Same positional layout as the StructuralFeature version, read from the
   * AssociationEnd.multiplicity feature.
   */
  public MultiplicityType get_multiplicity_AssociationEnd(Node _node) {	
    try {
      Node mulNode = getNodeFeatureInChildsOfNode(_node, "AssociationEnd", "multiplicity");
			
      NodeList mulArgNodeList = mulNode.getChildNodes();
			
      Node lower_node = mulArgNodeList.item(0);
      int lower = Integer.parseInt(lower_node.getFirstChild().getNodeValue());

      Node upper_node = mulArgNodeList.item(1);
      int upper = Integer.parseInt(upper_node.getFirstChild().getNodeValue());			
			
      Node isOrdered_node = mulArgNodeList.item(2);		
      boolean isOrdered = new Boolean(isOrdered_node.getFirstChild().getNodeValue()).booleanValue();			

      Node isUnique_node = mulArgNodeList.item(3);
      boolean isUnique = new Boolean(isUnique_node.getFirstChild().getNodeValue()).booleanValue();

      MultiplicityType mult = new MultiplicityType(lower,upper,isOrdered,isUnique);			
			
      return mult;
    }
    catch(NullPointerException e)
      {return null;}
  }


  /**
   * Null when the property is absent; otherwise true only for "true" ignoring case.
   */
  public Boolean get_isSingleton(Node _node) {	
    String value = getAttributeValue(_node, "Class","isSingleton");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Searches only direct children and returns the first whose node name matches exactly. A null
   * parent gives null.
   */
  public Node getChildNodeWithName(Node node, String nodeName) {
    if(node == null) {
      return null;
    }
    else {
      NodeList children = node.getChildNodes();
      int i = 0;
      for(i=0; i< children.getLength();i++) {
        if(children.item(i).getNodeName().equals(nodeName)) {
          return children.item(i);
        }
      }
    }
    return null;
  }
	
  /**
   * Pairs a DOM element with the xmi.id it defines, as collected by getElementsAndIdsFor.
   */
  public class ElementAndId {
    Node element;
    public String id;
    public ElementAndId(Node element,String id) {
      this.element = element;
      this.id = id;
    }
    public Node getElement() {
      return element;
    }
    public String getId() {
      return id;
    }
  }

  public Boolean get_isDerived_Association(Node _node) {	
    String value = getAttributeValue(_node, "Association","isDerived");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * getCorrespondingValue returns -1 for an unrecognized name; that becomes null, so callers leave
   * visibility unchanged.
   */
  public Integer get_visibility_GeneralizableElement(Node _node) {	
    String value = getAttributeValue(_node, "GeneralizableElement","visibility");			
    if(value == null) {
      return null;
    }
    else {
      int corresponding = visibilityKind.getCorrespondingValue(value);
      if(corresponding == -1) {
        return null;
      }
      return new Integer(corresponding);
    }
  }

  /**
   * The three GeneralizableElement flags follow the same rule: absent gives null, otherwise a
   * parsed Boolean.
   */
  public Boolean get_isAbstract(Node _node) {	
    String value = getAttributeValue(_node, "GeneralizableElement","isAbstract");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  public Boolean get_isRoot(Node _node) {	
    String value = getAttributeValue(_node, "GeneralizableElement","isRoot");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  public Boolean get_isLeaf(Node _node) {	
    String value = getAttributeValue(_node, "GeneralizableElement","isLeaf");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }


  /**
   * Returns the raw text or null; no parsing is applied.
   */
  public String get_annotation(Node _node) {	
    return getAttributeValue(_node, "ModelElement", "annotation");
  }

  /**
   * Reads ModelElement.qualifiedName the same way as annotation.
   */
  public String get_qualifiedName(Node _node) {	
    return getAttributeValue(_node, "ModelElement", "qualifiedName");
  }

  /**
   * An unrecognized aggregation name maps to -1 and is returned as null.
   */
  public Integer get_aggregation(Node _node) {	
    String value = getAttributeValue(_node, "AssociationEnd","aggregation");			
    if(value == null) {
      return null;
    }
    else {
      int corresponding = aggregationKind.getCorrespondingValue(value);
      if(corresponding == -1) {
        return null;
      }
      return new Integer(corresponding);
    }
  }


  /**
   * Absent gives null; otherwise true only for "true" ignoring case.
   */
  public Boolean get_isNavigable(Node _node) {	
    String value = getAttributeValue(_node, "AssociationEnd","isNavigable");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Uses the AssociationEnd feature class, unlike get_isChangeable.
   */
  public Boolean get_isChangeable_AssociationEnd(Node _node) {	
    String value = getAttributeValue(_node, "AssociationEnd","isChangeable");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Reads the Attribute.attributeForMultiplicity flag under the usual three spellings.
   */
  public Boolean get_attributeForMultiplicity(Node _node) {	
    String value = getAttributeValue(_node, "Attribute", "attributeForMultiplicity");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Reads the Attribute.attributeForName flag the same way.
   */
  public Boolean get_attributeForName(Node _node) {	
    String value = getAttributeValue(_node, "Attribute", "attributeForName");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Attribute-specific isDerived, distinct from the Association version.
   */
  public Boolean get_isDerived_Attribute(Node _node) {	
    String value = getAttributeValue(_node, "Attribute", "isDerived");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Reads StructuralFeature.featureForSupertypes as a Boolean, or null if absent.
   */
  public Boolean get_featureForSupertypes(Node _node) {	
    String value = getAttributeValue(_node, "StructuralFeature", "featureForSupertypes");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Reads StructuralFeature.featureForType as a Boolean, or null if absent.
   */
  public Boolean get_featureForType(Node _node) {	
    String value = getAttributeValue(_node, "StructuralFeature", "featureForType");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Shared by fillAttributes and fillReferences.
   */
  public Boolean get_isChangeable(Node _node) {	
    String value = getAttributeValue(_node, "StructuralFeature", "isChangeable");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }

  /**
   * Feature-level visibility; an unrecognized kind gives null, as in the GeneralizableElement
   * version.
   */
  public Integer get_visibility_Feature(Node _node) {	
    String value = getAttributeValue(_node, "Feature", "visibility");			
    if(value == null) {
      return null;
    }
    else {
      int corresponding = visibilityKind.getCorrespondingValue(value);
      if(corresponding == -1) {
        return null;
      }
      return new Integer(corresponding);
    }
  }

  /**
   * scopeKind maps the name to an integer code; -1 means unrecognized and becomes null.
   */
  public Integer get_scope(Node _node) {	
    String value = getAttributeValue(_node, "Feature", "scope");			
    if(value == null) {
      return null;
    }
    else {
      int corresponding = scopeKind.getCorrespondingValue(value);
      if(corresponding == -1) {
        return null;
      }
      return new Integer(corresponding);
    }
  }

  /**
   * Reads the same Class.isSingleton feature as get_isSingleton and returns the same result.
   */
  public Boolean get_isSingleton_Class(Node _node) {	
    String value = getAttributeValue(_node, "Class", "isSingleton");			
    if(value == null) {
      return null;
    }
    else {
      return new Boolean(value);
    }
  }
}
