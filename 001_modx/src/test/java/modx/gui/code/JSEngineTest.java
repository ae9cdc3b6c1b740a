/*
 * Exercises the JavaScript engine against a Zoo metamodel named ZooEngine, built before each test
 * and removed after it. Scripts reach the model through root.ZooEngine.__models.zoo1, where each
 * class has an __<Name>Objects factory. The tests check that objects, attribute values and
 * association links made from a script appear in the Java model. Other tests check that script
 * errors leave the engine state intact, that evaluation works across threads, that initContext
 * drops script variables but keeps root, and that a script can exchange bus messages through a
 * local trace server.
 */
package modx.gui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;

import com.sun.net.httpserver.HttpServer;

import wse.server.TraceSession;

public class JSEngineTest {

	private Zoo zoo;

	@Before
	public void buildZoo() {
		zoo = new Zoo("ZooEngine");
	}

	@After
	public void removeZoo() {
		zoo.remove();
	}

	/**
	 * Returns the value of the script's last expression.
	 */
	private static Object eval(String code) throws Exception {
		return JSEngine.evalReturn(code);
	}

	@Test
	public void scriptListsAndAddsObjectsOfAModel() throws Exception {
		eval("var animals=root.ZooEngine.__models.zoo1.__AnimalObjects;"
				+ "var nemo=animals.addObject('nemo'); nemo.age=3; nemo.label='Nemo';");
		// The MOF Object type is written fully qualified so it does not clash with
		// java.lang.Object.
		modx.MOF.Instance.Object[] objects = zoo.model.getRootSpace().getObjectFactory(zoo.animal).getObjects();
		assertEquals(1, objects.length);
		modx.MOF.Instance.Object nemo = objects[0];
		assertEquals("nemo", nemo.get_name());
		// The script set age to the JavaScript number 3, and the Java side reads it back through
		// getInt.
		assertEquals(3, nemo.getInt("age"));
		assertEquals("Nemo", nemo.getString("label"));
		// __contents lists the factory's objects. Context.toNumber gives a double, which is
		// compared with a tolerance of zero.
		assertEquals(1.0, Context.toNumber(eval("animals.__contents.length")), 0);
		// The value print returns carries a "display : " prefix.
		assertEquals("display : Nemo", Context.toString(eval("print(animals.nemo.label)")));
		// Assigning null from the script clears the attribute on the Java side.
		eval("animals.nemo.label=null;");
		assertNull(nemo.getString("label"));
	}

	@Test
	public void changingTheAnimalsOfAKeeperLeavesTheOtherLinksAlone() throws Exception {
		// keeper__remove unlinks sam from a, so sam is left with b and c, which makes two.
		eval("var zoo=root.ZooEngine.__models.zoo1; var sam=zoo.__KeeperObjects.addObject('sam');"
				+ "var a=zoo.__AnimalObjects.addObject('a'), b=zoo.__AnimalObjects.addObject('b'), c=zoo.__AnimalObjects.addObject('c');"
				+ "a.keeper=sam; b.keeper=sam; c.keeper=sam; a.keeper__remove=sam;");
		modx.MOF.Instance.Object sam = zoo.model.getRootSpace().getObjectFactory(zoo.keeper).getObjects()[0];
		assertEquals(2, sam.gets("animals").length);

		modx.MOF.Instance.Object[] animals = zoo.model.getRootSpace().getObjectFactory(zoo.animal).getObjects();
		// Setting the whole animals end from Java to a single animal unlinks the others:
		// animals[1] loses its keeper, and sam keeps one animal.
		sam.set("animals", new modx.MOF.Instance.Object[] { animals[0] });
		assertNull(animals[1].get("keeper"));
		assertEquals(1, sam.gets("animals").length);
	}

	@Test
	public void scriptErrorLeavesTheEngineUsable() throws Exception {
		// Defined before the two failures and read again at the end.
		eval("var kept=41;");
		try {
			// A parse error surfaces as an EvaluatorException.
			eval("kept+;");
			fail("syntax error expected");
		} catch (EvaluatorException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("syntax error"));
		}
		try {
			// Reading an undefined name at run time surfaces as an EcmaError named ReferenceError.
			eval("noSuchThing.field");
			fail("reference error expected");
		} catch (EcmaError e) {
			assertEquals("ReferenceError", e.getName());
		}
		// kept survives both failures: 41 + 1 gives 42.
		assertEquals(42.0, Context.toNumber(eval("kept+1")), 0);
	}

	@Test
	public void scriptsAndFunctionsRunOnEveryThread() throws Exception {
		// A label function is evaluated while a metamodel loads, then the shell runs on the
		// Swing thread and the label is painted from yet another thread.
		final JSFunction label = new JSFunction("return root.ZooEngine.__name+'';");
		// The function is evaluated first on the test thread.
		label.evaluate();
		final Object[] results = new Object[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					results[0] = eval("root.ZooEngine.__models.zoo1.__AnimalObjects.addObject('tweety').__name+''");
				} catch (Exception e) {
					// Exceptions are stored in the results array, so the assertions below report
					// them on the test thread.
					results[0] = e;
				}
			}
		});
		Thread painter = new Thread() {
			public void run() {
				try {
					// Runs the already evaluated function on a third, new thread.
					results[1] = label.execute(new Object[0]);
				} catch (Exception e) {
					results[1] = e;
				}
			}
		};
		painter.start();
		// join ensures the painter thread has finished before results[1] is read.
		painter.join();
		assertEquals("tweety", results[0]);
		assertEquals("ZooEngine", results[1]);
	}

	@Test
	public void reinitForgetsScriptVariablesButKeepsRoot() throws Exception {
		eval("var forgotten=1;");
		JSEngine.initContext();
		// typeof on an unknown name gives "undefined" instead of throwing, which shows the
		// variable is gone.
		assertEquals("undefined", eval("typeof forgotten"));
		assertNotNull(eval("root.ZooEngine"));
	}

	@Test
	public void scriptReceivesBusMessageWithItsSource() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		HttpServer server = TraceSession.start(0);
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + TraceSession.PATH;
			// Two connections join the same "news" channel. The receiver's listener records each
			// message as the source, a space, then the text field.
			eval("var sender=WSE.connect('" + url + "','news'); var receiver=WSE.connect('" + url + "','news');"
					+ "var received=[];"
					+ "receiver.addListener(new Packages.wse.Listener({newMessageReceive: function (source, message) {"
					+ "  received.push(source+' '+message.getString('text')); }}));"
					+ "var message=WSE.createJSONObject(); message.put('text','hello'); sender.sendBusMessage(message);");
			// Delivery is asynchronous, so the test polls up to 50 times, 100 ms apart, which is
			// about five seconds.
			for (int i = 0; i < 50 && Context.toNumber(eval("received.length")) == 0; i++)
				Thread.sleep(100);
			String received = Context.toString(eval("received[0]"));
			// The source arrives as digits, for example "12 hello".
			assertTrue(received, received.matches("\\d+ hello"));
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop(0);
		}
	}
}
