/*
 * Lays out Swing components on a panel by hand and turns a model object into a page through a
 * matching BrowserItem. Each add call places its component at a moving cursor (x, y), left to
 * right, and addRC starts a new row below the tallest component so far. Every placement is
 * recorded, so reagence can redo the whole layout when any component changes. changeBrowserItem
 * clears the panel, detaches the model listeners of the previous page, then lets the new item fill
 * the panel. Nested Browsers hand listener registration up to their parent Browser, so the outer
 * one detaches them all.
 */
package modx.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Property;
import modx.MOF.Model.Association;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Reference;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;
import modx.gui.components.MxButton;
import modx.gui.components.MxCheckBox;
import modx.gui.components.MxComboBox;
import modx.gui.components.MxLabel;
import modx.gui.components.MxList;

/**
 * the main GUI used to display an object
 * A Browser can display an object by associating a BrowserItem
 * The associated BrowserItem depends on the type of object
 */
public class Browser extends JPanel {
	
	/**
	 * Height of the tallest component in the current row; a row break adds it to y.
	 */
	private int max = 0;
	// default initial position
	private int beginX = 15, beginY = 25;
	// default space between objects
	private int space_x =  5, space_y = 3;
	// default current position
	private int x, y;
	// default max position
	private int max_x = 0, max_y = 0;
	/**
	 * ComponentPreferences in insertion order, including null-component row breaks, so reagence
	 * can replay the same placement.
	 */
	private Vector components = new Vector();
	
	// Background Color
	public static Color backgroundColor = Color.WHITE;
	
	/*
	 * define a color for the border
	 * Converted to a titled border !!!
	 */
	public static Color borderColor = Color.BLACK;
	
	public Property hight_property = null;
	public int hight_indice = -1;
	
	/**
	 * Filled once at class load: keys are model classes, values are BrowserItem classes that need
	 * a public constructor taking a ModxObject.
	 */
	private static Hashtable displayClasses = initDisplayClasses();
	
	BrowserItem item = null;
	// When browser is used as a unique frame (without BrowserFrame)
	BrowserFrame browserFrame = null;
	
	public Browser(){
		// With no layout manager, place positions each child through setBounds and updates the
		// preferred size so an enclosing scroll pane sees the full extent.
		setLayout(null);
		emptyAll();
		setBackground(Color.WHITE);
	}
	
	public Browser(BrowserFrame browserFrame){
		this();
		this.browserFrame = browserFrame;
	}
	
	public BrowserFrame getBrowserFrame(){return browserFrame;}
	
	public Vector listeners = null;
	
	class Couple{
		ModxObjectWithEvents modxObject;
		ModxListener listener;
		public Couple(ModxObjectWithEvents modxObject, ModxListener listener){
			this.modxObject = modxObject;
			this.listener = listener;
		}
	}
	
	/*
	 * To do when something happen on a modxObject
	 * ONLY of the Browser associated to the object will be notified
	 * When a Browser is closed or when an item is changed, the listener is removed of the modxObject
	 */
	public void addGUIListenerToAModxObject(ModxObjectWithEvents modxObject, ModxListener listener){
		// A Browser nested in another hands the pair to the outer one, so a single
		// fireEndOfDisplay on the outer Browser removes every listener added while building its
		// page.
		if (getParent() instanceof Browser){
			((Browser) getParent()).addGUIListenerToAModxObject(modxObject, listener);
			return;
		}
		if (listeners == null) listeners = new Vector();
		modxObject.addModxListener(listener);
		listeners.add(new Couple(modxObject, listener));
	}
	
	public void fireEndOfDisplay(){
		if (listeners == null) return;
		for (int i=0; i<listeners.size(); i++){
			Couple couple = (Couple) listeners.get(i);
			couple.modxObject.removeModxListener(couple.listener);
		}
		// A fresh Vector is used, so later registrations start from an empty list.
		listeners = new Vector();
	}
	
