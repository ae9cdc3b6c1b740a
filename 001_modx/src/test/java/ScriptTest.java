/*
 * Checks that Script.scrute walks a folder and its subfolders, inserting monScript after the first
 * semicolon of each .java file and leaving other files as they are. It also checks the count of
 * changed files and the folder names logged in the text area.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ScriptTest {

	@Test
	public void insertsTheScriptAfterTheFirstSemicolonOfEveryJavaFile() throws Exception {
		File dir = Files.createTempDirectory("script").toFile();
		File sub = new File(dir, "p");
		sub.mkdir();
		File a = new File(dir, "A.java");
		File b = new File(sub, "B.java");
		File txt = new File(sub, "notes.txt");
		Files.write(a.toPath(), "package x;\nclass A { int i; }\n".getBytes());
		Files.write(b.toPath(), "import y;\nclass B {}\n".getBytes());
		Files.write(txt.toPath(), "a;b\n".getBytes());

		Script s = new Script();
		s.script.setText("// added");
		// monScript is the text that scrute inserts; the second test sets only that field.
		s.monScript = s.script.getText();
		s.scrute(dir.getPath(), "");

		// The expected text has a CRLF after the first semicolon, then the script, then the rest
		// unchanged, so the semicolon of int i; is left alone.
		assertEquals("package x;\r\n// added\nclass A { int i; }\n", new String(Files.readAllBytes(a.toPath())));
		assertEquals("import y;\r\n// added\nclass B {}\n", new String(Files.readAllBytes(b.toPath())));
		assertEquals("a;b\n", new String(Files.readAllBytes(txt.toPath())));
		// compteur is two, one for each .java file; notes.txt is not counted.
		assertEquals(2, s.compteur);
		assertTrue(s.texte.getText(), s.texte.getText().contains("Dossier \tp"));
		s.dispose();
	}

	@Test
	public void walksTheSubfoldersOfAFolderWhosePathStartsWithADot() throws Exception {
		// The folder is created under target so it can be reached by a relative path that starts
		// with ./.
		File dir = Files.createTempDirectory(new File("target").toPath(), "script").toFile();
		File sub = new File(dir, "p");
		sub.mkdir();
		File b = new File(sub, "B.java");
		Files.write(b.toPath(), "import y;\nclass B {}\n".getBytes());

		Script s = new Script();
		s.monScript = "// added";
		s.scrute("./target/" + dir.getName(), "");

		assertEquals("import y;\r\n// added\nclass B {}\n", new String(Files.readAllBytes(b.toPath())));
		s.dispose();
	}
}
