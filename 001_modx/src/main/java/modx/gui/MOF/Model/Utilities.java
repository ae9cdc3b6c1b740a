/*
 * Builds Swing editing widgets for MOF model elements and wires each one so that user edits are
 * written straight back to the element. The add*Field methods add a caption and a control to a
 * Browser, then call addRC, and attach a listener that calls the element's setter. The create*
 * methods return standalone widgets that work the same way. getMultiplicity, setMultiplicity,
 * getVisibility and setVisibility use instanceof tests to reach properties that several unrelated
 * model types declare separately. The contents methods create new elements by reflection, calling
 * a constructor that takes a name, and add them to a Namespace.
 */
package modx.gui.MOF.Model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Classifier;
import modx.MOF.Model.Feature;
import modx.MOF.Model.GeneralizableElement;
import modx.MOF.Model.ModelElement;
import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.Namespace;
import modx.MOF.Model.Parameter;
import modx.MOF.Model.StructuralFeature;
import modx.MOF.Model.TypeAlias;
import modx.MOF.Model.TypedElement;
import modx.MOF.Model.aggregationKind;
import modx.MOF.Model.scopeKind;
import modx.MOF.Model.visibilityKind;
import modx.core.ModxObject;
import modx.gui.Browser;
import modx.gui.SelectButtonListener;

/**
 *
 * An object with a bunch of static methods related to the MOF model
 */
public class Utilities {


