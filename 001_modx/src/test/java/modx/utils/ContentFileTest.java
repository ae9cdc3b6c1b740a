/*
 * Checks two edges of ContentFile: reading a resource whose folder name contains a space, and
 * failing when asked to save inside a path whose parent is a plain file.
 */
package modx.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.Test;

public class ContentFileTest {

	@Test
	public void resourceInAFolderWithASpaceIsRead() throws Exception {
		// The test classes folder, found from the code source, is where the file is written, so
		// getContentsOfFile can find it by the relative path.
		File root = new File(ContentFileTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File folder = new File(root, "with space");
		folder.mkdir();
		Files.write(new File(folder, "head.txt").toPath(), "var a = 1;\n".getBytes());

		assertEquals("var a = 1;\n", ContentFile.getContentsOfFile("with space/head.txt"));
	}

	@Test(expected = UncheckedIOException.class)
	public void savingWhereNoFileCanBeWrittenFails() throws Exception {
		// A regular file used as the parent folder, so no file can be created beneath it and the
		// save must throw UncheckedIOException.
		File notAFolder = File.createTempFile("content", ".txt");
		notAFolder.deleteOnExit();
		ContentFile.saveContentInFile("var a = 1;\n", new File(notAFolder, "saved.js"));
	}
}
