/*
 * Supplies the "Load <metamodel> Model" button. reactForThisObject accepts only a null object, and
 * createButtons builds the HTML-labelled button wired to a LoadModelActionListener that carries
 * the metamodel name and target tab.
 */
import modx.gui.ImageInHTML;
import modx.gui.MainFrame;
import modx.gui.TabButtonsCreator;
import modx.gui.ZButton;

class LoadModelButtonCreator implements TabButtonsCreator {
  private final String metamodelName;
  private final int numTab;
  
  LoadModelButtonCreator(String s, int i) {
    metamodelName = s;
    numTab = i;
  }

  /**
   * Only null is accepted, whereas the new-model and transform creators accept a Package.
   */
  public boolean reactForThisObject(Object o) {
    if (o == null) {
      return true;
    } else {
      return false;
    }
  }

  public void createButtons(MainFrame mainFrame, Object o) {
    final ZButton openXMIButton = new ZButton("<html><table><tr><td align=center>"
        + ImageInHTML.imageTagForHTML("OpenXMIFile.png", 32, 32)
        + "<BR>Load " + metamodelName + " Model</td></tr></table></HTML>");

    openXMIButton.addActionListener(new LoadModelActionListener(metamodelName, numTab));

    // Goes into the menu bar itself, whereas the new-model and transform buttons are added through
    // addTemporaryMenuItem.
    mainFrame.addComponentInMenuBar(openXMIButton);
  }
}
