/*
 * Generates C# user-side and device-side sources from the .device JSON files in the wholeDevices
 * directory. main builds two package trees and a shared Manager class whose constructor stores a
 * Wse.Bus. computeDevice then adds, for each device, a stub with a factory method in Manager, an
 * optional listener, a skeleton and optional device classes. Both trees are written only after
 * every file has been processed.
 */
package generated.csharp;

import generated.csharp.basic.Class;
import generated.csharp.basic.Package;
import generated.java.basic.Constructor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Generator {
	public static void main(String[] argv) {
		File wholeDevicesDirectory = new File("wholeDevices");
		Package userSidePackage = new Package("userSide");
		Package deviceSidePackage = new Package("deviceSide");
		generated.csharp.basic.Class manager = userSidePackage.addClass("Manager");
		manager.addImport("System.Windows.Forms");
		manager.addImport("Wse");
		manager.addImport("System");
		manager.addImport("System.Collections.Generic");
		manager.addImport("System.Linq");
		manager.addImport("System.Text");
		manager.addImport("Newtonsoft.Json.Linq");
		
		manager.addAttribute(generated.Visibility.PROTECTED, "bus", "Wse.Bus", null);
		Constructor constructor = manager.addConstructor(generated.Visibility.PUBLIC);
		constructor.addParameter("bus", "Wse.Bus");
		constructor.block.addAssignment("this.bus","bus");
		// wholeDevices is resolved against the working directory and must exist there; otherwise
		// listFiles returns null and the loop throws.
		for (File file : wholeDevicesDirectory.listFiles())
			if (file.getName().endsWith(".device"))
				computeDevice(userSidePackage, deviceSidePackage, file, manager);
		
		userSidePackage.writeInDirectory("csharp_user");
		deviceSidePackage.writeInDirectory("csharp_device");
	}

	private static void computeDevice (Package userSidePackage, Package deviceSidePackage, File file, Class manager ) {
		String contents = loadFile(file);
		// A read failure yields null, so the file is skipped after its error has been printed.
		if (contents == null) {
			return;
		}
		try {
			JSONObject device = new JSONObject(contents);
			// Generation of stub (for the user side part) :
			Package userSidePackageForDevice = userSidePackage.addPackage(device.getString("package"));
			// The stub has to be built first, because the listener takes its listener class name
			// and the device takes its class name.
			Stub stub = new Stub(userSidePackageForDevice, device);
			stub.construct();
			stub.addFactoryMethod(manager);
			
			// Generation for the listeners :
			if (device.has("events")) {
				new Listener(userSidePackageForDevice, stub.listenerClassName(), device);
			}
			
			// Generation of skeleton :
			Package deviceSidePackageForDevice = deviceSidePackage.addPackage(device.getString("package"));
			Stub skeleton = new Skeleton(deviceSidePackageForDevice, device);
			skeleton.construct();
			
			// Generation of the functionalities :
			if (device.has("methods")) {
				new Device(deviceSidePackageForDevice, stub.get_class().name, device);
			}
			
		} catch (JSONException e) {
			// A missing "package" key also raises JSONException, so the device is reported here
			// and the loop moves on to the next file.
			System.out.println("Parsing error on "+file);
			e.printStackTrace();
		}
	}
	
	public static String loadFile(File file) { 
	try { 
		if (file == null) { 
			return "";
		}
		if (file != null) { 
			FileReader fr = null;
			fr = new FileReader(file); 
			String contents = "";
			BufferedReader br = null;
			br = new BufferedReader(fr); 
			String l;
			contents += ""; 
			l = br.readLine();
			while (l != null) { 
				// Every line gets a '\n', so the result always ends with one and Windows line
				// endings come back as plain '\n'.
				contents += l+'\n';
				l = br.readLine();
			}
			br.close();
			return contents;
		} 
	} catch (Exception ex) { 
			System.out.println("Error during reading file "+file+" >> "+ex.getMessage());
		} 
		return null; 
	} 
	
	
}
