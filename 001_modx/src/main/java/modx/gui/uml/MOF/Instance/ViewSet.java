package modx.gui.uml.MOF.Instance;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Vector;

import modx.MOF.Instance.Link;
import modx.MOF.Instance.LinkFactory;
import modx.MOF.Instance.Model;
import modx.MOF.Model.Association;
import modx.MOF.Model.Metamodels;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.gui.uml.MOF.Model.viewType.ViewTypesListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Gather numerous views.
* A view "represents" a part of the model.
*
* It is useful to represent a big model which would be hard to display
* completely in an unique panel.
*/
public class ViewSet implements ViewTypesListener{
	/**
	* The model.
	*/
	Model model;

	/**
	* The views.
	*/
	Vector views;

	/**
	* The model panel.
	*/
	ModelPanel modelPanel;

	/**
	* Contructor of the view set.
	*
	* @param modelPanel the model panel
	*/
	public ViewSet(ModelPanel modelPanel){
		this.model = modelPanel.getModel();
		this.modelPanel = modelPanel;

		views = new Vector();
		// Registers with the shared ViewTypes listener list, so this set follows type changes and
		// removals.
		ViewTypes.addViewTypesListener(this);
	}

	/**
	* Return the model panel.
	*
	* @return the model panel
	*/
	public ModelPanel getModelPanel(){
		return modelPanel;
	}

	/**
	* Return the model.
	*
	* @return the model
	*/
	public Model getModel(){
		return model;
	}

	/**
	* Return a view.
	*
	* @param viewType the type of the view
	* @param name the name of the view
	* @return the view if found, null otherwise
	*/
	public ModelViewPanel getViewModelPanel(ViewType viewType, String name){
		return getView(viewType, name);
	}

	/**
	* Return a view.
	*
	* @param viewType the type of the view
	* @param name the name of the view
	* @return the view if found, null otherwise
	*/
	public ModelViewPanel getView(ViewType viewType, String name){
		for(int i=0; i<views.size(); i++){
			ModelViewPanel current = (ModelViewPanel)views.get(i);
			// View types are matched by identity, not by name.
			if (current.getViewType()== viewType && current.getName().equals(name))
				return current;
		}
		return null;
	}

	/**
	* Return the views corresponding to a view type.
	*
	* @param viewType the view type of the views
	* @return the views
	*/
	public ModelViewPanel[] getModelViewPanels(ViewType viewType){
		return getViews(viewType);
	}

	/**
	* Return the views corresponding to a view type.
	*
	* @param viewType the view type of the views
	* @return the views
	*/
	public ModelViewPanel[] getViews(ViewType viewType){
		// The first pass counts the matches to size the result array exactly, and the second pass
		// fills it.
		int cpt = 0;
		for(int i=0; i<views.size(); i++)
			if (((ModelViewPanel)views.get(i)).getViewType() == viewType)
				cpt++;

		ModelViewPanel[] result = new ModelViewPanel[cpt];

		cpt = 0;
		for(int i=0; i<views.size(); i++){
			ModelViewPanel current = (ModelViewPanel)views.get(i);
			if (current.getViewType() == viewType)
				result[cpt++] = current;
		}
		return result;
	}

	/**
	* Return all the views.
	*
	* @return the views
	*/
	public ModelViewPanel[] getAllModelViewPanels(){
		return getAllViews();

	}

	/**
	* Return all the views.
	*
	* @return the views
	*/
	public ModelViewPanel[] getAllViews(){
		return (ModelViewPanel[])views.toArray(
			new ModelViewPanel[0]);

	}

	/**
	* Add a view.
	*
	* @param viewType the type of the view
	* @param name the name of the view
	* @return the view added
	*/
	public ModelViewPanel addView(ViewType viewType, String name){
		// While a runtime is attached, the view belongs to the runtime's current step and viewType
		// is ignored. The view is not added to this set and listeners are not notified; the tree
		// is refreshed instead.
		if (getModelPanel().getRuntime()!=null){
			ModelViewPanel view = getModelPanel().getRuntime().getCurrentStep().addNewView(name);
			getModelPanel().getViewsPanel().getViewSetTree().updateModel();
			getModelPanel().getViewsPanel().setCurrentModelViewPanel(view);
			return view;
		}else{

			// A type and name pair is unique within the set, so asking for an existing one returns
			// it instead of adding a duplicate. The same name may still be used under a different
			// view type.
			if (getView(viewType, name)!=null)
				return getView(viewType, name);

			ModelViewPanel result = new ModelViewPanel(getModelPanel(), name, viewType);
			result.setBrowser(getModelPanel().getBrowserFrame());

			views.add(result);
			fireViewAdded(result);
			return result;
		}
	}

