/*
 * Runs the stored transformer code frame when the captured object is the package named exactly
 * IMS_LD, then switches the main frame to tab index 1. For any other object, the click does
 * nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import modx.MOF.Model.Package;
import modx.gui.MainFrame;
import modx.gui.code.Frame;

class TransformActionListener implements ActionListener {

  private final Object object;
  private final Frame transformer;
  
  TransformActionListener(Object o,Frame t) {
    object = o;
    transformer = t;
  }

  public void actionPerformed(ActionEvent evt) {
    if (object instanceof Package) {
      Package pack = (Package) object;
      if (pack.get_name().equals("IMS_LD")) {
        transformer.invoke();
        MainFrame.mainFrame.getMainTab().setSelectedIndex(1);
      }
    }
  }
}
