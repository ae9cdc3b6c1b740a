/*
 * Button handler that asks ModXP.importModel to load a model file for one named metamodel. Only
 * when that import returns true does it switch the main frame's tab pane to the stored tab index.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import modx.gui.MainFrame;

class LoadModelActionListener implements ActionListener {
  private final String metamodelName;
  private final int numTab;

  LoadModelActionListener(String mName, int t) {
    metamodelName = mName;
    numTab = t;
  }

  public void actionPerformed(ActionEvent evt) {
    boolean result = ModXP.importModel(metamodelName);
    if (result) {
      MainFrame.mainFrame.getMainTab().setSelectedIndex(numTab);
    }
  }
};
