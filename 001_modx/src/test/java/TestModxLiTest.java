/*
 * Builds a small PAC-D metamodel and a model in memory, runs TestModxLi.main on its own thread,
 * answers its two selection dialogs and checks the Java files it generates. The metamodel has four
 * classes tied by four associations, and the model describes a basket whose methods, parameters
 * and types become method signatures. TestModxLi.outputDirectory is static, so its old value is
 * kept in a field and restored after the test, along with removing the model and metamodel.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.MultiplicityType;

import org.junit.After;
import org.junit.Test;

/**
 * TestModxLi.main on a model of a small PAC-D metamodel open in the editor: the two dialogs are
 * answered as a user does, choosing PAC-D and its model.
 */
public class TestModxLiTest {

	modx.MOF.Model.Package pacd;
	Model model;
	/**
	 * Read when the test object is created, before the test points the static field at a temporary
	 * folder.
	 */
	String outputDirectory = TestModxLi.outputDirectory;

	@After
	public void closeMetamodel() {
		TestModxLi.outputDirectory = outputDirectory;
		if (model != null) Models.removeModel(model);
		Metamodels.removeMetamodel(pacd);
	}

	modx.MOF.Model.Class addClass(String name) {
		modx.MOF.Model.Class _class = new modx.MOF.Model.Class(name);
		pacd.add_contents(_class);
		return _class;
	}

	/**
	 * Fills the two ends that the new Association already holds: the left end typed left, the
	 * right end typed right with a 0 to -1 multiplicity, since several objects are linked through
	 * it below. createReferences then makes the right end's name, for instance lesMethodes, usable
	 * in link.
	 */
	void addAssociation(String name, modx.MOF.Model.Class left, String leftName, modx.MOF.Model.Class right, String rightName) {
		Association association = new Association(name);
		AssociationEnd leftEnd = (AssociationEnd) association.get_contents()[0];
		leftEnd.set_type(left);
		leftEnd.set_name(leftName);
		AssociationEnd rightEnd = (AssociationEnd) association.get_contents()[1];
		rightEnd.set_type(right);
		rightEnd.set_name(rightName);
		rightEnd.set_multiplicity(new MultiplicityType(0, -1, false, false));
		pacd.add_contents(association);
		association.createReferences();
	}

	modx.MOF.Instance.Object addObject(modx.MOF.Model.Class _class, String name) {
		return TestModxLi.createObjectInModel(name, _class, model);
	}

	/**
	 * Chooses the item in the combo box of the input dialog shown, then presses OK.
	 */
	static void answerDialog(final Object choice) throws Exception {
		// Polls up to 200 times, 50 ms apart, checking windows on the event thread; a dialog
		// counts only if its option pane has selection values, which sets an input dialog with
		// choices apart from a plain message.
		for (int i = 0; i < 200; i++) {
			final JDialog[] dialog = new JDialog[1];
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					JOptionPane pane = window instanceof JDialog && window.isShowing() ? find((JDialog) window, JOptionPane.class) : null;
					// When several windows match, the last one in the list wins.
					if (pane != null && pane.getSelectionValues() != null) dialog[0] = (JDialog) window;
				}
			});
			if (dialog[0] != null) {
				// a dialog shown from a thread other than the event thread is answered once it has settled
				Thread.sleep(200);
				SwingUtilities.invokeAndWait(() -> {
					// The option pane shows a combo box for a few choices, a list for twenty or more.
					JComboBox<?> combo = find(dialog[0], JComboBox.class);
					// Both selections match by equals, so the choice must be an item the dialog
					// shows or equal to one.
					if (combo != null) combo.setSelectedItem(choice);
					else find(dialog[0], JList.class).setSelectedValue(choice, true);
					okButton(dialog[0]).doClick();
				});
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}

	/**
	 * Depth-first search returning the first match or null; the generic type spares callers a
	 * cast.
	 */
	static <T> T find(Container container, java.lang.Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Matches the text OK exactly, unlike the contains used for other buttons.
	 */
	static JButton okButton(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && "OK".equals(((JButton) c).getText())) return (JButton) c;
			if (c instanceof Container) {
				JButton found = okButton((Container) c);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Decodes the file with the platform's default charset.
	 */
	static String read(File directory, String path) throws Exception {
		return new String(Files.readAllBytes(new File(directory, path).toPath()));
	}

	@Test
	public void generatesThePacPackagesOfAModelIntoItsOutputFolder() throws Exception {
		// An Abstraction has Methodes, a Methode has Parametres and a return Type, and a Parametre
		// has a Type.
		pacd = Metamodels.newMetamodel("PAC-D");
		modx.MOF.Model.Class abstraction = addClass("Abstraction");
		modx.MOF.Model.Class methode = addClass("Methode");
		modx.MOF.Model.Class parametre = addClass("Parametre");
		modx.MOF.Model.Class type = addClass("Type");
		addAssociation("AM", abstraction, "abstraction", methode, "lesMethodes");
		addAssociation("MP", methode, "methode", parametre, "lesParametres");
		addAssociation("PT", parametre, "parametre", type, "leType");
		addAssociation("MT", methode, "methodeRetournant", type, "leTypeDeRetour");
		model = Models.newModel("boutique", pacd);
		modx.MOF.Instance.Object panier = addObject(abstraction, "Panier");
		modx.MOF.Instance.Object ajouter = addObject(methode, "ajouter");
		modx.MOF.Instance.Object vider = addObject(methode, "vider");
		modx.MOF.Instance.Object quantite = addObject(parametre, "quantite");
		// ajouter gets the parameter quantite of type int and returns boolean, while vider has
		// neither, so the expected signatures are boolean ajouter(int quantite) and void vider().
		panier.link("lesMethodes", ajouter);
		panier.link("lesMethodes", vider);
		ajouter.link("lesParametres", quantite);
		quantite.link("leType", addObject(type, "int"));
		ajouter.link("leTypeDeRetour", addObject(type, "boolean"));

		File directory = Files.createTempDirectory("pac").toFile();
		// Output goes into a new temporary folder, so files left by another run cannot satisfy the
		// assertions.
		TestModxLi.outputDirectory = new File(directory, "generateCode_Modx").getPath();
		Thread run = new Thread(() -> TestModxLi.main(new String[0]));
		run.start();
		// The first answer picks the metamodel and the second the model; each waits for its own
		// dialog to show.
		answerDialog(pacd);
		answerDialog(model);
		// join waits ten seconds at most, and isAlive then fails the test if main has not ended.
		run.join(10000);
		assertFalse(run.isAlive());

		File output = new File(TestModxLi.outputDirectory);
		String interfaceA = read(output, "interfaceAbstraction/IA_Panier.java");
		assertTrue(interfaceA, interfaceA.contains("boolean ajouter(int quantite)"));
		assertTrue(interfaceA, interfaceA.contains("void vider()"));
		String classA = read(output, "abstraction/A_Panier.java");
		assertTrue(classA, classA.contains("IA_Panier"));
		// Besides naming IA_Panier, the abstraction class is expected to contain a return false;
		// statement.
		assertTrue(classA, classA.contains("return false;"));
		String factory = read(output, "abstraction/A_Factory.java");
		assertTrue(factory, factory.contains("return new A_Panier ();"));
		assertTrue(read(output, "controle/C_Factory.java").contains("return new C_Panier();"));
		assertTrue(new File(output, "presentation/P_Panier.java").isFile());
		assertTrue(read(output, "concreteFactory/IConcreteFactory.java").contains("newP_Factory"));
		assertTrue(read(output, "concreteFactory/ConcreteFactory.java").contains("return new A_Factory();"));
	}
}
