/*
 * Shows one instance object as an editable browser page, and elsewhere as a one-line label.
 * pageDisplay registers a listener that clears the browser and runs displayElements again on any
 * add, insert, remove or set event for the object. displayElements builds a name row and then
 * calls editProperty for each property. Multi-valued properties get an add button, then a remove
 * button and an editor per value; single-valued ones get one editor. All editors come from
 * editValueProperty, which takes an index of -1 for the single case. Because the page is rebuilt
 * after each change, the browser's remembered property and index, together with position, put the
 * focus and caret back into the field being typed in.
 */
package modx.gui.MOF.Instance;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import modx.MOF.Base;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Property;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.ModelElement;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.gui.BrowserItem;
import modx.gui.SelectButtonListener;

public class Object  extends BrowserItem implements NameInterface {
	/**
	 * Caret mark last seen in any string field of this item; it is restored into the rebuilt field
	 * that matches the browser's remembered property and index, so typing continues where it left
	 * off.
	 */
	int position = 0;
	/**
	 * The wrapped object as an instance object, or null when the constructor's cast failed; only
	 * pageDisplay checks for null, the other methods use it directly.
	 */
	modx.MOF.Instance.Object object;
	/**
	 * Adapter that rebuilds the page; pageDisplay creates a new one each time it runs.
	 */
	ModxAdapter listener = null;
	public Object(ModxObject object) {
		super(object);
		try {
			// A ModxObject that is not an instance object throws ClassCastException here, which
			// leaves the field null so pageDisplay shows an error page instead.
			this.object = (modx.MOF.Instance.Object) object;
		} catch (Exception ex) {
			this.object = null;
		}
	}
	public String getName() {
		return object.getName();
	}

	public void setName(String newName) {
		object.setName(newName);
	}
	
