/*
 * A JList whose constructors each call init, which copies the Preferences background at
 * construction time.
 */
package modx.gui.components;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class MxList extends JList {
    public MxList() { init(); };
    public MxList(ListModel dataModel) { super(dataModel); init(); }
    public MxList(Object[] listData) { super(listData); init(); }
    public MxList(Vector listData) { super(listData); init(); }
    
    public void init() {
        setBackground(Preferences.backgroundComponents);
    }
}
