/*
 * Shows a JSFunction's source in a non-modal dialog, with a syntax-highlighted JavaScript editor
 * under a Validate button. Pressing the button copies the editor text into the same JSFunction and
 * evaluates it. On success the button shows when the last validation happened; on failure
 * DisplayErrors receives the exception and the code.
 */
package modx.gui.code;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSplitPane;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class JSFunctionEditor
{
	protected JSFunction jsFunction;
	protected String title;
	
	public JSFunctionEditor (String title, JSFunction jsFunction)
	{
		this.title=title;
		this.jsFunction=jsFunction;
		
	}
	

	public void  showTinyEditor ()
	{

		// The null owner and false flag give a modeless dialog that is not tied to any frame.
		JDialog	box = new JDialog((java.awt.Frame) null, false);
		box.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		box.setTitle(getTitle ());
		int width = 800;
		int height = 600;
		box.setSize(width, height);
		box.setLocation(0, 0);
		box.getContentPane ().setLayout(new GridLayout(1, 1));
		final JButton validateButton = new JButton ("Validate");
		
		RSyntaxTextArea codeArea = new RSyntaxTextArea();
		codeArea.setSyntaxEditingStyle ("text/javascript");
		codeArea.setText (jsFunction.getCode ());
		
		RTextScrollPane codePanel = new RTextScrollPane (codeArea);
		setBehaviorOfValidateButton(validateButton, codeArea);
		
		JSplitPane	splitPane = constructSpliter(validateButton, codePanel);

		box.getContentPane ().add (splitPane);
		box.setVisible(true);
		
		box.setSize(width+1, height+1);
	}
	private JSplitPane constructSpliter(final JButton validateButton, RTextScrollPane codePanel)
	{
		final JSplitPane	splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
			validateButton,
			codePanel);
		splitPane.setOneTouchExpandable(false);
		// A zero-size divider at 20 pixels on a disabled pane gives the button a fixed strip that
		// the user cannot resize.
		splitPane.setDividerLocation(20);
		splitPane.setDividerSize(0);
		
		splitPane.setEnabled(false);
		return splitPane;
	}
	private void setBehaviorOfValidateButton(final JButton validateButton, final RSyntaxTextArea codeArea)
	{
		validateButton.addActionListener(new ActionListener()
		{
			// Any activation of the button, by mouse or keyboard, validates.
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// The code is stored before evaluating. If evaluation throws, the function keeps
				// the new text, but its native function and validation date keep their earlier
				// values.
				jsFunction.setCode (codeArea.getText ());
				try
				{
					jsFunction.evaluate ();
					// The date is shown in Date's default toString form.
					validateButton.setText ("Save Validate (last : "+jsFunction.getLastValidationDate ()+")");
				}
				catch (Exception e)
				{
					DisplayErrors.show(	e, jsFunction.getCode ());
				}
			}
	
		});
	}
	public String getTitle()
	{
		return title;
	}

}
