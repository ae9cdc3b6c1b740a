/*
 * Checks that a script run by JSEngine can build Java source through the code model and write it
 * to disk. The script creates package shop with class Order, then adds two attributes, a
 * constructor and two methods to it, and writes the package into a new temporary directory. The
 * test reads shop/Order.java back and compares it with the expected text. A second script checks
 * that a content buffer indents the lines it gets between startBlock and endBlock.
 */
package modx.gui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.mozilla.javascript.Context;

/**
 * A script builds code through the code model the engine hands it (createContent,
 * createJavaPackage, javaVisibility, javaTypes) and writes it to a folder.
 */
public class CodeModelScriptTest {

	@Test
	public void scriptWritesAPackageWithAClassAttributesAConstructorAndMethods() throws Exception {
		// A new temporary directory, so each run writes into an empty folder.
		File directory = Files.createTempDirectory("script").toFile();
		// Backslashes in the path are doubled because the path is pasted inside a single-quoted
		// JavaScript string, where a single backslash would start an escape. For example, C:\temp
		// would otherwise read as C, a tab, then emp.
		JSEngine.evalReturn("var p = createJavaPackage('shop');"
				+ "var c = p.addClass('Order');"
				+ "c.addAttribute(javaVisibility.PROTECTED, 'quantity', javaTypes.INT, '0');"
				+ "c.addAttribute_String(javaVisibility.PUBLIC, 'label', 'String', createContent().surroundWithQuote('none'));"
				+ "var k = c.addConstructor(javaVisibility.PUBLIC);"
				+ "k.addParameter('quantity', javaTypes.INT);"
				+ "k.block.addAssignment('this.quantity', 'quantity');"
				+ "c.addMethod(javaVisibility.PUBLIC, javaTypes.INT, 'twice').block.addInstruction('return 2 * quantity');"
				+ "c.addMethod(javaVisibility.PUBLIC, javaTypes.VOID, 'show').block.addPrint('order');"
				+ "p.writeInDirectory('" + directory.getPath().replace("\\", "\\\\") + "');");
		// The class file is written in a subfolder named after the package.
		String order = new String(Files.readAllBytes(new File(directory, "shop/Order.java").toPath()));
		// Spaces before each newline are removed before the comparison, so trailing spaces that
		// the generator may leave at line ends do not matter.
		assertEquals("package shop;\n"
				+ "public class Order {\n"
				+ "  protected int quantity = 0;\n"
				+ "  public String label = \"none\";\n"
				+ "\n"
				+ "  public Order (int quantity) {\n"
				+ "    this.quantity = quantity;\n"
				+ "  }\n"
				+ "\n"
				+ "  public int twice() {\n"
				+ "    return 2 * quantity;\n"
				+ "  }\n"
				+ "\n"
				+ "  public void show() {\n"
				+ "    System.out.println(\"order\");\n"
				+ "  }\n"
				+ "\n"
				+ "}\n", order.replaceAll(" +\n", "\n"));

		// evalReturn hands back the value of the last expression, here content.toString().
		Object text = JSEngine.evalReturn("var content = createContent(); content.add('class A '); content.startBlock();"
				+ "content.addLine('int x;'); content.endBlock(); content.toString();");
		// Only the start of the text is compared. Context.toString turns the script value into a
		// Java string, which also serves as the failure message.
		assertTrue(Context.toString(text), Context.toString(text).startsWith("class A {\n  int x;\n}\n"));
	}
}
