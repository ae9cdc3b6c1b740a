/*
 * Describes how the elements of a metamodel package are viewed. A Hashtable maps each Class and
 * Association of the package tree to a ViewTypeElement_Class or ViewTypeElement_Association that
 * holds its display settings, and a Vector holds the operation elements. As a listener on the
 * package it adds an element when a Class or Association enters "contents" and drops it when one
 * leaves. Its ViewTypeListeners are told to update on additions and each time the edit dialog is
 * deactivated. For scripts, get answers the "__" names first, then constants built lazily through
 * the javascript ViewType companion, then the superclass.
 */
package modx.gui.uml.MOF.Model.viewType;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import modx.MOF.Model.Association;
import modx.MOF.Model.ModelElement;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.gui.Browser;
import modx.gui.uml.MOF.Model.viewType.edition.Metrics;
import modx.gui.uml.MOF.Model.viewType.edition.PanelAdder;
import modx.gui.uml.MOF.Model.viewType.edition.ViewTypeAssociation;
import modx.gui.uml.MOF.Model.viewType.edition.ViewTypeClass;
import modx.gui.uml.MOF.Model.viewType.edition.ViewTypeOperation;
import modx.gui.uml.quality.FreeMetrics;
import modx.gui.uml.quality.MetricForMetaModel;

import org.mozilla.javascript.Scriptable;

/**
* Description:      View Type <br>
*/

public class ViewType extends ModxObject implements ModxListener {
   
   
	public static int operationCount=0;


  /**
  CONSTRUCTOR
  */

   modx.gui.uml.MOF.Model.viewType.javascript.ViewType jsAccess;
  
	/**
	 * Leaves jsAccess and _package null; giveACopy sets both on the instance it builds this way.
	 */
	public ViewType() {}
	
	
	
	/**
	 * Builds a view type over a metamodel package, with one view element per Class and Association
	 * of its package tree.
	 */
	public ViewType(modx.MOF.Model.Package _package, String name) {
		
	  // The scripting companion is created first, since get, getConstantsJS and jsGetDescription
	  // all delegate to it.
	  jsAccess = new modx.gui.uml.MOF.Model.viewType.javascript.ViewType(this);
	  
		this._package = _package;
		// Registering on the package lets addPerformed and removePerformed keep the table in step
		// with the package contents.
		_package.addModxListener(this);
		this.name = name;
		// Those of the sub-packages too, since models and their views reach every class and
		// association of the package tree.
		Vector all = new Vector(Arrays.asList(_package.getAllClasses()));
		all.addAll(Arrays.asList(_package.getAllAssociations()));
		ModelElement [] contents = (ModelElement []) all.toArray(new ModelElement[0]);
		ModelElement current;
		for(int i = 0; i < contents.length;i++)
		{
			current = contents[i];
			if(current instanceof modx.MOF.Model.Class)
				addViewTypeElement(current);
			else
			if(current instanceof modx.MOF.Model.Association)
				addViewTypeElement(current);
		}
	}

	/* ATTRIBUTES */
	public String name = "";
	public modx.MOF.Model.Package _package;

	
	/**
	 * Keys are the metamodel Class or Association objects and values their view elements;
	 * addViewTypeElement keeps one element per key.
	 */
	Hashtable table = new Hashtable();
	public Vector operations= new Vector();
	boolean displayable = true;

		/**
		 * Stays null until the first listener is added, so every method that notifies listeners
		 * checks for null first.
		 */
		public Vector listeners=null;
	
	public void addViewTypeListener(ViewTypeListener listener)
	{
		if(listeners == null)
			listeners=new Vector();
			
		// A null listener is not stored, though the Vector is still created.
		if(listener!=null)
			listeners.add(listener);
	}
	
	public void removeViewTypeListener(ViewTypeListener listener)
	{
		if(listeners == null)	return;
		
		listeners.remove(listener);
	}
	public FreeMetrics metricValues;

