/*
 * When its button is clicked, copies the name, parameters, pre-condition code, body code and
 * post-condition code from the edit fields into a view type's operation element and validates it.
 * A successful validation puts the current time into the validate button's text; a failure leaves
 * the text unchanged.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;

public class OperationListener extends MouseAdapter {

	private final ViewType viewType;
	ViewTypeElement_Operation operation;
	JTextField nameTF;
	JTextArea params;
	JTextArea code;
	JTextArea preConditionsCode;
	JTextArea postConditionsCode;
	JButton validateButton;
	JButton addParameterButton;
	JButton addCreateInstanceButton;
	JButton addLinkButton;
	
	public OperationListener(ViewType viewType, ViewTypeElement_Operation operation, JTextField nameTF, JTextArea params, JTextArea preConditionsCode, JTextArea code, JTextArea postConditionsCode, JButton validateButton, JButton addParameterButton, JButton addCreateInstanceButton, JButton addLinkButton) {
		this.viewType = viewType;
		this.operation = operation;
		this.nameTF = nameTF;
		this.params = params;
		this.preConditionsCode = preConditionsCode;
		this.code = code;
		this.postConditionsCode = postConditionsCode;
		this.validateButton = validateButton;
		this.addParameterButton = addParameterButton;
		this.addCreateInstanceButton = addCreateInstanceButton;
		this.addLinkButton = addLinkButton;
	}

	/**
	 * The fields are copied before validate so validation sees the current text, and they stay
	 * written even when validation fails.
	 */
	public void mouseClicked(MouseEvent e) {
		operation.setName(nameTF.getText());
		operation.setParams(params.getText());
		operation.setPreConditionsCode(preConditionsCode.getText());
		operation.setCode(code.getText());
		operation.setPostConditionsCode(postConditionsCode.getText());
		boolean result = operation.validate();
		// Because the text changes only on success, the time shown is that of the last successful
		// validation, even after later attempts fail.
		if (result) {
			validateButton.setText("Validate (last validation : "+new Date()+")");
		}
	}
}
