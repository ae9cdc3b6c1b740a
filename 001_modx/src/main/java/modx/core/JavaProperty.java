/*
 * Reads and writes one named property of any object through JavaBean-style accessors found by
 * reflection. The attribute name is capitalized into an accessor suffix, prefixed with "is", "get"
 * or "set", and looked up with getDeclaredMethod on the object's runtime class, so only methods
 * declared on that exact class are found, not inherited ones. Each typed getter and setter invokes
 * the method it looked up and catches any failure, printing the stack trace and returning a fixed
 * fallback value instead.
 */
package modx.core;

import java.lang.reflect.Method;

/**
 * Title:        modx.core.JavaProperty
 * Description:  Groups an object and the name of one of its properties,
 * read and written through reflection.
 */

public class JavaProperty {
  /**
   * Target whose accessors are invoked; it must be set before any value call, because every lookup
   * calls getClass on it.
   */
  Object object = null;
  String attributeName = "";

  public JavaProperty(Object _object, String _attributeName) {
    object = _object;
    attributeName = _attributeName;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public void setAttributeName(String _attributeName) {
    attributeName = _attributeName;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object _object) {
    object = _object;
  }

  /**
   * Uses the is-prefixed accessor; if that method is not declared, the lookup returns null, invoke
   * then throws, and the catch returns false.
   */
  public boolean getBooleanValue() {
    try {
      Object[] isMethodArgs = new Object[0];
      return ( (Boolean) isMethod().invoke(this.getObject(), isMethodArgs)).
          booleanValue();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public void setBooleanValue(boolean val) {
    try {
      // The argument is boxed for invoke, but the setter lookup asks for a primitive boolean
      // parameter, so a setter taking Boolean is not matched.
      Object[] setMethodArgs = new Object[] {
          Boolean.valueOf(val)};
      this.setMethod_Boolean().invoke(this.getObject(), setMethodArgs);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public int getIntegerValue() {
    try {
      Object[] getMethodArgs = new Object[0];
      return ( (Integer) getMethod().invoke(this.getObject(), getMethodArgs)).
          intValue();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // -1 is also returned on any failure, so it cannot be told apart from a stored value of -1.
      return -1;
    }
  }

  public void setIntegerValue(int val) {
    try {
      Object[] setMethodArgs = new Object[] {
          new Integer(val)};
      this.setMethod_Integer().invoke(this.getObject(), setMethodArgs);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getStringValue() {
    try {
      Object[] getMethodArgs = new Object[0];
      return (String) getMethod().invoke(this.getObject(), getMethodArgs);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }

  public void setStringValue(String val) {
    try {
      Object[] setMethodArgs = new Object[] {
          val};
      this.setMethod_String().invoke(this.getObject(), setMethodArgs);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The fallback here is the empty string, so a caller can receive a String even when the property
   * holds some other type.
   */
  public Object getObjectValue() {
    try {
      Object[] getMethodArgs = new Object[0];
      return getMethod().invoke(this.getObject(), getMethodArgs);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }

  /**
   * clazz must be the setter's exact declared parameter type, because getDeclaredMethod matches
   * parameter types exactly; if a subclass of it is passed, no method is found and the call is
   * skipped after printing the trace.
   */
  public void setObjectValue(Class clazz, Object val) {
    try {
      Object[] setMethodArgs = new Object[] {
          val};
      this.setMethod_Object(clazz).invoke(this.getObject(), setMethodArgs);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns null when no matching method is declared; callers rely on their own catch to absorb
   * the failure that follows.
   */
  public Method isMethod() {
    String isMethodName = "is" + getAccessorAttributeName();
    Class[] isMethodParams = new Class[0];
    Method isMethod = null;
    try {
      isMethod = getObject().getClass().getDeclaredMethod(isMethodName,
          isMethodParams);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return isMethod;
  }

  public Method getMethod() {
    String getMethodName = "get" + getAccessorAttributeName();
    Class[] getMethodParams = new Class[0];
    Method getMethod = null;
    try {
      getMethod = getObject().getClass().getDeclaredMethod(getMethodName,
          getMethodParams);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return getMethod;
  }

  public Method setMethod_Boolean() {
    String setMethodName = "set" + getAccessorAttributeName();
    Class[] setMethodParams = new Class[] {
        Boolean.TYPE};
    Method setMethod = null;
    try {
      setMethod = object.getClass().getDeclaredMethod(setMethodName,
          setMethodParams);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return setMethod;
  }

  public Method setMethod_Integer() {
    String setMethodName = "set" + getAccessorAttributeName();
    Class[] setMethodParams = new Class[] {
        Integer.TYPE};
    Method setMethod = null;
    try {
      setMethod = object.getClass().getDeclaredMethod(setMethodName,
          setMethodParams);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return setMethod;
  }

  public Method setMethod_String() {
    String setMethodName = "set" + getAccessorAttributeName();
    Class[] setMethodParams = new Class[] {
        String.class};
    Method setMethod = null;
    try {
      setMethod = object.getClass().getDeclaredMethod(setMethodName,
          setMethodParams);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return setMethod;
  }

  public Method setMethod_Object(Class clazz) {
    String setMethodName = "set" + getAccessorAttributeName();
    Class[] setMethodParams = new Class[] {
        clazz};
    Method setMethod = null;
    try {
      setMethod = object.getClass().getDeclaredMethod(setMethodName,
          setMethodParams);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return setMethod;
  }

  /**
   * Upper-cases only the first character, e.g. "visible" becomes "Visible", which gives isVisible,
   * getVisible and setVisible.
   */
  public String getAccessorAttributeName() {
    return getAttributeName().substring(0, 1).toUpperCase()
        + getAttributeName().substring(1, getAttributeName().length());
  }
}
