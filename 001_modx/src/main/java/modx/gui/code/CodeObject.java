package modx.gui.code;

import modx.core.ModxObject;

/**
 * No members of its own; each Frame registers one in the editor panel memory.
 */
public class CodeObject extends ModxObject {

}