	// copy with a new _package
	public ViewType giveACopy(String name)
	{
		ViewType copy= new ViewType();
		copy.jsAccess = new modx.gui.uml.MOF.Model.viewType.javascript.ViewType(copy);
		copy._package=_package;
		// The copy registers on the same package, so it tracks later content changes on its own.
		_package.addModxListener(copy);
		copy.name=name;
		// tables copy
		Enumeration e=table.elements();
		while(e.hasMoreElements())
		{
			Object current = e.nextElement();
			System.out.println(current);
			// Each element is replaced by what its giveACopy returns and stored under the same
			// metamodel key as in this table.
			if(current instanceof ViewTypeElement_Class)
			{
				ViewTypeElement_Class vtclass=(ViewTypeElement_Class)current;
				ViewTypeElement_Class vtcopy
					=vtclass.giveACopy();
				copy.table.put(vtclass.get_Class(),vtcopy);
			}
			if(current instanceof ViewTypeElement_Association)
			{
				ViewTypeElement_Association vtassociation
					=(ViewTypeElement_Association)current;
				copy.table.put(vtassociation.getAssociation(),vtassociation.giveACopy());
			}
		}
		// operations copy
		ViewTypeElement_Operation current;
		for(int i=0;i<operations.size();i++)
		{
			current=(ViewTypeElement_Operation)operations.get(i);
			// Operations are appended in their original order.
			copy.addOperation(current.giveACopy());
		}
		return copy;
	}
	
	
	
	
	/**
	* METHODS
	*/
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	
	public void addOperation(ViewTypeElement_Operation operation)
	{
		operations.add(operation);
	}
	
	public void removeOperation(ViewTypeElement_Operation operation)
	{
		operations.remove(operation);
	}
	
	public ViewTypeElement_Operation getOperation(String name)
	{
		ViewTypeElement_Operation current;
		for(int i=0;i<operations.size();i++)
		{
			current=(ViewTypeElement_Operation)operations.get(i);
			// The first operation in list order with that name wins, and null is returned when
			// none matches.
			if(current.name.equals(name))
				return current;
		}
		return null;
	}
	
	public ViewTypeElement_Operation [] getOperations()
	{
		ViewTypeElement_Operation [] result=new ViewTypeElement_Operation[0];
		return (ViewTypeElement_Operation[])operations.toArray(result);
	}

	
	
	
	
	
	@Override
	public String toString()
	{
		return getName();
	}
	
	public modx.MOF.Model.Package getPackage()
	{
		return _package;
	}
	
	public void addViewTypeElement(ModelElement object)
	{
		// already contained
		if(table.get(object)!=null)	return;

		// add
		if(object instanceof modx.MOF.Model.Class)
			table.put(object,new ViewTypeElement_Class((modx.MOF.Model.Class)object));
		else
			if(object instanceof modx.MOF.Model.Association)
				table.put(object,new ViewTypeElement_Association((modx.MOF.Model.Association)object));

		// listeners update
		if(listeners != null)
		{
			for(int i=0;i<listeners.size();i++)
			{
				((ViewTypeListener)listeners.get(i)).updateViewTypeListener();
			}
		} else
			return;
	}
	
	/* GETTERS */
	
	public ViewTypeElement_Class getViewTypeElement_Class(modx.MOF.Model.Class _class)
	{
		Object result=table.get(_class);
		if(result!=null)
			return (ViewTypeElement_Class)result;
		else
			return null;
	}
	
	public ViewTypeElement_Association getViewTypeElement_Association(Association _association)
	{
		Object result=table.get(_association);
		if(result!=null)
			return (ViewTypeElement_Association)result;
		else
			return null;
	}

   /**
    * Two passes, one to count and one to fill an array of exact size: five classes with two hidden
    * give an array of three, in the table's enumeration order.
    */
   public ViewTypeElement_Class [] displayableClasses() {
      ViewTypeElement_Class [] cl=getViewTypeElement_Classes();
      int cpt=0;
      for (ViewTypeElement_Class vte : cl) {
    	  if (vte.displayable) {
    		  cpt++;
    	  }
      }
      ViewTypeElement_Class [] result=
         new ViewTypeElement_Class[cpt];
         cpt=0;
      for (int i=0;i<cl.length;i++) {
			if (cl[i].displayable) result[cpt++]=cl[i];
		}
      return result;
   }
	
