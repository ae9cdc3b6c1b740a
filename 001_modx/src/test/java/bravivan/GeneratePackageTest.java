/*
 * Builds an in-memory package "shop" with a class, an interface and a sub-package, writes it under
 * a temp folder, then checks the generated Java text and where each file lands.
 */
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
		GenerateInterface priced = p.addInterface("Priced");
		priced.addAMethodZeroParam("public", "double", "price");
		priced.addAMethodTwoParam("public", "void", "setPrice", "int", "units", "int", "cents");
		p.addSubPackage("util").addClass("Helper");
		// The expected paths show each type written in a folder named after its package chain, so
		// the sub-package class ends up at shop/util/Helper.java.
		p.write(dir.getPath());

		String order = new String(Files.readAllBytes(new File(dir, "shop/Order.java").toPath()));
		assertTrue(order, order.contains("public class Order"));
		assertTrue(order, order.contains("implements Priced"));
		assertTrue(order, order.contains("int quantity"));
		assertTrue(order, order.contains("setQuantity(int q)"));
		String pricedText = new String(Files.readAllBytes(new File(dir, "shop/Priced.java").toPath()));
		assertTrue(pricedText, pricedText.contains("public interface Priced"));
		assertTrue(pricedText, pricedText.contains("price()"));
		// Two parameters are expected joined by a bare comma with no space.
		assertTrue(pricedText, pricedText.contains("setPrice(int units,int cents)"));
		assertTrue(new File(dir, "shop/util/Helper.java").isFile());
	}
}
