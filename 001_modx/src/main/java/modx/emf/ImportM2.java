package modx.emf;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JOptionPane;

import modx.MOF.Base;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Classifier;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.GeneralizableElement;
import modx.MOF.Model.Generalizes;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.Reference;
import modx.MOF.Model.aggregationKind;
import modx.gui.FileChooser;
import modx.gui.MainFrame;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.UMLClass;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Builds a MOF metamodel from the root EPackage of an .ecore file. Only the classifiers of that
 * package are read; sub-packages and types of other packages are left out.
 */
public class ImportM2 {

	/**
	 * Asks for an .ecore file and imports it. Returns null when the user cancels or the file
	 * cannot be read.
	 */
	public static modx.MOF.Model.Package importMetaModel() {
		File file = FileChooser.chooseFile("ecore");
		if (file == null)
			return null;
		return importMetaModel(file);
	}

	/**
	 * Reads the file and opens the metamodel's panel, or tells the user why it could not be read
	 * and returns null.
	 */
	public static modx.MOF.Model.Package importMetaModel(File file) {
		modx.MOF.Model.Package metamodel;
		try {
			metamodel = readMetaModel(file);
		} catch (RuntimeException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.mainFrame, "Unable to read " + file + " : " + e.getMessage());
			return null;
		}
		MetaModel panel = new MetaModel(MainFrame.mainFrame, metamodel);
		// The view type is built on the package's contents, so it shows every imported class and
		// association.
		ViewTypes.addViewType(metamodel, "basicViewType");
		showInDiagram(metamodel, panel.getClassDiagramPanel().getManager());
		return metamodel;
	}

	/**
	 * The panel is made after the package is full, so its diagram gets the classes, inheritance
	 * links and associations here. Each class is sized to its features and the classes are laid
	 * out in a square grid.
	 */
	private static void showInDiagram(modx.MOF.Model.Package metamodel, ClassDiagramManager manager) {
		modx.MOF.Model.Class[] classes = metamodel.getClasses();
		int columns = (int) Math.ceil(Math.sqrt(classes.length));
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < classes.length; i++) {
			if (i > 0 && i % columns == 0) {
				y += rowHeight + 80;
				rowHeight = 0;
			}
			UMLClass umlClass = manager.addUmlClass(classes[i]);
			Dimension size = umlClass.getPreferedSize();
			umlClass.setSize(Math.max(size.width + 10, 100), size.height);
			umlClass.refresh();
			// a new class stands at (10,10) and move is relative
			umlClass.move((i % columns) * 300, y);
			rowHeight = Math.max(rowHeight, size.height);
		}
		for (modx.MOF.Model.Class c : classes)
			for (GeneralizableElement supertype : c.get_supertypes())
				manager.addInheritanceLink(Generalizes.getLink(supertype, c));
		for (Association association : metamodel.getAssociations())
			manager.addUmlAssociation(association);
	}

	/**
	 * Reads the file through Main's resource set, builds the metamodel, registers it and records
	 * its EPackage for Main.getEPackage.
	 */
	public static modx.MOF.Model.Package readMetaModel(File file) {
		Resource resource = Main.getResourceSet().getResource(URI.createFileURI(file.getAbsolutePath()), true);
		// Dropped from the set so that a later import of the same file reads it again.
		Main.getResourceSet().getResources().remove(resource);
		EPackage epackage = (EPackage) resource.getContents().get(0);
		modx.MOF.Model.Package metamodel = createMetaModel(epackage);
		Metamodels.addMetamodel(metamodel);
		Main.epackages.put(metamodel, epackage);
		return metamodel;
	}

	/**
	 * Enumerations and classes come first, so that supertypes, attribute types and association
	 * ends find them whatever the classifier order.
	 */
	private static modx.MOF.Model.Package createMetaModel(EPackage epackage) {
		modx.MOF.Model.Package metamodel = new modx.MOF.Model.Package(epackage.getName());
		HashMap<EClassifier, Classifier> types = new HashMap<>();

		for (EClassifier eclassifier : epackage.getEClassifiers()) {
			if (eclassifier instanceof EEnum) {
				Enumeration enumeration = new Enumeration(eclassifier.getName());
				for (EEnumLiteral literal : ((EEnum) eclassifier).getELiterals())
					enumeration.addValeurs(literal.getName());
				metamodel.add_contents(enumeration);
				types.put(eclassifier, enumeration);
			} else if (eclassifier instanceof EClass) {
				modx.MOF.Model.Class c = new modx.MOF.Model.Class(eclassifier.getName());
				c.set_isAbstract(((EClass) eclassifier).isAbstract());
				metamodel.add_contents(c);
				types.put(eclassifier, c);
			}
		}

		for (EClassifier eclassifier : epackage.getEClassifiers()) {
			if (!(eclassifier instanceof EClass))
				continue;
			EClass eclass = (EClass) eclassifier;
			modx.MOF.Model.Class c = (modx.MOF.Model.Class) types.get(eclass);
			for (EClass esupertype : eclass.getESuperTypes())
				if (types.get(esupertype) != null)
					Generalizes.addLink(types.get(esupertype), c);
			for (EAttribute eattribute : eclass.getEAttributes()) {
				Attribute attribute = new Attribute(eattribute.getName());
				attribute.set_type(getType(eattribute, types));
				attribute.set_multiplicity(getMultiplicity(eattribute));
				c.add_contents(attribute);
			}
		}

		// a pair of opposites gives one association, made with the first of the two met
		HashSet<EReference> made = new HashSet<>();
		for (EClassifier eclassifier : epackage.getEClassifiers()) {
			if (!(eclassifier instanceof EClass))
				continue;
			for (EReference ereference : ((EClass) eclassifier).getEReferences())
				if (types.get(ereference.getEReferenceType()) != null && made.add(ereference)) {
					made.add(ereference.getEOpposite());
					createAssociation(metamodel, (EClass) eclassifier, ereference, types);
				}
		}
		return metamodel;
	}

	/**
	 * The first end is the owner of the reference, the second its target; each end is named after
	 * the reference held by the class at the other end. A reference without opposite leaves its
	 * first end without reference, named after the association.
	 */
	private static void createAssociation(modx.MOF.Model.Package metamodel, EClass eclass, EReference ereference,
			HashMap<EClassifier, Classifier> types) {
		String name = eclass.getName() + "_" + ereference.getName();
		Association association = new Association(name);
		metamodel.add_contents(association);
		AssociationEnd[] ends = association.getEnds();
		ends[0].set_type(types.get(eclass));
		ends[1].set_type(types.get(ereference.getEReferenceType()));
		ends[1].set_name(ereference.getName());
		EReference opposite = ereference.getEOpposite();
		ends[0].set_name(opposite == null ? name : opposite.getName());

		// The container side of a containment is the composite end; set_aggregation gives both
		// ends default bounds, replaced below by those of the file.
		if (ereference.isContainment())
			ends[0].set_aggregation(aggregationKind.composite);
		else if (opposite != null && opposite.isContainment())
			ends[1].set_aggregation(aggregationKind.composite);
		ends[1].set_multiplicity(getMultiplicity(ereference));
		if (opposite != null)
			ends[0].set_multiplicity(getMultiplicity(opposite));
		else if (!ereference.isContainment())
			ends[0].set_multiplicity(new MultiplicityType(0, -1, false, false));

		createReference(ends[1], ends[0]);
		if (opposite != null)
			createReference(ends[0], ends[1]);
	}

	/**
	 * As Association.createReferenceOnEnd: the reference takes the end's name and stands in the
	 * class at the other end.
	 */
	private static void createReference(AssociationEnd referencedEnd, AssociationEnd otherEnd) {
		Reference reference = new Reference(referencedEnd.get_name());
		reference.set_referencedEnd(referencedEnd);
		otherEnd.get_type().add_contents(reference);
	}

	private static MultiplicityType getMultiplicity(EStructuralFeature efeature) {
		return new MultiplicityType(efeature.getLowerBound(), efeature.getUpperBound(), efeature.isOrdered(),
				efeature.isUnique());
	}

	/**
	 * Integer kinds share Long and Float shares Double, as in the XMI import; a data type of any
	 * other kind is read as String.
	 */
	private static Classifier getType(EAttribute eattribute, HashMap<EClassifier, Classifier> types) {
		EClassifier etype = eattribute.getEType();
		if (types.get(etype) instanceof Enumeration)
			return types.get(etype);
		java.lang.Class<?> javaType = etype.getInstanceClass();
		if (javaType == boolean.class || javaType == Boolean.class)
			return Base.Boolean;
		if (javaType == int.class || javaType == Integer.class || javaType == long.class || javaType == Long.class
				|| javaType == short.class || javaType == Short.class || javaType == java.math.BigInteger.class)
			return Base.Long;
		if (javaType == double.class || javaType == Double.class || javaType == float.class || javaType == Float.class)
			return Base.Double;
		return Base.String;
	}
}
