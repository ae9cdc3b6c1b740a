/*
 * Keeps one registry of methodologies for the whole program, each tied to a metamodel package and
 * named uniquely within it, and builds the menu and the XML export and import on top of it.
 * Lookups compare packages by identity and names with equals. Adding returns any existing entry
 * with that package and name, while copying and renaming refuse a name that is already taken. The
 * menu rebuilds its items from the registry each time the mouse enters it. Export writes one
 * Methodology element per methodology with one Step per step, and import reads them back into the
 * registry by name.
 */
package modx.gui.uml.MOF.Model.methodology;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import modx.gui.MOF.Model.MetaModel;
import modx.gui.components.MxMenu;
import modx.gui.components.MxMenuItem;
import modx.gui.mainFrame.Editor;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The set of all methodologies, each one belonging to a package.
 */
public class Methodologies {

	/**
	 * Shared by every caller; holds Methodology objects in insertion order, which is the order
	 * getMethodologies and the menu use.
	 */
	static Vector methodologies = new Vector();

	/**
	 * Only feeds default names in the input dialogs. It grows each time a dialog opens, even when
	 * the user cancels, so the defaults can skip numbers, e.g. "methodology0" and then
	 * "methodology2".
	 */
	static int methodologyCounter = 0;

	/**
	 * Linear scan that returns the first match or null; a different Package object for the same
	 * metamodel does not match, because packages are compared with ==.
	 */
	public static Methodology getMethodology(
			modx.MOF.Model.Package metaModel, String name) {
		for (int i = 0; i < methodologies.size(); i++) {
			Methodology current = (Methodology) methodologies.get(i);
			if ((current.get_package() == metaModel)
					&& (current.getName().equals(name)))
				return current;
		}
		return null;
	}
	
	/**
	 * Two passes, one counting matches to size the array and one filling it in registry order.
	 * Example: registry [A(p), B(q), C(p)] with p gives length 2, holding [A, C]; an unknown
	 * package gives an empty array.
	 */
	public static Methodology[] getMethodologies(modx.MOF.Model.Package metaModel) {
		int cpt = 0;
		for (int i = 0; i < methodologies.size(); i++) {
			if ((((Methodology) methodologies.get(i)).get_package() == metaModel)) {
				cpt++;
			}
		}
		Methodology[] result = new Methodology[cpt];
		cpt = 0;
		for (int i = 0; i < methodologies.size(); i++) {
			Methodology current = (Methodology) methodologies.get(i);
			if (current.get_package() == metaModel) {
				result[cpt++] = current;
			}
		}
		return result;
	}

	/**
	 * Calling it twice with the same package and name returns the first object both times, so
	 * import reuses a methodology that is already registered.
	 */
	public static Methodology addMethodology(modx.MOF.Model.Package metaModel, String name) {
		if (getMethodology(metaModel, name) != null)
			return getMethodology(metaModel, name);
		Methodology result = new Methodology(metaModel, name);
		methodologies.add(result);
		return result;
	}

	/**
	 * Returns null instead of replacing an entry when copyName is taken in the same package; the
	 * copy keeps the original's package and gets its steps through giveACopy.
	 */
	public static Methodology addACopyOfMethodology(Methodology methodology, String copyName) {
		if (getMethodology(methodology.get_package(), copyName) != null)
			return null;
		Methodology copy = methodology.giveACopy(copyName);
		methodologies.add(copy);
		return copy;
	}
	
	/**
	 * Does nothing when the methodology is not registered under its current name, or when newName
	 * is already used in the same package; renaming to its own name is such a case and also does
	 * nothing.
	 */
	public static void renameMethodology(Methodology methodology,
			String newName) {
		modx.MOF.Model.Package metamodel = methodology.get_package();
		String oldName = methodology.getName();
		if (getMethodology(metamodel, oldName) == null)
			return;
		if (getMethodology(metamodel, newName) != null)
			return;
		methodology.setName(newName);
	}

	public static void removeMethodology(modx.MOF.Model.Package metamodel,
			String name) {
		// An unknown name is ignored.
		if (getMethodology(metamodel, name) == null)
			return;
		removeMethodology(getMethodology(metamodel, name));
	}

