/*
 * Generates the Java user-side and device-side sources from the .device JSON files in
 * wholeDevices. main builds the userSide and deviceSide package trees and a Manager class holding
 * a wse.Bus. computeDevice adds each device's stub, listener, skeleton and device classes, and
 * both trees are then written under src.
 */
package generated.java;

import generated.java.basic.Class;
import generated.java.basic.Constructor;
import generated.java.basic.Package;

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
		Class manager = userSidePackage.addClass("Manager");
		manager.addAttribute(generated.Visibility.PROTECTED, "bus", "wse.Bus", null);
		Constructor constructor = manager.addConstructor(generated.Visibility.PUBLIC);
		constructor.addParameter("bus", "wse.Bus");
		constructor.block.addAssignment("this.bus","bus");
		for (File file : wholeDevicesDirectory.listFiles())
			if (file.getName().endsWith(".device"))
				computeDevice(userSidePackage, deviceSidePackage, file, manager);
		
		// Both roots share src, so output lands in src/userSide and src/deviceSide. A device whose
		// package is lamp gives src/userSide/lamp and src/deviceSide/lamp.
		userSidePackage.writeInDirectory("src");
		deviceSidePackage.writeInDirectory("src");
	}

	private static void computeDevice (Package userSidePackage, Package deviceSidePackage, File file, Class manager ) {
		String contents = loadFile(file);
		if (contents == null)
			return;
		try {
			JSONObject device = new JSONObject(contents);
			// Generation of stub (for the user side part) :
			Package userSidePackageForDevice = userSidePackage.addPackage(device.getString("package"));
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
			new Device(deviceSidePackageForDevice, stub.get_class().name, device);
			
		} catch (JSONException e) {
			// Parse errors are reported per file and do not stop the other devices.
			System.out.println("Parsing error on "+file);
			e.printStackTrace();
		}
	}
	
	
	// Method for reading a file :
	public static String loadFile(File file) { 
	try { 
		if (file == null) { 
			// A null file gives an empty string rather than null, so computeDevice goes on and
			// JSONObject rejects it as a parse error.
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
