package bravivan;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GeneratePackageTest {

	@Test
	public void writesClassesInterfacesAndSubPackages() throws Exception {
		File dir = Files.createTempDirectory("bravivan").toFile();
		GeneratePackage p = new GeneratePackage("shop");
		GenerateClass c = p.addClass("Order");
		c.addInterface("Priced");
		c.addAttributInit("private", "int", "quantity");
		c.addAMethodOneParam("public", "void", "setQuantity", "int", "q");
		p.addInterface("Priced").addAMethodZeroParam("public", "double", "price");
		p.addSubPackage("util").addClass("Helper");
		p.write(dir.getPath());

		String order = new String(Files.readAllBytes(new File(dir, "shop/Order.java").toPath()));
		assertTrue(order, order.contains("public class Order"));
		assertTrue(order, order.contains("implements Priced"));
		assertTrue(order, order.contains("int quantity"));
		assertTrue(order, order.contains("setQuantity(int q)"));
		String priced = new String(Files.readAllBytes(new File(dir, "shop/Priced.java").toPath()));
		assertTrue(priced, priced.contains("public interface Priced"));
		assertTrue(priced, priced.contains("price()"));
		assertTrue(new File(dir, "shop/util/Helper.java").isFile());
	}
}