	public static void removeMethodology(Methodology methodology) {
		// Methodology does not override equals, so this removes that exact object and does nothing
		// if it is not registered.
		methodologies.remove(methodology);
	}

	public static JMenu getMenuFor(modx.MOF.Model.Package _package) {
		final modx.MOF.Model.Package finalPackage = _package;
		// The package is copied into a final local so that the anonymous listeners can use it.
		final JMenu menu = new MxMenu("Methodologies");
		// the menu items are rebuilt each time the mouse enters the menu
		menu.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				menu.removeAll();
				Methodologies.addItemsFor(menu, finalPackage);
				JMenuItem addItem = new MxMenuItem("Add a methodology");
				menu.add(addItem);
				addItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The dialog returns null on cancel, which leaves the registry unchanged.
						// If the typed name already exists, addMethodology returns the existing
						// methodology and the editor opens on it.
						String methodologyName = JOptionPane.showInputDialog(
								null, "Name of the new view type for "
										+ finalPackage.get_name(),
								"methodology" + methodologyCounter++);
						if (methodologyName == null)
							return;
						Methodology methodology = addMethodology(finalPackage, methodologyName);
						new MethodologyEdition(methodology);
					}
				});
			}
		});
		return menu;
	}

	/**
	 * Adds one submenu per methodology of the package, holding rename, edit, remove, show and copy
	 * items; each iteration's final local makes the listeners act on their own methodology.
	 */
	public static void addItemsFor(JMenu menu, modx.MOF.Model.Package _package) {
		Methodology[] methodologies = getMethodologies(_package);
		for (int i = 0; i < methodologies.length; i++) {
			final Methodology _methodology = methodologies[i];
			JMenu menuView = new MxMenu(methodologies[i].getName());
			JMenuItem renameItem = new MxMenuItem("Rename");
			JMenuItem editItem = new MxMenuItem("Edit");
			JMenuItem removeItem = new MxMenuItem("Remove");
			JMenuItem showItem = new MxMenuItem(
					"Show corresponding part of metamodel");
			JMenuItem copyItem = new MxMenuItem("Create a copy");

			menuView.add(renameItem);
			renameItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String newName = JOptionPane.showInputDialog(null,
							"New name for " + _methodology.getName(),
							_methodology.getName());
					if (newName == null)
						return;
					renameMethodology(_methodology, newName);
				}
			});
			menuView.add(editItem);
			editItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new MethodologyEdition(_methodology);
				}
			});

			menuView.add(removeItem);
			removeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only the registry changes here; the menu shows the removal when it is
					// rebuilt on the next mouse entry.
					removeMethodology(_methodology);
				}
			});
			menuView.add(showItem);
			showItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The part of the first step's view type, and what the view types of the other
					// steps show as well.
					ClassDiagramPanel diagram = ((MetaModel) Editor.getEditorPanel(_methodology.get_package())).getClassDiagramPanel();
					Step[] steps = _methodology.getSteps();
					for (int s = 0; s < steps.length; s++) {
						// Later steps only unhide their displayable classes and associations and
						// never hide anything. With no steps, the loop does nothing, but the
						// diagram is still marked changed and refreshed.
						if (s == 0) {
							ViewTypes.showMetaModelPartForViewType(steps[s].getViewType(), diagram);
							continue;
						}
						ViewTypeElement_Class[] classes = steps[s].getViewType().getViewTypeElement_Classes();
						for (int c = 0; c < classes.length; c++)
							if (classes[c].isDisplayable())
								diagram.getManager().getEquivalentUmlClass(classes[c].get_Class()).setHidden(false);
						ViewTypeElement_Association[] associations = steps[s].getViewType().getViewTypeElement_Associations();
						for (int a = 0; a < associations.length; a++)
							if (associations[a].isDisplayable())
								diagram.getManager().getEquivalentUmlAssociation(associations[a].getAssociation()).setHidden(false);
					}
					// The diagram is flagged as changed, then refreshed, then repainted, so that
					// the unhidden elements are drawn.
					ClassDiagramPanel.setChangesOccured(true);
					diagram.refresh();
					diagram.repaint();
				}
			});
			menuView.add(copyItem);
			copyItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String copyName = JOptionPane.showInputDialog(
								null,
								"Name of copy " + _methodology.getName(),
								_methodology.getName() + "_copy"
										+ methodologyCounter++);
					if (copyName == null)
						return;
					Methodology copy = addACopyOfMethodology(_methodology, copyName);
					// null when a methodology with this name already exists
					if (copy != null) new MethodologyEdition(copy);
				}
			});
			menu.add(menuView);
		}
	}

	/**
	 * Method exporting an methodology in XML.
	 *
	 * @param document
	 *            the document in which this method inserts
	 * @param metaModel
	 *            a meta model whose methodology must be exported
	 * @param zipMode
	 *            in zip file ?
	 * @return an XML node representing the methodologies
	 */
	public static Element xmiExport(Document document, modx.MOF.Model.Package metaModel, boolean zipMode) {
		// Feed the DOM tree with methodologies
		Element mainContainerNode = document.createElement("Methodologies");
		// Only methodologies of the given package are written. Example: methodology "M" with step
		// "S" becomes Methodologies > Methodology name="M" > Step name="S", whose children are
		// guideLines, preConditionsCode, transformationToNextStepCode,
		// transformationToPreviousStepCode, postConditionsCode and viewType, each holding its
		// text.
		Methodology[] methodologies = getMethodologies(metaModel);
		for (int indexMethod = 0; indexMethod < methodologies.length; indexMethod++) {
			Methodology methodology = methodologies[indexMethod];
			Element containerNode = document.createElement("Methodology");
			// Gives a name to the current container node
			containerNode.setAttribute("name", methodology.getName());
			mainContainerNode.appendChild(containerNode);
			Step[] steps = methodology.getSteps();
			for (int indexStep = 0; indexStep < steps.length; indexStep++) {
				Step step = steps[indexStep];
				Element item = document.createElement("Step");
				containerNode.appendChild(item);
				item.setAttribute("name", step.getName());
				
				// Guidelines are kept as a StringBuffer and written with toString; import wraps
				// the text back in a StringBuffer.
				Element params = document.createElement("guideLines");
				params.appendChild(document.createTextNode(step
					.getGuideLines().toString()));
				item.appendChild(params);
				params.setNodeValue(step.getGuideLines()
					.toString());
				
				Element preConditionsCode = document
					.createElement("preConditionsCode");
				preConditionsCode.appendChild(document
					.createTextNode(step.getPreConditionsCode()));
				item.appendChild(preConditionsCode);
				preConditionsCode.setNodeValue(step
					.getPreConditionsCode());
				
				Element nextCode = document
					.createElement("transformationToNextStepCode");
				nextCode.appendChild(document
					.createTextNode(step.getTransformationToNextStepCode()));
				item.appendChild(nextCode);
				nextCode.setNodeValue(step.getTransformationToNextStepCode());
				

				Element previousCode = document
					.createElement("transformationToPreviousStepCode");
				previousCode.appendChild(document
					.createTextNode(step.getTransformationToPreviousStepCode()));
				item.appendChild(previousCode);
				previousCode.setNodeValue(step.getTransformationToPreviousStepCode());
				
				Element postConditionsCode = document
					.createElement("postConditionsCode");
				postConditionsCode.appendChild(document
					.createTextNode(step.getPostConditionsCode()));
				item.appendChild(postConditionsCode);
				postConditionsCode.setNodeValue(step
					.getPostConditionsCode());
				
				// Only the view type's name is stored. Import looks it up by that name in the same
				// package, so the view type must be registered before import for the step to get
				// it back.
				Element viewType = document.createElement("viewType");
				viewType.appendChild(document.createTextNode(step
					.getViewType().getName()));
				item.appendChild(viewType);
				viewType.setNodeValue(step.getViewType().getName());
				
			}
		}

		return mainContainerNode;
	}

	/**
	 * Method interpreting an XML node whose content is the methodologies.
	 * Reconstructs the stored methodologies.
	 *
	 * @param document
	 *            an xml document
	 * @param metaModel
	 *            a meta model whose methodology must be imported
	 */
	public static void importXmi(Document document, modx.MOF.Model.Package metaModel) {
		// The search covers the whole document, whatever element holds the methodologies.
		NodeList methodologiesNodes = document
				.getElementsByTagName("Methodologies");
		if (methodologiesNodes.getLength() < 1)
			return;// no methodology definition
		// only the first node is read
		methodologiesNodes = methodologiesNodes.item(0).getChildNodes();

		// for each methodology
		for (int indexMethodology = 0; indexMethodology < methodologiesNodes
				.getLength(); indexMethodology++) {
			Node currentMethodologyNode = (Node) methodologiesNodes
					.item(indexMethodology);
			// Each child of the Methodologies element is read as a methodology node carrying a
			// name attribute.
			String nameMethodology = ((Node) currentMethodologyNode
					.getAttributes().getNamedItem("name")).getNodeValue();

			// A methodology already registered under this name is reused, and the steps read here
			// are added after any steps it already has.
			Methodology methodology = addMethodology(metaModel, nameMethodology);

			NodeList stepsNodes = currentMethodologyNode.getChildNodes();

			// For each step
			for (int indexStep = 0; indexStep < stepsNodes.getLength(); indexStep++) {
				Node currentStepNode = (Node) stepsNodes.item(indexStep);
				String nameStep = ((Node) currentStepNode.getAttributes()
						.getNamedItem("name")).getNodeValue();

				Step step = new Step(nameStep);

				Node guideLinesNode = null;
				Node viewTypeNode = null;
				Node transformationToNextStepCodeNode = null;
				Node transformationToPreviousStepCodeNode = null;
				Node preConditionsCodeNode = null;
				Node postConditionsCodeNode = null;
				// The step has guidelines, a view type, conditions code
				// and two transformation code parts
				NodeList children = currentStepNode.getChildNodes();
				// Children are matched by element name. When a name appears twice the last one
				// wins, and children with other names are ignored.
				for (int c = 0; c < children.getLength(); c++) {
					if (children.item(c).getNodeName().equals("guideLines"))
						guideLinesNode = children.item(c);
					else if (children.item(c).getNodeName().equals(
							"preConditionsCode"))
						preConditionsCodeNode = children.item(c);
					else if (children.item(c).getNodeName().equals("viewType"))
						viewTypeNode = children.item(c);
					else if (children
							.item(c)
							.getNodeName()
							.equals("transformationToNextStepCode"))
						transformationToNextStepCodeNode = children.item(c);
					else if (children.item(c).getNodeName().equals(
							"transformationToPreviousStepCode"))
						transformationToPreviousStepCodeNode = children.item(c);
					else if (children.item(c).getNodeName().equals(
							"postConditionsCode"))
						postConditionsCodeNode = children.item(c);
				}

				// Each part is set only when its element exists and has a first child, whose value
				// is the only one read; otherwise the step keeps what its constructor gave it.
				if ((preConditionsCodeNode != null)
						&& (preConditionsCodeNode
								.getFirstChild() != null))
					step
							.setPreConditionsCode(preConditionsCodeNode
									.getFirstChild().getNodeValue());
				if (viewTypeNode != null && viewTypeNode.getFirstChild() != null) {
					// Extract viewType and add it to step
					String nameViewType = viewTypeNode.getFirstChild()
							.getNodeValue();
					ViewType viewType = ViewTypes.getViewType(metaModel,
							nameViewType);
					// A view type name that is unknown for this package leaves the step's view
					// type as constructed.
					if (viewType != null)
						step.setViewType(viewType);
				}
				if (postConditionsCodeNode != null
						&& postConditionsCodeNode.getFirstChild() != null)
					step
							.setPostConditionsCode(postConditionsCodeNode
									.getFirstChild().getNodeValue());

				if (guideLinesNode != null && guideLinesNode.getFirstChild() != null)
					step.setGuideLines(new StringBuffer(guideLinesNode
							.getFirstChild().getNodeValue()));

				if (transformationToNextStepCodeNode != null
						&& transformationToNextStepCodeNode.getFirstChild() != null)
							step.setTransformationToNextStepCode(
									transformationToNextStepCodeNode.getFirstChild().getNodeValue()
									);
				if (transformationToPreviousStepCodeNode != null
						&& transformationToPreviousStepCodeNode.getFirstChild() != null)
							step.setTransformationToPreviousStepCode(
									transformationToPreviousStepCodeNode.getFirstChild().getNodeValue()
									);
				// Steps are validated and added in document order, which becomes their order in
				// the methodology.
				step.validate();

				methodology.addStep(step);
			}
		}
	}
}
