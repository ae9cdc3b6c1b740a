/*
 * Launches the general editor in a maximised main frame and registers a selection listener.
 * Whenever the selected object is a Model whose package is named exactly "anema", the listener
 * adds a "PROUTE" item, with an empty second argument, to the main frame's actions menu.
 * Unselection does nothing.
 */
import javax.swing.JFrame;
import javax.swing.JMenu;

import modx.MOF.Instance.Model;
import modx.core.ModxObject;
import modx.gui.EditorPanel;
import modx.gui.MainFrame;
import modx.gui.mainFrame.PanelEditorListener;

public class ModX {  
  public static void main(String[] a) {
    MainFrame mainFrame = new MainFrame();
    mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);

    mainFrame.init();
    mainFrame.addEditorPanelListener(new PanelEditorListener() {
      
    
      public void objectIsSelected(ModxObject obj, EditorPanel panel) {
        if (obj instanceof Model) {
          Model m = (Model) obj;
          if (m.getPackage().get_name().equals("anema")) {
            JMenu menuAction = panel.getMainFrame().getActionsMenu();
            panel
                .getMainFrame()
                .addItemInMenu(menuAction, "PROUTE", "");
          }
        }
      }
      
      
      public void objectIsUnselected(ModxObject obj, EditorPanel panel) {
      }
    });
    
  }
}
