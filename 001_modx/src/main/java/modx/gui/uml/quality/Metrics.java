/*
 * Holds three diagram measures, density, excess and a connectivity coefficient, each paired with a
 * comment text.
 */
package modx.gui.uml.quality;

public class Metrics {

	public int density;
	public String densityComments;
	/**
	 * A yes-or-no flag, unlike the two integer measures.
	 */
	public boolean excess;
	public String excessComments;
	public int connectivityCoefficient;
	public String connectivityCoefficientComments;
	
	
	public Metrics(int density, String densityComments, boolean excess, String excessComments,
			int connectivityCoefficient, String connectivityCoefficientComments) {
		super();
		this.density = density;
		this.densityComments = densityComments;
		this.excess = excess;
		this.excessComments = excessComments;
		this.connectivityCoefficient = connectivityCoefficient;
		this.connectivityCoefficientComments = connectivityCoefficientComments;
	}
	
	/**
	 * Prints one "name : value" line per field in declaration order, giving six lines that each
	 * end with a newline.
	 */
	@Override
	public String toString(){
		return "density : "+density+"\n" +
				"densityComments : "+densityComments+"\n" +
				"excess : "+excess+"\n"+
				"excessComments : "+excessComments+"\n"+
				"connectivityCoefficient : "+connectivityCoefficient+"\n"+
				"connectivityCoefficientComments : "+connectivityCoefficientComments+"\n";
		
	}
	
	
}
