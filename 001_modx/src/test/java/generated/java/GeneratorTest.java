package generated.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.json.JSONObject;
import org.junit.Test;

public class GeneratorTest {

	/**
	 * Runs a generator's main in its own process, since it reads and writes relative to the
	 * working directory. Returns what it printed.
	 */
	public static String runMain(String mainClass, File directory) throws Exception {
		String classPath = location(Generator.class)+File.pathSeparator+location(JSONObject.class);
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath, mainClass).directory(directory).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	static String location(java.lang.Class<?> c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	/**
	 * The shipped example (events and methods), a device without events and a file that is not
	 * JSON.
	 */
	public static File folderWithDevices() throws Exception {
		File directory = Files.createTempDirectory("generator").toFile();
		File devices = new File(directory, "wholeDevices");
		devices.mkdir();
		Files.copy(new File("examples/generator/wholeDevices/lamp.device").toPath(), new File(devices, "lamp.device").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Files.writeString(new File(devices, "thermometer.device").toPath(),
				"{\"package\": \"thermometer\", \"methods\": [{\"name\": \"setUnit\", \"parameters\": [{\"name\": \"unit\", \"type\": \"String\"}]}]}");
		Files.writeString(new File(devices, "broken.device").toPath(), "{\"package\": \"broken\", ");
		return directory;
	}

	public static String read(File directory, String path) throws Exception {
		return Files.readString(new File(directory, path).toPath());
	}

	@Test
	public void writesCompilableSourcesForEachDeviceAndSkipsAnInvalidFile() throws Exception {
		File directory = folderWithDevices();
		String output = runMain("generated.java.Generator", directory);

		assertTrue(output, output.contains("Parsing error on wholeDevices"+File.separator+"broken.device"));
		assertFalse(new File(directory, "src/userSide/broken").exists());
		String manager = read(directory, "src/userSide/Manager.java");
		assertTrue(manager, manager.contains("public userSide.lamp.Lamp createLamp()"));
		assertTrue(manager, manager.contains("return new userSide.thermometer.Thermometer(bus);"));
		String listener = read(directory, "src/userSide/lamp/LampListener.java");
		assertTrue(listener, listener.contains("public interface LampListener"));
		assertFalse(new File(directory, "src/userSide/thermometer/ThermometerListener.java").exists());
		String device = read(directory, "src/deviceSide/lamp/Lamp.java");
		assertTrue(device, device.contains("public void switchOn(int level)"));

		List<String> arguments = new ArrayList<String>();
		arguments.add("-d");
		arguments.add(Files.createTempDirectory("classes").toString());
		arguments.add("-cp");
		arguments.add(location(wse.Bus.class)+File.pathSeparator+location(JSONObject.class));
		Files.walk(new File(directory, "src").toPath()).filter(p -> p.toString().endsWith(".java"))
				.forEach(p -> arguments.add(p.toString()));
		assertEquals(8, arguments.size() - 4);
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, compiler.run(null, null, null, arguments.toArray(new String[0])));
	}
}
