/*
 * Converts a modx metamodel package and its models into Ecore and saves each to a file.
 * exportMetaModel must run first on an instance: it builds the EPackage kept in emetamodel and the
 * map from association ends to EReferences in asso_map, both of which exportModel reads, and it
 * registers the converter in Main.emof2emfmap. Every metamodel class becomes an EClass, plus one
 * extra root class that contains each of them through a many-valued containment reference.
 * exportModel fills one instance of that root class with all created objects, then sets attribute
 * values, and finally sets references from the model's links.
 */
package modx.emf;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import modx.MOF.Base;
import modx.MOF.Instance.AttributeInstance;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Link;
import modx.MOF.Instance.LinkFactory;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.ObjectFactory;
import modx.MOF.Instance.Property;
import modx.MOF.Instance.Space;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Classifier;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.ModelElement;
import modx.MOF.Model.Reference;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class Emof2EMF {

	/**
	 * Filled by exportMetaModel with one EReference per association end; exportModel looks up both
	 * ends of every link here.
	 */
	private HashMap<AssociationEnd, EReference> asso_map;
	private modx.MOF.Model.Package metamodel;
	private EPackage emetamodel;
	
	/**
	 * Name of the string attribute added to each class without superclasses; subclasses get it
	 * through their supertypes, so every exported object can carry its modx name.
	 */
	private static final String INSTANCE_NAME_ATTRIBUTE = "ModXName";
	/**
	 * Name of the extra root EClass and prefix of its containment references: a class named Person
	 * gets the reference ModXRoot_Person.
	 */
	private static final String ROOT_MODEL_PACKAGE = "ModXRoot";
	
	public Emof2EMF(modx.MOF.Model.Package metamodel) {
		this.metamodel = metamodel;
	}
	
	/**
	 * Builds the EPackage in two passes over the classes and then saves it. The first pass creates
	 * every EClass, so the second can use any of them as supertype, reference type or reference
	 * owner whatever the class order.
	 */
	public void exportMetaModel(File file) {
		asso_map = new HashMap<>();
		HashMap<ModelElement, EObject> eobjects = new HashMap<>();
		
		Resource resource = Main.getResourceSet().createResource(URI.createURI(file.toURI().getPath()));
		
		EcoreFactory ecoreFactory = EcoreFactory.eINSTANCE;
		EcorePackage ecorePackage = EcorePackage.eINSTANCE;
		
		
		emetamodel = ecoreFactory.createEPackage();
		emetamodel.setName(metamodel.get_name());
		emetamodel.setNsPrefix(metamodel.get_name());
		emetamodel.setNsURI("http://"+metamodel.get_name()+".ecore");
		
		EClass classRoot = ecoreFactory.createEClass();
		classRoot.setName(Emof2EMF.ROOT_MODEL_PACKAGE);
		
		for (modx.MOF.Model.Class c : metamodel.getAllClasses()) {

			EClass classc = ecoreFactory.createEClass();
			classc.setName(c.get_name());
			
			// Only classes with no superclass get the name attribute, so a subclass does not
			// declare it a second time.
			if (c.getAllSuperClasses().length == 0) {
				EAttribute eattr = ecoreFactory.createEAttribute();
				eattr.setName(Emof2EMF.INSTANCE_NAME_ATTRIBUTE);
				eattr.setEType(ecorePackage.getEString());
				classc.getEStructuralFeatures().add(eattr);
			}
			
			emetamodel.getEClassifiers().add(classc);
			
			// An upper bound of -1 means unbounded in Ecore, so the root object can hold any
			// number of instances of this class.
			EReference refToClass = ecoreFactory.createEReference();
			refToClass.setName(Emof2EMF.ROOT_MODEL_PACKAGE+"_"+c.get_name());
			refToClass.setEType(classc);
			refToClass.setUpperBound(-1);
			refToClass.setContainment(true);
			classRoot.getEStructuralFeatures().add(refToClass);
			
			eobjects.put(c, classc);
		}
		
		for (modx.MOF.Model.Class c : metamodel.getAllClasses()) {
			EClass ec = (EClass) eobjects.get(c);
			// Supertypes are set from the superclass side: each class returned by
			// getAllSubClasses(false) gets this class added to its supertypes.
			for(modx.MOF.Model.Class subc : c.getAllSubClasses(false)) {
				EClass esubc = (EClass) eobjects.get(subc);
				esubc.getESuperTypes().add(ec);
			}
			for (ModelElement me : c.get_contents()) {
				if (me instanceof Attribute) {
					Attribute attr = (Attribute) me;
					EAttribute eattr = ecoreFactory.createEAttribute();
					eattr.setName(attr.get_name());
					// The modx upper bound is copied as is.
					eattr.setUpperBound(attr.get_multiplicity().upper);
					Classifier	type = attr.get_type();
					// An enumeration type becomes one EEnum of the package, made the first time an
					// attribute uses it. An attribute of any other type is added with no EType.
					if (type.equals(Base.String)) eattr.setEType(ecorePackage.getEString());
					else if (type.equals(Base.Boolean)) eattr.setEType(ecorePackage.getEBoolean());
					else if (type.equals(Base.Double)) eattr.setEType(ecorePackage.getEDouble());
					else if (type.equals(Base.Float)) eattr.setEType(ecorePackage.getEFloat());
					else if (type.equals(Base.Integer)) eattr.setEType(ecorePackage.getEInt());
					else if (type.equals(Base.Long)) eattr.setEType(ecorePackage.getELong());
					else if (type instanceof Enumeration) {
						if (!eobjects.containsKey(type)) {
							EEnum eenum = ecoreFactory.createEEnum();
							eenum.setName(type.get_name());
							for (String valeur : ((Enumeration) type).valeursToArray()) {
								EEnumLiteral literal = ecoreFactory.createEEnumLiteral();
								literal.setName(valeur);
								// Literal values count from zero in the order of valeursToArray,
								// so values A, B, C get 0, 1, 2.
								literal.setValue(eenum.getELiterals().size());
								eenum.getELiterals().add(literal);
							}
							emetamodel.getEClassifiers().add(eenum);
							eobjects.put(type, eenum);
						}
						eattr.setEType((EClassifier) eobjects.get(type));
					}
					ec.getEStructuralFeatures().add(eattr);
				}
			}
		
			// ends already mapped are skipped, so the references are only created once
			for (Association asso : metamodel.getAllAssociations()) {
				// This loop sits inside the loop over classes, so it runs once per class; only its
				// first run creates references.
				for(AssociationEnd  aend : asso.getEnds()) {
					if (!asso_map.containsKey(aend)) {
						EReference eref = ecoreFactory.createEReference();
						// The reference takes the name of the matching Reference when one exists
						// on that end, otherwise the name of the end itself.
						if (asso.referenceExistOnEnd(aend)) {
							Reference ref = aend.getCorrespondingReference();
							eref.setName(ref.get_name());
						} else {
							eref.setName(aend.get_name());
						}
						Classifier  type = aend.get_type();
						EClassifier etype = (EClassifier) eobjects.get(type);
						eref.setEType(etype);
						eref.setLowerBound(aend.get_multiplicity().lower);
						eref.setUpperBound(aend.get_multiplicity().upper);
						
						// The EReference typed by this end is owned by the class at the other end,
						// so it leads from the other end's type to this end's type.
						AssociationEnd otherend = aend.getOtherEnd();
						Classifier  typeoe = otherend.get_type();
						EClassifier etypeoe = (EClassifier) eobjects.get(typeoe);
						EClass eclass = (EClass) etypeoe;
						eclass.getEStructuralFeatures().add(eref);
						asso_map.put(aend, eref);
						// When the second end of an association is mapped, it finds the first in
						// asso_map and the two references become each other's opposites; until
						// then the first has no opposite.
						if (asso_map.containsKey(aend.getOtherEnd())) {
							EReference ref_opp = asso_map.get(aend.getOtherEnd())	;
							eref.setEOpposite(ref_opp);
							ref_opp.setEOpposite(eref);
						}
					}
					
				}
			}
		}
		
		// The root class is added after every other class, so in exportModel all objects are
		// created before the root object and get attached through toAdd.
		emetamodel.getEClassifiers().add(classRoot);
		resource.getContents().add(emetamodel);
		
		try {
			resource.save(null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// The resource is dropped from the shared resource set whether the save succeeded or
			// not, so it does not stay in Main.resourceSet.
			Main.resourceSet.getResources().remove(resource);
		}
		// Registration is reached only after a successful save, since a failed save throws first.
		Main.emof2emfmap.put(metamodel, this);
	}
	
	
	/**
	 * Writes one model as an instance document: objects first, then attribute values, then
	 * references from links, all held by one root object. It uses emetamodel and asso_map from an
	 * earlier exportMetaModel call on this instance.
	 */
	public void exportModel(Model model, File file) {
		EFactory modelFactory = emetamodel.getEFactoryInstance();
		Space rootSpace = model.getRootSpace();
		
		Resource resource = Main.resourceSet.createResource(URI.createURI(file.toURI().getPath()));
		
		HashMap<modx.MOF.Instance.Object, EObject> eobjects = new HashMap<>();
		// Objects created while the root object does not exist yet, grouped by EClass, so they can
		// be attached once the root class is reached.
		HashMap<EClass, List<EObject>> toAdd = new HashMap<>();
		EObject object;
		EObject objectRoot = null;
		EClass classRoot = null;
		EReference refToClass;
		EcoreEList values;
		
		for (EClassifier classifier : emetamodel.getEClassifiers()) {
			if (classifier instanceof EClass) {
				EClass eclass = (EClass) classifier;
				if (eclass.getName().equals(Emof2EMF.ROOT_MODEL_PACKAGE)) {
					classRoot = eclass;
					objectRoot = modelFactory.create(eclass);
					// objects created before the root was known are attached now
					for (EClass c : toAdd.keySet()) {
						List<EObject> eolist = toAdd.get(c);
						refToClass = (EReference) classRoot.getEStructuralFeature(Emof2EMF.ROOT_MODEL_PACKAGE+"_"+c.getName());
						values = (EcoreEList) objectRoot.eGet(refToClass);
						// If eGet gives no list, a dynamic list over the root's feature is made so
						// that addAll still has a target.
						if (values == null) {
			    		      values = new EcoreEList.Dynamic((InternalEObject) objectRoot, refToClass);
						}
						values.addAll(eolist);
					}
					
					
				} else {
					// Objects are looked up in the root space by the EClass name, which is the
					// modx class name given in exportMetaModel.
					ObjectFactory objectFactory = rootSpace.getObjectFactory(eclass.getName());
					for (modx.MOF.Instance.Object element : objectFactory.getObjects()) {
						object = modelFactory.create(eclass);
						EAttribute eattribute = (EAttribute) eclass.getEStructuralFeature(Emof2EMF.INSTANCE_NAME_ATTRIBUTE);
						object.eSet(eattribute, element.get_name());
						eobjects.put(element, object);
						// This branch only runs for classes that come after the root class in the
						// package.
						if (objectRoot != null) {
							refToClass = (EReference) classRoot.getEStructuralFeature(Emof2EMF.ROOT_MODEL_PACKAGE+"_"+eclass.getName());
							values = (EcoreEList) objectRoot.eGet(refToClass);
							if (values == null) {
				    		      values = new EcoreEList.Dynamic((InternalEObject) objectRoot, refToClass);
							}
							values.add(object);
						} else {
							if (toAdd.containsKey(eclass)) {
								List<EObject> liste = toAdd.get(eclass);
								liste.add(object);
							} else {
								List<EObject> liste = new ArrayList<>();
								liste.add(object);
								toAdd.put(eclass, liste);
							}
						}
						
					}
				}
			}
		}
			
		// Second pass: every object already has its EObject in eobjects, so values can be set;
		// references are left to the links below.
		for (EClassifier classifier : emetamodel.getEClassifiers()) {
			if (classifier instanceof EClass) {
				EClass eclass = (EClass) classifier;
				if (!eclass.getName().equals(Emof2EMF.ROOT_MODEL_PACKAGE)) {
					ObjectFactory objectFactory = rootSpace.getObjectFactory(eclass.getName());
					for (modx.MOF.Instance.Object element : objectFactory.getObjects()) {
						object = eobjects.get(element);
						for (Property property : element.getProperties()) {
							if (property instanceof AttributeInstance) {
								AttributeInstance attInstance = (AttributeInstance) property;
								EAttribute eattribute = (EAttribute) eclass.getEStructuralFeature(attInstance.get_name());
								try {
									// An upper bound other than 1, such as -1 for unbounded, means
									// a list feature: each value is rebuilt from its string form
									// and appended.
									if (attInstance.getMultiplicity().upper != 1) {
										List values2 = (List) object.eGet(eattribute);
										for (Object value : attInstance._getValues()) {
											values2.add(EcoreUtil.createFromString(eattribute.getEAttributeType(), String.valueOf(value)));
										}
									} else {
										if (attInstance._getValue() instanceof EnumerationInstance) {
											EEnum enumeration = (EEnum) eattribute.getEAttributeType();
											// The enum value is matched to a literal by name.
											EEnumLiteral vEnum = enumeration.getEEnumLiteral(attInstance.getEnumerationValue().getValueEnumeration());
											object.eSet(eattribute, vEnum);	
										} else {
											// read from its text, so an Integer of a Long attribute becomes a Long
											object.eSet(eattribute, EcoreUtil.createFromString(eattribute.getEAttributeType(), String.valueOf(attInstance._getValue())));
										}
									}
								} catch (Exception e) {
									// A failing attribute is printed and skipped; the other
									// properties of the object are still exported.
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		// Each link sets both directions: the left end's reference on the right object points to
		// the left object, and the right end's reference on the left object points to the right
		// object.
		for (Link link : rootSpace.getAllLinks()) {
			LinkFactory lf = link.getLinkFactory();
			AssociationEnd rightend = lf.getRightEnd();
			AssociationEnd leftend = lf.getLeftEnd();
			
			EReference leftref = asso_map.get(leftend);
			EObject rightobj = eobjects.get(link.getRightEnd());
			// An upper bound other than 1 appends to a list; a bound of 1 replaces the single
			// value.
			if (leftend.get_multiplicity().upper != 1) {
				EcoreEList values2 = (EcoreEList) rightobj.eGet(leftref);
				if (values2 == null) {
					values2 = new EcoreEList.Dynamic((InternalEObject) rightobj, leftref);
				}
				values2.add(eobjects.get(link.getLeftEnd()));
			} else {
				rightobj.eSet(leftref, eobjects.get(link.getLeftEnd()));
			}
			
			
			EReference rightref = asso_map.get(rightend);
			EObject leftobj = eobjects.get(link.getLeftEnd());
			if (rightend.get_multiplicity().upper != 1) {
				EcoreEList values2 = (EcoreEList) leftobj.eGet(rightref);
				if (values2 == null) {
					values2 = new EcoreEList.Dynamic((InternalEObject) leftobj, rightref);
				}
				values2.add(eobjects.get(link.getRightEnd()));
			} else {
				leftobj.eSet(rightref, eobjects.get(link.getRightEnd()));
			}
		}
		
		// Only the root object is added to the resource; every other object is reached through its
		// containment references.
		resource.getContents().add(objectRoot);
		
		try {
			resource.save(null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// The resource is removed from the shared set after the save, whether it succeeded or
			// failed.
			Main.resourceSet.getResources().remove(resource);
		}
	}


}