	/**
	* Change the name of a view.
	*
	* @param view the view
	* @param newName the new name
	*/
	public void renameView(ModelViewPanel view, String newName){

		if (getModelPanel().getRuntime()!=null){

			// This array shadows the views field and holds the current step's views, not this
			// set's.
			ModelViewPanel[] views = getModelPanel().getRuntime().getCurrentStep().getViews();
			for(int i=0;i<views.length;i++){

				if (views[i].getName().equals(newName))
					return;

				if (views[i]==view){
					views[i].setName(newName);
					getModelPanel().getViewsPanel().getViewSetTree().updateModel();
					return;
				}
			}
			return;
		}else{


			String oldName = view.getName();
			// The rename is refused when the view is not registered under its type and current
			// name, or when newName is already taken within that type.
			if (getView(view.getViewType(), oldName)==null)
				return;

			if (getView(view.getViewType(), newName)!=null)
				return;

			view.setName(newName);
			fireViewRename(view, newName);
		}
	}

	/**
	* Remove a view.
	*
	* @param viewType the type of the view
	* @param name the name of the view
	*/
	public void removeView(ViewType viewType, String name){

		if (getModelPanel().getRuntime()!=null){
			// In runtime mode the view is looked up by name alone, and no removal event is fired.
			getModelPanel().getRuntime().getCurrentStep().removeView(getModelPanel().getRuntime().getCurrentStep().getView(name));
			getModelPanel().getViewsPanel().getViewSetTree().updateModel();
			return;
		}else{
			if (getView(viewType, name)==null)
				return;

			removeView(getView(viewType, name));
		}
	}

	/**
	* Remove a view.
	*
	* @param view the view
	*/
	public void removeView(ModelViewPanel view){
		views.remove(view);
		fireViewRemoved(view);
	}

	/**
	* Remove all the views corresponding to a view type.
	*
	* @param viewType the view type of the views
	*/
	public void removeViews(ViewType viewType){
		for(int i=0; i<views.size(); i++){
			if (((ModelViewPanel)views.get(i)).getViewType()==viewType){
				// After a removal, the next view has shifted down to index i, so the index is
				// stepped back.
				removeView((ModelViewPanel)views.get(i));
				// the next view has shifted to index i
				i--;
			}

		}
	}

	/**
	* The view types have been renamed.
	*
	* @param viewType the view type
	* @param newName the new name
	*/
	public void viewTypesRename(ViewType viewType, String newName){
	}

	/**
	* The view types have been removed.
	*
	* @param viewType the view type
	*/
	public void viewTypesRemoved(ViewType viewType){
		// Only view types from this model's package can own views here, so removals from other
		// packages are ignored.
		if (viewType.getPackage().equals(getModel().getPackage()))
			removeViews(viewType);
	}

	/**
	* New view types have been made.
	*
	* @param viewType the view type
	*/
	public void viewTypesAdded(ViewType viewType){
	}

	/**
	* The view types have been changed.
	*
	* @param viewType the view type
	*/
	public void viewTypesChanged(ViewType viewType){
		ModelViewPanel[] views = getModelViewPanels(viewType);
		ModelViewPanel.setChangesOccured(true);
		for(int i=0; i<views.length; i++){
			views[i].refresh();
			views[i].repaint();
		}
	}

	/**
	* The view set listeners.
	*/
	public Vector listeners=null;

	/**
	* Add a view set listener.
	*
	* @param listener the listener
	*/
	public void addViewSetListener(ViewSetListener listener){
		// The list is created on the first registration, and a null listener is ignored. The fire
		// methods do nothing while the list is null.
		if (listeners==null)
			listeners = new Vector();
		if (listener != null)
			listeners.add(listener);
	}

	/**
	* Remove a view set listener.
	*
	* @param listener the listener
	*/
	public void removeViewSetListener(ViewSetListener listener){
		if (listeners==null)
			return;
		listeners.remove(listener);
	}

