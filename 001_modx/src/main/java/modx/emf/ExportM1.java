/*
 * Writes a model's objects to an EMF resource, using the EPackage that Main returns for the
 * model's metamodel. One pass creates an EObject for each modx object of each EClass; a second
 * sets attributes and references from each object's properties and adds the object directly as
 * top-level content of the resource, before one save. References come from ReferenceInstance
 * properties, and there is no root container object.
 */
package modx.emf;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import modx.MOF.Instance.AttributeInstance;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.ObjectFactory;
import modx.MOF.Instance.Property;
import modx.MOF.Instance.ReferenceInstance;
import modx.MOF.Instance.Space;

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
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ExportM1 {

	public static void exportModel(Model model, File file) {
	modx.MOF.Model.Package metamodel = model.getPackage();
	// The EPackage is not built here; Main.getEPackage supplies it for the model's package.
	EPackage emetamodel = Main.getEPackage(metamodel);
	EFactory modelFactory = emetamodel.getEFactoryInstance();
	Space rootSpace = model.getRootSpace();
	
	Resource resource = Main.resourceSet.createResource(URI.createURI(file.toURI().getPath()));
	
	HashMap<modx.MOF.Instance.Object, EObject> eobjects = new HashMap<>();
	EObject object;
	
	// Every EObject is created before any property is set, so a reference can point to an object
	// whose class comes later in the package.
	for (EClassifier classifier : emetamodel.getEClassifiers()) {
		if (classifier instanceof EClass) {
			EClass eclass = (EClass) classifier;
			ObjectFactory objectFactory = rootSpace.getObjectFactory(eclass.getName());
			for (modx.MOF.Instance.Object element : objectFactory.getObjects()) {
				object = modelFactory.create(eclass);
				eobjects.put(element, object);
			}
		}
	}
		
	for (EClassifier classifier : emetamodel.getEClassifiers()) {
		if (classifier instanceof EClass) {
			EClass eclass = (EClass) classifier;
			ObjectFactory objectFactory = rootSpace.getObjectFactory(eclass.getName());
			for (modx.MOF.Instance.Object element : objectFactory.getObjects()) {
				object = eobjects.get(element);
				for (Property property : element.getProperties()) {
					if (property instanceof AttributeInstance) {
						AttributeInstance attInstance = (AttributeInstance) property;
						EAttribute eattribute = (EAttribute) eclass.getEStructuralFeature(attInstance.get_name());
						try {
							// An upper bound other than 1 means a list feature: each value is
							// rebuilt from its string form and appended.
							if (attInstance.getMultiplicity().upper != 1) {
								List values = (List) object.eGet(eattribute);
								for (Object value : attInstance._getValues()) {
									values.add(EcoreUtil.createFromString(eattribute.getEAttributeType(), String.valueOf(value)));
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
							e.printStackTrace();
						}
					} else if (property instanceof ReferenceInstance) {
						ReferenceInstance refInstance = (ReferenceInstance) property;
						EReference ereference = (EReference) eclass.getEStructuralFeature(refInstance.get_name());
						try {
							if (refInstance.getMultiplicity().upper != 1) {
								List values = (List) object.eGet(ereference);
								for (Object value : refInstance._getValues()) {
									EObject evalue = eobjects.get(value);
									// A referenced value with no matching EObject is printed to
									// standard output and skipped, so the rest of the list is
									// still filled.
									if (evalue != null) {
										values.add(evalue);
									} else {
										System.out.println("Null pour "+element.get_name()+"."+property.get_name());
									}
								}
							} else {
								// For a single-valued reference the looked-up EObject is set as
								// is, without the null check of the list case.
								object.eSet(ereference, eobjects.get(refInstance.getValue()));
							}
						} catch (Exception e) {
							// A failing reference is printed and skipped, and the object's other
							// properties are still set.
							e.printStackTrace();
						}
					}
				}
				// Each object becomes top-level content of the resource right after its properties
				// are set.
				resource.getContents().add(object);
			}
		}
	}
	
	try {
		resource.save(null);
	} catch (IOException e) {
		// The IOException from saving is rethrown unchecked.
		throw new RuntimeException(e);
	} finally {
		// After saving, or failing to, the resource is removed from the shared resource set.
		Main.resourceSet.getResources().remove(resource);
	}
}


	
	
}
