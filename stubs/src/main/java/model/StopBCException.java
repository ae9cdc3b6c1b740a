/*
 * Stand-in for the component platform that loads business components (not served by any registry).
 */
package model;

/** Thrown to a component whose platform has stopped it. */
public class StopBCException extends Exception {

	private static final long serialVersionUID = 1L;
}
