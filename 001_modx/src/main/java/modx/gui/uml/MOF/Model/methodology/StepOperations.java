/*
 * Holds the working state of one methodology step while it runs: a list of view panels and a list
 * of traced model objects, plus a RunTime link that reaches the shared model panel and the
 * neighbouring steps. Views are found by name, and each name lookup returns the first match in
 * list order. Objects can be created in the model, shown in views, gathered from all views without
 * duplicates, or copied between views with their position and size. transferViewsToNextStep
 * rebuilds every view, with the same name, in the next step. Almost every method goes through
 * getRunTime(), so runTime must be set by the constructor or setRunTime before use.
 */
package modx.gui.uml.MOF.Model.methodology;

import java.util.Vector;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Object;
import modx.MOF.Model.Class;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Model.viewType.RunOperation;

public class StepOperations extends RunOperation{
    Step step;
    /**
     * ModelViewPanel entries owned by this step; addView and removeView are the only methods here
     * that change it.
     */
    Vector views = new Vector();
    /**
     * May hold the same object more than once, because the add methods do not check for
     * duplicates.
     */
    Vector tracedElements = new Vector();
    RunTime runTime;
    /**
     * Static, so the numbering is shared by every StepOperations instance and keeps rising across
     * steps.
     */
    static int counter =0;
    
    public StepOperations() {
    }
    
    public StepOperations(Step step, RunTime runTime) {
        this.step = step;
        this.runTime = runTime;
    }
    
    /**
     * The default hooks accept every state and change nothing, so both condition checks pass
     * unless a subclass overrides them.
     */
    public boolean preConditions(){
        return true;
    }
    
    public void transformationToNextStep(){
    }
    
    public void transformationToPreviousStep(){
    }
    
    public boolean postConditions(){
        return true;
    }
    
    public Model getModel(){
        return getRunTime().getModelPanel().getModel();
    }
    
    public Step getStep(){
        return step;
    }
    
    public void setStep(Step step){
        this.step = step;
    }
    
    public ModelViewPanel[] getViews(){
        // toArray builds a fresh array of the vector's size, so callers can iterate it while
        // addView or removeView alter the vector.
        return (ModelViewPanel[])views.toArray(new ModelViewPanel[]{});
    }
    
    /**
     * Registers each view in the model panel's view set; the views also stay in this step's own
     * list.
     */
    public void makeViewsPersistent(){
        ModelViewPanel[] views = getViews();
        for (int i  = 0; i  < views.length; i ++) {
            getRunTime().getModelPanel().getViewsPanel().getViewSet().addView(views[i]);
        }
    }
    
    public ModelViewPanel addView(ModelViewPanel view){
        views.add(view);
        // The view set tree is refreshed after each change so it reflects the new list.
        getRunTime().getModelPanel().getViewsPanel().getViewSetTree().updateModel();
        return view;
    }
    
    public Object createInstance(Class clazz,String name){
        // Only an empty name triggers a generated one; a null name throws NullPointerException
        // here. For a class named Task with counter at 3, the suggestion is Task3 and counter
        // becomes 4, even if the answer replaces it.
        if (name.equals("")) {
            name = clazz.get_name() + counter++;
            String answer = askName("name of new " + clazz + " instance",name);
            // A null answer keeps the generated name.
            if (answer != null) name = answer;
        }
        Object object = createObjectInModel(name,clazz,getModel());
        return object;
    }
    
    public void showObjectInView(Object object, String viewName){
        ModelViewPanel view = getView(viewName);
        // An unknown view name is ignored silently.
        if (view == null) return;
        showObjectInView(object, view);
    }
    
    public void showObjectInView(Object object, ModelViewPanel view){
        view.getViewManager().addExistingM1Element(object);
    }
    
    public void showObjectInAllViewWhereThisObjectsIsPresent(Object object, Object thisObject){
        ModelViewPanel[] views = getViews();
        for (int i = 0; i < views.length; i++) {
            // A view counts as showing thisObject when its manager has an equivalent UML element
            // for it.
            if(views[i].getViewManager().getEquivalentUmlM1Element(thisObject) != null)
                showObjectInView(object, views[i]);
        }
    }
    
    public void copyObjectFromOneViewToAnotherView(String fromViewName,Object object ,String toViewName){
        ModelViewPanel fromView = getView(fromViewName);
        ModelViewPanel toView = getView(toViewName);
        if (fromView == null || toView == null) return;
        copyObjectFromOneViewToAnotherView(fromView, object, toView);
    }
    
    public void copyObjectsFromOneViewToAnotherView(String fromViewName,Object[] objects ,String toViewName){
        ModelViewPanel fromView = getView(fromViewName);
        ModelViewPanel toView = getView(toViewName);
        if (fromView == null || toView == null) return;
        for (int i = 0; i < objects.length; i++) {
            copyObjectFromOneViewToAnotherView(fromView, objects[i], toView);
        }
    }
    
    public void copyObjectsFromOneViewToAnotherView(ModelViewPanel fromView,Object[] objects ,ModelViewPanel toView){
        for (int i = 0; i < objects.length; i++) {
            copyObjectFromOneViewToAnotherView(fromView, objects[i], toView);
        }
    }
    
