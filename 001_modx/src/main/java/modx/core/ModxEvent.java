/*
 * Carries one change notification from a ModxObjectWithEvents to its listeners. eventType says
 * what happened (set, add, remove by value, remove by index, insert), valueType says which typed
 * field holds the payload, and indice holds a position where one applies. Each constructor fills
 * one payload field and leaves the others at their defaults.
 */
package modx.core;

import modx.MOF.Instance.EnumerationInstance;

/**
 * Title: modx.core.ModxEvent
 * Description: Event class for Modx Event
 **/

public class ModxEvent {
  /**
   * Event kinds; ModxObjectWithEvents.fire maps each to one ModxListener callback, and any other
   * value reaches no callback.
   */
  public static final int SET = 0;
  public static final int ADD = 1;
  public static final int REMOVE_AT = 2;
  public static final int REMOVE = 3;
  public static final int INSERT_AT = 4;
  /**
   * Payload kinds stored in valueType.
   */
  public static final int MODXOBJECT = 0;
  public static final int INT = 1;
  public static final int STRING = 2;
  public static final int BOOLEAN = 3;
  public static final int DOUBLE = 4;
  public static final int ENUMERATION = 5;
  /**
   * These reuse the numbers 0 to 5 of the single-value kinds, and the array constructors set
   * valueType to the single-value constants, so whether the payload is an array is known only by
   * which array field is non-null.
   */
  public static final int MODXOBJECT_ARRAY = 0;
  public static final int INT_ARRAY = 1;
  public static final int STRING_ARRAY = 2;
  public static final int BOOLEAN_ARRAY = 3;
  public static final int DOUBLE_ARRAY = 4;
  public static final int ENUMERATION_ARRAY = 5;

  /**
   * Stays -1 until a constructor sets it.
   */
  public int eventType = -1;
  /**
   * Stays -1 unless the index-only or indexed constructors set it.
   */
  public int indice = -1;
  public String propertyName = null;
  public int valueType = -1;
  /**
   * Filled in by fire just before dispatch, never by a constructor.
   */
  public ModxObjectWithEvents target = null;
  /**
   * Extra slot used by fireSetEvent to carry the previous string value next to the new one.
   */
  public Object objectValue = null;
  public ModxObject modxObjectValue = null;
  public int intValue;
  public String stringValue = null;
  public boolean booleanValue;
  public double doubleValue;
  public EnumerationInstance enumerationValue;
  /**
   * Set by fireAddEvent when extra values are given; no constructor fills it.
   */
  public Object[] objectValues = null;
  public ModxObject[] modxObjectValues = null;
  public int[] intValues = null;
  public String[] stringValues = null;
  public boolean[] booleanValues = null;
  public double[] doubleValues = null;
  public EnumerationInstance[] enumerationValues = null;
  
  /**
   * Index-only form used for REMOVE_AT; valueType stays -1 and no payload field is set.
   */
  public ModxEvent(int type, int indice, String propertyName) {
    this.eventType =type;
    this.propertyName = propertyName;
    this.indice = indice;
  }

  public ModxEvent(int type, String propertyName, ModxObject value) {
    this.eventType =type;
    this.propertyName = propertyName;
    modxObjectValue = value;
    valueType = MODXOBJECT;
  }

  public ModxEvent(int type, String propertyName, int value) {
    this.eventType =type;
    this.propertyName = propertyName;
    intValue = value;
    valueType = INT;
  }

  public ModxEvent(int type, String propertyName, String value) {
    this.eventType =type;
    this.propertyName = propertyName;
    stringValue = value;
    valueType = STRING;
  }

  public ModxEvent(int type, String propertyName, boolean value) {
    this.eventType =type;
    this.propertyName = propertyName;
    booleanValue = value;
    valueType = BOOLEAN;
  }

  public ModxEvent(int type, String propertyName, double value) {
    this.eventType =type;
    this.propertyName = propertyName;
    doubleValue = value;
    valueType = DOUBLE;
  }
  
    public ModxEvent(int type, String propertyName, EnumerationInstance value) {
    this.eventType =type;
    this.propertyName = propertyName;
    enumerationValue = value;
    valueType = ENUMERATION;
  }

  public ModxEvent(int type, String propertyName, ModxObject[] values) {
    this.eventType =type;
    this.propertyName = propertyName;
    modxObjectValues = values;
    valueType = MODXOBJECT;
  }

  public ModxEvent(int type, String propertyName, int[] values) {
    this.eventType =type;
    this.propertyName = propertyName;
    intValues = values;
    valueType = INT;
  }

  public ModxEvent(int type, String propertyName, String[] values) {
    this.eventType =type;
    this.propertyName = propertyName;
    stringValues = values;
    valueType = STRING;
  }

  public ModxEvent(int type, String propertyName, boolean[] values) {
    this.eventType =type;
    this.propertyName = propertyName;
    booleanValues = values;
    valueType = BOOLEAN;
  }

  public ModxEvent(int type, String propertyName, double[] values) {
    this.eventType =type;
    this.propertyName = propertyName;
    doubleValues = values;
    valueType = DOUBLE;
  }

    public ModxEvent(int type, String propertyName, EnumerationInstance[] values) {
    this.eventType =type;
    this.propertyName = propertyName;
    enumerationValues = values;
    valueType = ENUMERATION;
  }

  /**
   * Indexed forms delegate to the matching single-value constructor, then overwrite indice, e.g.
   * INSERT_AT of "x" at 2 gives stringValue "x", valueType STRING and indice 2.
   */
  public ModxEvent(int type, String propertyName, ModxObject value, int indice){
    this(type, propertyName, value);
    this.indice = indice;
  }

  public ModxEvent(int type, String propertyName, int value, int indice){
    this(type, propertyName, value);
    this.indice = indice;
  }

   public ModxEvent(int type, String propertyName, String value, int indice){
    this(type, propertyName, value);
    this.indice = indice;
  }

  public ModxEvent(int type, String propertyName, boolean value, int indice){
    this(type, propertyName, value);
    this.indice = indice;
  }

   public ModxEvent(int type, String propertyName, double value, int indice){
    this(type, propertyName, value);
    this.indice = indice;
  }

   public ModxEvent(int type, String propertyName, EnumerationInstance value, int indice){
    this(type, propertyName, value);
    this.indice = indice;
  }
}
