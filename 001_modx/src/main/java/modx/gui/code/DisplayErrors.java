/*
 * Shows an exception in a non-modal dialog. An Errors tab holds the printed stack trace under a
 * Quit button that disposes the dialog. When source text is given, a second tab shows it with
 * JavaScript highlighting. The trace reaches its text area through Frame.TextAreaOutputStream
 * wrapped in a PrintStream.
 */
package modx.gui.code;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
* Displays script errors in a JDialog.
*/
public class DisplayErrors {

  /**
   * Builds the same dialog with no source tab.
   */
  public static void show(Exception e) {
    show(e, null);
  }

  public static void show(Exception e, String code) {
    final JDialog box;
    box = new JDialog ((java.awt.Frame)null, false);
    box.setTitle("Error during parsing/executing Javascript code");
    box.setSize(800,600);
    box.setLocation(30,30);
    box.getContentPane().setLayout(new GridLayout(1,1));
    JTabbedPane panels = new JTabbedPane();
    JPanel panelErrors = new JPanel();
    panelErrors.setLayout(new GridLayout(1,1));
    JButton quitButton = new JButton("Quit");
    JTextArea errors = new JTextArea();
    e.printStackTrace(new PrintStream(new Frame.TextAreaOutputStream(errors)));
    JScrollPane p = new JScrollPane(errors);
    quitButton.addMouseListener(new MouseAdapter(){
  		public void mouseClicked(MouseEvent me) {
  			box.dispose();
  		}
  	});
    // The divider is fixed 20 pixels down, has zero width and is disabled, so the Quit button
    // keeps a thin strip above the scrolled trace.
    JSplitPane splitPane =
          new JSplitPane(JSplitPane.VERTICAL_SPLIT, quitButton, p);
    splitPane.setOneTouchExpandable(false);
    splitPane.setDividerLocation(20);
    splitPane.setDividerSize(0);
    splitPane.setEnabled(false);

    panelErrors.add(splitPane);
    panels.add("Errors",panelErrors);
    if (code!=null) {
      RSyntaxTextArea codeSource = new RSyntaxTextArea();
      codeSource.setText(code);
      codeSource.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_JAVASCRIPT);
      RTextScrollPane codeSourceScroll = new RTextScrollPane(codeSource);
      // Disabled so the shown source can only be read, not edited.
      codeSource.setEnabled(false);
      panels.add("source code origin",codeSourceScroll);
    }
    box.getContentPane().add(panels);
    box.setVisible(true);
    box.setSize(801,601);
  }

}
