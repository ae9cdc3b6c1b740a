package modx.emf;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Shared EMF state: the resource set every EMF file is read and written through, the converter
 * of each metamodel exported to Ecore, and the EPackage of each metamodel imported from Ecore.
 */
public class Main {

	/**
	 * Knows the "ecore" and "xmi" file kinds; a file of another kind gets no resource.
	 */
	public static ResourceSet resourceSet = createResourceSet();

	/**
	 * Filled by Emof2EMF.exportMetaModel; a model export needs the converter of its metamodel.
	 */
	public static Map<modx.MOF.Model.Package, Emof2EMF> emof2emfmap = new HashMap<>();

	/**
	 * Filled by ImportM2: the EPackage each imported metamodel was built from.
	 */
	static Map<modx.MOF.Model.Package, EPackage> epackages = new HashMap<>();

	private static ResourceSet createResourceSet() {
		ResourceSet set = new ResourceSetImpl();
		Map<String, Object> factories = set.getResourceFactoryRegistry().getExtensionToFactoryMap();
		factories.put("ecore", new EcoreResourceFactoryImpl());
		factories.put("xmi", new XMIResourceFactoryImpl());
		set.getPackageRegistry().put(EcorePackage.eNS_URI, EcorePackage.eINSTANCE);
		return set;
	}

	public static ResourceSet getResourceSet() {
		return resourceSet;
	}

	/**
	 * Null when the metamodel was not imported from an .ecore file.
	 */
	public static EPackage getEPackage(modx.MOF.Model.Package metamodel) {
		return epackages.get(metamodel);
	}
}
