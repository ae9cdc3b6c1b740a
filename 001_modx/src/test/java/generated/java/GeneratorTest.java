/*
 * Checks the Java generator end to end. runMain starts the generator in a child JVM inside a temp
 * folder that folderWithDevices fills with one valid device, one without events, one truncated
 * file and one unreadable entry. compile then builds every generated source with the system Java
 * compiler. The bus test loads those classes in a fresh class loader and starts a trace server. It
 * checks that a user-side call runs on the device and that a device event reaches a user listener.
 * The csharp GeneratorTest reuses runMain, folderWithDevices and read.
 */
package generated.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import modx.gui.code.WSE;

import org.json.JSONObject;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import wse.server.TraceSession;

public class GeneratorTest {

	/**
	 * Runs a generator's main in its own process, since it reads and writes relative to the
	 * working directory. Returns what it printed.
	 */
	public static String runMain(String mainClass, File directory) throws Exception {
		// The child JVM needs both the generator's classes and the JSON library, so the classpath
		// joins the two locations with the platform separator.
		String classPath = location(Generator.class)+File.pathSeparator+location(JSONObject.class);
		// The child uses the same java executable as the running test and starts in the given
		// folder, so the generator's relative paths resolve there; stderr is merged into stdout.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath, mainClass).directory(directory).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe;
		// readAllBytes returns once the child closes its output.
		String output = new String(process.getInputStream().readAllBytes());
		// A non-zero exit fails the test with the printed output as message, so the generator must
		// exit 0 even after reporting bad device files.
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	static String location(java.lang.Class<?> c) throws Exception {
		// The code source gives a file URL for either a jar or a classes folder; going through
		// toURI turns escaped characters back into a plain path.
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	/**
	 * The shipped example (events and methods), a device without events, a file that is not
	 * JSON and one that cannot be read (a folder).
	 */
	public static File folderWithDevices() throws Exception {
		File directory = Files.createTempDirectory("generator").toFile();
		File devices = new File(directory, "wholeDevices");
		devices.mkdir();
		// The source path is relative, so this only works when the test runs with the module
		// folder as its working directory.
		Files.copy(new File("examples/generator/wholeDevices/lamp.device").toPath(), new File(devices, "lamp.device").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// A device with methods but no "events" key, used to check that no listener is generated
		// for it.
		Files.writeString(new File(devices, "thermometer.device").toPath(),
				"{\"package\": \"thermometer\", \"methods\": [{\"name\": \"setUnit\", \"parameters\": [{\"name\": \"unit\", \"type\": \"String\"}]}]}");
		// The JSON object is left open, so parsing fails.
		Files.writeString(new File(devices, "broken.device").toPath(), "{\"package\": \"broken\", ");
		// A directory named like a device file, so reading it as a file fails.
		new File(devices, "folder.device").mkdir();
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
		assertTrue(output, output.contains("Error during reading file"));
		assertFalse(new File(directory, "src/userSide/broken").exists());
		String manager = read(directory, "src/userSide/Manager.java");
		assertTrue(manager, manager.contains("public userSide.lamp.Lamp createLamp()"));
		assertTrue(manager, manager.contains("return new userSide.thermometer.Thermometer(bus);"));
		String listener = read(directory, "src/userSide/lamp/LampListener.java");
		assertTrue(listener, listener.contains("public interface LampListener"));
		assertFalse(new File(directory, "src/userSide/thermometer/ThermometerListener.java").exists());
		String device = read(directory, "src/deviceSide/lamp/Lamp.java");
		assertTrue(device, device.contains("public void switchOn(int level)"));

		compile(directory);
	}

	/**
	 * Compiles the Java sources written by the generator against the project's wse classes and
	 * returns the folder of the classes.
	 */
	static File compile(File directory) throws Exception {
		File classes = Files.createTempDirectory("classes").toFile();
		List<String> arguments = new ArrayList<String>();
		arguments.add("-d");
		arguments.add(classes.getPath());
		arguments.add("-cp");
		arguments.add(location(wse.Bus.class)+File.pathSeparator+location(JSONObject.class));
		// Every .java file anywhere under src is added as a compiler argument.
		Files.walk(new File(directory, "src").toPath()).filter(p -> p.toString().endsWith(".java"))
				.forEach(p -> arguments.add(p.toString()));
		// The four leading arguments are -d, its folder, -cp and its path; the remaining count
		// must be exactly 8 generated sources.
		assertEquals(8, arguments.size() - 4);
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// Null streams make the compiler use the standard streams; a result of 0 means compilation
		// succeeded.
		assertEquals(0, compiler.run(null, null, null, arguments.toArray(new String[0])));
		return classes;
	}

	@Test
	public void generatedUserSideAndDeviceSideTalkOverTheBus() throws Exception {
		File directory = folderWithDevices();
		runMain("generated.java.Generator", directory);
		// The test's own loader is the parent, so the generated classes see the same wse.Bus class
		// the test uses to look up their constructors.
		ClassLoader loader = new URLClassLoader(new URL[] {compile(directory).toURI().toURL()}, getClass().getClassLoader());
		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer server = TraceSession.start(0);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			String url = "http://localhost:"+server.getAddress().getPort()+TraceSession.PATH;
			java.lang.Class<?> deviceClass = loader.loadClass("deviceSide.lamp.Lamp");
			// The device and the manager each open their own connection to the same "home"
			// session, so messages between them must go through the server.
			Object device = deviceClass.getConstructor(wse.Bus.class).newInstance(WSE.connect(url, "home"));
			java.lang.Class<?> managerClass = loader.loadClass("userSide.Manager");
			Object manager = managerClass.getConstructor(wse.Bus.class).newInstance(WSE.connect(url, "home"));
			Object lamp = managerClass.getMethod("createLamp").invoke(manager);
			java.lang.Class<?> listenerClass = loader.loadClass("userSide.lamp.LampListener");
			final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
			// The proxy records each listener call as its name plus the argument list, such as
			// "switched[on, 3]".
			Object listener = Proxy.newProxyInstance(loader, new java.lang.Class<?>[] {listenerClass},
					(proxy, method, args) -> events.add(method.getName()+Arrays.toString(args)));
			lamp.getClass().getMethod("addListener", listenerClass).invoke(lamp, listener);

			// a method called on the user side runs on the device
			System.setOut(new PrintStream(printed, true));
			lamp.getClass().getMethod("switchOn", int.class).invoke(lamp, 3);
			// The call crosses the server on another thread, so this polls every 50 ms for up to
			// 100 tries, about 5 seconds.
			for (int i = 0; i < 100 && !printed.toString().contains("switchOn"); i++) Thread.sleep(50);
			System.setOut(out);
			assertEquals("switchOn\n", printed.toString());

			// an event sent by the device reaches the user's listener
			Field skeletonField = deviceClass.getDeclaredField("skeleton");
			skeletonField.setAccessible(true);
			Object skeleton = skeletonField.get(device);
			skeleton.getClass().getMethod("switched", String.class, int.class).invoke(skeleton, "on", 3);
			// poll waits up to 5 seconds and returns null if no event arrived, which then fails
			// the comparison.
			assertEquals("switched[on, 3]", events.poll(5, TimeUnit.SECONDS));
		} finally {
			// Restoring System.out and stopping the server here keeps a failed assertion from
			// leaking either into later tests.
			System.setOut(out);
			server.stop(0);
		}
	}
}
