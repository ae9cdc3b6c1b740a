/*
 * A link from one layout Node to another, with a desired length.
 */
package modx.utils;

public interface Edge {

	 Node getFrom();
	 void setFrom(Node from);
	 double getLen();
	 void setLen(double len);
	 Node getTo();
	 void setTo(Node to);
	void updateLen();
	 
}