	public void changeBrowserItem(BrowserItem item){
		// Order matters: emptyAll clears the old children before the item draws, and
		// fireEndOfDisplay detaches the previous page's listeners before pageDisplay adds new
		// ones. setBrowserItem must come before pageDisplay so the item draws into this Browser.
		emptyAll();
		fireEndOfDisplay();
		item.setBrowserItem(this);
		item.pageDisplay();
		this.item = item;
	}
	public void changeItem(ModxObject object){
		// browserFrame is only set by the BrowserFrame constructor; going through the frame also
		// moves the selection in its top tree.
		browserFrame.changeItem(object);
	}
	
	public void changeBrowserItem(ModxObject object){
		BrowserItem browserItem = getCorrespondingBrowserItem(object);
		// getCorrespondingBrowserItem gives null when the class has no entry or construction
		// fails.
		if (browserItem == null) {
			emptyAll();
			setTitle("Error");
			addLabel("Error during loading corresponding Browser Item");
		}
		else changeBrowserItem(browserItem);
	}
	
	public Component lineDisplayItem(ModxObject object){
		BrowserItem browserItem = getCorrespondingBrowserItem(object);
		if (browserItem == null) 
			return addLabel("Error during loading corresponding Browser Item");
		else {
			// The item is attached here so that the component built by lineDisplay goes into this
			// panel rather than replacing the page.
			browserItem.setBrowserItem(this);
			return browserItem.lineDisplay();
		}
	}
	
	public void setTitle(String title){
		TitledBorder t=BorderFactory.createTitledBorder(title);
		t.setTitleFont(new Font("Arial", Font.BOLD, 14)); 
		setBorder(t);
	}
	
	public void emptyAll(){
		removeAll();
		components = new Vector();
		initXY();
		setTitle("");
	}
	
	public JButton addButton(String text){
		MxButton button = new MxButton(text);
		return (JButton) add(button);
	}
	public JCheckBox addCheckBox(String text, boolean value){
		JCheckBox checkBox = new MxCheckBox(text, value);
		add(checkBox);
		return checkBox;
	}
	
	public JComboBox addComboBox(Object[] objects){
		JComboBox comboBox = new MxComboBox(objects);
		add(comboBox);
		return comboBox;
	}
	
	public JLabel addLabel(String text){
		JLabel label = new MxLabel(text);
		return (JLabel) add(label);
	}
	
	public JList addList(Object[] objects){
		JList list  = new MxList(objects);
		list.setMinimumSize(new Dimension(150, 40));
		JScrollPane pane = new JScrollPane(list);
		pane.setBackground(backgroundColor);
		pane.setMinimumSize(new Dimension(150, 40));
		add(pane);
		return list;
	}
	
	public JList addList(Vector objects){
		JList list  = new MxList(objects);
		list.setMinimumSize(new Dimension(150, 40));
		JScrollPane pane = new JScrollPane(list);
		pane.setBackground(backgroundColor);
		pane.setMinimumSize(new Dimension(150, 40));
		add(pane);
		return list;
	}
	
	public JTextField addTextField(String text){
		JTextField textField = new JTextField(text, 30);
		textField.setBackground(Color.white);
		return (JTextField) add(textField);
	}
	
