/*
 * Builds the Operations tab: an Add Operation button, a button that opens a listing of methods for
 * several classes, and one editor block for each operation in viewType.operations. Each block
 * offers a name field, a remove button, a parameter text area and a code area. The Parameter,
 * Create Instance and Link helpers append generated text to those areas, using the classes and
 * associations of the view type's package. Validating or modifying a block is left to
 * OperationListener, which receives every editable control of that block.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import modx.MOF.Model.Association;
import modx.gui.Browser;
import modx.gui.FrameDialog;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;

public class ViewTypeOperation {

	ViewType viewType;
	PanelAdder panelAdder;

	public ViewTypeOperation(ViewType viewType2, PanelAdder panelAdder2) {
		viewType = viewType2;
		panelAdder = panelAdder2;

	}

	/**
	 * Appends one editor block to the Browser. The block starts read-only when the operation
	 * already has an object to run.
	 */
	public void showOperation(final JTabbedPane tabsPanel, final Browser panel,
			final ViewTypeElement_Operation RunOperation) {

		final Browser b = new Browser();
		panel.add(b);
		panel.addRC();
		b.addLabel("Name :");

		final JTextField nameTF = b.addTextField(RunOperation.getName());

		final JButton removeButton = b.addButton("RemoveOperation");
		removeButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
                // The operation leaves the view type at once, but its block stays on screen with
                // the button disabled until the tab is built again.
                viewType.removeOperation(RunOperation);
                removeButton.setText("Operation removed.\nwon't appear next time");
                removeButton.setEnabled(false);
			}
		});

		b.addRC();
		b.addLabel("Parameters : ");

		final JButton addParameterButton = b.addButton("Add Parameter");

		b.addRC();

		final JTextArea params = new JTextArea(6, 50);
		params.setText(RunOperation.getParams());
		b.add(new JScrollPane(params));
		b.addRC();

		// Read once when the block is built, so classes or associations added later are not
		// offered in this block's dialogs.
		final modx.MOF.Model.Class[] classes = viewType.getPackage().getAllClasses();
		final Association[] associations = viewType.getPackage().getAllAssociations();

		addParameterButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				modx.MOF.Model.Class _class = (modx.MOF.Model.Class) JOptionPane.showInputDialog(null,
						"Select a class", "Type of parameter", JOptionPane.QUESTION_MESSAGE, null, classes,
						classes[0]);
				if (_class == null)
					return;

				String[] choose = { "current view", "model" };
				String choice = (String) JOptionPane.showInputDialog(null, "Where find object", "Choose in ",
						JOptionPane.QUESTION_MESSAGE, null, choose, choose[0]);
				if (choice == null)
					return;
				String texte = params.getText();
				// Lowercases only the first letter: for a class named Person with the current view
				// chosen, the appended line is "person,Select a Person,<qualified name>,view;"
				// followed by a newline, and choosing model ends the line with "all" instead.
				String varName = _class.get_name().substring(0, 1).toLowerCase() + _class.get_name().substring(1);
				// parameter line: name,prompt,qualified type,scope
				texte += varName + "," + "Select a " + _class.get_name() + "," + _class.qualifiedName() + ",";
				if (choice.equals(choose[0]))
					texte += "view";
				else
					texte += "all";
				params.setText(texte + ";\n");
			}
		});

		final JTextArea preConditionsCode = new JTextArea(12, 50);
		preConditionsCode.setText(RunOperation.getPreConditionsCode());

		b.addLabel("Code :");
		final JButton addCreateInstanceButton = b.addButton("Create Instance");
		final JButton addLinkButton = b.addButton("Link");
		b.addRC();
		final JTextArea code = new JTextArea(12, 50);
		code.setText(RunOperation.getCode());
		b.add(new JScrollPane(code));
		b.addRC();

		final JTextArea postConditionsCode = new JTextArea(12, 50);
		postConditionsCode.setText(RunOperation.getPostConditionsCode());

		addCreateInstanceButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				modx.MOF.Model.Class _class = (modx.MOF.Model.Class) JOptionPane.showInputDialog(null,
						"Select a class", "Type of parameter", JOptionPane.QUESTION_MESSAGE, null, classes,
						classes[0]);
				if (_class == null)
					return;
				String varName = JOptionPane.showInputDialog(null, "Variable name", _class.get_name());
				if (varName == null)
					return;
				String texte = code.getText();
				// For variable p this appends a line "p
				// =view.getModel().__<class>Objects.addObject('objectName');", where the class
				// part comes from the class object's string form, not from get_name.
				texte += "\n" + varName + " =view.getModel().__" + _class + "Objects" + ".addObject('objectName');\n";
				code.setText(texte);
			}
		});
		addLinkButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Association asso = (Association) JOptionPane.showInputDialog(null, "Select an assocation",
						"Type of link", JOptionPane.QUESTION_MESSAGE, null, associations, associations[0]);
				if (asso == null)
					return;

				// Uses the names of the association's first two ends as the two arguments of the
				// generated addLink call.
				String end1 = asso.getEnds()[0].get_name();
				String end2 = asso.getEnds()[1].get_name();
				String texte = code.getText();
				texte += "\nview.getModel().__" + asso.get_name() + "Links.addLink(" + end1 + "," + end2 + ");";
				code.setText(texte);
			}
		});
		final JButton b1 = b.addButton("Validate");
		b.addRC();

		// an already validated operation is read-only until "Modify" is pressed
		if (RunOperation.getObjectToRun() != null) {
			b1.setText("Modify");
			nameTF.setEnabled(false);
			params.setEnabled(false);
			preConditionsCode.setEnabled(false);
			code.setEnabled(false);
			postConditionsCode.setEnabled(false);
			addParameterButton.setEnabled(false);
			addCreateInstanceButton.setEnabled(false);
			addLinkButton.setEnabled(false);
		}

		// The listener receives the Validate button and every field and helper button so it can
		// read their contents and switch them between editable and read-only.
		b1.addMouseListener(new OperationListener(viewType, RunOperation, nameTF, params, preConditionsCode, code,
				postConditionsCode, b1, addParameterButton, addCreateInstanceButton, addLinkButton));
	}

	/**
	 * Creates the tab, a button for new operations, a button that lists available methods, and a
	 * block for each existing operation in list order.
	 */
	public void addOperationsTab(final JTabbedPane tabsPanel) {
		final Browser panel = new Browser();
		tabsPanel.addTab("Operations", new JScrollPane(panel));
		final JButton b0 = panel.addButton("Add Operation");
		b0.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				ViewTypeElement_Operation runOperation = new ViewTypeElement_Operation();
				// The counter is static and shared by all view types; when it is 0 the new name is
				// Operation0 and the counter becomes 1.
				runOperation.setName("Operation" + ViewType.operationCount++);
				viewType.addOperation(runOperation);
				showOperation(tabsPanel, panel, runOperation);
				// switch tabs back and forth to refresh the display
				tabsPanel.setSelectedIndex(1);
				// Ends with tab index 2 selected, so the tabbed pane needs at least three tabs.
				tabsPanel.setSelectedIndex(2);
			}
		});
		panel.addLabel("            ");

		JButton b2 = panel.addButton("View available methods");
		b2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				String[] classNames = { "modx.gui.uml.MOF.Model.viewType.RunOperation", "modx.MOF.Instance.Model",
						"modx.MOF.Instance.Object", "modx.MOF.Instance.Link", "modx.MOF.Model.Package",
						"modx.MOF.Model.Class", "modx.MOF.Model.Association" };
				// Opens a frame listing methods of the seven named classes; the cast below
				// requires that frame's first content component to be a tabbed pane.
				JFrame frame = FrameDialog.createFrameForClasses("Available methods for ...", classNames);
				final JTabbedPane tabPane = (JTabbedPane) frame.getContentPane().getComponent(0);
				tabPane.setTitleAt(0, "Direct methods you may use");
			}
		});
		panel.addRC();
		for (int i = 0; i < viewType.operations.size(); i++) {
			ViewTypeElement_Operation operation = (ViewTypeElement_Operation) viewType.operations.get(i);
			showOperation(tabsPanel, panel, operation);
		}
	}

}