	/**
	 * Same count-then-fill approach, needed because a Hashtable enumeration gives no size per
	 * value type.
	 */
	public ViewTypeElement_Class [] getViewTypeElement_Classes()
	{
		int cpt=0;
		Enumeration e=null;
		
		e=table.elements();
		while(e.hasMoreElements())
			if(e.nextElement() instanceof ViewTypeElement_Class)
				cpt++;
		
		ViewTypeElement_Class [] result=
			new ViewTypeElement_Class[cpt];
		cpt=0;
		e=table.elements();
		while(e.hasMoreElements())
		{
			Object current = e.nextElement();
			if(current instanceof ViewTypeElement_Class)
				result[cpt++]=(ViewTypeElement_Class)current;
		}

		return result;
	}
	
	public ViewTypeElement_Association [] getViewTypeElement_Associations()
	{
		int cpt=0;
		Enumeration e=null;
		
		e=table.elements();
		while(e.hasMoreElements())
			if(e.nextElement() instanceof ViewTypeElement_Association)
				cpt++;
		ViewTypeElement_Association [] result=
			new ViewTypeElement_Association[cpt];
		cpt=0;
		
		e=table.elements();
		while(e.hasMoreElements())
		{
			Object current=e.nextElement();
			if(current instanceof ViewTypeElement_Association)
				result[cpt++]=(ViewTypeElement_Association)current;
		}
		return result;
	}
	
	
	/**
	 * Every association is returned; no displayable flag is checked for associations.
	 */
	public ViewTypeElement_Association [] displayableAssociations()
	{
      return getViewTypeElement_Associations();
   }
	
	public boolean isDisplayable() { return displayable; }

	public void setDisplayable(boolean x) {
		displayable = x;
	}

	
	/* LISTENERS */
	
	@Override
	public void setPerformed(ModxEvent e)
	{
	}
	
	
	@Override
	public void addPerformed(ModxEvent e)
	{
		// Only "contents" events whose value is a Class or Association add elements, and any other
		// value is ignored.
		if(e.propertyName.equals("contents"))
		{
			if(e.modxObjectValue instanceof modx.MOF.Model.Class)
			{
				addViewTypeElement((modx.MOF.Model.Class)e.modxObjectValue);
			} else
				if(e.modxObjectValue instanceof modx.MOF.Model.Association)
				{
					addViewTypeElement((modx.MOF.Model.Association)e.modxObjectValue);
				}
      }
	}
	
	@Override
	public void removeAtPerformed(ModxEvent e)
	{
	}
	
	@Override
	public void removePerformed(ModxEvent e)
	{
		
		if(e.propertyName.equals("contents"))
		{
			if(e.modxObjectValue instanceof modx.MOF.Model.Class
				|| e.modxObjectValue instanceof modx.MOF.Model.Association)
			{
				if(e.modxObjectValue instanceof modx.MOF.Model.Association)
				{
				    modx.MOF.Model.Association asso=(modx.MOF.Model.Association)e.modxObjectValue;
				    
				    // The association's view element is detached as a listener of the association
				    // before it leaves the table; a class is only removed. Listeners are not
				    // notified of removals.
				    ViewTypeElement_Association viewTypeElement=(ViewTypeElement_Association) table.get(asso);
				    asso.removeModxListener(viewTypeElement);
					table.remove(e.modxObjectValue);
					
				}  else if(e.modxObjectValue instanceof modx.MOF.Model.Class)
						{
							table.remove(e.modxObjectValue);	
							
						}

			}
		}
	}
	
	@Override
	public void insertAtPerformed(ModxEvent e)
	{
	}

	// query
	
   @Override
   public Object get(String s, Scriptable startScope) {
      // Script property names: "__classes" gives only displayable classes, and "__associations",
      // "__description", "__name" and "__source" give the associations, description, name and
      // package.
      if (s.equals("__classes"))
         return displayableClasses();

      if (s.equals("__associations"))
         return displayableAssociations();

      if (s.equals("__description"))
         return jsGetDescription();

      if (s.equals("__name"))
         return name;
      
      if (s.equals("__source"))
         return getPackage();

      if ( getConstantsJS().containsKey(s ) )
    	  	return getConstantsJS().get(s);

	 return super.get(s,startScope);
   }
   
