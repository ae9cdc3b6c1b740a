/*
 * A layout point for the graph classes: an integer position, a double velocity (Dx, Dy) that
 * forces add to, a fixed flag the layouts check before applying that velocity, and the model
 * object and UML element it shows.
 */
package modx.utils;

import modx.gui.uml.MOF.Instance.UMLM1Element;

public interface Node {

	 public boolean isFixed();
	 public void setFixed(boolean fixed);
	 public int getX();
	 public void addX(double n);
	 public void addY(double n);
	 public void addDx(double n);
	 public void addDy(double n);
	 public void setX(double x);
	 public int getY();
	 public int getWidth();
	 public int getHeight();
	 public void setY(double y);
	 public modx.MOF.Instance.Object getUe();
	 public UMLM1Element getUml();
	 public double getDx();
	 public void setDx(double n);
	 public double getDy();
	 public void setDy(double n);
	 
}
