/*
 * Declares an empty class with no fields or methods.
 */
package modx.gui.uml.MOF.Instance.element;

public class Namer {
}
