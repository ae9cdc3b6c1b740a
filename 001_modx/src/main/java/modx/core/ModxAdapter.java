/*
 * No-op ModxListener implementation; subclasses override only the callbacks they need and inherit
 * empty bodies for the rest.
 */
package modx.core;

/**
 * Title:        modx.core.ModxAdapter
 * Description:  Empty adapter.
 */

public class ModxAdapter implements ModxListener {

  public void setPerformed(ModxEvent event) {
  }

  public void addPerformed(ModxEvent event) {
  }

  public void removeAtPerformed(ModxEvent event) {
  }

  public void removePerformed(ModxEvent event) {
  }

  public void insertAtPerformed(ModxEvent event) {
  }
}
