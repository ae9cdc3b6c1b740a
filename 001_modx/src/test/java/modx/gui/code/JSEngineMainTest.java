/*
 * Captures System.out while JSEngine.main runs with no arguments and checks that the output starts
 * with Hello. The finally block restores the original stream even if main throws.
 */
package modx.gui.code;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class JSEngineMainTest {

	@Test
	public void mainPrintsHelloThroughTheEngine() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			JSEngine.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("Hello"));
	}
}
