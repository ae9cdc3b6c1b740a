/*
 * Empty ModxObjectWithEvents subclass; instances carry only the inherited listener and scripting
 * behavior.
 */
package modx.core;

public class TypeDescriptor extends ModxObjectWithEvents {

  public TypeDescriptor() {
  }
}