   public HashMap<String, Object> constantsJS;
   
   public HashMap<String, Object> getConstantsJS() {
		// Built on first use through the javascript companion, so scripts can read constants
		// without an explicit setup call.
		if ( constantsJS==null ) {
			initConstants(); 
		}
		return constantsJS;
	}
	
   private void initConstants(){
		jsAccess.initConstants();
   }
   
   // metrics: comments and density
   private JLabel metrics_densityLabel;
   private MetricForMetaModel metric;
  
	public MetricForMetaModel getMetric() {
		return metric;
	}
	public void setMetric(MetricForMetaModel metric) {
		this.metric = metric;
	}
  public Browser getMetricsPanel() {
		return metricsPanel;
	}
	public void setMetricsPanel(Browser metricsPanel) {
		this.metricsPanel = metricsPanel;
	}

private JLabel metrics_densityCommentsLabel;
  private Browser metricsPanel;
  
  
  public void associateImage(Frame api) {

    // The dialog is not modal and has no owner; it opens at the top-left corner at 1000 by 700
    // pixels.
    JDialog box = new JDialog((Frame)null,false);
    box.setTitle("View Type "+name);
    box.setSize(1000,700);

	box.setLocation(0,0);
    box.getContentPane().setLayout(new GridLayout(1,1));

    JPanel panel = new JPanel();
    box.getContentPane().add(panel);
    panel.setLayout(null);

    displayLabelsAndImages(box, panel);

    box.show();
     // View-type listeners are notified each time the user leaves the dialog, so open views of
     // this view type and their tool boxes redraw with the edits made in it.
     box.addWindowListener(new java.awt.event.WindowAdapter() {
       public void windowDeactivated(java.awt.event.WindowEvent e) {
         fireUpdateInListeners();
         ViewTypes.fireViewTypeChanged(ViewType.this);
       }
     });
  } // associateImage

  
  public void displayLabelsAndImages(JDialog box, JPanel panel) {
    ViewTypeElement_Class [] viewClasses =
       getViewTypeElement_Classes();
    // Sorting sets the order in which the tabs list the elements; Arrays.sort needs the elements
    // to be Comparable.
    Arrays.sort(viewClasses);
    ViewTypeElement_Association [] viewAssociations =
       getViewTypeElement_Associations();
    Arrays.sort(viewAssociations);
    // The panel is cleared and given a new layout, so calling this again rebuilds its contents
    // instead of adding to them.
    panel.removeAll();
    panel.setLayout(new GridLayout(1,1));

    JTabbedPane tp = new JTabbedPane();
    panel.add(tp);
    
    // All edition tabs share one PanelAdder built on the listener Vector, which may still be null.
    PanelAdder panelAdder = new PanelAdder(listeners);
    ViewTypeClass classesEdition = new ViewTypeClass(this,panelAdder);
    ViewTypeAssociation associationsEdition = new ViewTypeAssociation(this,panelAdder);
    ViewTypeOperation operationsEdition = new ViewTypeOperation(this,panelAdder);
    Metrics metricsEdition = new Metrics(this,panelAdder);
    
    // Tabs are added in the order classes, associations, operations, metrics.
    classesEdition.addClassesTab(box,viewClasses,tp);
    associationsEdition.addAssociationsTab(box,viewAssociations,tp);
    operationsEdition.addOperationsTab(tp);
    metricsEdition.addMetricsTab(tp);
  }
  
  
  @Override
  public String jsGetDescription()
  {
	  return jsAccess.jsGetDescription();
  }
  
  
  
  // notifies the view type listeners
  
  public void fireUpdateInListeners(){
	  // Same null guard as in addViewTypeElement: with no listener ever added, nothing happens.
	  if (listeners != null) {
			for (int j = 0; j < listeners.size(); j++) {
				((ViewTypeListener) listeners.get(j)).updateViewTypeListener();
			}
		} else
			return;
  }
  
} // ViewType