	/**
	* A view has been renamed.
	*
	* @param view the view
	* @param newName the new name
	*/
	public void fireViewRename(ModelViewPanel view, String newName){
		if (listeners==null)
			return;
		for(int i=0; i<listeners.size(); i++)
			((ViewSetListener)listeners.get(i))
				.viewRename(view, newName);
	}

	/**
	* A view has been removed.
	*
	* @param view the view
	*/
	public void fireViewRemoved(ModelViewPanel view){
		if (listeners==null)
			return;
		for(int i=0; i<listeners.size(); i++)
			((ViewSetListener)listeners.get(i))
				.viewRemoved(view);
	}

	/**
	* A view has been added.
	*
	* @param view the view
	*/
	public void fireViewAdded(ModelViewPanel view){
		if (listeners==null)
			return;
		for(int i=0; i<listeners.size(); i++)
			((ViewSetListener)listeners.get(i))
				.viewAdded(view);
	}

	/**
	*	Load the elements and there positions.
	**/
	public void loadPositionsAndViews(Document document, HashMap id_objects){
		Node node = document.getElementsByTagName("UmlElements").item(0);
		NodeList nodes = node.getChildNodes();

		// old xml schema form, without views

		if (nodes.getLength()>0 && !nodes.item(0).getNodeName().equals("View")){
			// In the older layout, elements sit directly under UmlElements with no View wrapper.
			// Only the first child is checked, and if it is not named "View" every child is loaded
			// into a single view called "main" of the package's first view type.
			ViewType viewType = ViewTypes.getViewTypes(getModel().getPackage())[0];
			realLoadPositions(nodes, viewType, "main", id_objects, false);
			return;
		}



		// Each child here must be a View carrying "name" and "viewType" attributes. If either is
		// missing, the lookup returns null and loading stops with an exception. An empty
		// UmlElements creates no views.
		for (int i=0; i<nodes.getLength(); i++){
			String viewName = nodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
			String viewTypeName = nodes.item(i).getAttributes().getNamedItem("viewType").getNodeValue();
			// An absent showTypeName attribute means false, matching what savePositions writes.
			boolean showTypeName = false;
			if (nodes.item(i).getAttributes().getNamedItem("showTypeName")!=null)
				showTypeName = Boolean.valueOf(nodes.item(i).getAttributes().getNamedItem("showTypeName").getNodeValue()).booleanValue();




			ViewType viewType = ViewTypes.getViewType(getModel().getPackage(), viewTypeName);
			realLoadPositions(nodes.item(i).getChildNodes(),viewType, viewName, id_objects, showTypeName);
		}
	}

