/*
 * Exposes the models of one metamodel package to JavaScript as a ModxObject. The property lookup
 * resolves "addModel" to a callable wrapping newModel, and a model name to that model converted
 * through toJS. Any other name falls back to ModxObject. Each jsGet* method reads Models.allModels
 * afresh on every call, so its contents, description and property list reflect the current models.
 */
package modx.gui.code;

import modx.MOF.Instance.Model;
import modx.core.ModxObject;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.MainFrame;

import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Models extends ModxObject {

    modx.MOF.Model.Package metamodel;

    public Models(modx.MOF.Model.Package pack) {
        metamodel = pack;
    }

    /**
     * "addModel" is checked first, so a model with that name cannot be reached this way. If the
     * reflective lookup throws, the trace is printed and the name is then looked up as a model. A
     * matched model is also put on JSEngine.scriptable under its name, making it a top-level
     * script variable afterwards.
     */
    public Object get(String name, Scriptable start) {

        if (name.equals("addModel")) {
            try {
                return new FunctionObject("newModel", ((getClass()))
                        .getDeclaredMethod("newModel", String.class), start);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }

        Model[] models = modx.MOF.Instance.Models.allModels(metamodel);
        for (int i = 0; i < models.length; i++) {
            if (models[i].getName().equals(name)) {
                Scriptable result = ((Scriptable) toJS(models[i], start));
                ScriptableObject.putProperty(JSEngine.scriptable, models[i]
                        .getName(), result);

                return result;
            }
        }

        return super.get(name, start);
    }

    /**
     * Creates the model in the package. When a main frame exists, it also constructs a ModelPanel
     * for the matching GUI metamodel; the panel is not kept here.
     */
    public Object newModel(String modelName) {
        Model model = modx.MOF.Instance.Models.newModel(modelName, metamodel);
        if (MainFrame.mainFrame != null) {
            ModelPanel panel = new ModelPanel(MetaModel
                    .getCorrespondingMetaModel(metamodel), model);
        }

        return model;
    }

    public Object getDefaultValue(Class<?> typeHint) {

        System.out.println("on ma appelÈ");
        return (super.getDefaultValue(typeHint));
    }

    public String getClassName() {

        return "modx.gui.code.Models";
    }

    /**
     * Returns what this object publishes as its contents
     */
    public Object jsGetContents() {

        return (modx.MOF.Instance.Models.allModels(metamodel));
    }

    /**
     * Returns a short description of this object in HTML format
     */
    public String jsGetDescription() {

        // For package UML with models a and b this yields "<HTML> models of <B>UML</B> : a,b"; the
        // comma goes before every name except the first.
        String description = "<HTML> models of <B>" + metamodel.get_name()
                + "</B> : ";
        Model[] models = modx.MOF.Instance.Models.allModels(metamodel);
        for (int i = 0; i < models.length; i++) {
            description += ((i != 0) ? "," : "") + models[i].getName();
        }

        return description;
    }

    public Object jsGetName() {

        return metamodel.get_name() + " models";
    }

    /**
     * @see ModxObject#jsGetProperties()
     */
    public String[] jsGetProperties() {

        return arraysForProperties(super.jsGetProperties(),
                modx.MOF.Instance.Models.allModels(metamodel));

    }

    /**
     * @see ModxObject#jsGetType()
     */
    public Object jsGetType() {

        // Reports the Model[] array class as the type.
        return (new Model[0].getClass());
    }

}
