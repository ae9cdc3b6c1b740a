/*
 * Runs the same random, shake and relax sequence as the view's layout on a 800 by 600 graph. It
 * checks that a fixed node stays put, that the three free nodes stay within bounds and more than
 * 50 apart, and that an edge of length 150 ends up between 110 and 190 long.
 */
package modx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import org.junit.Test;

public class GraphTest {

	@Test
	public void theLayoutMovesNodesApartAndLeavesFixedOnesInPlace() {
		Graph g = new Graph(new Dimension(800, 600));
		Node fixed = g.addNode(50, 40, 0, 0, true, null);
		Node a = g.addNode(400, 300, 0, 0, false, null);
		// All three free nodes start on the same spot, so only the layout can separate them.
		Node b = g.addNode(400, 300, 0, 0, false, null);
		Node c = g.addNode(400, 300, 0, 0, false, null);
		g.addEdge(a, b, 150);
		g.addEdge(b, c, 150);

		// What affiche does before it hands the places to the view.
		g.random();
		for (int j = 0; j < 5; j++) {
			g.shake(80);
			for (int i = 0; i < 500; i++)
				g.relax();
		}

		assertEquals(50, fixed.getX());
		assertEquals(40, fixed.getY());
		Node[] moving = { a, b, c };
		for (int i = 0; i < moving.length; i++) {
			Node n = moving[i];
			assertTrue(n.getX() >= 0 && n.getX() <= 800 && n.getY() >= 0 && n.getY() <= 600);
			for (int j = i + 1; j < moving.length; j++)
				assertTrue("nodes " + i + " and " + j + " stay together", distance(n, moving[j]) > 50);
		}
		// The third argument is the tolerance: a distance from 110 to 190 passes.
		assertEquals(150, distance(a, b), 40);
	}

	private static double distance(Node n1, Node n2) {
		return Math.hypot(n1.getX() - n2.getX(), n1.getY() - n2.getY());
	}
}
