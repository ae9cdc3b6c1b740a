/*
 * Base for operations run on a model shown in a ModelViewPanel: start stores the panel and then
 * calls execute, which is empty here, so a subclass puts the operation body in execute and uses
 * the helpers. The helpers resolve metamodel classes from dotted names and list the objects of a
 * class through the object factories of a model's root space. They also create objects and links
 * there, and ask the user through JOptionPane dialogs to choose objects, metamodels or models, or
 * to type names. The panel must be set, by start or setModelViewPanel, before any helper that
 * reaches the current model or view. A static counter shared by all instances numbers the default
 * names of created objects.
 */
package modx.gui.uml.MOF.Model.viewType;

import javax.swing.JOptionPane;

import modx.MOF.Instance.Link;
import modx.MOF.Instance.LinkFactory;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Metamodels;
import modx.gui.uml.MOF.Instance.ModelViewPanel;

public class RunOperation {
  ModelViewPanel modelViewPanel;

  /**
   * Shared by every RunOperation and raised by one each time createInstance builds a default name,
   * so successive default names carry increasing numbers.
   */
  static int counter=0;
  
  public ModelViewPanel getModelViewPanel() {
    return modelViewPanel;
}
public void setModelViewPanel(ModelViewPanel modelViewPanel) {
    this.modelViewPanel = modelViewPanel;
}

  
  // start
  public void start(ModelViewPanel modelViewPanel)
  {
    // The panel is stored before execute runs because execute and every helper reach the current
    // model and view through getModelViewPanel.
    setModelViewPanel(modelViewPanel);
       execute();
  }
  
  
  /**
   * default implementation of getModel()
   */
  public Model getModel()
  {
    return getModelViewPanel().getModel();
  }
  
  
  public boolean preConditions()
  {
    return true;
  }
  
  public boolean postConditions()
  {
    return true;
  }
  
  // operation body, empty by default
  public void execute()
  {
    
  }
  
  /**
   * choice among the objects of a class shown in the current view
   * @return null when the view contains no such object
   */
  public modx.MOF.Instance.Object chooseElementInCurrentView(String message,modx.MOF.Model.Class modelClass)
  {
    // Only objects that the view manager reports as contained in the current view are offered,
    // whereas chooseElement lists every object of the class in the model.
    modx.MOF.Instance.Object [] choice=getModelViewPanel().getViewManager().getContainedObjects(modelClass);

    // The check comes before the dialog because choice[0] is passed as the preselected value and
    // would fail on an empty array.
    if (choice.length==0) return null;
    
     // With an array of choices the dialog offers a selection list and returns null on cancel, so
     // a caller gets null both when nothing exists and when the user cancels.
     modx.MOF.Instance.Object result =(modx.MOF.Instance.Object)JOptionPane.showInputDialog(null,
                                                message,
                                                modelClass+" object Selection",
                                                JOptionPane.QUESTION_MESSAGE,
												                        null,
												                        choice,
												                        choice[0]);
     return result;
  }
    
  
  // chose an element in the Model
  public modx.MOF.Instance.Object chooseElement
  		(String message,modx.MOF.Model.Class modelClass)
  {
    // Lists every object of the class held by the object factory of the current model's root
    // space, whether or not it is shown in the view.
    modx.MOF.Instance.Object [] choice=getModelViewPanel().getModel().getRootSpace().getObjectFactory(modelClass).getObjects();
    if (choice.length==0) return null;
    
    modx.MOF.Instance.Object result =(modx.MOF.Instance.Object)JOptionPane.showInputDialog(null,
                                                message,
                                                modelClass+" object Selection",
                                                JOptionPane.QUESTION_MESSAGE,
												                        null,
												                        choice,
												                        choice[0]);
    return result;
  }
  
  
  // choice an object among the objects of a class
  public modx.MOF.Instance.Object chooseElement
    		(String message,String className)
    {
      // The name is resolved through getClass, so a dotted name is first rewritten into its
      // ".contents." form.
      modx.MOF.Model.Class modelClass=getClass(className);
      if (modelClass==null)
      {
        // The confirm dialog only serves as a message here, and its answer is ignored.
        JOptionPane.showConfirmDialog(null,className+" does not exist");
        return null;
      }
      return chooseElement(message,modelClass);
    }
  
  
  public modx.MOF.Instance.Object createInstance
  (String className, String name)
  {
    modx.MOF.Model.Class instanceClass=getClass(className);
    if (instanceClass==null)
    {
      JOptionPane.showConfirmDialog(null,className+" does not exist");
      return null;
    }
    return createInstance(instanceClass,name);
  }
  
  
  public modx.MOF.Instance.Object createInstance
	  (modx.MOF.Model.Class instanceClass, String name)
  {
    // An empty name calls for a default: a class named "Task" with the counter at 3 gives "Task3"
    // and leaves the counter at 4; the user may type another name, and cancel keeps the default.
    // The name must not be null, or equals throws.
    if (name.equals(""))
    {
      name = instanceClass.get_name() + (counter++);
      String answer = askName("name of new " + instanceClass + " instance", name);
      if (answer != null) name = answer;
    }
    // The object is created in the current model and then added to the view manager, so that it
    // also appears in the panel.
    modx.MOF.Instance.Object object
      = createObjectInModel(name, instanceClass, getModel());
    getModelViewPanel().getViewManager().addExistingM1Element(object);
    
    return object;
  }
  
  
  public Link link(modx.MOF.Instance.Object source, modx.MOF.Instance.Object target,
		  String association)
  {
    LinkFactory linkFactory;
    Link link;
    // The link factory is looked up by the association's name in the root space of the current
    // model, and the new link joins source to target.
    linkFactory = getModel().getRootSpace().getLinkFactory(association);
    link = linkFactory.addLink(source, target);
    return link;
  }

  
  public modx.MOF.Model.Package getMetamodel(String metamodel)
  {
    return Metamodels.getMetaModel(metamodel);
  }
  
  
  public modx.MOF.Model.Package[] getAllMetamodels()
  {
    return Metamodels.allMetamodels(); 
  }
  
