/*
 * Checks that the script XMI2JS.generate writes for a model rebuilds that model when run. A Zoo
 * named ZooJS gets two animals, with a value of each attribute type, and a keeper linked to both.
 * The generated file is then evaluated by JSEngine, and script queries compare the rebuilt
 * objects, values and links with the originals.
 */
package modx.gui.code;

import static org.junit.Assert.assertEquals;

import java.io.File;

import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.ObjectFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.javascript.Context;

public class XMI2JSTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Zoo zoo;

	@Before
	public void buildZoo() {
		zoo = new Zoo("ZooJS");
	}

	@After
	public void removeZoo() {
		zoo.remove();
	}

	private static String eval(String code) throws Exception {
		return Context.toString(JSEngine.evalReturn(code));
	}

	@Test
	public void generatedScriptRebuildsObjectsValuesAndLinks() throws Exception {
		ObjectFactory animals = zoo.model.getRootSpace().getObjectFactory(zoo.animal);
		modx.MOF.Instance.Object tweety = animals.addObject("tweety");
		// The quotes in the label check that strings are escaped in the generated script.
		tweety.set("label", "Tweety \"the\" bird");
		tweety.set("age", 2);
		tweety.set("wild", true);
		tweety.set("weight", 0.25);
		// Index 0 of Kind is the first value added to it, bird.
		tweety.set("kind", new EnumerationInstance(zoo.metamodel.getEnumeration("Kind"), 0));
		modx.MOF.Instance.Object nemo = animals.addObject("nemo");
		modx.MOF.Instance.Object joe = zoo.model.getRootSpace().getObjectFactory(zoo.keeper).addObject("joe");
		joe.add("animals", tweety);
		joe.add("animals", nemo);

		// What Actions > Generate JS does once a file is chosen.
		File file = new File(folder.getRoot(), "zoo.js");
		// Writes the generated script into the temporary folder; the next line runs it.
		XMI2JS.generate(zoo.metamodel, zoo.model, file);
		JSEngine.evalReturn(modx.utils.ContentFile.getContentsOfFile(file));

		assertEquals("2 1", eval("ZooJS.Animal.instances.length+' '+ZooJS.Keeper.instances.length"));
		// join turns each value into text, so the expected line reads 2, true, 0.25 and bird.
		assertEquals("Tweety \"the\" bird|2|true|0.25|bird", eval("[tweety.label, tweety.age, tweety.wild, tweety.weight, tweety.kind].join('|')"));
		// === compares identity, so joe's links must point at the very objects built for tweety
		// and nemo, in the order they were added.
		assertEquals("2 true true", eval("joe.animals.length+' '+(joe.animals[0]===tweety)+' '+(joe.animals[1]===nemo)"));
		// The keeper end of each animal is filled in, even though the links were only added from
		// joe.
		assertEquals("true", eval("tweety.keeper===joe && nemo.keeper===joe"));
	}
}
