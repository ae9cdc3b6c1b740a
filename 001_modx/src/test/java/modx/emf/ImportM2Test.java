/*
 * Checks ImportM2, which reads an .ecore file into a MOF metamodel. writeLibraryEcore builds a
 * small library package with EMF's factory and saves it; ExportM1Test uses it too. The first test
 * walks the imported classes, attribute types, multiplicities and associations, then builds a
 * model on the result. The second runs the import as the menu would, inside a real MainFrame, and
 * checks the opened diagram. The last expects a RuntimeException for a file that is not Ecore.
 */
package modx.emf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import javax.swing.SwingUtilities;

import modx.MOF.Base;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.Reference;
import modx.MOF.Model.aggregationKind;
import modx.gui.MainFrame;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.UMLClass;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportM2Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes library.ecore: an enumeration Genre, an abstract Item, Book inheriting from Item,
	 * Author with Book.authors / Author.books as opposites, and Library containing its items and
	 * naming a manager through a one-way reference.
	 */
	static File writeLibraryEcore(File dir) throws Exception {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EcorePackage e = EcorePackage.eINSTANCE;
		EPackage p = f.createEPackage();
		p.setName("emfLibrary");
		p.setNsPrefix("library");
		// The namespace URI is what the import must keep; the first test reads it back from the
		// EPackage kept for the metamodel.
		p.setNsURI("http://example.org/library");

		EEnum genre = f.createEEnum();
		genre.setName("Genre");
		for (String name : new String[] { "NOVEL", "POETRY", "SCIENCE" }) {
			EEnumLiteral literal = f.createEEnumLiteral();
			literal.setName(name);
			// Each literal's value is the list size before it is added, so NOVEL, POETRY and
			// SCIENCE get 0, 1 and 2.
			literal.setValue(genre.getELiterals().size());
			genre.getELiterals().add(literal);
		}
		EClass item = eclass(p, "Item");
		item.setAbstract(true);
		EClass book = eclass(p, "Book");
		book.getESuperTypes().add(item);
		EClass author = eclass(p, "Author");
		EClass library = eclass(p, "Library");
		// The enumeration is added to the package after the classes, so it is not the first
		// classifier.
		p.getEClassifiers().add(genre);

		attribute(item, "title", e.getEString(), 1);
		attribute(item, "year", e.getEInt(), 1);
		attribute(book, "genre", genre, 1);
		attribute(book, "price", e.getEDouble(), 1);
		attribute(book, "available", e.getEBoolean(), 1);
		attribute(book, "pages", e.getELong(), 1);
		// An upper bound of -1 marks keywords as many-valued.
		attribute(book, "keywords", e.getEString(), -1);
		attribute(author, "name", e.getEString(), 1);
		attribute(library, "name", e.getEString(), 1);

		EReference authors = reference(book, "authors", author, 0, -1, false);
		EReference books = reference(author, "books", book, 0, -1, false);
		// Setting the opposite on both references makes them one bidirectional pair, which the
		// import should turn into a single association.
		authors.setEOpposite(books);
		books.setEOpposite(authors);
		// A containment reference with no opposite: the library owns its items.
		reference(library, "items", item, 0, -1, true);
		// A one-way reference with bounds 1..1 and no opposite.
		reference(library, "manager", author, 1, 1, false);

		File file = new File(dir, "library.ecore");
		ResourceSetImpl set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
		Resource resource = set.createResource(URI.createFileURI(file.getAbsolutePath()));
		resource.getContents().add(p);
		// Saving the resource writes the package to the file with EMF's default options.
		resource.save(Collections.emptyMap());
		return file;
	}

	private static EClass eclass(EPackage p, String name) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		p.getEClassifiers().add(c);
		return c;
	}

	private static void attribute(EClass c, String name, EClassifier type, int upper) {
		// Only the upper bound is set, so each attribute keeps EMF's default lower bound of 0.
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		a.setUpperBound(upper);
		c.getEStructuralFeatures().add(a);
	}

	private static EReference reference(EClass c, String name, EClass type, int lower, int upper, boolean containment) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setLowerBound(lower);
		r.setUpperBound(upper);
		r.setContainment(containment);
		c.getEStructuralFeatures().add(r);
		return r;
	}

	private static Attribute attribute(modx.MOF.Model.Class c, String name) {
		// Returns null when no attribute of that name is found; a member of another kind fails the
		// cast.
		return (Attribute) c.get(name, null);
	}

	@Test
	public void importsClassesAttributesAndAssociationsAndAModelCanBeMade() throws Exception {
		modx.MOF.Model.Package library = ImportM2.readMetaModel(writeLibraryEcore(folder.getRoot()));

		assertEquals("emfLibrary", library.get_name());
		// Reading the metamodel is expected to register it in Metamodels.metamodels, and
		// Main.getEPackage to give back the EMF package it came from.
		assertTrue(Metamodels.metamodels.contains(library));
		EPackage epackage = Main.getEPackage(library);
		assertEquals("http://example.org/library", epackage.getNsURI());

		modx.MOF.Model.Class item = library.getClass("Item");
		modx.MOF.Model.Class book = library.getClass("Book");
		modx.MOF.Model.Class author = library.getClass("Author");
		modx.MOF.Model.Class lib = library.getClass("Library");
		assertTrue(item.get_isAbstract());
		assertArrayEquals(new Object[] { item }, book.get_supertypes());

		assertSame(Base.String, attribute(item, "title").get_type());
		// Both EInt (year) and ELong (pages) are expected to map to Base.Long.
		assertSame(Base.Long, attribute(item, "year").get_type());
		assertSame(Base.Double, attribute(book, "price").get_type());
		assertSame(Base.Boolean, attribute(book, "available").get_type());
		assertSame(Base.Long, attribute(book, "pages").get_type());
		assertEquals(-1, attribute(book, "keywords").get_multiplicity().upper);
		Enumeration genre = library.getEnumeration("Genre");
		assertSame(genre, attribute(book, "genre").get_type());
		assertArrayEquals(new String[] { "NOVEL", "POETRY", "SCIENCE" }, genre.valeursToArray());

		// opposites make one association with a reference on each side
		assertEquals(3, library.getAssociations().length);
		Reference authors = (Reference) book.get("authors", null);
		Reference books = (Reference) author.get("books", null);
		assertSame(author, authors.get_referencedEnd().get_type());
		assertSame(book, books.get_referencedEnd().get_type());
		// Both references' ends sharing one container proves the opposites became a single
		// association.
		assertSame(authors.get_referencedEnd().get_container(), books.get_referencedEnd().get_container());

		// containment: the container end is composite, the contained end keeps its bounds
		AssociationEnd items = ((Reference) lib.get("items", null)).get_referencedEnd();
		assertSame(item, items.get_type());
		assertEquals(-1, items.get_multiplicity().upper);
		// For containment, the end on the library side becomes composite while the items end keeps
		// the reference's bounds 0..-1.
		assertEquals(aggregationKind.composite, items.getOtherEnd().get_aggregation());

		AssociationEnd manager = ((Reference) lib.get("manager", null)).get_referencedEnd();
		assertEquals(1, manager.get_multiplicity().lower);
		assertEquals(1, manager.get_multiplicity().upper);
		// A one-way reference gives only the library a reference, so the far end has no
		// corresponding reference.
		assertNull(manager.getOtherEnd().getCorrespondingReference());

		Model model = Models.newModel("books", library);
		modx.MOF.Instance.Object b = model.getRootSpace().getObjectFactory("Book").addObject();
		b.set("title", "Odes");
		b.set("genre", new modx.MOF.Instance.EnumerationInstance(genre, 1));
		modx.MOF.Instance.Object a = model.getRootSpace().getObjectFactory("Author").addObject();
		b.add("authors", a);
		assertEquals("Odes", b.getString("title"));
		assertEquals("POETRY", b.getEnumeration("genre").getValueEnumeration());
		// Adding the author on the book's side must also appear in the author's "books", since
		// both belong to one association.
		assertArrayEquals(new Object[] { b }, a.gets("books"));
	}

	@Test
	public void importEMFMetaModelOpensItsPanelWithEveryClassAndAssociationInTheDiagram() throws Exception {
		File file = writeLibraryEcore(folder.getRoot());
		MainFrame mainFrame = new MainFrame();
		mainFrame.init();
		try {
			modx.MOF.Model.Package[] imported = new modx.MOF.Model.Package[1];
			// what the menu item does once the file is chosen
			SwingUtilities.invokeAndWait(() -> {
				imported[0] = ImportM2.importMetaModel(file);
				mainFrame.setEditedObject(imported[0]);
			});
			modx.MOF.Model.Package library = imported[0];
			MetaModel panel = MetaModel.getCorrespondingMetaModel(library);
			assertSame(library, panel.getMetaModel());
			ClassDiagramManager diagram = panel.getClassDiagramPanel().getManager();
			ViewType viewType = ViewTypes.getViewType(library, "basicViewType");
			for (modx.MOF.Model.Class c : library.getClasses()) {
				UMLClass umlClass = diagram.getEquivalentUmlClass(c);
				// Every class box must be at least its preferred height and be displayable in the
				// basic view type.
				assertTrue(c.get_name(), umlClass.getHeight() >= umlClass.getPreferedSize().height);
				assertTrue(c.get_name(), viewType.getViewTypeElement_Class(c).isDisplayable());
			}
			for (Association association : library.getAssociations()) {
				assertNotNull(association.get_name(), diagram.getEquivalentUmlAssociation(association));
				assertNotNull(association.get_name(), viewType.getViewTypeElement_Association(association));
			}
			// Book inherits from Item: one inheritance link besides the 4 classes and 3 associations
			assertEquals(8, diagram.umlObjects.size());
		} finally {
			// The frame is disposed even when an assertion fails, so no window outlives the test.
			mainFrame.dispose();
		}
	}

	@Test(expected = RuntimeException.class)
	public void aFileThatIsNotEcoreIsRefused() throws Exception {
		File file = folder.newFile("broken.ecore");
		// Plain text with an .ecore name, so only its content can make the import refuse it.
		java.nio.file.Files.write(file.toPath(), "not xml".getBytes());
		ImportM2.readMetaModel(file);
	}
}
