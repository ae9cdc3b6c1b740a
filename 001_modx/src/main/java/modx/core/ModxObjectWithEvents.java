/*
 * Adds change notification to ModxObject. Listeners are kept in a lazily created Vector in
 * registration order, and each fire helper builds a ModxEvent of the matching kind and payload and
 * passes it to fire, which stamps this object as the target and calls the callback matching the
 * event kind on each listener. Nothing is dispatched until at least one listener has been added.
 */
package modx.core;

import java.util.Vector;

import modx.MOF.Instance.EnumerationInstance;

/**
 * Title:        modx.core.ModxObjectWithEvents
 */

public class ModxObjectWithEvents extends ModxObject {
  /**
   * Null until the first add; destroy resets it to null, and a later add starts a fresh list.
   */
  public Vector listeners = null;

  public void destroy() {
    super.destroy();
    listeners = null;
  }

  /**
   * A null listener is ignored, but the list is still created. Adding the same listener twice
   * registers it twice, so it receives each event twice.
   */
  public void addModxListener(ModxListener myListener) {
    if (listeners == null)
      listeners = new Vector();
    if (myListener != null)
      listeners.add(myListener);
  }

  /**
   * Front insertion makes this listener run before every listener already registered.
   */
  public void addAtTopModxListener(ModxListener myListener) {
    if (listeners == null)
      listeners = new Vector();
    if (myListener != null)
      listeners.add(0,myListener);
  }

  public void removeModxListener(ModxListener myListener) {
    if ( listeners == null ) return;
    // Removes only the first occurrence of a listener registered more than once.
    listeners.remove(myListener);
  }

  /**
   * Returns without touching evt when nobody listens, so its target then stays null.
   */
  public void fire(ModxEvent evt){
    if ( listeners == null ) return;
    evt.target = this;
    // Iterates over a snapshot, so listeners that add or remove listeners during dispatch affect
    // only later fires, and the loop cannot hit a concurrent modification.
    ModxListener[] _listeners = (ModxListener[])(listeners.toArray(new ModxListener[0]));
    for ( int i=0; i < _listeners.length; i++ ){
      ModxListener listener = _listeners[i];
      // The same event object goes to each listener in turn, so a change one listener makes to its
      // public fields is seen by the listeners after it.
      switch ( evt.eventType ){
        case ModxEvent.SET  : listener.setPerformed(evt); break;
        case ModxEvent.ADD  : listener.addPerformed(evt); break;
        case ModxEvent.REMOVE_AT  : listener.removeAtPerformed(evt); break;
        case ModxEvent.REMOVE  : listener.removePerformed(evt); break;
        case ModxEvent.INSERT_AT  : listener.insertAtPerformed(evt); break;
      }
    }
  }

