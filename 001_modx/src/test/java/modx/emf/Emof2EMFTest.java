/*
 * Checks Emof2EMF, which writes a MOF metamodel as an .ecore file and a model of it as XMI, by
 * reading both back with EMF. The helpers build metamodels the way the class diagram does. They
 * add classes, typed attributes, and associations whose two ends are named after their classes
 * plus "_end". readEcore loads an .ecore and registers its package by namespace URI, so an XMI
 * written against it can then be loaded in the same resource set. first and value pick objects and
 * feature values out of what EMF read. The tests cover inheritance, references and opposites,
 * sub-package associations, multi-valued attributes and enumerations.
 */
package modx.emf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import modx.MOF.Base;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Generalizes;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.MultiplicityType;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Emof2EMFTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static modx.MOF.Model.Class addClass(modx.MOF.Model.Package p, String name) {
		modx.MOF.Model.Class c = new modx.MOF.Model.Class(name);
		// The class only belongs to the metamodel once it is in the package's contents; later
		// lookups by name go through those contents.
		p.add_contents(c);
		return c;
	}

	private static void addAttribute(modx.MOF.Model.Class c, String name, modx.MOF.Model.DataType type) {
		Attribute attribute = new Attribute(name);
		attribute.set_type(type);
		// The attribute is added to the class after its type is set.
		c.add_contents(attribute);
	}

	/**
	 * As the class diagram draws one: ends named after their classes, then held by the package.
	 */
	private static Association associate(modx.MOF.Model.Package p, String name, modx.MOF.Model.Class left,
			modx.MOF.Model.Class right) {
		Association association = new Association(name);
		// getEnds returns the association's two ends: index 0 is the left class, index 1 the
		// right.
		AssociationEnd leftEnd = association.getEnds()[0];
		leftEnd.set_type(left);
		// Naming the ends "<Class>_end" yields the EMF feature names the tests look up, such as
		// "Order_end" on Customer.
		leftEnd.set_name(left.get_name() + "_end");
		AssociationEnd rightEnd = association.getEnds()[1];
		rightEnd.set_type(right);
		rightEnd.set_name(right.get_name() + "_end");
		// The association is held by the package given, which may be a sub-package, as in the
		// sub-package test.
		p.add_contents(association);
		return association;
	}

	/**
	 * Shop: Party (name) inherited by Customer (age, vip); Order (total); "places" from one
	 * Customer to many Orders, with a reference on each side.
	 */
	private static modx.MOF.Model.Package shop(String name) {
		// Each call builds a fresh metamodel under its own name, so tests do not share packages.
		modx.MOF.Model.Package shop = Metamodels.newMetamodel(name);
		modx.MOF.Model.Class party = addClass(shop, "Party");
		modx.MOF.Model.Class customer = addClass(shop, "Customer");
		modx.MOF.Model.Class order = addClass(shop, "Order");
		// Party is passed first and Customer second; the export checks later that Customer has
		// Party as a supertype.
		Generalizes.addLink(party, customer);
		addAttribute(party, "name", Base.String);
		addAttribute(customer, "age", Base.Long);
		addAttribute(customer, "vip", Base.Boolean);
		addAttribute(order, "total", Base.Double);
		Association places = associate(shop, "places", customer, order);
		// An upper bound of -1 means unbounded, and EMF reads back -1 as the upper bound of the
		// Customer side reference to orders.
		places.getEnds()[1].set_multiplicity(new MultiplicityType(0, -1, false, false));
		// References are created here, after both ends are typed and named. The reference on each
		// class points at the far end, so Customer gets "Order_end" and Order gets "Customer_end".
		places.createReferences();
		return shop;
	}

	private static ResourceSet readingSet() {
		ResourceSet set = new ResourceSetImpl();
		// Mapping the extensions on this resource set only lets getResource parse .ecore and .xmi
		// files without touching EMF's global registry.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi", new XMIResourceFactoryImpl());
		return set;
	}

	/**
	 * Loads the .ecore file and registers its package, so that instance files of it can be read.
	 */
	static EPackage readEcore(ResourceSet set, File file) {
		// Passing true makes getResource load the file at once; the package is expected as the
		// resource's first content.
		Resource resource = set.getResource(URI.createFileURI(file.getAbsolutePath()), true);
		EPackage epackage = (EPackage) resource.getContents().get(0);
		// Instance files name their package by namespace URI; without this entry the XMI could not
		// be resolved against the classes just read.
		set.getPackageRegistry().put(epackage.getNsURI(), epackage);
		return epackage;
	}

	/**
	 * Returns the first object whose EClass has the given name, or null when none matches.
	 */
	static EObject first(List<EObject> objects, String className) {
		for (EObject o : objects)
			if (o.eClass().getName().equals(className))
				return o;
		return null;
	}

	private static Object value(EObject o, String feature) {
		// Looks the feature up by name on the object's own class, so inherited features are found
		// too.
		return o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	@Test
	public void exportsAMetaModelThatEMFReadsBack() throws Exception {
		File file = new File(folder.getRoot(), "shop.ecore");
		// The export writes straight to the given file; the test then reads it back with a
		// separate EMF resource set.
		new Emof2EMF(shop("Shop")).exportMetaModel(file);

		EPackage epackage = readEcore(readingSet(), file);
		assertEquals("Shop", epackage.getName());
		EClass party = (EClass) epackage.getEClassifier("Party");
		EClass customer = (EClass) epackage.getEClassifier("Customer");
		EClass order = (EClass) epackage.getEClassifier("Order");
		assertTrue(customer.getESuperTypes().contains(party));
		// Each MOF base type is expected to map to the matching Ecore data type, here Base.String
		// to EString.
		assertSame(EcorePackage.Literals.ESTRING, ((EAttribute) party.getEStructuralFeature("name")).getEType());
		// getEStructuralFeature also searches inherited features, so "name" is found on Customer
		// through Party.
		assertNotNull(customer.getEStructuralFeature("name"));
		assertNotNull(customer.getEStructuralFeature("age"));
		assertSame(EcorePackage.Literals.EBOOLEAN, customer.getEStructuralFeature("vip").getEType());
		assertSame(EcorePackage.Literals.EDOUBLE, order.getEStructuralFeature("total").getEType());

		// A reference on each side was created from the association, so both are expected as
		// EReferences.
		EReference toOrders = (EReference) customer.getEStructuralFeature("Order_end");
		EReference toCustomer = (EReference) order.getEStructuralFeature("Customer_end");
		assertSame(order, toOrders.getEType());
		assertEquals(-1, toOrders.getUpperBound());
		assertSame(customer, toCustomer.getEType());
		// The two references built from one association must point at each other as opposites.
		assertSame(toCustomer, toOrders.getEOpposite());
	}

	@Test
	public void exportsAModelThatEMFReadsBackAgainstTheEcore() throws Exception {
		modx.MOF.Model.Package shop = shop("Shop2");
		File ecore = new File(folder.getRoot(), "shop2.ecore");
		Emof2EMF emof2emf = new Emof2EMF(shop);
		emof2emf.exportMetaModel(ecore);
		// Exporting the metamodel is expected to register this converter in Main.emof2emfmap under
		// the package.
		assertSame(emof2emf, Main.emof2emfmap.get(shop));

		// The model is built from the same package object whose .ecore was just written, so the
		// XMI can match it.
		Model model = Models.newModel("shopModel", shop);
		modx.MOF.Instance.Object ann = model.getRootSpace().getObjectFactory("Customer").newObject("ann");
		ann.set("name", "Ann");
		// The int 42 is stored against a Base.Long attribute, so the read-back value is compared
		// as a long through Number.
		ann.set("age", 42);
		ann.set("vip", true);
		modx.MOF.Instance.Object o1 = model.getRootSpace().getObjectFactory("Order").newObject("o1");
		o1.set("total", 12.5);
		modx.MOF.Instance.Object o2 = model.getRootSpace().getObjectFactory("Order").newObject("o2");
		// Adding both orders on Customer's side alone should also give each order its
		// "Customer_end" back.
		ann.add("Order_end", o1);
		ann.add("Order_end", o2);
		File xmi = new File(folder.getRoot(), "shopModel.xmi");
		emof2emf.exportModel(model, xmi);

		ResourceSet set = readingSet();
		readEcore(set, ecore);
		Resource resource = set.getResource(URI.createFileURI(xmi.getAbsolutePath()), true);
		EObject root = resource.getContents().get(0);
		// The exported objects are expected under one root object of class ModXRoot, each carrying
		// its instance name in a ModXName feature.
		assertEquals("ModXRoot", root.eClass().getName());
		List<EObject> objects = root.eContents();
		// Three objects: the customer ann and the orders o1 and o2.
		assertEquals(3, objects.size());
		EObject eann = first(objects, "Customer");
		assertEquals("ann", value(eann, "ModXName"));
		assertEquals("Ann", value(eann, "name"));
		assertEquals(42L, ((Number) value(eann, "age")).longValue());
		assertEquals(true, value(eann, "vip"));
		List<?> orders = (List<?>) value(eann, "Order_end");
		assertEquals(2, orders.size());
		// Orders come back in the order they were added, so index 0 is o1.
		EObject eo1 = (EObject) orders.get(0);
		assertEquals("o1", value(eo1, "ModXName"));
		assertEquals(12.5, value(eo1, "total"));
		// The opposite side was filled on export even though the link was only added from ann.
		assertSame(eann, value(eo1, "Customer_end"));
	}

	@Test
	public void linksOfAnAssociationHeldByASubPackageAreExported() throws Exception {
		modx.MOF.Model.Package shop = Metamodels.newMetamodel("Shop3");
		modx.MOF.Model.Class customer = addClass(shop, "Customer");
		modx.MOF.Model.Class order = addClass(shop, "Order");
		modx.MOF.Model.Package sales = new modx.MOF.Model.Package("sales");
		shop.add_contents(sales);
		// The association is held by the sub-package "sales" while both of its classes stay in the
		// root package.
		associate(sales, "places", customer, order);

		File ecore = new File(folder.getRoot(), "shop3.ecore");
		Emof2EMF emof2emf = new Emof2EMF(shop);
		emof2emf.exportMetaModel(ecore);
		Model model = Models.newModel("shop3Model", shop);
		modx.MOF.Instance.Object ann = model.getRootSpace().getObjectFactory("Customer").newObject("ann");
		modx.MOF.Instance.Object o1 = model.getRootSpace().getObjectFactory("Order").newObject("o1");
		// The link is made through the sub-space matching "sales", so the export must gather links
		// from nested spaces too.
		model.getRootSpace().getSpace("sales").getLinkFactory("places").addLink(ann, o1);
		File xmi = new File(folder.getRoot(), "shop3Model.xmi");
		emof2emf.exportModel(model, xmi);

		ResourceSet set = readingSet();
		readEcore(set, ecore);
		EObject root = set.getResource(URI.createFileURI(xmi.getAbsolutePath()), true).getContents().get(0);
		EObject eann = first(root.eContents(), "Customer");
		EObject eo1 = first(root.eContents(), "Order");
		// The ends keep their default multiplicity here, and each side reads back as a single
		// object rather than a list.
		assertSame(eo1, value(eann, "Order_end"));
		assertSame(eann, value(eo1, "Customer_end"));
	}

	@Test
	public void multiValuedAttributesAreExportedAsLists() throws Exception {
		modx.MOF.Model.Package tagged = Metamodels.newMetamodel("Tagged");
		modx.MOF.Model.Class item = addClass(tagged, "Item");
		// No type is set for tags, yet the test expects its values back as the strings "x" and
		// "y".
		Attribute tags = new Attribute("tags");
		tags.set_multiplicity(new MultiplicityType(0, -1, false, false));
		item.add_contents(tags);
		Attribute sizes = new Attribute("sizes");
		sizes.set_type(Base.Long);
		sizes.set_multiplicity(new MultiplicityType(0, -1, false, false));
		item.add_contents(sizes);
		File ecore = new File(folder.getRoot(), "tagged.ecore");
		Emof2EMF emof2emf = new Emof2EMF(tagged);
		emof2emf.exportMetaModel(ecore);
		Model model = Models.newModel("taggedModel", tagged);
		modx.MOF.Instance.Object i = model.getRootSpace().getObjectFactory("Item").newObject("i");
		i.add("tags", "x");
		i.add("tags", "y");
		// The int 3 goes into a Base.Long attribute and is expected back as 3L in a list.
		i.add("sizes", 3);
		File xmi = new File(folder.getRoot(), "taggedModel.xmi");
		emof2emf.exportModel(model, xmi);

		ResourceSet set = readingSet();
		readEcore(set, ecore);
		EObject ei = first(set.getResource(URI.createFileURI(xmi.getAbsolutePath()), true).getContents().get(0).eContents(), "Item");
		assertEquals(Arrays.asList("x", "y"), value(ei, "tags"));
		assertEquals(Arrays.asList(3L), value(ei, "sizes"));
	}

	@Test
	public void enumerationAttributesAreExportedAsEEnums() throws Exception {
		modx.MOF.Model.Package shelf = Metamodels.newMetamodel("Shelf");
		modx.MOF.Model.Class book = addClass(shelf, "Book");
		Enumeration genre = new Enumeration("Genre");
		// Values are indexed in the order they are added: novel is 0 and poetry is 1.
		genre.addValeurs("novel");
		genre.addValeurs("poetry");
		shelf.add_contents(genre);
		addAttribute(book, "genre", genre);
		File ecore = new File(folder.getRoot(), "shelf.ecore");
		Emof2EMF emof2emf = new Emof2EMF(shelf);
		emof2emf.exportMetaModel(ecore);
		Model model = Models.newModel("shelfModel", shelf);
		// Index 1 selects "poetry", which must come back as that EEnum literal.
		model.getRootSpace().getObjectFactory("Book").newObject("b").set("genre", new EnumerationInstance(genre, 1));
		File xmi = new File(folder.getRoot(), "shelfModel.xmi");
		emof2emf.exportModel(model, xmi);

		ResourceSet set = readingSet();
		EEnum egenre = (EEnum) readEcore(set, ecore).getEClassifier("Genre");
		// Literal 0 is checked to confirm the value order survived the export.
		assertEquals("novel", egenre.getEEnumLiteral(0).getName());
		EObject eb = first(set.getResource(URI.createFileURI(xmi.getAbsolutePath()), true).getContents().get(0).eContents(), "Book");
		assertSame(egenre.getEEnumLiteral("poetry"), value(eb, "genre"));
	}
}
