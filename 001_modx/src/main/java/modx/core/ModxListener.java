/*
 * Callback contract for ModxEvent dispatch; fire calls at most one of these per listener, chosen
 * by the event's eventType.
 */
package modx.core;

/**
 * Title:        modx.core.ModxListener
 * Description:  Modx Listener
 */

public interface ModxListener {
    public void setPerformed(ModxEvent event);

    public void addPerformed(ModxEvent event);

    public void removeAtPerformed(ModxEvent event);

    public void removePerformed(ModxEvent event);

    public void insertAtPerformed(ModxEvent event);
}