	/**
	 * Shows the element's isAbstract flag as a check box, initially ticked to match the model, and
	 * writes each toggle back.
	 */
	public static void addAbstractField(GeneralizableElement object, Browser browser) {
		final GeneralizableElement target = object;
		JCheckBox check = browser.addCheckBox("Abstract", object.get_isAbstract());
		browser.addRC();
		check.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// SELECTED maps to true and DESELECTED to false, so the model flag follows
						// the box exactly.
						target.set_isAbstract(e.getStateChange() == ItemEvent.SELECTED);
					}
				}
		);
	}



	/**
	 * Edits the aggregation kind of an association end through a combo box whose item positions
	 * are the aggregation codes themselves.
	 */
	public static void addAggregationField(AssociationEnd object, Browser browser) {
		final AssociationEnd target = object;
		browser.addLabel("Aggregation : ");
		final JComboBox combo = browser.addComboBox(aggregationKind.values);
		// The stored aggregation code is used directly as the combo index, so the order of
		// aggregationKind.values must match the integer codes that get_aggregation returns.
		combo.setSelectedIndex(object.get_aggregation());
		browser.addRC();
		combo.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// A JComboBox fires DESELECTED for the old item and SELECTED for the new
						// one, so reacting only to SELECTED writes the model once per change.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							target.set_aggregation(combo.getSelectedIndex());
						}
					}
				}
		);
	}




	/**
	 * Keeps the element's annotation in sync with a text field as the user types.
	 */
	public static void addAnnotationField(ModelElement object, Browser browser) {
		final ModelElement target = object;
		browser.addLabel("Annotation : ");
		final JTextField annotationText = browser.addTextField(object.get_annotation());
		browser.addRC();
		annotationText.addCaretListener(
				new CaretListener() {
					public void caretUpdate(CaretEvent e) {
						// Caret events also fire when the caret only moves, so the model is
						// written only when the text actually differs from the stored annotation.
						if (!target.get_annotation().equals(annotationText.getText())) {
							target.set_annotation(annotationText.getText());
							annotationText.requestFocusInWindow();
						}
					}
				}
		);
	}



	/**
	 * Toggles the attributeForName flag of an attribute from a check box.
	 */
	public static void addAttributeForNameField(modx.MOF.Model.Attribute object, Browser browser) {
		final modx.MOF.Model.Attribute target = object;
		JCheckBox check = browser.addCheckBox("Attribute for name", object.get_attributeForName());
		browser.addRC();
		check.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						target.set_attributeForName(e.getStateChange() == ItemEvent.SELECTED);
					}
				}
		);
	}



	/**
	 * Toggles a structural feature's isChangeable flag from a check box.
	 */
	public static void addChangeableField(StructuralFeature object, Browser browser) {
		final StructuralFeature target = object;
		JCheckBox check = browser.addCheckBox("IsChangeable", object.get_isChangeable());
		browser.addRC();
		check.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						target.set_isChangeable(e.getStateChange() == ItemEvent.SELECTED);
					}
				}
		);
	}



	/**
	 * Lets the user pick the element's container with a selection button, accepting only objects
	 * that are instances of one of possibleClasses.
	 */
	public static void addContainerField(ModelElement object, Browser browser,java.lang.Class[] possibleClasses) {
		final java.lang.Class[] classes = possibleClasses;
		final ModelElement target = object;
		browser.addLabel("Container : ");
		// The caption is padded with spaces and shows " null " when the element has no container.
		String containerName = (object.get_container() == null) ? " null " : " " + object.get_container().get_name() + " ";
		SelectMetaObjectButton selector = new SelectMetaObjectButton(containerName);
		selector.setListener(
				new SelectButtonListener() {
					public void objectSelected(ModxObject object) {
						boolean correct = false;
						// Any single match is enough; a selection that matches none of the classes
						// is silently ignored.
						for (int i = 0 ; i < classes.length ; i++) {
							if (classes[i].isInstance(object)) {
								correct = true;
							}
						}
						if (correct) {
							// The accepted object is cast to Namespace, so every class in
							// possibleClasses must be a Namespace type.
							target.set_container((Namespace) object);
						}
					}
				}
		);
		browser.add(selector);
		browser.addRC();
	}




	/**
	 * Toggles an attribute's isDerived flag from a check box.
	 */
	public static void addDerivedField(modx.MOF.Model.Attribute object, Browser browser) {
		final modx.MOF.Model.Attribute target = object;
		JCheckBox check = browser.addCheckBox("IsDerived", object.get_isDerived());
		browser.addRC();
		check.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						target.set_isDerived(e.getStateChange() == ItemEvent.SELECTED);
					}
				}
		);
	}



	/**
	 * Toggles the element's m0presence flag from a check box.
	 */
	public static void addM0presenceField(ModelElement object, Browser browser) {
		final ModelElement target = object;
		JCheckBox check = browser.addCheckBox("M zero presence", object.get_m0presence());
		browser.addRC();
		check.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						target.set_m0presence(e.getStateChange() == ItemEvent.SELECTED);
					}
				}
		);
	}




	/**
	 * Adds a caption followed by the clickable multiplicity label built by
	 * createMultiplicityLabel.
	 */
	public static void addMultiplicityField(ModelElement object, Browser browser) {
		browser.addLabel("Multiplicity : ");
		JLabel multiplicityLabel = createMultiplicityLabel(object);
		browser.add(multiplicityLabel);
		browser.addRC();
	}

	/**
	 * Returns a label that shows the element's multiplicity and opens a menu of four preset
	 * multiplicities when clicked.
	 */
	public static JLabel createMultiplicityLabel(ModelElement object) {
		final ModelElement target = object;
		MultiplicityType multiplicity = getMultiplicity(object);
		// An upper bound of -1 is shown as n, so lower 1 and upper -1 give "[1..n] ".
		String name = "[" + multiplicity.lower + ".." + ((multiplicity.upper == -1) ? "n" : ""+multiplicity.upper) + "] ";
		JLabel label = new JLabel(name);

		// The presets and the labels array are parallel: index i of labels names preset i, and the
		// menu relies on this pairing.
		final MultiplicityType[] multiplicities = {
				new MultiplicityType(0, 1, false, false),
				new MultiplicityType(1, 1, false, false),
				new MultiplicityType(0, -1, false, false),
				new MultiplicityType(1, -1, false, false),
		};
		final String[] labels = {
				"[0..1]",
				"[1..1]",
				"[0..n]",
				"[1..n]"};
		label.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						// The menu opens only on clicks where isMetaDown is false, which in Swing
						// usually means clicks other than the right button.
						if (!e.isMetaDown()) {
							// A new popup is built on every click, so its items always cover the
							// full preset list.
							JPopupMenu menu = new JPopupMenu();

							for (int i = 0 ; i < multiplicities.length ; i++) {
								final int indice = i;
								JMenuItem item = new JMenuItem(labels[i]);
								item.addMouseListener(
										new MouseAdapter() {
											// The preset is applied on mouse press rather than
											// through an action event, and the same shared preset
											// object is passed to the element.
											public void mousePressed(MouseEvent e) {
												Utilities.setMultiplicity(target, multiplicities[indice]);
											}
										}
								);
								menu.add(item);
							}

							menu.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
		);
		return label;
	}

	/**
	 * Returns the multiplicity of whichever of the four supporting types the element is, or null
	 * when it is none of them.
	 */
	public static MultiplicityType getMultiplicity(ModelElement object) {
		if (object instanceof StructuralFeature) {
			return ((StructuralFeature) object).get_multiplicity();
		}
		if (object instanceof AssociationEnd) {
			return ((AssociationEnd) object).get_multiplicity();
		}
		if (object instanceof Parameter) {
			return ((Parameter) object).get_multiplicity();
		}
		if (object instanceof TypeAlias) {
			return ((TypeAlias) object).get_multiplicity();
		}
		return null;
	}

	/**
	 * Each type test is separate rather than else-if, so an object that passes several tests gets
	 * each matching setter call; an object that passes none is left unchanged.
	 */
	public static void setMultiplicity(ModelElement object,MultiplicityType multiplicity) {
		if (object instanceof StructuralFeature) {
			((StructuralFeature) object).set_multiplicity(multiplicity);
		}
		if (object instanceof AssociationEnd) {
			((AssociationEnd) object).set_multiplicity(multiplicity);
		}
		if (object instanceof Parameter) {
			((Parameter) object).set_multiplicity(multiplicity);
		}
		if (object instanceof TypeAlias) {
			((TypeAlias) object).set_multiplicity(multiplicity);
		}
	}





	/**
	 * Shows the name as a label; clicking it opens a dialog prefilled with the current name.
	 */
	public static void addNameField(ModelElement object, Browser browser) {
		final ModelElement target = object;
		browser.addLabel("Name : ");
		JLabel nameLabel = browser.addLabel(object.get_name());
		browser.addRC();
		nameLabel.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						String newName = JOptionPane.showInputDialog(null, "New name for " + target.get_name(), target.get_name());
						// showInputDialog returns null on Cancel, which keeps the old name, while
						// an empty string is accepted as a new name.
						if (newName != null) {
							target.set_name(newName);
						}
					}
				}
		);
	}




	/**
	 * Edits a feature's scope kind through a combo box in the same way as the aggregation field,
	 * with the combo index used as the scope code.
	 */
	public static void addScopeField(Feature object, Browser browser) {
		final Feature target = object;
		browser.addLabel("Scope : ");
		final JComboBox combo = browser.addComboBox(scopeKind.values);
		combo.setSelectedIndex(object.get_scope());
		browser.addRC();
		combo.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							target.set_scope(combo.getSelectedIndex());
						}
					}
				}
		);
	}




	/**
	 * Lets the user pick the element's type, accepting any Classifier and ignoring other
	 * selections.
	 */
	public static void addTypeField(TypedElement object, Browser browser) {
		final TypedElement target = object;
		browser.addLabel("Type : ");
		String typeName = (object.get_type() == null) ? " null " : " " + object.get_type().get_name() + " ";
		SelectMetaObjectButton selector = new SelectMetaObjectButton(typeName);
		selector.setListener(
				new SelectButtonListener() {
					public void objectSelected(ModxObject newType) {
						if (newType instanceof Classifier) {
							target.set_type((Classifier)newType);
						}
					}
				}
		);
		browser.add(selector);
		browser.addRC();
	}



	/**
	 * Picks the type of an association end and renames the end after it.
	 */
	public static void addTypeAssociationEndField(AssociationEnd object, Browser browser) {
		final AssociationEnd target = object;
		browser.addLabel("Type : ");
		String typeName = (object.get_type() == null) ? " null " : " " + object.get_type().get_name() + " ";
		SelectMetaObjectButton selector = new SelectMetaObjectButton(typeName);
		selector.setListener(
				new SelectButtonListener() {
					public void objectSelected(ModxObject selectedObject) {
						// Only modx.MOF.Model.Class instances are accepted here, which is narrower
						// than the Classifier check used for other typed elements.
						if (selectedObject instanceof modx.MOF.Model.Class) {
							Classifier newType = (Classifier)selectedObject;
							target.set_type(newType);
							// Choosing a class named Person renames the end to Person_end, and
							// also renames the corresponding reference when one exists.
							target.set_name(newType.get_name() + "_end");
							if(target.getCorrespondingReference() != null) {
								target.getCorrespondingReference().set_name(newType.get_name() + "_end");
							}
						}
					}
				}
		);
		browser.add(selector);
		browser.addRC();
	}



	/**
	 * Builds a type selector without padding or a border, so it can sit inline, and returns it
	 * without adding it to a browser.
	 */
	public static SelectMetaObjectButton createTypeLabel(TypedElement object) {
		final TypedElement target = object;
		String typeName = (object.get_type() == null) ? "null" : object.get_type().get_name();
		SelectMetaObjectButton selector = new SelectMetaObjectButton(typeName);
		selector.setBorder(null);
		selector.setListener(
				new SelectButtonListener() {
					public void objectSelected(ModxObject newType) {
						if (newType instanceof Classifier) {
							target.set_type((Classifier)newType);
						}
					}
				}
		);
		return selector;
	}



	/**
	 * Edits visibility through a combo box that shows shortened names.
	 */
	public static void addVisibilityField(ModelElement object, Browser browser) {
		final ModelElement target = object;
		browser.addLabel("Visibility : ");
		String[] list = new String[visibilityKind.values.length];
		for (int i = 0 ; i < list.length ; i++) {
			// Drops the last four characters of each visibility string for display; the positions
			// stay aligned with visibilityKind.values, so the selected index can be written back
			// unchanged.
			list[i] = visibilityKind.values[i].substring(0, visibilityKind.values[i].length() - 4);
		}
		final JComboBox combo = browser.addComboBox(list);
		// getVisibility gives -1 for elements that are neither GeneralizableElement nor Feature,
		// and a JComboBox with index -1 has no selection.
		combo.setSelectedIndex(getVisibility(object));
		browser.addRC();
		combo.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							Utilities.setVisibility(target,combo.getSelectedIndex());
						}
					}
				}
		);
	}


	/**
	 * Returns a label that shows the shortened visibility name and opens a menu of every
	 * visibility value.
	 */
	public static JLabel createVisibilityLabel(ModelElement object) {
		final ModelElement target = object;
		String name = visibilityKind.getCorrespondingString(getVisibility(object));
		JLabel label = new JLabel(name.substring(0,name.length() - 4));
		label.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						// Unlike the multiplicity label, this menu opens only when isMetaDown is
						// true, usually a right-button click.
						if (e.isMetaDown()) {
							JPopupMenu menu = new JPopupMenu();

							for (int i = 0 ; i < visibilityKind.values.length ; i++) {
								final int indice = i;
								String name = visibilityKind.getCorrespondingString(i);
								JMenuItem item = new JMenuItem(name.substring(0,name.length() - 4));
								item.addMouseListener(
										new MouseAdapter() {
											public void mousePressed(MouseEvent e) {
												Utilities.setVisibility(target,indice);
											}
										}
								);
								menu.add(item);
							}

							menu.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
		);
		return label;
	}

	/**
	 * Returns the visibility code from the first matching type, or -1 when the element has no
	 * visibility property.
	 */
	public static int getVisibility(ModelElement object) {
		if (object instanceof GeneralizableElement) {
			return ((GeneralizableElement) object).get_visibility();
		}
		if (object instanceof Feature) {
			return ((Feature) object).get_visibility();
		}
		return -1;
	}

	/**
	 * As with setMultiplicity, both tests are checked on their own, and an unsupported element is
	 * left unchanged.
	 */
	public static void setVisibility(ModelElement object,int indice) {
		if (object instanceof GeneralizableElement) {
			((GeneralizableElement) object).set_visibility(indice);
		}
		if (object instanceof Feature) {
			((Feature) object).set_visibility(indice);
		}
	}




	/**
	 * Adds a nested Browser holding one creation button for each allowed class, then one display
	 * line for each current element of the contents.
	 */
	public static Browser addContentsField(final GeneralizableElement object,Browser browser,String title,final java.lang.Class[] possibleClasses) {
		final GeneralizableElement target = object;
		final Browser parentBrowser = browser;
		final java.lang.Class[] classes = possibleClasses;
		final Browser contentsBrowser = new Browser();
		browser.add(contentsBrowser);
		contentsBrowser.setTitle(title);
		contentsBrowser.addLabel("Add a new : ");
		// Each button creates elements of its class inside this element, which is passed in as
		// their container.
		for (int i = 0 ; i < possibleClasses.length ; i++) {
			createContentsButton(contentsBrowser,possibleClasses[i],object);
		}
		contentsBrowser.addRC();
		browser.addRC();
		// The contents list is read once, so elements added later do not appear until the browser
		// is rebuilt.
		ModelElement[] contents = object.get_contents();
		for (int i = 0 ; i < contents.length ; i++) {
			final ModelElement current = contents[i];
			final int indice = i;
			contentsBrowser.lineDisplayItem(current);
			contentsBrowser.addRC();
		}
		return contentsBrowser;
	}



	/**
	 * Adds a button that asks for a name and then creates an element of elementClass inside the
	 * container.
	 */
	public static void createContentsButton(Browser contentsBrowser,java.lang.Class elementClass,Namespace container) {
		String name = elementClass.getName();
		// Uses the simple class name, so modx.MOF.Model.Class gives Class; a name with no dot
		// gives lastIndexOf -1, and the whole name is kept.
		final String className = name.substring(name.lastIndexOf('.') + 1,name.length());
		final java.lang.Class targetClass = elementClass;
		final Namespace targetContainer = container;
		JButton createButton = contentsBrowser.addButton(" " + className + " ");
		createButton.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						String elementName = JOptionPane.showInputDialog(null,className + " name");
						// Cancelling the dialog creates nothing.
						if (elementName == null) {
							return;
						}
						try {
							java.lang.Class[] stringParameter = {String.class};
							// The class needs a public constructor that takes a single String;
							// without one the exception is caught below.
							Constructor constructor = targetClass.getConstructor(stringParameter);
							Object[] nameArgument = {elementName};
							ModelElement newMofElement = (ModelElement)constructor.newInstance(nameArgument);
							targetContainer.add_contents(newMofElement);
						} catch (Exception ex) {
							// Any reflection or cast failure is printed and the container is left
							// unchanged.
							ex.printStackTrace();
						}
					}
				}
		);
	}


	/**
	 * Adds a menu item that asks for a name, creates an element of elementClass, and inserts it
	 * into the container at the given index instead of appending it.
	 */
	public static void addInsertMenuItem(JMenu menu,java.lang.Class elementClass,Namespace container,int indice) {
		final int targetIndice = indice;
		String name = elementClass.getName();
		final String className = name.substring(name.lastIndexOf('.') + 1,name.length());
		final java.lang.Class targetClass = elementClass;
		final Namespace targetContainer = container;
		JMenuItem item = new JMenuItem("a " + className);
		item.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String objectName = JOptionPane.showInputDialog(null,className + " name");
						if (objectName == null) {
							return;
						}
						try {
							java.lang.Class[] stringParameter = {String.class};
							Constructor constructor = targetClass.getConstructor(stringParameter);
							Object[] nameArgument = {objectName};
							ModelElement newMofElement = (ModelElement)constructor.newInstance(nameArgument);
							// The index is captured when the item is built, so if the contents
							// change before the click the element goes to that same stored
							// position.
							targetContainer.insert_contents(newMofElement,targetIndice);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
		);
		menu.add(item);
	}
}
