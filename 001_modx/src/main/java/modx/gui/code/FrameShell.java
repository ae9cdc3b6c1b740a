/*
 * Runs the editor's script with JSEngine.eval after clearing the Result area. A failure's stack
 * trace goes both to standard error and to that area.
 */
package modx.gui.code;

import java.io.File;
import java.io.PrintStream;

import modx.gui.MainFrame;
import modx.utils.ContentFile;

/**
 * This class represents a script in MODx.
 *
 */

public class FrameShell extends Frame {

  public FrameShell(MainFrame mainFrame, File file) {
    super(mainFrame, file);
  }

  public FrameShell(MainFrame mainFrame, String name) {
    super(mainFrame, name);
  }

  public void invoke() {
    try {
      resultCompil.setText("");
      JSEngine.eval(resultat.getText());

    } catch (Exception e) {
      e.printStackTrace();
      TextAreaOutputStream t = new TextAreaOutputStream(resultCompil);
      e.printStackTrace(new PrintStream(t));
    }
  }

  public String getExtension() {
    return "js";
  }

  public String getLabel() {
    return "<HTML>Real script (BeanShell) : <FONT COLOR=blue>"+name+"</font>";
  }

  /**
   * Performs the same write as the parent, without its console message.
   */
  public void saveFiles() {
    ContentFile.saveContentInFile(
        resultat.getText(),
        selectedFileToSave);
  }
  
  /**
   * Leaves the editor text unchanged.
   */
  public void loadBaseCode() {
  	return;
  }
}
