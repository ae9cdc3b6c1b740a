package modx.gui.code;

import modx.core.ModxObject;

/**
 * No members of its own; each Frame registers one with PanelsManager.
 */
public class CodeObject extends ModxObject {

}
