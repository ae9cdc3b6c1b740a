/*
 * Runs SplitFiles.main on its own thread and answers its four dialogs through Dialogs, in this
 * order: the source file, the end tag, the output folder and the name pattern.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SplitFilesTest {

	@Test(timeout = 30000)
	public void writesEachPieceUpToTheEndTagIntoTheFolderUnderThePattern() throws Exception {
		File dir = Files.createTempDirectory("split").toFile();
		File source = new File(dir, "all.txt");
		// With the tag ; this text gives two pieces, one; and two;. The trailing three and its
		// newline have no tag after them and are not written, as the count of two files confirms.
		Files.write(source.toPath(), "one;two;three\n".getBytes());
		File pieces = new File(dir, "pieces");
		pieces.mkdir();

		Thread program = new Thread(() -> SplitFiles.main(new String[0]));
		program.start();
		Dialogs.answerChooser(source);
		Dialogs.answerInput(";");
		Dialogs.answerChooser(pieces);
		// The $ in the pattern takes the index of the piece, 0 for one; and 1 for two;.
		Dialogs.answerInput("Part$.txt");
		program.join();

		assertEquals("one;", new String(Files.readAllBytes(new File(pieces, "Part0.txt").toPath())));
		assertEquals("two;", new String(Files.readAllBytes(new File(pieces, "Part1.txt").toPath())));
		assertEquals(2, pieces.list().length);
	}

	@Test(timeout = 30000)
	public void aCancelledDialogEndsTheProgramWithoutWriting() throws Exception {
		File dir = Files.createTempDirectory("split").toFile();
		File source = new File(dir, "all.txt");
		Files.write(source.toPath(), "one;two\n".getBytes());

		Thread program = new Thread(() -> SplitFiles.main(new String[0]));
		program.start();
		Dialogs.answerChooser(source);
		Dialogs.answerInput(";");
		// Cancelling the folder chooser must end main, leaving only all.txt in the folder.
		Dialogs.answerChooser(null);
		program.join();

		assertFalse(program.isAlive());
		assertEquals(1, dir.list().length);
	}
}
