/*
 * Base object exposed to Rhino JavaScript. Property reads from scripts go through get, which
 * answers only a fixed set of double-underscore names by delegating to the jsGet methods that
 * subclasses can override to describe themselves. arraysForProperties flattens several value
 * groups into one string array, and toJS wraps an object for use in a script scope.
 */
package modx.core;

import modx.gui.code.JSEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Title:        modx.core.ModxObject
 */

public class ModxObject extends ScriptableObject {

  public ModxObject() {
  }

  /**
   * Releases the references held by this object; nothing to release here.
   */
  public void destroy() {
  }

  /**
   * Every other name yields NOT_FOUND without consulting the superclass lookup, so only these
   * names resolve through this method.
   */
  public Object get(String name, Scriptable start) {
    if (name.equals("__prototype"))
      return this.getPrototype();
    if (name.equals("__name"))
      return this.jsGetName();
    if (name.equals("__contents"))
      return this.jsGetContents();
    if (name.equals("__properties"))
      return this.jsGetProperties();
    if (name.equals("__type"))
      return this.jsGetType();
    if (name.equals("__description"))
      return this.jsGetDescription();
    return NOT_FOUND;
  }

  public String jsGetDescription() {
    return "ModxObject";
  }

  public Object jsGetName() {
    return null;
  }

  public Object jsGetType() {
    return this.getClass();
  }

  /**
   * Lists the names get answers; __prototype is answered by get but not listed here.
   */
  public String[] jsGetProperties() {
    return new String[] {"__name", "__type", "__description", "__contents",
        "__properties"};
  }

  public Object jsGetContents() {
    return null;
  }

  public String getClassName() {
    return null;
  }

  public String[] arraysForProperties(Object[] _modxObjectvalues,
                                      Object[] _intValues) {
    return arraysForProperties(_modxObjectvalues, _intValues, null, null);
  }

  public String[] arraysForProperties(Object[] _modxObjectvalues,
                                      Object[] _intValues,
                                      Object[] _stringValues) {
    return arraysForProperties(_modxObjectvalues, _intValues, _stringValues,
                               null);
  }

  /**
   * _modxObjectValues must be non-null, since its length is read unconditionally; the other groups
   * may be null. Groups are copied in order at running offsets, e.g. two objects, one int and null
   * strings give length 3 with the int at index 2. Filling stops at the first null group, so slots
   * sized for any later non-null group stay null.
   */
  public String[] arraysForProperties(Object[] _modxObjectValues,
                                      Object[] _intValues,
                                      Object[] _stringValues,
                                      Object[] _booleanValues) {
    String[] finalArray = new String[_modxObjectValues.length +
        (_intValues != null ? _intValues.length : 0) +
        (_stringValues != null ? _stringValues.length : 0) +
        (_booleanValues != null ? _booleanValues.length : 0)];
    for (int i = 0; i < _modxObjectValues.length; i++)
      finalArray[i] = _modxObjectValues[i].toString();
    if (_intValues == null)
      return finalArray;
    for (int i = 0; i < _intValues.length; i++)
      finalArray[i + _modxObjectValues.length] = _intValues[i].toString();
    if (_stringValues == null)
      return finalArray;
    for (int i = 0; i < _stringValues.length; i++)
      finalArray[i + _modxObjectValues.length + _intValues.length] =
          _stringValues[i].toString();
    if (_booleanValues == null)
      return finalArray;
    for (int i = 0; i < _booleanValues.length; i++)
      finalArray[i + _modxObjectValues.length + _intValues.length +
          _stringValues.length] = _booleanValues[i].toString();
    return finalArray;

  }

  /**
   * Rhino looks up a method of this class with the given name and defines it as a script function
   * property with no attributes set.
   */
  public void jsAddMethod(String _str) {
    String[] list = new String[1];
    list[0] = _str;
    defineFunctionProperties(list, this.getClass(), 0);
  }

  /**
   * Wraps through Rhino's top-level scope, then replaces the prototype with JSEngine.scriptable
   * and clears the parent scope, so name lookups fall through to that shared prototype.
   */
  public Scriptable toJS(ModxObject modxObject, Scriptable scope) {
    Object wrappedOut =  Context.toObject(modxObject, getTopLevelScope(scope));
    ( (Scriptable) wrappedOut).setPrototype(JSEngine.scriptable);
    ( (Scriptable) wrappedOut).setParentScope(null);
    return( (Scriptable) wrappedOut);
  }
}