	public void pageDisplay() {
		if (object == null) {
			browser.setTitle("Error");
			browser.addLabel("Element to display is null or is not a Class");
			return;
		}
		// Every structural or value change clears the whole page and rebuilds it, so editors and
		// list indices always match the current values; it also means the field being edited is
		// recreated after each change.
		listener = new ModxAdapter() {
			public void addPerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}
			public void insertAtPerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}
			public void removeAtPerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}
			public void removePerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();				
			}
			public void setPerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}
		};
		browser.addGUIListenerToAModxObject(object, listener);
		// The first build happens directly; later builds come from the listener above.
		displayElements();
	}

	public Component lineDisplay() {
		// The label reads the class name, a space and the id; the listener below rewrites it on
		// each set event.
		final JLabel label = browser.addLabel(object.get_class().get_name() + " " + object.getId());
		ModxListener subListener = new ModxAdapter() {
			public void setPerformed(ModxEvent event) { label.setText(object.get_class().get_name() + " " + object.getId()); }
		};
		browser.addGUIListenerToAModxObject(object, subListener);
		return label;
	}

	public void displayElements() {
		browser.setTitle(object.get_class().get_name() + "  " + object.getName());
		// Name row first, then one block per property in the order getProperties returns them.
		Utilities.addNameField(this,browser);
		browser.addRC();
		Property[] properties = object.getProperties();
		for (int i = 0; i < properties.length; i++)
			editProperty(properties[i]);
	}

	public void editProperty(final Property _property) {
		final Property property = _property;
		final ModelElement valueType = (ModelElement) property.getValueType();
		browser.addLabel("<HTML><I>" + valueType + "</I> " + "<B>" + property.get_name() + "</B>");
		
		// Any upper bound other than 1 is treated as a list: an add button, then each current
		// value with its own remove button and editor.
		if (property.getMultiplicity().upper != 1) {
			JButton button = browser.addButton("Add a " + valueType);
			button.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The value type is checked against each branch in turn; a type matching none
					// of them makes the button do nothing.
					if (valueType.equals(Base.Boolean)) {
						final String[] booleans = { "false", "true" };
						String response = (String) JOptionPane.showInputDialog(null, "Choose a boolean value", "True or false",
								JOptionPane.QUESTION_MESSAGE, null, booleans, booleans[0]);
						if (response == null)
							return;
						// Index 0 of the choices is "false", so the preselected answer is false.
						if (response.equals("false"))
							object.add(property.get_name(), false);
						else
							object.add(property.get_name(), true);
					}
					
					if (valueType.equals(Base.Double)) {
						String response = (String) JOptionPane.showInputDialog(null, "New Double Value for " + property.get_name(), "0.0"); 							
						// A cancelled dialog yields null and unparsable text throws; either
						// exception is swallowed and nothing is added.
						try {
							double value = Double.parseDouble(response);
							object.add(property.get_name(), value);
						} catch (Exception ex) { }
					}
					
					if (valueType.equals(Base.Long)) {
						String response = (String) JOptionPane.showInputDialog(null, "New Long Value for " + property.get_name(), "0"); 							
						try {
							// Values of this type are read and written as int, so text beyond the
							// int range fails to parse and adds nothing.
							int value = Integer.parseInt(response);
							object.add(property.get_name(), value);
						} catch (Exception ex) { }
					}

					if (valueType.equals(Base.String)) {
						String response = (String) JOptionPane.showInputDialog(null, "New String Value for " + property.get_name(), "0"); 							
						if (response == null)
							return;
						object.add(property.get_name(), response);
					}

					if (valueType instanceof modx.MOF.Model.Class) {
						// The candidates are all objects the space's factory holds for the
						// property's class; with none, no dialog is shown.
						modx.MOF.Instance.Object[] objects = object.getObjectFactory().getSpace().getObjectFactory((modx.MOF.Model.Class) valueType).getAllObjects();
						if (objects.length == 0)
							return;
						modx.MOF.Instance.Object response = (modx.MOF.Instance.Object) JOptionPane.showInputDialog(null, "Choose a "+ valueType, "Select object",
								JOptionPane.QUESTION_MESSAGE, null, objects, objects[0]);
						if (response == null)
							return;
						object.add(property.get_name(), response);
					}
					if (valueType instanceof Enumeration) {
						// The list of literals is taken from the enumeration of the object's
						// current value for this property; an enumeration without literals offers
						// nothing to add.
						EnumerationInstance enumerationValue = object.getEnumeration(property.get_name());
						final String[] instances = enumerationValue.getEnumeration().valeursToArray();
						if (instances.length == 0)
							return;
						String response = (String) JOptionPane.showInputDialog(null, "Choose a boolean value", "True or false",
								JOptionPane.QUESTION_MESSAGE, null, instances, instances[0]);
						if (response == null)
							return;
						// The chosen literal is stored by its position in the enumeration, the
						// same index later used to select it in a combo box.
						int position = enumerationValue.getEnumeration().getPosition(response);
						object.add(property.get_name(), new EnumerationInstance(enumerationValue.getEnumeration(), position));
					}
				}
			});
			
			browser.addRC();
			// Each listed value gets a row showing its index, a remove button bound to that index
			// and the editor for that index.
			java.lang.Object[] values = object._gets(property.get_name());
			for (int i = 0; i < values.length; i++) {
				// Copied into a final local so each remove listener keeps its own index; after a
				// removal the rebuilt page renumbers the rows.
				final int indice = i;
				browser.addLabel("                  [" + i + "]");
				JButton removeButton = browser.addButton("remove"); 
				removeButton.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						object.remove(property.get_name(), indice);
					}
				});
				browser.addLabel("         ");
				editValueProperty(property, i);
			}
		} else
			editValueProperty(property,-1);
	}

	// An indice of -1 edits a single-valued property, otherwise the value at that position
	public void editValueProperty(Property _property, final int _indice) {
		final Property property = _property;
		final ModelElement valueType = (ModelElement) property.getValueType();
		final int indice = _indice;

		// The type checks below are independent ifs; each one builds its own editor, and every row
		// ends with the break at the end of the method.
		if (valueType.equals(Base.Boolean)) {
			boolean booleanValue;
			if (indice == -1)
				booleanValue = object.getBoolean(property.get_name());
			else
				booleanValue = object.getBooleans(property.get_name())[indice];
			final String[] booleanString = { "false", "true" };
			final JComboBox combo = browser.addComboBox(booleanString);
			// Combo index 1 is "true", so the stored boolean selects index 1 or 0.
			combo.setSelectedIndex(booleanValue ? 1 : 0);
			combo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// A selection change also fires a DESELECTED event for the old item; only
					// SELECTED writes, so one change is written once.
					if (e.getStateChange() != ItemEvent.SELECTED)
						return;
					if (indice == -1)
						object.set(property.get_name(), combo.getSelectedIndex() != 0);
					else {
						// A list value is replaced by removing the entry at the index and
						// inserting the new one at that same index, so the other values keep their
						// order.
						object.remove(property.get_name(), indice);
						object.insert(property.get_name(), combo.getSelectedIndex() != 0, indice);
					}
				}
			});
		}

		if (valueType.equals(Base.Long)) {
			int integerValue;
			if (indice == -1)
				integerValue = object.getInt(property.get_name());
			else
				integerValue = object.getInts(property.get_name())[indice];
			final JTextField integerText = browser.addTextField(integerValue + "");
			// If this is the field last typed into, as remembered by the browser, it takes the
			// focus back after the rebuild.
			if (browser.getHight_property() == property && browser.getHight_indice() == indice)
				integerText.requestFocusInWindow();
			integerText.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// Caret moves that leave the text unchanged, and a freshly built field whose
					// text equals the stored value, do nothing. For example, a stored 42 with a
					// field reading 421 writes 421. A field reading 42a fails to parse and writes
					// nothing, but still marks this field to keep the focus.
					if (!((indice == -1 ? object.getInt(property.get_name()) : object.getInts(property.get_name())[indice]) + "").equals(integerText.getText())) {
						boolean goodValue = false;
						int value = 0;
						browser.setHight_property(property);
						browser.setHight_indice(indice);
						try {
							 value = Integer.parseInt(integerText.getText());
							 goodValue = true;
						 } catch (Exception ex) {}
						 if (goodValue) 
							 if (indice == -1)
								 object.set(property.get_name(), value);
							 else {
								 object.remove(property.get_name(), indice);
								 object.insert(property.get_name(), value, indice);
							 }
						 integerText.requestFocusInWindow();
					}
				}
			});
		}

		if (valueType.equals(Base.Double)) {
			double doubleValue;
			if (indice == -1)
				doubleValue = object.getDouble(property.get_name());
			else
				doubleValue = object.getDoubles(property.get_name())[indice];
			final JTextField doubleText = browser.addTextField(doubleValue + "");
			if (browser.getHight_property() == property && browser.getHight_indice() == indice)
				doubleText.requestFocusInWindow();
			doubleText.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// The comparison uses the stored double's string form. A field reading 1
					// against a stored 1.0 therefore counts as a change, and 1.0 is written again.
					if (!((indice == -1 ? object.getDouble(property.get_name()) : object.getDoubles(property.get_name())[indice]) + "").equals(doubleText.getText())) {
						boolean goodValue = false;
						double value = 0;
						browser.setHight_property(property);
						browser.setHight_indice(indice);
						try {
							 value = Double.parseDouble(doubleText.getText());
							 goodValue = true;
						 } catch (Exception ex) {}
						 if (goodValue) 
							 if (indice == -1)
								 object.set(property.get_name(), value);
							 else {
								 object.remove(property.get_name(), indice);
								 object.insert(property.get_name(), value, indice);
							 }
						 doubleText.requestFocusInWindow();
					}
				}
			});
		}

		if (valueType.equals(Base.String)) {
			String stringValue = null;
			if (indice == -1)
				stringValue = object.getString(property.get_name());
			else
				stringValue = object.getStrings(property.get_name())[indice];
			final JTextField stringText = browser.addTextField(stringValue);
			if (browser.getHight_property() == property && browser.getHight_indice() == indice) {
				stringText.requestFocusInWindow();
				// The caret returns to the mark saved by the last caret event of this item's
				// string fields.
				stringText.setCaretPosition(position);
			}
			stringText.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// Saved on every caret event, including pure caret moves, before the text
					// check.
					position = e.getMark();
					// Concatenating with "" makes a null stored string compare as "null", so an
					// empty field against a null value counts as a change and stores the empty
					// text.
					if (!((indice == -1 ? object.getString(property.get_name()) : object.getStrings(property.get_name())[indice]) + "").equals(stringText.getText())) {
						browser.setHight_property(property);
						browser.setHight_indice(indice);
						if (indice == -1)
							object.set(property.get_name(), stringText.getText());
						else {
							object.remove(property.get_name(), indice);
							object.insert(property.get_name(), stringText.getText(), indice);
						}
						System.out.println("getParent="+stringText.getParent());
					}
				}
			});
		}

			// The button shows the current target as name(class), or "null" when unset; a pick
			// from its popup is written only if the object is of the property's class.
			if (valueType instanceof modx.MOF.Model.Class) {
				modx.MOF.Instance.Object objectValue = null;
				if (indice == -1)
					objectValue = (modx.MOF.Instance.Object) object.get(property.get_name());
				else
					objectValue = (modx.MOF.Instance.Object) object.gets(property.get_name())[indice];
				String title = "null";
				if (objectValue!=null)
					title = objectValue.get_name() + "("+objectValue.get_class()+")";
				SelectModelObjectButton selector = new SelectModelObjectButton(title, object.getObjectFactory().getSpace().getModel(),
						(modx.MOF.Model.Class) valueType);
				selector.setListener(new SelectButtonListener() {
					public void objectSelected(ModxObject _object) {
						modx.MOF.Instance.Object targetObject = (modx.MOF.Instance.Object) _object;
						if (targetObject.isOfType((modx.MOF.Model.Class) valueType)) {
							if (indice == -1)
								object.set(property.get_name(), targetObject);
							else {
								object.remove(property.get_name(), indice);
								object.insert(property.get_name(), targetObject, indice);
							}
						}
					}
				});
				browser.add(selector);
			}
		
		if (valueType instanceof Enumeration) {
			EnumerationInstance enumerationValue;
			if (indice == -1)
				enumerationValue = object.getEnumeration(property.get_name());
			else
				enumerationValue = object.getEnumerations(property.get_name())[indice];
			// Literals are taken from the stored value's own enumeration; when it has none, a
			// label replaces the combo box.
			final String[] enumString = enumerationValue.getEnumeration().valeursToArray();
			if (enumString.length != 0) {
				final JComboBox combo = browser.addComboBox(enumString);
				combo.setSelectedIndex(enumerationValue.getPosition());
				combo.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() != ItemEvent.SELECTED)
							return;
						if (indice == -1)
							object.set(property.get_name(), new EnumerationInstance (enumerationValue.getEnumeration(),combo.getSelectedIndex()));
						else {
							object.remove(property.get_name(), indice);
							object.insert(property.get_name(), new EnumerationInstance (enumerationValue.getEnumeration(),combo.getSelectedIndex()),indice);
						}
					};					
				});
			} else
				browser.addLabel("<html><b><I>    " + valueType + "is empty</I></B></html>");
		}
		// Every editor, whatever its type, ends with this row break.
		browser.addRC();
	}
}