	public Component add(Component component){
		// Every addX helper ends here: the component is stored as resizeable, placed at the
		// cursor, and any property change on it re-runs the full layout.
		super.add(component);
		ComponentPreferences cp = new ComponentPreferences(component, true);
		components.add(cp);
		place(cp);
		component.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt){
				reagence();
			}
		});
		return component;
	}
	
	public void addRC(){
		// A null component marks a row break for place.
		ComponentPreferences cp = new ComponentPreferences(null, false);
		components.add(cp);
		place(cp);
	}
	
	public void initXY(){
		max = 0;
		x = beginX;
		y = beginY;
		// The starting extent is at least 150 by 30 even for an empty page.
		max_x = 150;
		max_y = 30;
	}
	
	/**
	 * Worked example from the initial cursor (15, 25): a component preferring 100x20 with minimum
	 * 150x40 gets bounds (15, 25, 150, 40), x becomes 15+150+5 = 170 and max 40. A following break
	 * sets x to 15 and y to 25+40+3 = 68. After the first component the preferred size is (170+10,
	 * 65+10) = (180, 75).
	 */
	void place(ComponentPreferences componentPreferences){
		if (componentPreferences.component == null){
			x = beginX;
			y+=max;
			y+= space_y;
			max = 0;
		}
		else{
			
			Dimension size;
			if (componentPreferences.resizeable){
				Dimension size1 = componentPreferences.component.getPreferredSize();
				Dimension size2 = componentPreferences.component.getMinimumSize();
				
				size = new Dimension((int) Math.max(size1.getWidth(), size2.getWidth()),  (int)Math.max(size1.getHeight(), size2.getHeight()));
			}
			else size = componentPreferences.component.getSize();
			
			componentPreferences.component.setBounds(x, y, (int) size.getWidth(), (int) size.getHeight());
			x = (int) (x+size.getWidth());
			x+= space_x;
			if (max < size.getHeight()) max = (int) size.getHeight();
		}
		max_x = Math.max(max_x, x);
		max_y = Math.max(max_y, y + max);
		setPreferredSize(new Dimension(max_x+10, max_y + 10));
	}
	
	public void doEmpty(){
		// Only the layout record is cleared; the Swing children and the cursor stay as they are.
		components.removeAllElements();
	}
	
	public void reagence(){
		// The cursor and extent are reset first, so replaying every recorded entry reproduces the
		// rows in order.
		initXY();
		for (int i=0; i<components.size(); i++){
			ComponentPreferences current = (ComponentPreferences) components.get(i);
			place(current);
		}
	}
	
	class ComponentPreferences{
		public Component component;
		public boolean resizeable;
		public ComponentPreferences(Component component, boolean resizeable){
			this.component = component;
			this.resizeable = resizeable;
		}
	}
	
	/*
	 * Management of Browser Items
	 * Determine here the corresponding class to a Modx class
	 */
	public static Hashtable initDisplayClasses(){
		Hashtable hashtable = new Hashtable();
		hashtable.put(modx.MOF.Model.Package.class, modx.gui.MOF.Model.Package.class);
		hashtable.put(modx.MOF.Model.Class.class, modx.gui.MOF.Model.Class.class);
		hashtable.put(Attribute.class, modx.gui.MOF.Model.Attribute.class);
		hashtable.put(Enumeration.class, modx.gui.MOF.Model.Enumeration.class);
		hashtable.put(Association .class, modx.gui.MOF.Model.Association .class);
		hashtable.put(Reference.class, modx.gui.MOF.Model.Reference.class);
		hashtable.put(Model.class, modx.gui.MOF.Instance.Model.class);
		hashtable.put(modx.MOF.Instance.Object.class, modx.gui.MOF.Instance.Object.class);
		return hashtable;
	}
	
	public static BrowserItem getCorrespondingBrowserItem(ModxObject modxObject){
		try{
			// The lookup uses the exact runtime class. A class with no entry gives null, the
			// getConstructor call then throws, and the catch turns that into a null result.
			Class _class = (Class) displayClasses.get(modxObject.getClass());
			Class[] constructorParameters = { ModxObject.class };
			Constructor constructor = _class.getConstructor(constructorParameters);
			Object[] arguments = { modxObject };
			return (BrowserItem) constructor.newInstance(arguments);
		}
		catch(Exception ex){
			return null;
		}
	}
	
	public int getHight_indice(){return hight_indice;}
	public void setHight_indice(int hight_indice){
		this.hight_indice = hight_indice;
	}
	
	public Property getHight_property(){return hight_property;}
	public void setHight_property(Property hight_property){
		this.hight_property = hight_property;
	}
	
}
