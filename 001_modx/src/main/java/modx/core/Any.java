package modx.core;

/**
 * Title:        modx.core.Any Description: This is an empty class used as type.
 */

public class Any
    extends ModxObjectWithEvents {
  /**
   * Takes no arguments; listeners stay null until one is added.
   */
  public Any() {
  }
}