  public modx.MOF.Model.Package chooseMetamodel()
  {
    // No empty check is made, so at least one metamodel must be registered, since choice[0] is the
    // preselected value.
    modx.MOF.Model.Package [] choice=getAllMetamodels();
    
     modx.MOF.Model.Package result =(modx.MOF.Model.Package)JOptionPane.showInputDialog(null,
                                                "Choose a metamodel",
                                                "Metamodel Selection",
                                                JOptionPane.QUESTION_MESSAGE,
												                        null,
												                        choice,
												                        choice[0]);
    return result;
  }
  
  
  public modx.MOF.Model.Class getClass(String s)
  {
    // Only a dotted name not yet in contents form is rewritten, e.g. "P.C" becomes "P.contents.C";
    // a name with no dot, or one already holding ".contents.", is looked up as given.
    if (s.indexOf('.')!=-1
           && s.indexOf(".contents.")==-1 )
           s=contentsEDname(s);
    // Callers treat a null result as an unknown class.
    return (modx.MOF.Model.Class)Metamodels.get(s);
  }
  
  public String contentsEDname(String s)
  {
    String result="";
    // Each dot is replaced by ".contents." and every other character is copied, so "A.B.C" becomes
    // "A.contents.B.contents.C".
    for (int i=0;i<s.length();i++)
    {
      char c=s.charAt(i);
      if (c=='.') result+=".contents.";
      else result+=c;
    }
    System.out.println("ED : "+result);
    return result;
  }
  
  
  public Model[] getModels(modx.MOF.Model.Package metamodel)
  {
    return Models.allModels(metamodel);
  }
  
  
  public Model chooseModel(modx.MOF.Model.Package metamodel)
  {
    Model [] choice=getModels(metamodel);
    // Returns null when the metamodel has no models, before choice[0] is read.
    if (choice.length==0) return null;
    
     Model result =(Model)JOptionPane.showInputDialog(null,
                                                "Choose a "+metamodel+" model",
                                                metamodel+" model Selection",
                                                JOptionPane.QUESTION_MESSAGE,
												                        null,
												                        choice,
												                        choice[0]);
    return result;
  }
  
  
  public modx.MOF.Instance.Object createObjectInModel 
	  	(String name, modx.MOF.Model.Class objectClass, Model model)
  {
    // Works on the model given, which need not be the current one, and the object is named right
    // after its factory adds it.
    modx.MOF.Instance.Object objectM1 = model.getRootSpace().getObjectFactory(objectClass).addObject();
    objectM1.setName(name);
    return objectM1;
  }
  
 
  public modx.MOF.Instance.Object createObjectInModel 
  	(modx.MOF.Model.Class objectClass, Model model)
	{
		modx.MOF.Instance.Object objectM1 = model.getRootSpace().getObjectFactory(objectClass).addObject();
		// name = id
		objectM1.setName(objectM1.getId());
		
		return objectM1;
	}
  
  public modx.MOF.Instance.Object[] getObjects (modx.MOF.Model.Class objectClass, Model model)
  {
    return model.getRootSpace().getObjectFactory(objectClass).getObjects();
  }
  
  public modx.MOF.Instance.Object[] getObjects (String className, Model model)
  {
    modx.MOF.Model.Class objectclass = getClass(className);
    if(objectclass == null) {
      // An unknown class name yields an empty array rather than null, so callers can loop over the
      // result directly.
      return new modx.MOF.Instance.Object[0];
    }
    return getObjects(objectclass, model);
  }
  
  public modx.MOF.Instance.Object[] getObjects (modx.MOF.Model.Class objectClass)
  {
    return getModel().getRootSpace().getObjectFactory(objectClass).getObjects();
  }
  
  public modx.MOF.Instance.Object[] getObjects (String className)
  {
    modx.MOF.Model.Class objectclass = getClass(className);
    if(objectclass == null) {
      return new modx.MOF.Instance.Object[0];
    }
    return getObjects(getClass(className));
  }
  
  
  public modx.MOF.Instance.Object chooseObject 
  	(modx.MOF.Model.Class instanceClass, Model model)
  {
    modx.MOF.Instance.Object [] choice=model.getRootSpace().getObjectFactory(instanceClass).getObjects();
    if (choice.length==0) return null;
   
    modx.MOF.Instance.Object result 
    	=(modx.MOF.Instance.Object)JOptionPane.showInputDialog(null,
                               "Choose a "+instanceClass+" object",
                               instanceClass+" object Selection",
                               JOptionPane.QUESTION_MESSAGE,
                               null, choice, choice[0]);
    return result;
  }

  public String askName(String question, String def)
  {
    // def is the dialog's initial text; the result is null when the user cancels.
    return JOptionPane.showInputDialog(null, question, def);
  }
} // RunOperation
