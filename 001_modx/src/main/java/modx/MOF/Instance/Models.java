/*
 * Keeps a static, process-wide registry of Model instances. newModel creates and registers a
 * model, addModel registers an existing one, and removeModel unregisters a model and clears its
 * listeners. allModels returns a fresh array, either of every model or only of those whose package
 * is the given instance.
 */
package modx.MOF.Instance;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

/**
 * Models stores a collection of models. 
 * @see modx.MOF.Instance.Model
 */

public class Models extends ModxObjectWithEvents {
    /**
     * Shared by all callers. Duplicates are not checked, so adding the same model twice lists it
     * twice.
     */
    static Vector models = new Vector();
    
    public static Model newModel(String modelName, modx.MOF.Model.Package _package) {
        Model nw = new Model(modelName, _package); 
        models.add(nw);
        return nw;
    }

    public static Model addModel(Model model) {
	    models.add(model);
	    return model;
	}

	public static void removeModel(Model model) {
        models.remove(model);
        // After removal the model's listener list is set to null.
        model.listeners = null;
	}

    public static Model[] allModels() {
        Model[] array = new Model[models.size()];
        for (int i=0;i<models.size();i++)
            array[i] = (Model)models.get(i);
        return array;
    }
    
    public static Model[] allModels(modx.MOF.Model.Package _package) {
        Vector result = new Vector();
        for (int i=0;i<models.size();i++) {
            Model current = (Model)models.get(i);
            // Compares by identity, so only models built on that exact package instance match.
            if (current.getPackage() == _package)
                result.add(current);
        }
        return (Model[])result.toArray(new Model[0]);
    }
        
}
