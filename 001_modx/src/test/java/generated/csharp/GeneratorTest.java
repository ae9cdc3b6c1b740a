/*
 * Runs the C# generator's main in its own process on the same device folder the Java generator
 * test builds, reusing that test's helpers. It then checks the user-side files under csharp_user
 * and the device-side files under csharp_device, including that the broken device produced
 * nothing.
 */
package generated.csharp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class GeneratorTest {

	@Test
	public void writesUserAndDeviceSidesForEachDeviceAndSkipsAnInvalidFile() throws Exception {
		File directory = generated.java.GeneratorTest.folderWithDevices();
		String output = generated.java.GeneratorTest.runMain("generated.csharp.Generator", directory);

		// broken.device is cut-off JSON, so it yields a parse error naming its path;
		// folder.device, being a directory, yields the read error checked next.
		assertTrue(output, output.contains("Parsing error on wholeDevices"+File.separator+"broken.device"));
		assertTrue(output, output.contains("Error during reading file"));
		assertFalse(new File(directory, "csharp_user/userSide/broken").exists());
		String manager = generated.java.GeneratorTest.read(directory, "csharp_user/userSide/Manager.cs");
		// The expected text uses bare "\n" line endings, whatever the platform separator is.
		assertTrue(manager, manager.startsWith("using System.Windows.Forms;\nusing Wse;\n"));
		assertTrue(manager, manager.contains("namespace userSide\n{\n  public class Manager {"));
		assertTrue(manager, manager.contains("public userSide.thermometer.Thermometer createThermometer()"));
		String stub = generated.java.GeneratorTest.read(directory, "csharp_user/userSide/lamp/Lamp.cs");
		assertTrue(stub, stub.contains("public class Lamp : Wse.Listener {"));
		// Event parameters are expected to be taken from a dictionary by name and cast to their
		// declared types before each listener is called.
		assertTrue(stub, stub.contains("listeners[i].switched((String) parameters[\"state\"], (int) parameters[\"level\"]);"));
		String listener = generated.java.GeneratorTest.read(directory, "csharp_user/userSide/lamp/LampListener.cs");
		assertTrue(listener, listener.contains("public virtual void switched(String state,int level)"));
		// The thermometer device declares no events, so no listener class is expected for it.
		assertFalse(new File(directory, "csharp_user/userSide/thermometer/ThermometerListener.cs").exists());
		String skeleton = generated.java.GeneratorTest.read(directory, "csharp_device/deviceSide/thermometer/ThermometerSkeleton.cs");
		assertTrue(skeleton, skeleton.contains("device.setUnit((String) parameters[\"unit\"]);"));
		String device = generated.java.GeneratorTest.read(directory, "csharp_device/deviceSide/lamp/Lamp.cs");
		// The generated device stub is expected to print the method name to the console, as the
		// Java bus test later relies on for switchOn.
		assertTrue(device, device.contains("Console.WriteLine(\"switchOn\");"));
	}
}