    public StepOperations getNextStep(){
        return getRunTime().getNextStep();
    }
    
    public StepOperations getPreviousStep(){
        return getRunTime().getPreviousStep();
    }
    
    public Object[] getObjectsFromView(String viewName){
        ModelViewPanel view = getView(viewName);
        // An unknown view name yields an empty array rather than null.
        if (view == null) return new Object[]{};
        return view.getViewManager().getAllObjects();
    }
    
    public Object[] getObjectsFromViews(){
        Vector objects = new Vector();
        ModelViewPanel[] views = getViews();
        for (int i = 0; i < views.length; i++) {
            Object[] tempObjects = views[i].getViewManager().getAllObjects();
            for (int j = 0; j < tempObjects.length; j++) {
                Object current = tempObjects[j];
                // Vector.contains compares with equals, so an object shown in several views
                // appears once, in the order it is first met.
                if (!objects.contains(current)) {
                    objects.add(current);
                }
            }
        }
        return (Object[]) objects.toArray(new Object[]{});
    }
    
    public Object[] getInstancesFromViews(Class clazz ){
        Object[] originObjects = getObjectsFromViews();
        Vector objects = new Vector();
        for (int i = 0; i < originObjects.length; i++) {
            if (originObjects[i].isOfType(clazz)) objects.add(originObjects[i]);
        }
        return (Object[]) objects.toArray(new Object[]{});
    }
    
    public Object[] getInstancesFromViews(String className){
        Class clazz = getClass(className);
        // An unknown class name yields an empty array.
        if (clazz == null) return new Object[]{};
        return getInstancesFromViews(clazz);
    }
    
    public ModelViewPanel[] transferViewsToNextStep(){
        // Without a next step nothing is created and an empty array is returned.
        if (getRunTime().getNextStep() == null) return new ModelViewPanel[]{};
        ModelViewPanel[] views = getViews(); 
        ModelViewPanel[]  newViews = new ModelViewPanel[views.length];
        for (int i = 0; i < views.length; i++) {
            // addNewView returns an existing view with the same name, so a repeated transfer adds
            // objects to the views already there. newViews[i] matches views[i].
            ModelViewPanel newView = getRunTime().getNextStep().addNewView(views[i].getName());
            copyObjectsFromOneViewToAnotherView(views[i],views[i].getViewManager().getAllObjects(), newView);
            newViews[i]=newView;
        }
        return newViews;
    }
    
    public void copyObjectFromOneViewToAnotherView(ModelViewPanel fromView,Object object ,ModelViewPanel toView){
        UMLM1Element fromElement = fromView.getViewManager().getEquivalentUmlM1Element(object);
        // An object not shown in fromView is skipped and toView is left unchanged.
        if (fromElement == null) return;
        UMLM1Element toElement = toView.getViewManager().addExistingM1Element(object);
        // Copies the source element's position and size, so the copied layout matches.
        toElement.setBounds(fromElement.getPosition().getX(),fromElement.getPosition().getY(),
                fromElement.getWidth(),fromElement.getHeight());
    }
    
    public Object[] getObjects(Class clazz){
        return getRunTime().getModelPanel().getModel().getRootSpace().getObjectFactory(clazz).getObjects();
    }
    
    public Object[] getObjects(String className){
        Class clazz = getClass(className);
        if (clazz == null) return new Object[]{};
        return getObjects(getClass(className));
    }
    
    public ModelViewPanel addNewView(String name){
        // Returns the view already in the list rather than adding a second view with that name.
        if (getView(name) != null) return getView(name);
        // Needs step to be set, because the new view takes the step's view type.
        ModelViewPanel view = new ModelViewPanel(getRunTime().getModelPanel(), name, getStep().getViewType());
        view.setBrowser(getRunTime().getModelPanel().getBrowserFrame());
        return addView(view);
    }
    
    public ModelViewPanel getView(String name){
        ModelViewPanel[] views = getViews();
        for (int i = 0; i < views.length; i++) {
            if (views[i].getName().equals(name)) return views[i];
        }
        return null;
    }
    
    public void removeView(ModelViewPanel view){
        // Vector.remove drops only the first equal entry.
        views.remove(view);
        getRunTime().getModelPanel().getViewsPanel().getViewSetTree().updateModel();
    }
    
    public Object[] getTracedElements() {
        return (Object[]) tracedElements.toArray(new Object[]{});
    }
    
    public void addTracedElement(Object object) {
        tracedElements.add(object);
    }
    
    public void addTracedElements(Object[] objects) {
        for (int i=0; i < objects.length;i++) {
            tracedElements.add(objects[i]);
        }
    }
    
    public void removeTracedElement(Object object) {
        // Removes a single occurrence; earlier duplicates added by the add methods remain.
        tracedElements.remove(object);
    }
    
    public void removeTracedElements(Object[] objects) {
        for (int i=0; i < objects.length;i++) {
            tracedElements.remove(objects[i]);
        }
    }
    
    public void removeAllTracedElement() {
        tracedElements.removeAllElements();
    }
    
    public RunTime getRunTime() {
        return runTime;
    }
    
    public void setRunTime(RunTime runTime) {
        this.runTime = runTime;
    }
}
