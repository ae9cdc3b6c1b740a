/*
 * Plain field-backed Edge whose length stays 0.0 unless it is passed to the constructor or to
 * setLen.
 */
package modx.utils;

public class EdgeImplementation implements Edge {
	 Node from;
	 Node to;
	 double len;
	
	
	public EdgeImplementation() {
	}
	
	public EdgeImplementation(Node n1, Node n2) {
		from = n1;
		to = n2;
	}
	
	public EdgeImplementation(Node n1, Node n2, double l) {
		from = n1;
		to = n2;
		len = l;
	}
	public Node getFrom() {
		return from;
	}
	public void setFrom(Node from) {
		this.from = from;
	}
	public double getLen() {
		return len;
	}
	public void setLen(double len) {
		this.len = len;
	}
	public Node getTo() {
		return to;
	}
	public void setTo(Node to) {
		this.to = to;
	}

	
	/**
	 * Does nothing, so the length stays as set; GraphForModelView.affiche calls it before layout.
	 */
	public void updateLen() {
		 
		
	}
	
}
