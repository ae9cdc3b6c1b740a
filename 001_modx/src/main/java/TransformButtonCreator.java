/*
 * Contributes the transform button for IMS_LD packages. reactForThisObject accepts only a Package
 * named exactly IMS_LD, and createButtons adds a temporary menu item whose TransformActionListener
 * runs the shared transformer frame when clicked.
 */
import modx.MOF.Model.Package;
import modx.gui.ImageInHTML;
import modx.gui.MainFrame;
import modx.gui.TabButtonsCreator;
import modx.gui.ZButton;
import modx.gui.code.Frame;

class TransformButtonCreator implements TabButtonsCreator {
  private final Frame transformer;
  
  TransformButtonCreator(Frame frame) {
    transformer = frame;
  }

  public boolean reactForThisObject(Object o) {
    if (o instanceof Package) {
      Package pack = (Package) o;
      if (pack.get_name().equals("IMS_LD")) {
        return true;
      }
    }
    return false;
  }

  public void createButtons(MainFrame mainFrame, Object o) {
    ZButton button = new ZButton("<html><table><tr><td align=center>"
        + ImageInHTML.imageTagForHTML("Code.png", 32, 32)
        + "<BR>transform to Ganesha/anema</td></tr></table></HTML>");

    // Every button created here shares the single transformer given to the constructor, while each
    // one captures its own object.
    button.addActionListener(new TransformActionListener(o,transformer));

    (mainFrame).addTemporaryMenuItem(button);
  }
}
