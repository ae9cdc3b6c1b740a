package modx.utils;

import modx.gui.uml.MOF.Instance.UMLM1Element;

/**
 * Node of a Graph not yet shown in a view: it keeps its position and its speed as doubles and
 * reads the position back as int. It has no size and no UML element, which Graph.affiche asks
 * the view for once the layout is done.
 */
public class NodeImplementation implements Node {
	 double x;
	 double y;
	 double dx;
	 double dy;
	 boolean fixed;
	 modx.MOF.Instance.Object ue;
	
	
	public NodeImplementation(int x, int y, int dx, int dy, boolean fixed, modx.MOF.Instance.Object ue) {
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.fixed = fixed;
		this.ue = ue;
	}
	public boolean isFixed() {
		return fixed;
	}
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
	public int getX() {
		return (int) x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public void addX(double n) {
		x += n;
	}
	public int getY() {
		return (int) y;
	}
	public void setY(double y) {
		this.y = y;
	}
	public void addY(double n) {
		y += n;
	}
	public double getDx() {
		return dx;
	}
	public void setDx(double n) {
		dx = n;
	}
	public void addDx(double n) {
		dx += n;
	}
	public double getDy() {
		return dy;
	}
	public void setDy(double n) {
		dy = n;
	}
	public void addDy(double n) {
		dy += n;
	}
	public int getWidth() {
		return 0;
	}
	public int getHeight() {
		return 0;
	}
	public modx.MOF.Instance.Object getUe() {
		return ue;
	}
	public UMLM1Element getUml() {
		return null;
	}
	
}
