package modx.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips an IMS-LD manifest, stored under the entry name "imsmanifest.xml" whatever the name of the
 * file passed, with or without the files of a resources directory.
 */
public class ToZip {

	private static final String manifestEntryName = "imsmanifest.xml";

	public static void ZipFile(File manifest, File zip) {
		ZipFileWithFileAttach(manifest, null, zip);
	}

	/**
	 * The files of resourcesDirectory (null when the user chose none) are stored under their
	 * paths relative to it.
	 */
	public static void ZipFileWithFileAttach(File manifest, File resourcesDirectory, File zip) {
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
			try {
				addEntry(zos, manifestEntryName, manifest);
				if (resourcesDirectory != null)
					addDirectory(zos, "", resourcesDirectory);
			} finally {
				zos.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private static void addDirectory(ZipOutputStream zos, String prefix, File directory) throws IOException {
		File[] files = directory.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				addDirectory(zos, prefix + files[i].getName() + "/", files[i]);
			else
				addEntry(zos, prefix + files[i].getName(), files[i]);
		}
	}

	static void addEntry(ZipOutputStream zos, String name, File file) throws IOException {
		byte[] buf = new byte[1024];
		FileInputStream fis = new FileInputStream(file);
		try {
			zos.putNextEntry(new ZipEntry(name));
			int len;
			while ((len = fis.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}
			zos.closeEntry();
		} finally {
			fis.close();
		}
	}
}
