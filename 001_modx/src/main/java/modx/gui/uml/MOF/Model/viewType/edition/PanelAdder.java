/*
 * Builds Swing editing controls that are each bound to one named attribute of an object through
 * JavaProperty: check boxes, color buttons, combo boxes, image pickers, integer and string text
 * fields, plus plain labels. Each method reads the current value to set up the widget and adds it
 * to the caller's panel, usually paired with a label in a FlowLayout sub-panel. It then registers
 * a listener that writes the user's edit back through the same JavaProperty. Only the combo box
 * and image controls also notify the ViewTypeListeners in the shared listeners vector after
 * writing.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import modx.core.JavaProperty;
import modx.gui.FileChooser;
import modx.gui.ImageInHTML;
import modx.gui.uml.MOF.Instance.ModelIcon;
import modx.gui.uml.MOF.Model.viewType.ViewTypeListener;
import modx.gui.utilities.BertinColor;
import modx.gui.utilities.BertinColorPicker;
import modx.gui.utilities.BertinColorPickerListener;

public class PanelAdder {

	/**
	 * Shared with the caller and possibly null, in which case every notification loop is skipped;
	 * each element is cast to ViewTypeListener when notified.
	 */
	protected Vector listeners = null;

	public PanelAdder(Vector listeners) {
		this.listeners = listeners;
	}

	public void addCheckBoxForAttribute(String label, Object _object, String attributeName, JPanel panel) {
		final JavaProperty property = new JavaProperty(_object, attributeName);
		// The box starts in the attribute's current boolean state.
		final JCheckBox box = new JCheckBox(label, property.getBooleanValue());
		panel.add(box);
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes the new state back; unlike the combo box, no listeners are notified.
				if (box.isSelected())
					property.setBooleanValue(true);
				else
					property.setBooleanValue(false);

			}
		});
	}

	public void addColorChoiceForAttribute(String label, Object _object, String attributeName, JPanel panel) {
		final JavaProperty property = new JavaProperty(_object, attributeName);
		final JButton button = new JButton("...");
		button.setOpaque(true);

		// Assumes the attribute holds a BertinColor; the button shows that color as its background
		// and its short name as its text.
		BertinColor currentBertinColor = (BertinColor) (property.getObjectValue());
		button.setBackground(currentBertinColor.correspondingColor());
		button.setText(currentBertinColor.getShortName());
		final JLabel _label = new JLabel(label);

		JPanel tempoPanel = new JPanel();
		tempoPanel.setLayout(new FlowLayout());
		tempoPanel.add(_label);

		tempoPanel.add(button);
		panel.add(tempoPanel);

		button.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The color is re-read on every click rather than reusing the one captured at
				// build time, so the picker always opens on the latest stored color.
				BertinColor actualCurrentColor = (BertinColor) (property.getObjectValue());
				BertinColorPicker.show(
						"Choose a color for " + _label.getText(),
						actualCurrentColor,
						new BertinColorPickerListener() {
							// Button look and stored value change together; cancel() leaves both
							// untouched.
							public void colorSelected(BertinColor color) {
								button.setBackground(color.correspondingColor());
								button.setText(color.getShortName());
								property.setObjectValue(BertinColor.class, color);
							}

							public void cancel() {
							}
						});

			}
		});
	}

	public void addComboBoxForAttribute(String label, Object _object, String attributeName, Object[] choices, JPanel panel) {
		final JavaProperty property = new JavaProperty(_object, attributeName);
		final JLabel _label = new JLabel(label);
		final JComboBox check = new JComboBox(choices);
		// The stored integer is used as an index into choices, so it must lie in
		// 0..choices.length-1; a stored 2 selects choices[2].
		check.setSelectedIndex(property.getIntegerValue());

		JPanel tempoPanel = new JPanel();
		tempoPanel.setLayout(new FlowLayout());
		tempoPanel.add(_label);

		tempoPanel.add(check);
		panel.add(tempoPanel);

		check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the selected index, not the choice object, then notifies each listener in
				// vector order.
				property.setIntegerValue(check.getSelectedIndex());
				if (listeners != null)
					for (int j = 0; j < listeners.size(); j++)
						((ViewTypeListener) listeners.get(j)).updateViewTypeListener();
			}
		});

	}

	public void addImageChoiceForAttribute(String label, Object _object, String attributeName, JPanel panel, final JDialog _box) {
		// The dialog the file chooser is opened against.
		final JDialog box = _box;
		final JavaProperty property = new JavaProperty(_object, attributeName);
		final JButton button = new JButton("...");

		final JLabel _label = new JLabel(label);

		// "RAZ" clears the stored image path.
		JButton reinitImage = new JButton("RAZ");

		JPanel tempoPanel = new JPanel();
		tempoPanel.setLayout(new FlowLayout());
		// Fixed 175x55 size leaves room for the 32x32 thumbnail text set on the button.
		tempoPanel.setPreferredSize(new Dimension(175, 55));
		tempoPanel.add(_label);
		tempoPanel.add(button);
		tempoPanel.add(reinitImage);
		panel.add(tempoPanel);

		button.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				File file = FileChooser.chooseFile("", box);
				if (file != null) {
					// Stores the absolute path, then builds the button text from the value read
					// back through the property.
					property.setStringValue(file.getAbsolutePath());
					String fileName = property.getStringValue();
					if (fileName != null)
						setTextButtonForImage(button, fileName);
					if (listeners != null)
						for (int j = 0; j < listeners.size(); j++)
							((ViewTypeListener) listeners.get(j)).updateViewTypeListener();

				}
			}

		});

		reinitImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears the path to null, notifies listeners, and resets the button to its "..."
				// placeholder.
				property.setStringValue(null);
				if (listeners != null)
					for (int j = 0; j < listeners.size(); j++)
						((ViewTypeListener) listeners.get(j)).updateViewTypeListener();
				button.setText("...");
			}

		});

		// If a path is already stored, the button starts with its thumbnail instead of "...".
		String fileName = property.getStringValue();
		if (fileName != null)
			setTextButtonForImage(button, fileName);

	}

	public void addIntegerTextFieldForAttribute(String label, Object _object, String attributeName, JPanel panel) {
		final JavaProperty property = new JavaProperty(_object, attributeName);
		final JLabel _label = new JLabel(label);
		// A five-column field showing the current integer.
		final JTextField field = new JTextField(String.valueOf(property.getIntegerValue()), 5);

		JPanel tempoPanel = new JPanel();
		tempoPanel.setLayout(new FlowLayout());
		tempoPanel.add(_label);

		tempoPanel.add(field);
		panel.add(tempoPanel);

		field.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// Refreshing on focus gain shows any change made to the attribute elsewhere since
				// the field was built.
				field.setText(String.valueOf(property.getIntegerValue()));
			}

			public void focusLost(FocusEvent e) {
				try {
					// The value is stored only when focus leaves; pressing Enter alone stores
					// nothing. Text that does not parse, such as "12a", throws and the field
					// reverts to the stored value.
					property.setIntegerValue(Integer.parseInt(field.getText()));
				} catch (Exception ex) {
					field.setText(String.valueOf(property.getIntegerValue()));
				}
			}

		});
	}

	public void addLabel(String labelContent, JPanel panel, Font font) {
		JLabel label = new JLabel(labelContent);
		label.setFont(font);
		panel.add(label);
	}

	public void addStringTextFieldForAttribute(String label, Object _object, String attributeName, JPanel panel) {
		final JavaProperty property = new JavaProperty(_object, attributeName);
		final JLabel _label = new JLabel(label);
		final JTextField field = new JTextField(property.getStringValue(), 12);

		JPanel tempoPanel = new JPanel();
		tempoPanel.setLayout(new FlowLayout());
		tempoPanel.add(_label);

		tempoPanel.add(field);
		panel.add(tempoPanel);

		field.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				field.setText(property.getStringValue());
			}

			public void focusLost(FocusEvent e) {
				// Stores the text as typed, with no validation; an empty field stores an empty
				// string.
				property.setStringValue(field.getText());
			}

		});
	}

	/**
	 * Builds HTML button text: a 32x32 image tag followed by the icon's preferred size, so a 64x48
	 * image ends with " (64,48)".
	 */
	public void setTextButtonForImage(JButton button, String fileName) {
		ModelIcon icon = new ModelIcon(fileName);
		Dimension dim = icon.getPreferredSize();
		button.setText("<html>" + ImageInHTML.imageTagForHTML_absolute(fileName, 32, 32) + " (" + ((int) dim.getWidth()) + "," + ((int) dim.getHeight()) + ")</HTML>");
	}

}
