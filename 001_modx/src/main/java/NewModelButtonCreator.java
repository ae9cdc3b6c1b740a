/*
 * Offers a "New <metamodel> Model" button whenever the object given is a Package with exactly that
 * name. The button is added as a temporary menu item, and pressing it lets a
 * NewModelActionListener create a model of that package.
 */
import modx.MOF.Model.Package;
import modx.gui.ImageInHTML;
import modx.gui.MainFrame;
import modx.gui.TabButtonsCreator;
import modx.gui.ZButton;

class NewModelButtonCreator implements TabButtonsCreator {
  private final String metamodelName;

  NewModelButtonCreator(String m) {
    metamodelName = m;
  }

  public boolean reactForThisObject(Object o) {
    // Every call prints the object and the accept or reject outcome to standard output.
    System.out.println(o);

    if (o instanceof Package) {
      Package pack = (Package) o;
      System.out.println(pack.get_name() + "-" + metamodelName);
      if (pack.get_name().equals(metamodelName)) {
        System.out.println("true pour new " + metamodelName);
        return true;
      }
    }
    System.out.println("false pour new " + metamodelName);
    return false;
  }

  public void createButtons(MainFrame mainFrame, Object o) {
    final ZButton button = new ZButton("<html><table><tr><td align=center>"
        + ImageInHTML.imageTagForHTML("NewModel.png", 32, 32)
        + "<BR>New " + metamodelName + " Model</td></tr></table></HTML>");

    // The object passed to createButtons is stored in the final field, so the listener acts on
    // that package and not on a later selection.
    button.addActionListener(new NewModelActionListener(o, metamodelName));

    (mainFrame).addTemporaryMenuItem(button);
  }
}
