/*
 * The top-level scripting object. It resolves a property name first as "__prototype", then as a
 * metamodel name through Metamodels.getMetaModel, then through ModxObject. Its contents and
 * property list come from the global Metamodels.metamodels collection.
 */
package modx.gui.code;

import modx.MOF.Model.Metamodels;
import modx.MOF.Model.Package;
import modx.core.ModxObject;

import org.mozilla.javascript.Scriptable;

public class Root extends ModxObject {

    public Root() {
    }

    public String getClassName() {

        return "Root";
    }

    /**
     * root.UML returns the Package object itself, not a wrapper. A metamodel whose name matches an
     * inherited property hides that property.
     */
    public Object get(String name, Scriptable start) {

        if (name.equals("__prototype"))
            return getPrototype();

        Package pack = Metamodels.getMetaModel(name);
        if (pack != null)
            return pack;

        return super.get(name, start);
    }

    public String toString() {

        return "Root";
    }

    public void destroy() {

        super.destroy();
    }

    /**
     * Returns what this object publishes as its contents
     */
    public Object jsGetContents() {

        return (Metamodels.metamodels);
    }

    /**
     * Returns a short description of this object in HTML format
     */
    public String jsGetDescription() {

        return ("<HTML>Root object : contains metamodels which contain classes, associations and also their models."
                + "<BR/> To access to metamodel X type root.X</HTML>");
    }

    public Object jsGetName() {

        return "Root";
    }

    /**
     * @see ModxObject#jsGetProperties()
     */
    public String[] jsGetProperties() {

        // The inherited properties are merged with one entry per registered metamodel, after
        // converting the collection to a Package array.
        return arraysForProperties(super.jsGetProperties(),
                (Package[]) Metamodels.metamodels
                        .toArray(new Package[0]));

    }

    /**
     * @see ModxObject#jsGetType()
     */
    public Object jsGetType() {

        return (super.jsGetType());
    }

    public void jsFunction_newObject(String objectName) {

        System.out.println("tttttt");

    }

}
