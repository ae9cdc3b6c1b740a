/*
 * Checks ExportM1, which writes a model of an imported metamodel as XMI. The test builds
 * library.ecore with ImportM2Test's helper and reads it in through ImportM2. It fills a model with
 * a book, an author and a library, exports it, and then loads the XMI with EMF against the same
 * .ecore to compare every value and link.
 */
package modx.emf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Instance.Space;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportM1Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Object value(EObject o, String feature) {
		return o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	@Test
	public void exportsAModelOfAnImportedMetaModelThatEMFReadsBack() throws Exception {
		File ecore = ImportM2Test.writeLibraryEcore(folder.getRoot());
		// The metamodel comes from the .ecore file, so the export has to map values back to that
		// file's Ecore types.
		modx.MOF.Model.Package library = ImportM2.readMetaModel(ecore);

		Model model = Models.newModel("myLibrary", library);
		Space space = model.getRootSpace();
		modx.MOF.Instance.Object book = space.getObjectFactory("Book").newObject("odes");
		book.set("title", "Odes");
		// year is an EInt in the .ecore, and ImportM2Test shows it imported as Base.Long. It is
		// still expected back as the Integer 1999, while pages, an ELong, comes back as 120L.
		book.set("year", 1999);
		book.set("pages", 120);
		book.set("price", 9.5);
		book.set("available", true);
		// Index 1 of the imported Genre literals NOVEL, POETRY, SCIENCE selects POETRY.
		book.set("genre", new EnumerationInstance(library.getEnumeration("Genre"), 1));
		book.add("keywords", "verse");
		book.add("keywords", "classic");
		modx.MOF.Instance.Object keats = space.getObjectFactory("Author").newObject("keats");
		keats.set("name", "Keats");
		// Only the book's side is set; the author's opposite "books" is expected to list the book
		// after export.
		book.add("authors", keats);
		modx.MOF.Instance.Object city = space.getObjectFactory("Library").newObject("city");
		city.set("name", "City library");
		// items is a containment reference and manager a one-way reference; both must survive the
		// round trip.
		city.add("items", book);
		city.set("manager", keats);
		File xmi = new File(folder.getRoot(), "myLibrary.xmi");
		ExportM1.exportModel(model, xmi);

		ResourceSet set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi", new XMIResourceFactoryImpl());
		// Registering the package by namespace URI lets the XMI resolve its classes when loaded in
		// this set.
		Emof2EMFTest.readEcore(set, ecore);
		// Objects are looked up among the resource's contents directly, with no wrapping root
		// object as in the Emof2EMF tests.
		List<EObject> contents = set.getResource(URI.createFileURI(xmi.getAbsolutePath()), true).getContents();
		EObject ebook = Emof2EMFTest.first(contents, "Book");
		EObject ekeats = Emof2EMFTest.first(contents, "Author");
		EObject ecity = Emof2EMFTest.first(contents, "Library");

		assertEquals("Odes", value(ebook, "title"));
		assertEquals(1999, value(ebook, "year"));
		assertEquals(120L, value(ebook, "pages"));
		assertEquals(9.5, value(ebook, "price"));
		assertEquals(true, value(ebook, "available"));
		assertEquals("POETRY", ((EEnumLiteral) value(ebook, "genre")).getName());
		assertEquals(Arrays.asList("verse", "classic"), value(ebook, "keywords"));
		assertEquals(Arrays.asList(ekeats), value(ebook, "authors"));
		assertEquals(Arrays.asList(ebook), value(ekeats, "books"));
		assertEquals(Arrays.asList(ebook), value(ecity, "items"));
		assertSame(ekeats, value(ecity, "manager"));
	}
}
