/*
 * Tests ZipModx in two ways. One test fills a temp folder with mixed files, zips it through
 * zipDirectory, and checks which entry names come out and that an entry keeps its bytes. The other
 * runs main on its own thread and answers the input prompt with the path of an existing zip. It
 * then cancels the folder chooser and checks that the program ended and the zip still holds its
 * old bytes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipModxTest {

	@Test
	public void zipsTheKeptFilesUnderNamesRelativeToTheFolder() throws Exception {
		File dir = Files.createTempDirectory("zipmodx").toFile();
		for (String name : new String[] { "src/a/B.java", "bin/a/B.class", "icon.png", "run.bat", "lib/x.jar",
				"notes.txt", "images/pic.png", ".svn/entries.java" }) {
			File f = new File(dir, name);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), name.getBytes());
		}
		File zip = new File(Files.createTempDirectory("zipout").toFile(), "modx.zip");

		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// Passing the same folder as root and start folder gives entry names relative to it, such
		// as "src/a/B.java".
		ZipModx.zipDirectory(dir, dir, zos);
		zos.close();

		Set<String> names = new TreeSet<String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			names.add(e.getName());
			if (e.getName().equals("src/a/B.java"))
				assertEquals("src/a/B.java", new String(in.readAllBytes()));
		}
		in.close();
		// The TreeSet sorts the names, so the check does not depend on entry order; notes.txt,
		// images/pic.png and .svn/entries.java are expected to be left out.
		assertEquals("[bin/a/B.class, icon.png, lib/x.jar, run.bat, src/a/B.java]", names.toString());
	}

	/**
	 * The timeout stops the test if main keeps waiting on a dialog that was never answered.
	 */
	@Test(timeout = 30000)
	public void aCancelledFolderDialogEndsTheProgramAndLeavesTheZipAlone() throws Exception {
		File zip = new File(Files.createTempDirectory("zipout").toFile(), "kept.zip");
		Files.write(zip.toPath(), "old".getBytes());

		Thread program = new Thread(() -> ZipModx.main(new String[0]));
		program.start();
		// The answers go in the order main asks: first the zip path, then the folder chooser,
		// where null stands for a cancelled dialog.
		Dialogs.answerInput(zip.getPath());
		Dialogs.answerChooser(null);
		program.join();

		assertFalse(program.isAlive());
		assertEquals("old", new String(Files.readAllBytes(zip.toPath())));
	}
}
