/*
 * Builds a metamodel under the caller's name, plus a model zoo1 on it, through
 * Metamodels.newMetamodel and Models.newModel. The tests then reach the metamodel as root.<name>
 * from scripts. remove takes both away again. Each test class passes its own name.
 */
package modx.gui.code;

import modx.MOF.Base;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.MultiplicityType;

/**
 * A small metamodel built in code, as the class diagram editor builds one, with a model "zoo1":
 * Animal (label, age, wild, weight, kind) and Keeper, linked by Cares (keeper 0..1, animals 0..*).
 */
class Zoo {

	final modx.MOF.Model.Package metamodel;
	final modx.MOF.Model.Class animal;
	final modx.MOF.Model.Class keeper;
	final Model model;

	/**
	 * Fills the metamodel in order: the two classes, Animal's attributes, the Kind enumeration,
	 * then the association, and finally the model.
	 */
	Zoo(String name) {
		metamodel = Metamodels.newMetamodel(name);
		animal = new modx.MOF.Model.Class("Animal");
		metamodel.add_contents(animal);
		keeper = new modx.MOF.Model.Class("Keeper");
		metamodel.add_contents(keeper);
		addAttribute("label", Base.String);
		addAttribute("age", Base.Long);
		addAttribute("wild", Base.Boolean);
		addAttribute("weight", Base.Double);
		Enumeration kind = new Enumeration("Kind");
		kind.addValeurs("bird");
		kind.addValeurs("fish");
		metamodel.add_contents(kind);
		addAttribute("kind", kind);
		Association cares = new Association("Cares");
		// A new Association comes with two ends. Index 0 becomes the keeper end, and index 1 the
		// animals end.
		AssociationEnd keeperEnd = (AssociationEnd) cares.get_contents()[0];
		keeperEnd.set_type(keeper);
		keeperEnd.set_name("keeper");
		AssociationEnd animalsEnd = (AssociationEnd) cares.get_contents()[1];
		animalsEnd.set_type(animal);
		animalsEnd.set_name("animals");
		// The bounds 0 and -1 give the animals end the 0..* multiplicity named in the class
		// comment.
		animalsEnd.set_multiplicity(new MultiplicityType(0, -1, false, false));
		metamodel.add_contents(cares);
		// Called after both ends are typed and named and the association is in the package. The
		// tests then use the keeper and animals features on the objects.
		cares.createReferences();
		model = Models.newModel("zoo1", metamodel);
	}

	/**
	 * Every attribute is added to Animal.
	 */
	private void addAttribute(String name, modx.MOF.Model.Classifier type) {
		Attribute attribute = new Attribute(name);
		attribute.set_type(type);
		animal.add_contents(attribute);
	}

	/**
	 * The model is removed before the metamodel it was built on.
	 */
	void remove() {
		Models.removeModel(model);
		Metamodels.removeMetamodel(metamodel);
	}
}