	/**
	*	Load the elements and there positions.
	**/
	public void realLoadPositions(NodeList nodes, ViewType viewType, String nameView, HashMap id_objects, boolean showTypeName){

		// If a view with this type and name already exists, addView returns it. Reloading
		// therefore adds elements to that view rather than creating a second one.
		ModelViewPanel view = addView(viewType, nameView);
		view.setShowTypeName(showTypeName);

		String realQName = "";
		// Maps each element's ownId to its placed element and its saved rectangle. The link pass
		// resolves the link ends through this map, so elements must be loaded first.
		HashMap correspondance = new HashMap();
		HashMap correspondanceRect = new HashMap();

		try{

			// Each element is wrapped in its own try, so a bad attribute or a non-numeric
			// coordinate skips only that element. An element saved without ownId is still placed,
			// but no link can reach it.
			for (int j=0; j<nodes.getLength(); j++){
			if (nodes.item(j).getNodeName().equals("UmlElement")){

				NamedNodeMap m = nodes.item(j).getAttributes();
				String nameE=""; String typeE="";

				try {
					if (nodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
						Node nameNode = m.getNamedItem("name");
						Node idNode = m.getNamedItem("id");

						System.out.println("Node name => "+realQName);
						int x = Integer.parseInt(m.getNamedItem("x").getNodeValue());
						int y = Integer.parseInt(m.getNamedItem("y").getNodeValue());
						int w = Integer.parseInt(m.getNamedItem("w").getNodeValue());
						int h = Integer.parseInt(m.getNamedItem("h").getNodeValue());
						Node ownIdNode = m.getNamedItem("ownId");
						Node isCopyNode = m.getNamedItem("isCopy");

						modx.MOF.Instance.Object object = null;
						// The saved object id is used first, and the name is searched only when no
						// id was written.
						if (idNode != null)
							object = (modx.MOF.Instance.Object)id_objects.get(idNode.getNodeValue());
						else
							object = findObjectWithName(nameNode.getNodeValue());

						if (object!=null) {
							nameE = object.get_name();
							typeE = object.get_class().get_name();


							boolean isCopy = false;
							if (isCopyNode != null) isCopy = Boolean.valueOf(isCopyNode.getNodeValue()).booleanValue();

							UMLM1Element element;

							if (isCopy)
								element = view.getViewManager().addCopyOfExistingM1Element(object);
							else
								element = view.getViewManager().addExistingM1Element(object);

							if (ownIdNode != null) {
								correspondance.put(ownIdNode.getNodeValue(), element);
								correspondanceRect.put(ownIdNode.getNodeValue(), new Rectangle(x,y,w,h));
							}
							element.setBounds(x,y,w,h);

							System.out.println("UMLObject loaded ===> "+element.getM1Element().getName());
						}
					}
				} catch (Exception exe) {
					System.out.println("Error during loading on an uml Element "+nameE+" of type "+typeE+"message = "+exe.getMessage());
					}

				}
			}

			// If either end's ownId was not loaded, left or right is null. The resulting exception
			// is caught, so only that link is dropped.
			for (int j=0; j<nodes.getLength(); j++){
			if (nodes.item(j).getNodeName().equals("UmlLink")){

				NamedNodeMap m = nodes.item(j).getAttributes();
				String assoN="";
				try {

					if (nodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
						Node leftID = m.getNamedItem("leftOwnId");
						Node rightID = m.getNamedItem("rightOwnId");
						Node assoName = m.getNamedItem("associationName");
						assoN = assoName.getNodeValue();

						UMLM1Element left = (UMLM1Element)correspondance.get(leftID.getNodeValue());
						UMLM1Element right = (UMLM1Element)correspondance.get(rightID.getNodeValue());

						LinkFactory linkFactory = getModel().getRootSpace()
							.getLinkFactory((Association)Metamodels.getFromQualifiedName(assoName.getNodeValue()));

						Link link = linkFactory.getLink_LeftAndRightGiven(left.getM1Element(), right.getM1Element());
						UMLM1Link umlLink = view.getViewManager().getEquivalentUmlM1Link(link);

						umlLink.setLeft(left);
						umlLink.setRight(right);

						// Checking if the link has a defined complex path

						NodeList children = nodes.item(j).getChildNodes();
						// A pointList child is optional. Without one, the link keeps whatever path
						// getEquivalentUmlM1Link produced.
						for (int c=0; c<children.getLength(); c++) {
							if (children.item(c).getNodeName().equals("pointList")) {
								// I found a path
								Vector pointList = new Vector();

								NodeList points = children.item(c).getChildNodes();
								for (int p=0; p<points.getLength(); p++) {
									m = points.item(p).getAttributes();
									double x = Double.parseDouble(m.getNamedItem("x").getNodeValue());
									double y = Double.parseDouble(m.getNamedItem("y").getNodeValue());
									pointList.add(new Point2D.Double(x,y));
								}
								umlLink.setPointList(pointList);

							}
						}

					}

				} catch (Exception exe) {
					System.out.println("Error during loading on an uml Link of type "+assoN+"message = "+exe.getMessage());
					}
				}
			}

			// Bounds are applied again after the links are attached, so every element ends at its
			// saved rectangle whatever the link pass did to it.
			for (int j=0; j<nodes.getLength(); j++){
			if (nodes.item(j).getNodeName().equals("UmlElement")){
				NamedNodeMap m = nodes.item(j).getAttributes();
				try {

					if (nodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
						Node ownIdNode = m.getNamedItem("ownId");

						if (ownIdNode != null) {
							UMLM1Element current = (UMLM1Element)correspondance.get(ownIdNode.getNodeValue());
							Rectangle rect = (Rectangle)correspondanceRect.get(ownIdNode.getNodeValue());
							current.setBounds((int)rect.getX(),(int)rect.getY(),(int)rect.getWidth(),(int)rect.getHeight());
						}


					}

				} catch (Exception exe) {
					exe.printStackTrace();
				}

				}
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	* Save the elements and there positions.
	**/
	public Element savePositions(Model model, Document document){
		Element mainContainerNode = document.createElement("UmlElements");

		ModelViewPanel[] panels = getAllViews();

		for (int i=0;i<panels.length;i++){
			ModelViewPanel panel = panels[i];

			Element containerNode = document.createElement("View");
			containerNode.setAttribute("name", panel.name);
			containerNode.setAttribute("viewType", panel.getViewType().getName());
			containerNode.setAttribute("showTypeName", panel.isShowTypeName()+"");
			mainContainerNode.appendChild(containerNode);

			createSavePositionsElement(document, containerNode, panel);
		}

		return mainContainerNode;
	}

	/**
	* Save the elements and there positions.
	**/
	public static Element createSavePositionsElement(Document document, Element containerNode, ModelViewPanel panel){
		// Writes the View content that realLoadPositions reads back, with elements first and then
		// links that refer to them by ownId.
		ModelViewManager diagram = panel.getViewManager();

		for (int i=0; i<diagram.umlObjects.size(); i++){
			if (diagram.umlObjects.get(i) instanceof UMLM1Element) {
				UMLM1Element current = (UMLM1Element)diagram.umlObjects.get(i);

				Element item = document.createElement("UmlElement");
				containerNode.appendChild(item);

				// Both the name and the id are written, so loading can fall back on the name when
				// the id is missing.
				item.setAttribute("name", ((modx.MOF.Instance.Object)current.getSource()).get_name());
				item.setAttribute("x", current.getPosition().getX()+"");
				item.setAttribute("y", current.getPosition().getY()+"");
				item.setAttribute("w", current.getWidth()+"");
				item.setAttribute("h", current.getHeight()+"");
				item.setAttribute("image", "");
				item.setAttribute("id", ((modx.MOF.Instance.Object)current.getSource()).getId());
				item.setAttribute("ownId", current.getID());
				item.setAttribute("isCopy", current.isCopy()+"");

			}
		}

		for (int i=0; i<diagram.getLinks().size(); i++){
			// Only links between UMLM1Elements are saved, because both ends are cast to
			// UMLM1Element to get their ownId.
			if (diagram.getLinks().get(i) instanceof UMLM1Link) {
				UMLM1Link current = (UMLM1Link)diagram.getLinks().get(i);

				// Save the complex path of link
				Element item = document.createElement("UmlLink");
				containerNode.appendChild(item);

				Vector pointList = current.getPointList();
				// A pointList element is written only when the link has at least one point, and
				// loading treats its absence as having no path.
				if (pointList != null && pointList.size()>0) {
					Element pointListElement = document.createElement("pointList");
					item.appendChild(pointListElement);

					for (int p=0; p<pointList.size(); p++) {
						Element pointElement = document.createElement("point");
						pointListElement.appendChild(pointElement);
						Point2D.Double point = (Point2D.Double)pointList.get(p);

						pointElement.setAttribute("x",point.getX() + "");
						pointElement.setAttribute("y",point.getY() + "");
					}
				}

				item.setAttribute("associationName", current.getLink().getAssociation().qualifiedName());
				item.setAttribute("leftOwnId", ((UMLM1Element)current.getLeft()).getID());
				item.setAttribute("rightOwnId", ((UMLM1Element)current.getRight()).getID());
			}
		}
		return containerNode;
	}

	/**
	* Find an object with its name (the last part of the qualified name).
	**/
	public modx.MOF.Instance.Object findObjectWithName(String qualifiedName){
		// For "a.b.C" the name searched is "C". With no dot, lastIndexOf gives -1 and the whole
		// string is used. The first object with that name wins.
		int pointIndice = qualifiedName.lastIndexOf(".");
		String name = qualifiedName.substring(pointIndice+1);

		modx.MOF.Instance.Object[] objects = getModel().getAllObjects();
		for (int i=0; i<objects.length; i++) {
			String currentName = objects[i].getName();
			if (currentName != null && currentName.equals(name))
				return objects[i];
		}
		return null;
	}

	/**
	* Add a view.
	*
	* @param view the new view
	*/
	public void addView(ModelViewPanel view){
		// This adds the view with no duplicate check and fires no viewAdded event.
		views.add(view);
	}
}