  public void fireSetEvent(String propertyName, ModxObject newValue){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValue));
  }

  public void fireSetEvent(String propertyName, ModxObject[] newValues){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValues));
  }

  public void fireSetEvent(String propertyName, int newValue){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValue));
  }

  public void fireSetEvent(String propertyName, String newValue){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValue));
  }

  /**
   * The previous value travels in objectValue, since the string constructor has room only for the
   * new one.
   */
  public void fireSetEvent(String propertyName, String newValue, String oldValue){
    ModxEvent evt = new ModxEvent(ModxEvent.SET, propertyName, newValue);
    evt.objectValue = oldValue;
    fire(evt);
  }

  public void fireSetEvent(String propertyName, boolean newValue){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValue));
  }

  public void fireSetEvent(String propertyName, double newValue){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValue));
  }

  public void fireSetEvent(String propertyName, EnumerationInstance newValue){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValue));
  }

  public void fireSetEvent(String propertyName, int[] newValues){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValues));
  }

  public void fireSetEvent(String propertyName, String[] newValues){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValues));
  }

  public void fireSetEvent(String propertyName, boolean[] newValues){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValues));
  }

   public void fireSetEvent(String propertyName, double[] newValues){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValues));
  }

  public void fireSetEvent(String propertyName, EnumerationInstance[] newValues){
    fire(new ModxEvent(ModxEvent.SET, propertyName, newValues));
  }

  public void fireAddEvent(String propertyName, ModxObject newValue){
    fire(new ModxEvent(ModxEvent.ADD, propertyName, newValue));
  }

  /**
   * Extra values ride in objectValues next to the single added object.
   */
  public void fireAddEvent(String propertyName, ModxObject newValue, Object[] values){
    ModxEvent e = new ModxEvent(ModxEvent.ADD, propertyName, newValue);
    e.objectValues = values;
    fire(e);
  }

  public void fireAddEvent(String propertyName, EnumerationInstance newValue){
    fire(new ModxEvent(ModxEvent.ADD, propertyName, newValue));
  }

  public void fireAddEvent(String propertyName, int newValue){
    fire(new ModxEvent(ModxEvent.ADD, propertyName, newValue));
  }

  public void fireAddEvent(String propertyName, String newValue){
    fire(new ModxEvent(ModxEvent.ADD, propertyName, newValue));
  }

  public void fireAddEvent(String propertyName, boolean newValue){
    fire(new ModxEvent(ModxEvent.ADD, propertyName, newValue));
  }

  public void fireAddEvent(String propertyName, double newValue){
    fire(new ModxEvent(ModxEvent.ADD, propertyName, newValue));
  }

  /**
   * Carries only the index and property name; listeners find no payload, and valueType is -1.
   */
  public void fireRemoveAtEvent(String propertyName, int index){
    fire(new ModxEvent(ModxEvent.REMOVE_AT, index, propertyName));
  }

  public void fireRemoveEvent(String propertyName, ModxObject oldValue){
    fire(new ModxEvent(ModxEvent.REMOVE, propertyName, oldValue));
  }

  public void fireRemoveEvent(String propertyName, EnumerationInstance oldValue){
    fire(new ModxEvent(ModxEvent.REMOVE, propertyName, oldValue));
  }

  public void fireRemoveEvent(String propertyName, int oldValue){
    fire(new ModxEvent(ModxEvent.REMOVE, propertyName, oldValue));
  }

  public void fireRemoveEvent(String propertyName, String oldValue){
    fire(new ModxEvent(ModxEvent.REMOVE, propertyName, oldValue));
  }

  public void fireRemoveEvent(String propertyName, boolean oldValue){
    fire(new ModxEvent(ModxEvent.REMOVE, propertyName, oldValue));
  }

  public void fireRemoveEvent(String propertyName, double oldValue){
    fire(new ModxEvent(ModxEvent.REMOVE, propertyName, oldValue));
  }

  /**
   * Uses the indexed constructors, so the event carries both the value and its position.
   */
  public void fireInsertAtEvent(String propertyName, ModxObject newValue, int index){
    fire(new ModxEvent(ModxEvent.INSERT_AT, propertyName, newValue, index));
  }

  public void fireInsertAtEvent(String propertyName, EnumerationInstance newValue, int index){
    fire(new ModxEvent(ModxEvent.INSERT_AT, propertyName, newValue, index));
  }

  public void fireInsertAtEvent(String propertyName, int newValue, int index){
    fire(new ModxEvent(ModxEvent.INSERT_AT, propertyName, newValue, index));
  }

  public void fireInsertAtEvent(String propertyName, String newValue, int index){
    fire(new ModxEvent(ModxEvent.INSERT_AT, propertyName, newValue, index));
  }

  public void fireInsertAtEvent(String propertyName, boolean newValue, int index){
    fire(new ModxEvent(ModxEvent.INSERT_AT, propertyName, newValue, index));
  }

  public void fireInsertAtEvent(String propertyName, double newValue, int index){
    fire(new ModxEvent(ModxEvent.INSERT_AT, propertyName, newValue, index));
  }

}
