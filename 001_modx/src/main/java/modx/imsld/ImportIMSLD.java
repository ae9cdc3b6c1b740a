/*
 * Builds an IMS_LD model instance, with its diagram views, from a parsed IMS Learning Design XML
 * document. getModel drives the whole import: it looks up the IMS_LD metamodel and creates the
 * model and its panel. It then has repartition cache the relevant node lists in fields and calls
 * the create methods, which turn XML elements into model objects and register each one by id in
 * existingElements. Links are not made at once: addLink queues a BoxLink holding two id strings,
 * and createAllLinks resolves both ends through existingElements only after every object exists,
 * so a reference may name an element that is created later. View membership is gathered the same
 * way in elementsView and applied by fillViews, which then lays out the views with placer.
 */
package modx.imsld;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import modx.MOF.Instance.LinkFactory;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Object;
import modx.MOF.Instance.ObjectFactory;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.Package;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Instance.ViewSet;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.xmi.ImportM2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports the IMSLD model
 */

public class ImportIMSLD extends ImportM2
{
	
	/**
	 * Maps each created object's id, as returned by getId, to the object. createAllLinks and
	 * fillViews resolve ids only through this map, so an object that is never put here cannot be a
	 * link end and is not shown in any view. It is created once in the constructor and getModel
	 * never clears it, so entries from an earlier import on the same instance stay.
	 */
	HashMap existingElements;
	/**
	 * Only the id map is set up here; the model, the panel, the link queue and the view map are
	 * created by getModel, which must run before any create method, because addLink, createView
	 * and addElementInView all use those fields.
	 */
	public ImportIMSLD() {
		existingElements = new HashMap();
	}
	
	/**
	 * This list and the other NodeList fields below are filled by repartition and read by the
	 * create methods, each of which tests for null or an empty list first. A field whose section
	 * the document lacks is not assigned, so it stays null on a fresh instance.
	 */
	NodeList prerequisites = null;

	NodeList learningObjectives = null;

	
	/**
	 * Every imsld:method under the first learning design; createMethods makes one view and one
	 * method object per entry.
	 */
	NodeList method = null;
	
	/**
	 * imsld:roles elements under the first components element; createRoles reads only the first of
	 * them.
	 */
	NodeList roles = null;

	/**
	 * The three activity lists come from the first imsld:activities element; because
	 * getElementsByTagName searches at any depth, each list holds nested occurrences too.
	 */
	NodeList learningActivity = null;

	NodeList supportActivity = null;

	NodeList activityStructure = null;

	/**
	 * imsld:environments elements; createEnvironments reads only the first.
	 */
	NodeList environments = null;

	/**
	 * The resource elements of the first top-level resources section, read by createResource;
	 * their identifiers are the targets of every identifierref link.
	 */
	NodeList resources = null;

	
	/**
	 * The IMS_LD metamodel package set by getModel; every class name given to getClassByName and
	 * every association name given to getAssociationByName is resolved against it.
	 */
	Package _package = null;
	/**
	 * The model being built; its root space supplies every object factory and link factory used in
	 * this class.
	 */
	Model model = null;
	/**
	 * The metamodel matching the model's package, needed to build the model panel.
	 */
	MetaModel metaModel = null;
	/**
	 * The panel whose view set receives every view made by createView and is later walked by
	 * placer.
	 */
	ModelPanel modelGui = null;
	
	
	/**
	 * Filled by addLink while the create methods run and turned into real links by createAllLinks
	 * at the end; getModel replaces it with a fresh Vector on each call.
	 */
	Vector links;//BoxLink
	/**
	 * Maps an element id to the list of views it should appear in. The id can be that of an object
	 * created here or one that is only referenced, such as a role, resource or environment id;
	 * fillViews skips any id that is absent from existingElements.
	 */
	Map elementsView;
	
	/**
	 * Walks fixed paths only: organizations, then the first learning-design with its
	 * prerequisites, objectives and methods, then the first components with roles and
	 * environments, then the first activities with the three activity lists, plus the first
	 * top-level resources section. When a step is missing, the fields beneath it are left as they
	 * were; a null document returns at once.
	 */
	public void repartition(Document document)
	{
		if(document == null)
			return;
		
		
		
		Node root = document.getDocumentElement();
		
		// organizations and resources are looked up without the imsld: prefix, while every name
		// below learning-design carries it. getElementsByTagName matches the qualified tag name
		// exactly as written, so a document that binds the namespace to another prefix matches
		// none of these names.
		NodeList organizations = ((Element)root).getElementsByTagName("organizations");
		if(organizations.getLength() > 0)
		{
			NodeList learningDesign = ((Element)organizations.item(0)).getElementsByTagName("imsld:learning-design");
			if(learningDesign.getLength() > 0)
			{
				// These searches start at the learning-design element and reach any depth, so the
				// lists can also contain prerequisites and objectives nested inside activities;
				// createPrerequisites and createLearningObjectives use only item(0).
				prerequisites = ((Element)learningDesign.item(0)).getElementsByTagName("imsld:prerequisites");
				learningObjectives = ((Element)learningDesign.item(0)).getElementsByTagName("imsld:learning-objectives");
				method = ((Element)learningDesign.item(0)).getElementsByTagName("imsld:method");
				
				NodeList component = ((Element)learningDesign.item(0)).getElementsByTagName("imsld:components");
				if(component.getLength() > 0)
				{
					// roles and environments are searched from the first components element only;
					// a second components block is never read.
					roles = ((Element)component.item(0)).getElementsByTagName("imsld:roles");
					environments = ((Element)component.item(0)).getElementsByTagName("imsld:environments");
					
					NodeList activities = ((Element)component.item(0)).getElementsByTagName("imsld:activities");
					if(activities.getLength() > 0)
					{
						learningActivity = ((Element)activities.item(0)).getElementsByTagName("imsld:learning-activity");
						supportActivity = ((Element)activities.item(0)).getElementsByTagName("imsld:support-activity");
						activityStructure = ((Element)activities.item(0)).getElementsByTagName("imsld:activity-structure");
					}
				}
			}
		}
		
		
		// Resources sit under the document root and outside organizations, so they are searched
		// separately from the learning-design tree.
		NodeList ressources = ((Element)root).getElementsByTagName("resources");
		if(ressources.getLength() > 0)
		{
			resources = ((Element)ressources.item(0)).getElementsByTagName("resource");
		}
		
	}
	
	/**
	 * Creates one object per element of list with factory and queues a linkName link from the new
	 * object to attache. When the element's first imsld:item has an identifierref, it also queues
	 * an IMS_LD.resource path link to that resource id and lists the id in view, so the referenced
	 * resource shows beside the new object. A null list does nothing; an empty list creates
	 * nothing.
	 */
	public void createBoxForResource(NodeList list, ObjectFactory factory, String attache, String linkName,ModelViewPanel view)
	{
		if(list != null)
		{
			for(int j=0; j<list.getLength(); j++)
			{
				Element tmp = (Element)list.item(j);
				
				
				// getElementsAndIdsForNormal adds an entry whenever getAttribute returns non-null,
				// and a DOM getAttribute returns an empty string for an absent attribute, so this
				// test passes for elements without an identifier too.
				ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
				if (elementsAndIds.length!=0) 
				{
					// addObject is called without the XML identifier, so nothing in the document
					// can refer to this object through a ref; it is reached only through the links
					// queued below.
					Object current = factory.addObject();
					// getTitle returns an empty string when there is no imsld:title, and the name
					// then falls back to the metaclass name, e.g. an untitled role information box
					// is named after its class.
					String name = getTitle(tmp);
					if(name != "")
						current.setName(name);
					else
						current.setName(current.get_class().get_name());
					
					// The title attribute is written even when it is empty.
					current.set( "title", getTitle(tmp));
					NodeList item =  tmp.getElementsByTagName("imsld:item");
					if(item != null && item.getLength() > 0)
					{
						// Attributes are read from the first imsld:item only; later items of the
						// same element are ignored.
						if(((Element)item.item(0)).getAttribute("parameters") != "")
							current.set( "parameters", ((Element)item.item(0)).getAttribute("parameters"));
						
						// isVisible becomes true only for the exact string "true"; an absent
						// attribute, "false" or "TRUE" all give false, since compareTo is
						// case-sensitive.
						String bool = ((Element)item.item(0)).getAttribute("isvisible");
						if(bool.compareTo("true") == 0)
							current.set( "isVisible", true);
						else
							current.set( "isVisible", false);
						
					}

					
					// The new object is the left end and attache the right end; createAllLinks
					// keeps this order when it builds the link.
					addLink(linkName,current.getId(),attache);
					if(item != null && item.getLength() > 0 && ((Element)item.item(0)).getAttribute("identifierref") != "")
					{
						addLink("IMS_LD.resource path",current.getId(),((Element)item.item(0)).getAttribute("identifierref"));
						addElementInView(((Element)item.item(0)).getAttribute("identifierref"),view);
					}
					// Registering the id lets createAllLinks resolve the links queued above and
					// lets fillViews place the object in the view.
					existingElements.put(current.getId(),current);	
					addElementInView(current.getId(),view);
				}		
			}
		}
	}	
	
	/**
	 * For each imsld:method, builds a Method view, a method object and its completion rule
	 * objects, adds boxes for the feedback of its direct on-completion, and finally hands its
	 * plays to createPlay with the method id and view. With no method list, or an empty one, it
	 * only prints a message.
	 */
	public void createMethods()
	{
		if(method != null && method.getLength() > 0)
		{
			// One factory serves every method element; the completion and feedback factories are
			// looked up inside the loops.
			ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.method"));
			String attache=null;
			for(int i=0; i<method.getLength(); i++)
			{
				
				// The view is created before the element is checked and is passed down, so plays
				// appear both in this view and in a view of their own.
				ModelViewPanel mp = createView( "method", "Method");
				Element tmp = (Element)method.item(i);
				ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
				if (elementsAndIds.length!=0) 
				{
					Object current = objectFactory.addObject();
					// The object is named "method" for every method element; its title is not
					// read.
					current.setName("method");	
					existingElements.put(current.getId(),current);
					addElementInView(current.getId(),mp);
					
					NodeList complete = tmp.getElementsByTagName("imsld:complete-unit-of-learning");
					// attache keeps the method id because current is reassigned to each completion
					// object below.
					attache=current.getId();
					if(complete != null && complete.getLength() > 0)
					{
						
						for(int j=0; j<complete.getLength(); j++)
						{
							Element tmpp = (Element)complete.item(j);
							elementsAndIds = getElementsAndIdsForNormal(tmpp);
							if (elementsAndIds.length!=0) 
							{
								// when-play-completed takes precedence: a
								// complete-unit-of-learning that holds both it and a time-limit
								// produces only the play_completed object.
								NodeList child = tmpp.getElementsByTagName("imsld:when-play-completed");
								ObjectFactory factory = null;
								String name="";
								String play = null;
								String time = "";
								if(child != null && child.getLength() > 0)
								{
									name="play completed";
									factory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.play_completed"));
									// ref names a play identifier; plays are created with their
									// identifier in createPlay, which runs later in this method,
									// and the queued link is resolved only after that.
									play = ((Element)child.item(0)).getAttribute("ref");
								}
								else
								{	
									child = tmpp.getElementsByTagName("imsld:time-limit");
									if(child != null && child.getLength() > 0)
									{
										name="time limit completed";
										factory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.time_limit_method"));
										// The text child of time-limit, e.g. "P1D", is passed to
										// getTime. The element must have content: with no child
										// node, item(0) returns null and this line throws
										// NullPointerException.
										time = ((Element)child.item(0)).getChildNodes().item(0).getNodeValue();
									}
								}
									
								// factory stays null when neither child is present, and then no
								// completion object is made for this complete-unit-of-learning.
								if(factory!=null)
								{
									current=factory.addObject();
									current.setName(name);
									// The link to the play is queued only for the play_completed
									// case, where play was set from the ref attribute.
									if(play != null)
										addLink("IMS_LD.play_completed",current.getId(),play);
									if(time != "")
										getTime(time,current);
									// The completion object is the left end and the method the
									// right end of IMS_LD.method_completion.
									addLink("IMS_LD.method_completion",current.getId(),attache);
									existingElements.put(current.getId(),current);
									addElementInView(current.getId(),mp);
		
								}
							}	
						}
					}
					// getChildNodes returns direct children only, so on-completion blocks nested
					// in plays, acts or activities are not picked up here; those are handled by
					// the builders for their own elements.
					NodeList completion = tmp.getChildNodes();
					if(completion != null && completion.getLength() > 0)
					{
						for(int k=0; k<completion.getLength(); k++)
						{
							if(completion.item(k).getNodeName().compareTo("imsld:on-completion") == 0)
							{
								NodeList feedbackDescription =((Element) completion.item(k)).getElementsByTagName("imsld:feedback-description");
								if(feedbackDescription != null && feedbackDescription.getLength() > 0)
								{
									for(int j=0; j<feedbackDescription.getLength(); j++)
									{
										Element tmpp = (Element)feedbackDescription.item(j);
										elementsAndIds = getElementsAndIdsForNormal(tmpp);
										// Method-level feedback uses the
										// completion_feedback_description class and is linked to
										// the method with completion_feedback_description_method.
										ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.completion_feedback_description"));
										createBoxForResource( feedbackDescription, factory,attache,"IMS_LD.completion_feedback_description_method",mp);				
									}
								}
							}
						}
					}
					
					// getElementsByTagName on the method finds plays at any depth below it, and
					// all of them are attached to this method.
					createPlay(tmp.getElementsByTagName("imsld:play"),attache,mp);
						
				}
			}
			
		}
		else
		{
			System.out.println("pas de method");
		}
		
	}

	
	/**
	 * Builds a play object for each element of play, each in a new view of its own and also in the
	 * method view, links it to the method, adds its feedback and completion rules, then passes its
	 * acts to createAct. A null or empty list does nothing.
	 */
	public void createPlay(NodeList play, String attache, ModelViewPanel mpMethod)
	{
		if(play != null && play.getLength() > 0)
		{
				for(int i=0; i<play.getLength(); i++)
				{
					// The view name carries the 1-based position of the play, so the second play
					// gets the number 2.
					ModelViewPanel mpPlay = createView("play n\u221e " + (i+1),  "Method");
					Element tmp = (Element)play.item(i);
				
					ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
					if (elementsAndIds.length!=0) 
					{
						ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.play"));
						// The play is created with its identifier attribute, so refs such as the
						// one read by createMethods for when-play-completed are looked up by this
						// string.
						Object current = objectFactory.addObject(elementsAndIds[0].id);
						if(getTitle(tmp) != "")
							current.setName(getTitle(tmp));
						else
							current.setName(current.get_class().get_name());
					
						// Unlike createBoxForResource, isvisible is read from the play element
						// itself and not from an imsld:item.
						String visible = tmp.getAttribute("isvisible");
						if(visible.compareTo("true") == 0)
							current.set( "isVisible", true);
						else
							current.set( "isVisible", false);
						// The method is the left end and the play the right end here, the opposite
						// order from the method completion links.
						addLink("IMS_LD.playedBy",attache, current.getId());
						// attachePlay keeps the play id because current is reassigned when
						// completion objects are created below.
						String attachePlay = current.getId();
										
						existingElements.put(current.getId(),current);
						addElementInView(current.getId(),mpPlay);
						addElementInView(current.getId(),mpMethod);
						
						NodeList completion = tmp.getChildNodes();
						if(completion != null && completion.getLength() > 0)
						{
							for(int k=0; k<completion.getLength(); k++)
							{
								// Only direct on-completion children are read, as in
								// createMethods, so feedback nested inside acts is left to
								// createAct.
								if(completion.item(k).getNodeName().compareTo("imsld:on-completion") == 0)
								{
									NodeList feedbackDescription =((Element) completion.item(k)).getElementsByTagName("imsld:feedback-description");
									if(feedbackDescription != null && feedbackDescription.getLength() > 0)
									{
										for(int j=0; j<feedbackDescription.getLength(); j++)
										{
											Element tmpp = (Element)feedbackDescription.item(j);
											elementsAndIds = getElementsAndIdsForNormal(tmpp);
											ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.completion_feedback_play"));
											createBoxForResource( feedbackDescription, factory,current.getId(),"IMS_LD.completion_feedback_description_play",mpPlay);				
										}
									}
								}
							}
						}
						
						NodeList complete = tmp.getElementsByTagName("imsld:complete-play");
						if(complete != null && complete.getLength() > 0)
						{
							for(int j=0; j<complete.getLength(); j++)
							{
								Element tmpp = (Element)complete.item(j);
								elementsAndIds = getElementsAndIdsForNormal(tmpp);
								if (elementsAndIds.length!=0) 
								{
									// when-last-act-completed takes precedence over time-limit, as
									// when-play-completed does for methods.
									NodeList child = tmpp.getElementsByTagName("imsld:when-last-act-completed");
									ObjectFactory factory = null;
									String name="";
									String time = "";
									if(child != null && child.getLength() > 0)
									{
										name="when last act completed";
										factory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.last_act_completion"));
									}
									else
									{	
										child = tmpp.getElementsByTagName("imsld:time-limit");
										if(child != null && child.getLength() > 0)
										{
											name="time limit completed";
											factory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.time_limit_play"));
											// The same precondition as for methods holds: the
											// time-limit element needs a text child, or item(0) is
											// null here.
											time = ((Element)child.item(0)).getChildNodes().item(0).getNodeValue();
										}
									}
										
									if(factory!=null)
									{
										current=factory.addObject();
										current.setName(name);
										// The play is the left end and the rule the right end of
										// IMS_LD.play_completion, whereas method and act
										// completions put the rule on the left.
										addLink("IMS_LD.play_completion",attachePlay,current.getId());
										if(time != "")
											getTime(time,current);
										existingElements.put(current.getId(),current);
										addElementInView(current.getId(),mpPlay);
									}
								}	
							}
						}
						
						// Acts at any depth below this play are attached to it and shown in its
						// view.
						createAct(tmp.getElementsByTagName("imsld:act"),attachePlay,mpPlay);
					}
					
				}
		
		}
	} 
	
	/**
	 * Creates an act object for each element of actList, links it from its play, adds its feedback
	 * boxes and completion rules, then passes its role parts to createRoleParts. Every object made
	 * here goes into the play's view. A null list returns at once.
	 */
	public void createAct(NodeList actList, String attachePlay, ModelViewPanel mpPlay)
	{
		if(actList == null)
			return;
	
		for(int i=0; i<actList.getLength();i++)
		{
			Element tmp = (Element)actList.item(i);
			ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
			if (elementsAndIds.length!=0) 
			{
				ObjectFactory objectFactoryAct = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.act"));
				// Created with its identifier, the act can be the target of refs elsewhere in the
				// document.
				Object current = objectFactoryAct.addObject(elementsAndIds[0].id);
				if(getTitle(tmp) != "")
					current.setName(getTitle(tmp));
				else
					current.setName(current.get_class().get_name());
				
				// The play is the left end and the act the right end of IMS_LD.actedBy.
				addLink("IMS_LD.actedBy",attachePlay, current.getId());
				// attacheAct keeps the act id for the feedback, completion and role-part links
				// made after current is reassigned.
				String attacheAct = current.getId();
								
				existingElements.put(current.getId(),current);
				addElementInView(current.getId(),mpPlay);
								
				NodeList completion = tmp.getChildNodes();
				if(completion != null && completion.getLength() > 0)
				{
					for(int k=0; k<completion.getLength(); k++)
					{
						if(completion.item(k).getNodeName().compareTo("imsld:on-completion") == 0)
						{
							NodeList feedbackDescription =((Element) completion.item(k)).getElementsByTagName("imsld:feedback-description");
							if(feedbackDescription != null && feedbackDescription.getLength() > 0)
							{
								for(int j=0; j<feedbackDescription.getLength(); j++)
								{
									Element tmpp = (Element)feedbackDescription.item(j);
									elementsAndIds = getElementsAndIdsForNormal(tmpp);
									ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.completion_feedback_description_act"));
									createBoxForResource( feedbackDescription, factory,attacheAct,"IMS_LD.completion_feedback_description_act",mpPlay);				
								}
							}
						}
					}
				}

				NodeList complete = tmp.getElementsByTagName("imsld:complete-act");
				if(complete != null && complete.getLength() > 0)
				{
					for(int j=0; j<complete.getLength(); j++)
					{
						Element tmpp = (Element)complete.item(j);
						elementsAndIds = getElementsAndIdsForNormal(tmpp);
						if (elementsAndIds.length!=0) 
						{
							ObjectFactory factory = null;
							String name="";
							String ref="";
							String time = "";
							NodeList childs=null;
							// when-role-part-completed wins over time-limit; its ref attribute is
							// optional, and when it is empty no role_parts_completed link is
							// queued.
							childs = tmpp.getElementsByTagName("imsld:when-role-part-completed");
							if(childs != null && childs.getLength() > 0)
							{
								name="when role part completed";
								factory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.role_parts_completed"));
								if(((Element)childs.item(0)).getAttribute("ref") != "")
									ref = ((Element)childs.item(0)).getAttribute("ref");
							}
							else
							{	
								childs = tmpp.getElementsByTagName("imsld:time-limit");
								if(childs != null && childs.getLength() > 0)
								{
									name="time limit completed";
									factory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.time_limit_act"));
									time = ((Element)childs.item(0)).getChildNodes().item(0).getNodeValue();
								}
							}
								
							if(factory!=null)
							{
								current=factory.addObject();
								current.setName(name);
								// The rule is the left end and the act the right end of
								// IMS_LD.act_completion.
								addLink("IMS_LD.act_completion",current.getId(),attacheAct);
								if(ref!="")
									addLink("IMS_LD.role_parts_completed",current.getId(),ref);
								if(time != "")
									getTime(time,current);
								existingElements.put(current.getId(),current);
								addElementInView(current.getId(),mpPlay);
							}
						}	
					}
				}
				
				// Role parts at any depth below the act are attached to it.
				createRoleParts(tmp.getElementsByTagName("imsld:role-part"),attacheAct,mpPlay);
			}
		}
	}

	
	/**
	 * Creates a role_part object for each element, links it from its act, and queues links from it
	 * to the first role-ref, the first environment-ref and one activity ref. Each referenced id is
	 * also listed in the play view, so the role, environment or activity appears there once
	 * fillViews runs, provided another builder registered that id.
	 */
	public void createRoleParts(NodeList rpList, String attacheAct, ModelViewPanel mpPlay)
	{
		if(rpList == null)
			return;
	
		for(int i=0; i<rpList.getLength();i++)
		{
			Element tmp = (Element)rpList.item(i);
			ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
			if (elementsAndIds.length!=0) 
			{
				ObjectFactory objectFactoryAct = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.role_part"));
				// The identifier is passed to addObject so that when-role-part-completed refs can
				// name this role part.
				Object current = objectFactoryAct.addObject(elementsAndIds[0].id);
				if(getTitle(tmp) != "")
					current.setName(getTitle(tmp));
				else
					current.setName(current.get_class().get_name());
				
				addLink("IMS_LD.roleParts",attacheAct, current.getId());
				String attacheRp = current.getId();
				
				existingElements.put(current.getId(),current);
				addElementInView(current.getId(),mpPlay);
				
				// Only the first role-ref is used; a role part that lists several roles is linked
				// to the first one alone.
				NodeList role = tmp.getElementsByTagName("imsld:role-ref");
				if(role != null && role.getLength() > 0)
				{
					String ref= "";
					Element tmpp = (Element)role.item(0);
					if(tmpp.getAttribute("ref")!="")
					{
						ref = tmpp.getAttribute("ref");
						// The ref is the identifier of a learner or staff element created by
						// createLearnerOrStaff; the link resolves only if that id is in
						// existingElements when createAllLinks runs.
						addLink("IMS_LD.roleOfPart",attacheRp, ref);
						addElementInView(ref,mpPlay);
					}						
				}
				NodeList env = tmp.getElementsByTagName("imsld:environment-ref");
				if(env != null && env.getLength() > 0)
				{
					String ref= "";
					Element tmpp = (Element)env.item(0);
					if(tmpp.getAttribute("ref")!="")
					{
						ref = tmpp.getAttribute("ref");
						addLink("IMS_LD.environmentOfPart",attacheRp, ref);
						addElementInView(ref,mpPlay);
					}						
				}
				
				NodeList activity = tmp.getElementsByTagName("imsld:learning-activity-ref");
				// Activity refs are tried in a fixed order: learning-activity-ref first, then
				// support-activity-ref only when there is none, then activity-structure-ref. For
				// example, a role part with both a learning and a support ref is linked only to
				// the learning activity.
				if(activity == null || activity.getLength() <= 0)
					activity = tmp.getElementsByTagName("imsld:support-activity-ref");
				if(activity == null || activity.getLength() <= 0)
					activity = tmp.getElementsByTagName("imsld:activity-structure-ref");
					
				if(activity != null && activity.getLength() > 0)
				{
					String ref= "";
					Element tmpp = (Element)activity.item(0);
					if(tmpp.getAttribute("ref")!="")
					{
						ref = tmpp.getAttribute("ref");
						// Only the first ref of the chosen kind is linked with
						// IMS_LD.activityOfPart.
						addLink("IMS_LD.activityOfPart",attacheRp, ref);
						addElementInView(ref,mpPlay);
					}						
				}
			}
		}	
	}
		
	
	/**
	 * Uses the imsld:title text as the id. getTitle never returns null (it gives an empty string
	 * when there is no title), so the array always holds exactly one entry; createPrerequisites
	 * and createLearningObjectives use that id as the object name.
	 */
	public ElementAndId[] getElementsAndIdsFor(Element node) {
		Vector result = new Vector();
		String title= getTitle(node);	
		
		if (title!=null) 
			result.add(new ElementAndId(node,title));

		return (ElementAndId[])result.toArray(new ElementAndId[0]);
	}
	
	/**
	 * Uses the identifier attribute as the id; every caller passes elementsAndIds[0].id to
	 * addObject when the object must be reachable by ref. An absent identifier yields an empty
	 * string, not null, so one entry is returned.
	 */
	public ElementAndId[] getElementsAndIdsForNormal(Element node) {
		Vector result = new Vector();
		String title = node.getAttribute("identifier");	
		
		if (title!=null) 
			result.add(new ElementAndId(node,title));

		return (ElementAndId[])result.toArray(new ElementAndId[0]);
	}
	
	
	/**
	 * Parses a duration string such as "P1Y2M10DT2H30M" and writes six integer attributes on
	 * current: years, months, days, hours, minuts and seconds. All six are written on each call,
	 * so units missing from the text are set to zero. When either argument is null nothing is
	 * written.
	 */
	public void getTime(String dateTime, Object current)
	{
		
    	// mode_time turns true once 'T' has been read and decides whether 'M' means months or
    	// minutes; mode_nb is true while a run of digits is being collected in nb.
    	boolean mode_time = false;
    	boolean mode_nb = false;
    	Map hm = new HashMap();
    	int cpt=0;
    	int lg=0;
    	String nb= new String("");
    	// The zero defaults are what get written for absent units, e.g. "PT45M" sets minuts to 45
    	// and the other five attributes to 0.
    	hm.put("years",new Integer(0));
    	hm.put("months",new Integer(0));
    	hm.put("days",new Integer(0));
    	hm.put("hours",new Integer(0));
    	hm.put("minuts",new Integer(0));
    	hm.put("seconds",new Integer(0));
    	if((dateTime != null) && (current != null))
    	{
	    	lg = dateTime.length();
	    	while(cpt<lg)
	    	{
	    		if(!mode_time)
	    		{
		    		// 'P' is skipped wherever it appears; other letters met with no pending number
		    		// are also skipped by the final else.
		    		if((dateTime.charAt(cpt) == 'P'))
		    			cpt++;
		    		else if(dateTime.charAt(cpt) == 'T')
		    		{	
		    			cpt++;
		    			// Digits still pending when 'T' is read are dropped, since nb is reset
		    			// without being stored.
		    			mode_time = true;
		    			nb = "";
		    			mode_nb = false;
		    		}
		    		else if(mode_nb && (dateTime.charAt(cpt) >= '0') && (dateTime.charAt(cpt) <= '9'))
		    		{
		    			nb = nb+dateTime.charAt(cpt);
		    			cpt++;
		    		}	
		    		else if(mode_nb)
		    		{
		    			// A pending number is stored under the unit its letter names, e.g. "P2D"
		    			// stores 2 in days. A letter that is not Y, M or D discards the number. A
		    			// run of digits beyond the int range makes new Integer throw
		    			// NumberFormatException.
		    			if(dateTime.charAt(cpt) == 'Y')
		    				hm.put("years",new Integer(nb));
		    			else if(dateTime.charAt(cpt) == 'M')
		    				hm.put("months",new Integer(nb));
		    			else if(dateTime.charAt(cpt) == 'D')
		    				hm.put("days",new Integer(nb));
		    			cpt++;
		    			nb = "";
		    			mode_nb = false;
		    		}
		    		else  if(!mode_nb && (dateTime.charAt(cpt) >= '0') && (dateTime.charAt(cpt) <= '9'))
		    		{
		    			nb = ""+dateTime.charAt(cpt);
		    			mode_nb = true;
		    			cpt++;
		    		}
		    		else
		    			cpt++;
	    		}
	    		else
	    		{
	    			// After 'T' the same scheme applies with H, M and S. Trace of "P2DT3H30M": '2'
	    			// starts nb, 'D' stores days=2, 'T' switches mode, '3' then 'H' stores
	    			// hours=3, "30" then 'M' stores minuts=30; the rest stay 0.
	    			if(mode_nb && (dateTime.charAt(cpt) >= '0') && (dateTime.charAt(cpt) <= '9'))
	    			{	
		    			nb = nb+dateTime.charAt(cpt);
		    			cpt++;
	    			}	
	    			else if(mode_nb)
	    			{
	    				if(dateTime.charAt(cpt) == 'H')
	    					hm.put("hours",new Integer(nb));
	    				else if(dateTime.charAt(cpt) == 'M')
	    					hm.put("minuts",new Integer(nb));
	    				else if(dateTime.charAt(cpt) == 'S')
	    					hm.put("seconds",new Integer(nb));
	    				cpt++;
	    				nb = "";
	    				mode_nb = false;
	    			}
	    			else  if(!mode_nb && (dateTime.charAt(cpt) >= '0') && (dateTime.charAt(cpt) <= '9'))
		    		{
		    			nb = ""+dateTime.charAt(cpt);
		    			mode_nb = true;
		    			cpt++;
		    		}
		    		else
		    			cpt++;
	    		}
	    	}
	    	// Each of the six keys is written separately, so the iteration order of the HashMap
	    	// does not affect the result.
	    	Set lesCles = hm.keySet();
	    	Iterator itor = lesCles.iterator();
	    	while(itor.hasNext())
	    	{
	    		String k = (String)itor.next();
	    		Integer r = (Integer)hm.get(k);
	    		current.set(k, r.intValue());
	    	}
    	}
	}
	
	
	/**
	 * Creates a learning_activity object for each element of the cached learningActivity list, in
	 * a new Learning activities view and in viewActivities. It links the referenced role and
	 * environment, adds boxes for prerequisites, objectives, descriptions and completion feedback,
	 * and builds the complete-activity rule. An empty or missing list creates no view at all.
	 */
	public void createLearningActivity(ModelViewPanel viewActivities)
	{
		if(learningActivity != null && learningActivity.getLength() > 0)
		{
			ModelViewPanel mp = createView( "Learning activities", "Activities");
			for(int i=0; i<learningActivity.getLength();i++)
			{
				Element tmp = (Element)learningActivity.item(i);
				
				ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
				if (elementsAndIds.length!=0) 
				{
					ObjectFactory objectFactoryLA = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.learning_activity"));
					// The identifier is used so that role parts and activity structures can reach
					// this activity through their refs.
					Object current = objectFactoryLA.addObject(elementsAndIds[0].id);
					if(getTitle(tmp) != "")
						current.setName(getTitle(tmp));
					else
						current.setName(current.get_class().get_name());
					
					String attacheLA = current.getId();
					existingElements.put(current.getId(),current);
					addElementInView(current.getId(),mp);
					addElementInView(current.getId(),viewActivities);
					
					// parameters is copied only when the attribute is present; isVisible is always
					// written, as false when absent.
					if(tmp.getAttribute("parameters") != "")
						current.set( "parameters", tmp.getAttribute("parameters"));
					
					String bool = tmp.getAttribute("isvisible");
					if(bool.compareTo("true") == 0)
						current.set( "isVisible", true);
					else
						current.set( "isVisible", false);

					
					
					NodeList role = tmp.getElementsByTagName("imsld:role-ref");
					if(role != null && role.getLength() > 0 && ((Element)role.item(0)).getAttribute("ref") != "")
					{
						// The role is the left end and the activity the right end of
						// IMS_LD.performance, whereas IMS_LD.using below puts the activity on the
						// left.
						addLink("IMS_LD.performance",((Element)role.item(0)).getAttribute("ref"), attacheLA);
						addElementInView(((Element)role.item(0)).getAttribute("ref"),mp);
					}
					
					NodeList env = tmp.getElementsByTagName("imsld:environment-ref");
					if(env != null && env.getLength() > 0 && ((Element)env.item(0)).getAttribute("ref") != "")
					{
						addLink("IMS_LD.using",attacheLA, ((Element)env.item(0)).getAttribute("ref"));
						addElementInView(((Element)env.item(0)).getAttribute("ref"),mp);
					}
					
					
					// getElementsByTagName returns an empty list rather than null, so this branch
					// always runs and createBoxForResource simply creates nothing for an empty
					// list.
					NodeList prereq = tmp.getElementsByTagName("imsld:prerequisites");
					if(prereq != null)
					{
						ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.prerequisites"));
						// Every box of a learning activity (prerequisites, objectives, description
						// and feedback) uses the same IMS_LD.learning_activity_composition link,
						// with the box on the left and the activity on the right.
						createBoxForResource( prereq, factory,attacheLA,"IMS_LD.learning_activity_composition",mp);				
					}
					
					NodeList learnObj = tmp.getElementsByTagName("imsld:learning-objectives");
					if(learnObj != null)
					{
						ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.learning-objectives"));
						createBoxForResource( learnObj, factory,attacheLA,"IMS_LD.learning_activity_composition",mp);				
					}
					
					NodeList actDescrip = tmp.getElementsByTagName("imsld:activity-description");
					if(actDescrip != null)
					{
						ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.activity-description-learning"));
						createBoxForResource( actDescrip, factory,attacheLA,"IMS_LD.learning_activity_composition",mp);				
					}
					
					NodeList onCompletion = tmp.getElementsByTagName("imsld:on-completion");
					if(onCompletion != null && onCompletion.getLength() > 0)
					{
						// Only the first on-completion element is read; its feedback-description
						// elements become boxes of the on-completion-learning class.
						NodeList feedbackDescription = ((Element)onCompletion.item(0)).getElementsByTagName("imsld:feedback-description");
						if(feedbackDescription != null)
						{
							ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.on-completion-learning"));
							createBoxForResource( feedbackDescription, factory,attacheLA,"IMS_LD.learning_activity_composition",mp);
						}
					}
					
					NodeList complete = tmp.getElementsByTagName("imsld:complete-activity");
					if(complete != null && complete.getLength() > 0)
					{
						ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.complete-activity-learning"));
						// One complete-activity object is created per activity, and only the first
						// complete-activity element is read.
						current = objectFactory.addObject();
						current.setName("complete activity");
						String attacheCAL = current.getId();
						
						existingElements.put(current.getId(),current);
						addLink("IMS_LD.learning_activity_composition",current.getId(),attacheLA);
						addElementInView(current.getId(),mp);
						
						// The rule kind is chosen from the first child node only. If whitespace
						// text comes before user-choice or time-limit, that first child is a text
						// node, neither branch matches, and only the complete-activity object is
						// made.
						NodeList child = ((Element)complete.item(0)).getChildNodes();
						
						if(child!= null && child.getLength() > 0)
						{
							Node first = child.item(0);
							ObjectFactory factoryComplete=null;
							String name ="";
							String time = "";
							if(first.getNodeName().compareTo("imsld:user-choice")==0)
							{
								name= "user choice";
								factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.user-choice-learning"));
							}
							else if(first.getNodeName().compareTo("imsld:time-limit")==0)
							{
								name = "time limit";
								factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.time-limit-learning"));							
								// child.item(0) is the time-limit element itself, and its first
								// child holds the duration text given to getTime.
								time = ((Element)child.item(0)).getChildNodes().item(0).getNodeValue();
							}
							if(factoryComplete!= null)
							{
								current = factoryComplete.addObject();
								current.setName(name);
								if(time != "")
									getTime(time,current);
								// The rule is the left end and the complete-activity object the
								// right end of IMS_LD.is.
								addLink("IMS_LD.is",current.getId(),attacheCAL);
								addElementInView(current.getId(),mp);
								existingElements.put(current.getId(),current);
							}
						}
					}
				}		
			}
		}
	}
	
	/**
	 * Does for the support activity list what createLearningActivity does for learning activities,
	 * in a Support activities view and in viewActivities. It reads no prerequisites or objectives,
	 * and every box and rule is linked with IMS_LD.support_activity_composition. An empty or
	 * missing list creates no view.
	 */
	public void createSupportActivity(ModelViewPanel viewActivities)
	{
		if(supportActivity != null && supportActivity.getLength() > 0)
		{
			ModelViewPanel mp = createView( "Support activities", "Activities");
			for(int i=0; i<supportActivity.getLength();i++)
			{
				Element tmp = (Element)supportActivity.item(i);
				
				ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
				if (elementsAndIds.length!=0) 
				{
					ObjectFactory objectFactorySA = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.support_activity"));
					// The identifier makes the support activity reachable from role-part and
					// structure refs.
					Object current = objectFactorySA.addObject(elementsAndIds[0].id);
					if(getTitle(tmp) != "")
						current.setName(getTitle(tmp));
					else
						current.setName(current.get_class().get_name());
					
					String attacheSA = current.getId();
					existingElements.put(current.getId(),current);
					addElementInView(current.getId(),mp);
					addElementInView(current.getId(),viewActivities);
					
					if(tmp.getAttribute("parameters") != "")
						current.set( "parameters", tmp.getAttribute("parameters"));
					
					String bool = tmp.getAttribute("isvisible");
					if(bool.compareTo("true") == 0)
						current.set( "isVisible", true);
					else
						current.set( "isVisible", false);
					
					NodeList role = tmp.getElementsByTagName("imsld:role-ref");
					if(role != null && role.getLength() > 0 && ((Element)role.item(0)).getAttribute("ref") != "")
					{
						addLink("IMS_LD.performance",((Element)role.item(0)).getAttribute("ref"), attacheSA);
						addElementInView(((Element)role.item(0)).getAttribute("ref"),mp);
					}
					
					NodeList env = tmp.getElementsByTagName("imsld:environment-ref");
					if(env != null && env.getLength() > 0 && ((Element)env.item(0)).getAttribute("ref") != "")
					{
						addLink("IMS_LD.using",attacheSA, ((Element)env.item(0)).getAttribute("ref"));
						addElementInView(((Element)env.item(0)).getAttribute("ref"),mp);
					}
					
					NodeList actDescrip = tmp.getElementsByTagName("imsld:activity-description");
					if(actDescrip != null)
					{
						ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.activity-description"));
						createBoxForResource( actDescrip, factory,attacheSA,"IMS_LD.support_activity_composition",mp);				
					}
										
					NodeList onCompletion = tmp.getElementsByTagName("imsld:on-completion");
					if(onCompletion != null && onCompletion.getLength() > 0)
					{
						NodeList feedbackDescription = ((Element)onCompletion.item(0)).getElementsByTagName("imsld:feedback-description");
						if(feedbackDescription != null)
						{
							// Support activity feedback uses the on-completion class, while
							// learning activities use on-completion-learning.
							ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.on-completion"));
							createBoxForResource( feedbackDescription, factory,attacheSA,"IMS_LD.support_activity_composition",mp);
						}
					}
										
					NodeList complete = tmp.getElementsByTagName("imsld:complete-activity");
					if(complete!=null && complete.getLength() > 0)
					{
						ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.complete-activity-support-activity"));
						current = objectFactory.addObject();
						current.setName("complete activity");
						String attacheCAL = current.getId();
						
						existingElements.put(current.getId(),current);
						addLink("IMS_LD.support_activity_composition",current.getId(),attacheSA);
						addElementInView(current.getId(),mp);
						
						NodeList child = ((Element)complete.item(0)).getChildNodes();
						
						if(child!= null && child.getLength() > 0)
						{
							Node first = child.item(0);
							ObjectFactory factoryComplete=null;
							String name ="";
							String time = "";
							if(first.getNodeName().compareTo("imsld:user-choice")==0)
							{
								name= "user choice";
								// The user-choice and time-limit rules reuse the learning-activity
								// classes; only the time-limit object's name differs.
								factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.user-choice-learning"));
							}
							else if(first.getNodeName().compareTo("imsld:time-limit")==0)
							{
								name = "time limit for support activity";
								factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.time-limit-learning"));							
								time = ((Element)child.item(0)).getChildNodes().item(0).getNodeValue();
							}
							if(factoryComplete!= null)
							{
								current = factoryComplete.addObject();
								current.setName(name);
								if(time != "")
									getTime(time,current);
								addLink("IMS_LD.is",current.getId(),attacheCAL);
								addElementInView(current.getId(),mp);
								existingElements.put(current.getId(),current);
							}
						}
					}
				}		
			}
		}
	}

	/**
	 * Creates an activity_structure object for each element of the cached list, in an Activity
	 * Structure view and in viewActivities. It copies number-to-select, links its role,
	 * environment and information boxes, adds objects for its sort and structure-type values, and
	 * queues links to every activity and structure it references. An empty or missing list creates
	 * no view.
	 */
	public void createActivityStructure(ModelViewPanel viewActivities)
	{
		if(activityStructure != null && activityStructure.getLength() > 0)
		{
			ModelViewPanel mp = createView( "Activity Structure", "Activities");
			for(int i=0; i<activityStructure.getLength();i++)
			{
				Element tmp = (Element)activityStructure.item(i);
				
				ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
				if (elementsAndIds.length!=0) 
				{
					ObjectFactory objectFactorySA = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.activity_structure"));
					Object current = objectFactorySA.addObject(elementsAndIds[0].id);
					if(getTitle(tmp) != "")
						current.setName(getTitle(tmp));
					else
						current.setName(current.get_class().get_name());
					
					String attacheSA = current.getId();
					existingElements.put(current.getId(),current);
					addElementInView(current.getId(),mp);
					addElementInView(current.getId(),viewActivities);
					
					if(tmp.getAttribute("number-to-select") != "")
						current.set( "number-to-select", Integer.parseInt(tmp.getAttribute("number-to-select")));
					
					NodeList role = tmp.getElementsByTagName("imsld:role-ref");
					if(role != null && role.getLength() > 0 && ((Element)role.item(0)).getAttribute("ref") != "")
					{
						addLink("IMS_LD.performance",((Element)role.item(0)).getAttribute("ref"), attacheSA);
						addElementInView(((Element)role.item(0)).getAttribute("ref"),mp);
					}
					
					NodeList env = tmp.getElementsByTagName("imsld:environment-ref");
					if(env != null && env.getLength() > 0 && ((Element)env.item(0)).getAttribute("ref") != "")
					{
						addLink("IMS_LD.using",attacheSA, ((Element)env.item(0)).getAttribute("ref"));
						addElementInView(((Element)env.item(0)).getAttribute("ref"),mp);
					}
					
					// Information boxes are linked with IMS_LD.activity_structure_composition, the
					// box on the left and the structure on the right.
					NodeList actDescrip = tmp.getElementsByTagName("imsld:information");
					if(actDescrip != null)
					{
						ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.activity_structure_information"));
						createBoxForResource( actDescrip, factory,attacheSA,"IMS_LD.activity_structure_composition",mp);				
					}
					
					// Only visibility-order and as-is produce a sort object; any other value
					// leaves factoryComplete null and nothing is made.
					if(tmp.getAttribute("sort") != "")
					{
						ObjectFactory factoryComplete=null;
						String name ="";
						String sort = tmp.getAttribute("sort");
						if(sort.compareTo("visibility-order")==0)
						{
							name= "sort : visibility order";
							factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.visibility-order"));
						}
						else if(sort.compareTo("as-is")==0)
						{
							name = "sort : as is";
							factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.as-is"));							
						}
						if(factoryComplete!= null)
						{
							current = factoryComplete.addObject();
							current.setName(name);
							addLink("IMS_LD.type of sort",current.getId(),attacheSA);
							addElementInView(current.getId(),mp);
							existingElements.put(current.getId(),current);
						}
					}
					// The same pattern applies to structure-type: only selection and sequence
					// produce an object.
					if(tmp.getAttribute("structure-type") != "")
					{
						ObjectFactory factoryComplete=null;
						String name ="";
						String sort = tmp.getAttribute("structure-type"); 
						if(sort.compareTo("selection")==0)
						{
							name= "structure : selection";
							factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.selection"));
						}
						else if(sort.compareTo("sequence")==0)
						{
							name = "structure : sequence";
							factoryComplete = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.sequence"));							
						}
						if(factoryComplete!= null)
						{
							current = factoryComplete.addObject();
							current.setName(name);
							addLink("IMS_LD.type of structure",current.getId(),attacheSA);
							addElementInView(current.getId(),mp);
							existingElements.put(current.getId(),current);
						}
					}
					
					NodeList ref = null;
					// Unlike createRoleParts, every ref of each kind is linked, not just the
					// first, and the referenced ids are not added to any view here.
					ref = tmp.getElementsByTagName("imsld:learning-activity-ref");
					if(ref !=null && ref.getLength() > 0)
					{
						for(int k=0; k<ref.getLength(); k++)
						{
							if(((Element)ref.item(k)).getAttribute("ref") != "")
								addLink("IMS_LD.learning ref",attacheSA, ((Element)ref.item(k)).getAttribute("ref"));
						}
					}

					ref = null;
					ref = tmp.getElementsByTagName("imsld:support-activity-ref");
					if(ref !=null && ref.getLength() > 0)
					{
						for(int k=0; k<ref.getLength(); k++)
						{
							if(((Element)ref.item(k)).getAttribute("ref") != "")
								addLink("IMS_LD.ref",attacheSA, ((Element)ref.item(k)).getAttribute("ref"));
						}
					}		
					
					ref = null;
					ref = tmp.getElementsByTagName("imsld:activity-structure-ref");
					if(ref !=null && ref.getLength() > 0)
					{	
						for(int k=0; k<ref.getLength(); k++)
						{
							if(((Element)ref.item(k)).getAttribute("ref") != "")
								addLink("IMS_LD.structureOfStructures",attacheSA, ((Element)ref.item(k)).getAttribute("ref"));
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Entry point of the import. It returns null when the IMS_LD metamodel is not found or the
	 * document has no learning design. The order matters: model and modelGui must exist before
	 * createView, elementsView before addElementInView, and links before addLink. createAllLinks
	 * and fillViews run last because queued links and view entries name ids that any of the create
	 * methods may register.
	 */
	public Model getModel(Document document)
	{
		_package = getPackageOfModel(document);
		String modelName = getNameOfModel(document);
	
		// getNameOfModel returns null only when organizations or learning-design is missing; an
		// absent identifier attribute gives an empty name and the import continues.
		if (_package==null || modelName == null) 
		{
			System.out.println("pb package ou nom model");		
			return null;
		}
		model = new Model(modelName,_package);
		metaModel = MetaModel.getCorrespondingMetaModel(model.getPackage());
		modelGui = new ModelPanel(metaModel,model,false);
		
		// elementsView starts empty on every call, while existingElements keeps its earlier
		// contents.
		elementsView = new HashMap();
	
		repartition(document);
	
		links = new Vector();		
		
		
		// Prerequisites and learning objectives share this one view.
		ModelViewPanel viewParameters = createView("prerequisits and learning objectives", "parameters for IMS-LD");
		createPrerequisites(viewParameters);
		createLearningObjectives(viewParameters);
		// Roles and resources are built before methods and activities, but nothing depends on that
		// order for links, since those are resolved only in createAllLinks.
		createRoles();
		createResource();
		createMethods();
		
		// Each activity builder adds its objects both to this shared view and to a view of its
		// own.
		ModelViewPanel viewActivities = createView("All activities", "Activities");
		createLearningActivity(viewActivities);
		createSupportActivity(viewActivities);
		createActivityStructure(viewActivities);
		
		createEnvironments();
		
		
		
		createAllLinks();
		fillViews();
								
		return model;
	}
	
	
	/**
	 * Creates one prerequisite object from the first cached imsld:prerequisites element, named
	 * after its title, with parameters and isVisible from its first imsld:item, and adds it to
	 * viewParameters. Further prerequisites elements in the list are not used here. An empty or
	 * missing list only prints a message.
	 */
	public void createPrerequisites(ModelViewPanel viewParameters)
	{
		if(prerequisites == null || prerequisites.getLength() <= 0)
		{
			System.out.println("problem with prerequisits");
			return;
		}
		
		
		ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.prerequisite"));
		ElementAndId[] elementsAndIds = getElementsAndIdsFor( (Element)prerequisites.item(0));
		if (elementsAndIds.length!=0) 
		{
			// No identifier is passed, so the object cannot be the target of a ref.
			Object current = objectFactory.addObject();
			
			String name = elementsAndIds[0].id;
			// The id came from getTitle and is never null, so this test always passes; an element
			// without a title gets an empty name.
			if (name!=null) 
				current.setName(name);
					
			NodeList item =  ((Element)prerequisites.item(0)).getElementsByTagName("imsld:item");
			if(item != null && item.getLength() > 0)
			{
				if(((Element)item.item(0)).getAttribute("parameters") != "")
					current.set( "parameters", ((Element)item.item(0)).getAttribute("parameters"));

				String bool = ((Element)item.item(0)).getAttribute("isvisible");
				if(bool.compareTo("true") == 0)
					current.set( "isVisible", true);
				else
					current.set( "isVisible", false);
			}
			
			existingElements.put(current.getId(),current);
			addElementInView(current.getId(),viewParameters);
		}
		else
		{
			System.out.println("failure createInit prerequisits");
		}
	}
	
	
	/**
	 * Same steps as createPrerequisites, for the first imsld:learning-objectives element and the
	 * learning_objective class.
	 */
	public void createLearningObjectives(ModelViewPanel viewParameters)
	{
		if(learningObjectives == null || learningObjectives.getLength() <= 0)
		{
			System.out.println("problem with learning objectives");
			return;
		}
		
		
		ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.learning_objective"));
		ElementAndId[] elementsAndIds = getElementsAndIdsFor( (Element)learningObjectives.item(0));
		if (elementsAndIds.length!=0) 
		{
			Object current = objectFactory.addObject();
			
			String name = elementsAndIds[0].id;
			if (name!=null) 
				current.setName(name);
						
			NodeList item =  ((Element)learningObjectives.item(0)).getElementsByTagName("imsld:item");
			if(item != null && item.getLength() > 0)
			{
				if(((Element)item.item(0)).getAttribute("parameters") != "")
					current.set( "parameters", ((Element)item.item(0)).getAttribute("parameters"));

				String bool = ((Element)item.item(0)).getAttribute("isvisible");
				if(bool.compareTo("true") == 0)
					current.set( "isVisible", true);
				else
					current.set( "isVisible", false);
			}
			
			existingElements.put(current.getId(),current);
			addElementInView(current.getId(),viewParameters);	
		}
		else
		{
			System.out.println("failure createInit learning objectives");
		}
	}
		
	
	/**
	 * Builds the learner roles in a learner view and the staff roles in a staff view, both taken
	 * from the first imsld:roles element. Without roles it only prints a message.
	 */
	public void createRoles()
	{
		if(roles == null || roles.getLength() <= 0)
		{
			System.out.println("problem with roles");
			return;
		}
		
		ModelViewPanel mp = createView( "learner", "Roles");
		ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.learner"));
		// getElementsByTagName finds learners at any depth, so roles nested inside other learners
		// are created too.
		NodeList learnerList = ( (Element)roles.item(0) ).getElementsByTagName("imsld:learner");
		createLearnerOrStaff(objectFactory, learnerList,mp);
		
		mp = createView( "staff", "Roles");
		objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.staff"));
		learnerList = ( (Element)roles.item(0) ).getElementsByTagName("imsld:staff");
		createLearnerOrStaff(objectFactory, learnerList,mp);
	}
	
	
	/**
	 * Creates one object per role element with objectFactory, using the role's identifier so
	 * role-refs in activities, role parts and services can resolve to it, then copies its
	 * attributes and adds its information boxes. A null list does nothing.
	 */
	public void createLearnerOrStaff(ObjectFactory objectFactory, NodeList roleList,ModelViewPanel mp)
	{
		if(roleList==null)
			return;
				
		for(int i=0;i<roleList.getLength();i++)
		{
			Element tmp = (Element)roleList.item(i);
			ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
			if (elementsAndIds.length!=0) 
			{
				Object current = objectFactory.addObject(elementsAndIds[0].id);
				String name = getTitle(tmp);
				if(name != "")
					current.setName(name);
				else
					current.setName(current.get_class().get_name());
					
				if(tmp.getAttribute("min-persons") != "")
					current.set( "min-persons", Integer.parseInt(tmp.getAttribute("min-persons")));
				
				if(tmp.getAttribute("max-persons") != "")
					current.set( "max-persons", Integer.parseInt(tmp.getAttribute("max-persons")));

				if(tmp.getAttribute("href") != "")
					current.set( "href", tmp.getAttribute("href"));
				
				String createNew = tmp.getAttribute("create-new");
				// create_new is true only for "allowed"; any other value, or none, gives false.
				if(createNew.compareTo("allowed") == 0)
					current.set( "create_new", true);
				else
					current.set( "create_new", false);
				
				String matchPersons = tmp.getAttribute("match-persons");
				// The test is inverted: only "not-exclusively" gives false, so an absent
				// match-persons attribute sets exclusively to true.
				if(matchPersons.compareTo("not-exclusively") == 0)
					current.set( "exclusively", false);
				else
					current.set( "exclusively", true);
					
	
				existingElements.put(current.getId(),current);
				addElementInView(current.getId(),mp);
				
				
				
				NodeList roleInfo = tmp.getElementsByTagName("imsld:information");
				if(roleInfo != null)
				{
					ObjectFactory factory= model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.role_information"));
					// Information boxes are linked to the role with IMS_LD.info role and shown in
					// the same role view.
					createBoxForResource( roleInfo, factory,current.getId(),"IMS_LD.info role",mp);				
				}
			}
		}
	}
		
	
	/**
	 * Creates a resource object for each cached resource element, using its identifier so
	 * identifierref links from items elsewhere resolve to it, plus one file object per file
	 * element inside it, all in a single resources view. With no resources it only prints a
	 * message.
	 */
	public void createResource()
	{
		if(resources == null || resources.getLength() <= 0)
		{
			System.out.println("no resources");
			return;
		}
		
		ObjectFactory objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.resource"));
		String attache=null;
		ModelViewPanel mp = createView( "resources", "Resources");
		for(int i=0; i<resources.getLength(); i++)
		{	
			Element tmp = (Element)resources.item(i);
			ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp);
			if (elementsAndIds.length!=0) 
			{
				Object current = objectFactory.addObject(elementsAndIds[0].id);
				String name="";
				// The object is named after its href, or "resource" when href is absent.
				if(tmp.getAttribute("href") != "")
					name = tmp.getAttribute("href");
				else
					name = "resource";
				
				current.setName(name);
				
				if(tmp.getAttribute("type") != "")
					current.set( "type", tmp.getAttribute("type"));
				
				// xml:base is stored under the attribute name base_path.
				if(tmp.getAttribute("xml:base") != "")
					current.set( "base_path", tmp.getAttribute("xml:base"));
				
	
				existingElements.put(current.getId(),current);
				addElementInView(current.getId(),mp);
				
				// file is looked up without the imsld: prefix, like the resource elements
				// themselves.
				NodeList file = tmp.getElementsByTagName("file");
				if (file!=null) 
				{
					attache=current.getId();
					ObjectFactory factory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.file"));
					for(int j=0; j<file.getLength(); j++)
					{
						Element tmpp = (Element)file.item(j);
						elementsAndIds = getElementsAndIdsForNormal(tmpp);
						if (elementsAndIds.length!=0) 
						{
							// File objects are created without an identifier and named after their
							// href, or "file" when href is empty.
							current = factory.addObject();
							name = tmpp.getAttribute("href");
							if(name != "")
								current.setName(name);
							else
								current.setName("file");
							
							// The resource is the left end and the file the right end of
							// IMS_LD.contient.
							addLink("IMS_LD.contient",attache,current.getId());
							existingElements.put(current.getId(),current);
							addElementInView(current.getId(),mp);
		
						}		
					}
				}
				
			}
		}
	}
	
	/**
	 * Takes the first element named nameTag and returns one entry whose id is the value of the
	 * first child of that element's first child. The tag must exist and both child levels must be
	 * present; otherwise item(0) returns null and a NullPointerException follows.
	 */
	@Override
	public ElementAndId[] getElementsAndIdsFor(Document document,String nameTag) {
		Vector result = new Vector();
		
		//get the list named by nameTag
		NodeList nodeList = document.getElementsByTagName(nameTag);
		// take the value of the (first) imsld:title  
		String title;
		title = nodeList.item(0).getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
		if (title!=null) 
			result.add(new ElementAndId(nodeList.item(0),title));

		return (ElementAndId[])result.toArray(new ElementAndId[0]);
	}
	
	/**
	 * The document is not consulted; the IMS_LD metamodel is looked up by its fixed name, and a
	 * NullPointerException during the lookup is turned into null.
	 */
	public Package getPackageOfModel(Document document)
	{
		try
		{
			
			return Metamodels.getMetaModel("IMS_LD");
			
		}
    	catch(NullPointerException e){return null;}
	
	}
  	

	/**
	 * Returns the text of the first imsld:title descendant, or an empty string when there is none
	 * or it is empty. Because the search reaches any depth, an element with no title of its own
	 * takes the first title found among its descendants, e.g. an untitled activity can be named
	 * after a title inside its activity-description.
	 */
	public String getTitle(Element elt)
	{
		Node title = null;
		NodeList titleList = elt.getElementsByTagName("imsld:title");
		if( titleList!= null && titleList.getLength() > 0 ) {
			title = titleList.item(0);
			NodeList child = title.getChildNodes();
			if(child != null && child.getLength() > 0)
			{
				return child.item(0).getNodeValue();
			}
		}
		
		return "";
	}
	
	public String getIdentifier(Element elt)
	{
		// Returns an empty string, not null, when the identifier attribute is absent.
		return elt.getAttribute("identifier");
	}
	
	/**
	 * Uses the identifier attribute of the first imsld:learning-design under the first
	 * organizations element as the model name. A missing organizations or learning-design element
	 * raises a NullPointerException, which is caught and turned into null.
	 */
	public String getNameOfModel(Document document)
	{
		try
		{
			Node root = document.getDocumentElement();
			NodeList header = ((Element)root).getElementsByTagName("organizations");
			Element model = (Element) ((Element)header.item(0)).getElementsByTagName("imsld:learning-design").item(0);
			return model.getAttribute("identifier");
		}
    	catch(NullPointerException e){return null;}
	}	
	
	/**
	 * The association is resolved now, but only the two id strings are kept; they are looked up in
	 * existingElements later by createAllLinks, so right may name an element that has not been
	 * created yet.
	 */
	public void addLink(String linkName, String left, String right)
	{
		LinkFactory linkFactory = model.getRootSpace().getLinkFactory(_package.getAssociationByName(linkName));

		links.add(new BoxLink(linkFactory, left, right));
	}
	
	/**
	 * For each queued BoxLink, in the order addLink queued them, both ids are looked up in
	 * existingElements and the pair is passed to the link factory; an id that was never registered
	 * reaches addLink as null.
	 */
	public void createAllLinks()
	{
		for (int i=0; i<links.size(); i++) 
		{
			((BoxLink)links.get(i)).getLinkFactory().addLink((Object)existingElements.get(((BoxLink)links.get(i)).getLeft()), (Object)existingElements.get(((BoxLink)links.get(i)).getRight()) );
			
		}
	}
	
	
	/**
	 * Creates an environment object for each imsld:environment in the first environments element,
	 * each in its own view and in an All environments view. It queues environment-ref links and
	 * builds the environment's learning objects and its send-mail, index-search and conference
	 * services, with their type, role and resource objects. With no environments it only prints a
	 * message.
	 */
	public void createEnvironments()
	{
		

		String attache_environment=null;
		
		if(environments == null || environments.getLength() <= 0)
		{
			System.out.println("no environments");
			return;
		}
		
		// Environments are searched at any depth inside the first environments element.
		NodeList environmentList = ( (Element)environments.item(0) ).getElementsByTagName("imsld:environment");
		ModelViewPanel all = createView( "All environments", "Environments");
		if(environmentList!=null)
		{	
			ObjectFactory objectFactory;
			for (int i=0; i<environmentList.getLength(); i++) 
			{
				// The view name carries the 1-based position of the environment, e.g. the third
				// environment gets 3.
				ModelViewPanel mp = createView( "Environment n\u221e" + (i+1), "Environments");
				
				objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.environment"));
				Element tmp_env = (Element)environmentList.item(i);
				ElementAndId[] elementsAndIds = getElementsAndIdsForNormal(tmp_env);
				if (elementsAndIds.length>0) 
				{
					
					// The identifier lets role parts and activities reach this environment through
					// their environment-ref.
					Object current = objectFactory.addObject(elementsAndIds[0].id);
					
					attache_environment = current.getId();
					String name = getTitle(tmp_env);
					if(name != "")
						current.setName(name);
					else
						current.setName(current.get_class().get_name());

					existingElements.put(current.getId(),current);
					addElementInView(current.getId(),mp);
					addElementInView(current.getId(),all);
					

//					creation of Environment-Object
					NodeList environmentObject = tmp_env.getElementsByTagName("imsld:environment-ref");
					if(environmentObject!=null)
					{
						for(int j=0; j<environmentObject.getLength(); j++)
						{
							Element tmp_envObject = (Element)environmentObject.item(j);
							// The referenced environment is the left end and this one the right
							// end of IMS_LD.composes; the referenced environment is not added to
							// any view here.
							addLink("IMS_LD.composes",tmp_envObject.getAttribute("ref"), attache_environment);
						}
					}
				
					
					
//					creation of Learning-Obj
					NodeList learnerObject = tmp_env.getElementsByTagName("imsld:learning-object");
					if(learnerObject!=null)
					{	
						for(int j=0; j<learnerObject.getLength(); j++)
						{
							String attache_learnerObject =null;
							Element tmp_learnerObject = (Element)learnerObject.item(j);
							elementsAndIds = getElementsAndIdsForNormal(tmp_learnerObject);
							if (elementsAndIds.length>0) 
							{
								objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.learning_object"));
								Object current_learnerObject = objectFactory.addObject(elementsAndIds[0].id);
								// getTitle never returns null, so an untitled learning object gets
								// an empty name instead of its class name.
								name = getTitle(tmp_learnerObject);
								if((name != null))
									current_learnerObject.setName(name);
									
								if(tmp_learnerObject.getAttribute("class")!= "")
									current_learnerObject.set( "class", tmp_learnerObject.getAttribute("class"));
								
								if(tmp_learnerObject.getAttribute("parameters")!= "")
									current_learnerObject.set( "parameters", tmp_learnerObject.getAttribute("parameters"));
								
								if(tmp_learnerObject.getAttribute("isvisible").compareTo("true") == 0)
									current_learnerObject.set( "isVisible", true);
								else
									current_learnerObject.set( "isVisible", false);
		
								
								attache_learnerObject = current_learnerObject.getId();
								
								// A type of knowledge-object, tool-object or test-object adds a
								// matching object linked with IMS_LD.type; any other value adds
								// none.
								if(tmp_learnerObject.getAttribute("type")!= "")
								{
									if(tmp_learnerObject.getAttribute("type").compareTo("knowledge-object") == 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.knowledge-object"));
										Object current_typeObject = objectFactory.addObject();
										current_typeObject.setName("knowledge-object");
										existingElements.put(current_typeObject.getId(),current_typeObject);
										addLink("IMS_LD.type",current_typeObject.getId(),attache_learnerObject);
										addElementInView(current_typeObject.getId(),mp);
									}
									
									else if(tmp_learnerObject.getAttribute("type").compareTo("tool-object") == 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.tool-object"));
										Object current_typeObject=objectFactory.addObject();
										current_typeObject.setName("tool-object");
										existingElements.put(current_typeObject.getId(),current_typeObject);
										addLink("IMS_LD.type",current_typeObject.getId(),attache_learnerObject);
										addElementInView(current_typeObject.getId(),mp);
									}
									else if(tmp_learnerObject.getAttribute("type").compareTo("test-object")==0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.test-object"));
										Object current_typeObject=objectFactory.addObject();
										current_typeObject.setName("test-object");
										existingElements.put(current_typeObject.getId(),current_typeObject);
										addLink("IMS_LD.type",current_typeObject.getId(),attache_learnerObject);
										addElementInView(current_typeObject.getId(),mp);
									}
								}
								// The environment is the left end and the learning object the
								// right end of IMS_LD.LOcomposition.
								addLink("IMS_LD.LOcomposition",attache_environment,current_learnerObject.getId());
								existingElements.put(current_learnerObject.getId(),current_learnerObject);
								addElementInView(current_learnerObject.getId(),mp);
								
								// Each learning object gets a resource-for-learning-object object
								// even when it has no imsld:item; parameters and isVisible are set
								// on it only when an item exists.
								objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.resource-for-learning-object"));
								
								Object current_resource=objectFactory.addObject();
								current_resource.setName("resource for learning object");
								existingElements.put(current_resource.getId(),current_resource);
								
								addLink("IMS_LD.ressource",attache_learnerObject,current_resource.getId());
								
								addElementInView(current_resource.getId(),mp);
								
								NodeList item =  tmp_learnerObject.getElementsByTagName("imsld:item");
								if(item != null && item.getLength() > 0)
								{
									if(((Element)item.item(0)).getAttribute("parameters") != "")
										current_resource.set( "parameters", ((Element)item.item(0)).getAttribute("parameters"));

									String bool = ((Element)item.item(0)).getAttribute("isvisible");
									if(bool.compareTo("true") == 0)
										current_resource.set( "isVisible", true);
									else
										current_resource.set( "isVisible", false);

									
									if(((Element)item.item(0)).getAttribute("identifierref") != "")
									{
										// The identifierref names a resource created by
										// createResource, which ran before this method, and that
										// resource is shown in this environment's view.
										addLink("IMS_LD.resource path",current_resource.getId(),((Element)item.item(0)).getAttribute("identifierref"));
										addElementInView(((Element)item.item(0)).getAttribute("identifierref"),mp);
									}
								}
								
							}	
						}
					}			
					
					
//					creation of Service
					NodeList serviceList = tmp_env.getElementsByTagName("imsld:service");
					
					if(serviceList!=null)
					{
						for(int j=0; j<serviceList.getLength(); j++)
						{
							Element tmp_service = (Element)serviceList.item(j);
							elementsAndIds = getElementsAndIdsForNormal(tmp_service);
							if (elementsAndIds.length>0) 
							{
								// The service kind is decided by the name of the first child node
								// alone; if whitespace text comes first, none of the three
								// branches matches and the service is skipped.
								if((tmp_service.getChildNodes().getLength() > 0) && (tmp_service.getChildNodes().item(0).getNodeName().compareTo("imsld:send-mail")==0))
								{
									
									objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.SendMail"));
			
									Object current_service = objectFactory.addObject(elementsAndIds[0].id);
									
									// The title is read from the send-mail element, not from the
									// service element.
									name = getTitle( (Element)tmp_service.getChildNodes().item(0));
									if(name == "")
										current_service.setName("SendMail");
									else 
										current_service.setName(name);
									
									if(tmp_service.getAttribute("class")!= "")
										current_service.set( "class", tmp_service.getAttribute("class"));
									
									if(tmp_service.getAttribute("parameters")!= "")
										current_service.set( "parameters", tmp_service.getAttribute("parameters"));
									
									if(tmp_service.getAttribute("isvisible").compareTo("true") == 0)
										current_service.set( "isVisible", true);
									else
										current_service.set( "isVisible", false);
									
									// Only all-persons-in-role and persons-in-role create a select
									// object; the role-ref links are queued only inside those
									// branches.
									if(((Element)tmp_service.getChildNodes().item(0)).getAttribute("select").compareTo("all-persons-in-role") == 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.all-persons-in-role"));
										Object current_select = objectFactory.addObject();
										current_select.setName("all-persons-in-role");
										NodeList list_email = tmp_service.getElementsByTagName("imsld:role-ref");
										if(list_email!=null)
										{
											for(int l=0; l<list_email.getLength(); l++)
											{
												// The service is the left end and each referenced
												// role the right end of IMS_LD.role-ref-mail.
												addLink("IMS_LD.role-ref-mail", current_service.getId(), ((Element)list_email.item(l)).getAttribute("ref"));
												addElementInView(((Element)list_email.item(l)).getAttribute("ref"),mp);
												
											}
										}
										existingElements.put(current_select.getId(),current_select);
										addLink("IMS_LD.persons",current_select.getId(), current_service.getId());
										addElementInView(current_select.getId(),mp);
											
									}
									
									else if(((Element)tmp_service.getChildNodes().item(0)).getAttribute("select").compareTo("persons-in-role") == 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.persons-in-role"));
										Object current_select = objectFactory.addObject();
										current_select.setName("persons-in-role");
										NodeList list_email = tmp_service.getElementsByTagName("imsld:role-ref");
										if(list_email!=null)
										{
											for(int l=0; l<list_email.getLength(); l++)
											{
												addLink("IMS_LD.role-ref-mail", current_service.getId(), ((Element)list_email.item(l)).getAttribute("ref"));
												addElementInView(((Element)list_email.item(l)).getAttribute("ref"),mp);
											}
										}
										existingElements.put(current_select.getId(),current_select);
										addElementInView(current_select.getId(),mp);
										addLink("IMS_LD.persons",current_select.getId(), current_service.getId());
									}	
									// The service is registered after its select object so that
									// both ends of IMS_LD.persons exist by the time createAllLinks
									// runs.
									existingElements.put(current_service.getId(),current_service);	
									addElementInView(current_service.getId(),mp);
									addLink("IMS_LD.serviceComposition",attache_environment,current_service.getId());
				
								}
								
				//				 creation of Index-Search
								
								else if((tmp_service.getChildNodes().getLength() > 0) && (tmp_service.getChildNodes().item(0).getNodeName().compareTo("imsld:index-search")==0))
								{
									objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.IndexSearch"));
									Object current_service = objectFactory.addObject(elementsAndIds[0].id);
									Element is=(Element)tmp_service.getChildNodes().item(0);
									// The title is read from the index-search element, the first
									// child of the service.
									name = getTitle( (Element)tmp_service.getChildNodes().item(0));
									if(name== "")
										current_service.setName("index search");
									else
										current_service.setName(name);
									

									if(tmp_service.getAttribute("class") != "")
										current_service.set( "class", tmp_service.getAttribute("class"));
									
									if(tmp_service.getAttribute("parameters") != "")
										current_service.set( "parameters", tmp_service.getAttribute("parameters"));
									
									if(tmp_service.getAttribute("isvisible").compareTo("true") == 0)
										current_service.set( "isVisible", true);
									else
										current_service.set( "isVisible", false);
				
									existingElements.put(current_service.getId(),current_service);	
									addLink("IMS_LD.serviceComposition",attache_environment,current_service.getId());			
									addElementInView(current_service.getId(),mp);
									NodeList typ = tmp_service.getElementsByTagName("imsld:search");
									// The search-type value selects one of three classes; the new
									// object is linked to the service with IMS_LD.index search.
									if(typ != null & typ.getLength()> 0)
									{
										String type = ((Element)typ.item(0)).getAttribute("search-type");
										if(type != "")
										{	
											ObjectFactory factoryType=null;
											if(type.compareTo("free-text-search")==0)
												factoryType = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.free-text-search"));
											else if(type.compareTo("index-with-reference")==0)
												factoryType = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.index-with-reference"));
											else if(type.compareTo("index-without-reference")==0)
												factoryType = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.index-without-reference"));
									
											Object obj= factoryType.addObject();
											obj.setName(obj.get_class().get_name());
											existingElements.put(obj.getId(),obj);
											addLink("IMS_LD.index search",obj.getId(),current_service.getId());
											addElementInView(obj.getId(),mp);
										}
									}
									
									
									NodeList index = tmp_service.getElementsByTagName("imsld:index");
									if(index != null && index.getLength()> 0)
									{
										NodeList indexElt = ((Element)index.item(0)).getElementsByTagName("imsld:index-element");
										if(indexElt != null && indexElt.getLength() > 0)
										{
											for(int k=0; k<indexElt.getLength();k++)
											{
												if(((Element)indexElt.item(k)).getAttribute("index") != "")
												{	
													// The index attribute is an id of another element in
													// the document; the service is linked to it and that
													// element is shown in this view.
													addLink("IMS_LD.index-element",current_service.getId(),((Element)indexElt.item(k)).getAttribute("index"));
													addElementInView(((Element)indexElt.item(k)).getAttribute("index"),mp);
												}
											}
										}
										NodeList indexClass = ((Element)index.item(0)).getElementsByTagName("imsld:index-class");
										if(indexClass != null && indexClass.getLength() > 0)
										{
											String[] values = new String[indexClass.getLength()];
											for(int k=0; k<indexClass.getLength(); k++ )
											{
												// The text of every index-class element is collected
												// into one String array stored under index-class,
												// e.g. two classes give a two-element array.
												values[k]=((Element)indexClass.item(k)).getChildNodes().item(0).getNodeValue();
											}
											current_service.set("index-class",values);
										}
										NodeList indexType = ((Element)index.item(0)).getElementsByTagName("imsld:index-type-of-element");
										
										if(indexType != null && indexType.getLength() > 0)
										{
											// One index-type-of-element object serves all listed
											// types: each recognised text sets its boolean flag to
											// true, and unknown texts are ignored. For example,
											// entries conference and send-mail set just those two
											// flags.
											ObjectFactory typeElementFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.index-type-of-element"));
											Object currentTypeElt = typeElementFactory.addObject();
											currentTypeElt.setName("index-type-of-element");
											String type="";
											for(int k=0; k<indexType.getLength(); k++)
											{
												type = indexType.item(k).getChildNodes().item(0).getNodeValue(); 
												
												if(type.compareTo("conference")==0)
													currentTypeElt.set("conference",true);
												else if(type.compareTo("send-mail")==0)
													currentTypeElt.set("send-mail",true);
												else if(type.compareTo("environment")==0)
													currentTypeElt.set("environment",true);
												else if(type.compareTo("learning-object")==0)
													currentTypeElt.set("learning-object",true);
												else if(type.compareTo("index-search")==0)
													currentTypeElt.set("index-search",true);
												else if(type.compareTo("learning-activity")==0)
													currentTypeElt.set("learning-activity",true);
												else if(type.compareTo("support-activity")==0)
													currentTypeElt.set("support-activity",true);
												else if(type.compareTo("activity-structure")==0)
													currentTypeElt.set("activity-structure",true);	
											}
											existingElements.put(currentTypeElt.getId(),currentTypeElt);
											addLink("IMS_LD.index-type-ofelement",currentTypeElt.getId(), current_service.getId());
											addElementInView(currentTypeElt.getId(),mp);
										}
									}
								}
					
				//				creation of Conference
								else if( (tmp_service.getChildNodes().getLength() > 0) && ((tmp_service.getChildNodes().item(0).getNodeName().compareTo("imsld:conference")) == 0))
								{
									objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.Conference"));
				
									Object current_service = objectFactory.addObject(elementsAndIds[0].id);
									
									// The title is read from the conference element, the first
									// child of the service.
									name = getTitle( (Element)tmp_service.getChildNodes().item(0));
									if(name == "")
										current_service.setName("Conference");
									else 
										current_service.setName(name);
									
									if(tmp_service.getAttribute("class")!= "")
										current_service.set( "class", tmp_service.getAttribute("class"));
									
									if(tmp_service.getAttribute("parameters")!= "")
										current_service.set( "parameters", tmp_service.getAttribute("parameters"));
									
									if(tmp_service.getAttribute("isvisible").compareTo("true") == 0)
										current_service.set( "isVisible", true);
									else
										current_service.set( "isVisible", false);
				
									// Collects one RoleConf per role-ref across the participant
									// and observer lists, so a role named in both yields a single
									// entry with both flags set, e.g. role R as participant and
									// observer gives one roles-for-conference object with
									// participant and observer true.
									Map hm = new HashMap();
									
									
									if(((Element)tmp_service.getChildNodes().item(0)).getAttribute("conference-type").compareTo("synchronous") == 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.synchronous"));
										
										Object current_select = objectFactory.addObject();
										current_select.setName("Synchronous");
										
										
										NodeList list_manager = tmp_service.getElementsByTagName("imsld:conference-manager");
										if(list_manager!=null)
										{
											for(int l=0; l<list_manager.getLength(); l++)
											{
												// Managers are linked with the service on the left,
												// while moderators below are linked with the role on
												// the left.
												addLink("IMS_LD.role-ref-manager", current_service.getId(), ((Element)list_manager.item(l)).getAttribute("role-ref"));
												addElementInView(((Element)list_manager.item(l)).getAttribute("role-ref"),mp);
											}
										}
										
										NodeList list_moderator = tmp_service.getElementsByTagName("imsld:moderator");
										if(list_moderator!=null)
										{
											for(int l=0; l<list_moderator.getLength(); l++)
											{
												addLink("IMS_LD.role-ref-moderator", ((Element)list_moderator.item(l)).getAttribute("role-ref"), current_service.getId());
												addElementInView(((Element)list_moderator.item(l)).getAttribute("role-ref"),mp);
											}
										}
										
										NodeList list_participant = tmp_service.getElementsByTagName("imsld:participant");
										if(list_participant!=null)
										{
											for(int l=0; l<list_participant.getLength(); l++)
											{
												RoleConf rc= new RoleConf();
												rc.setRef(((Element)list_participant.item(l)).getAttribute("role-ref"));
												rc.setParticipant(true);
												// When the role is already in the map, the existing
												// entry gets the extra flag; removing and re-putting
												// it under the same key leaves one entry per role.
												RoleConf rcM = (RoleConf)hm.get(rc.getRef());
												if(rcM == null)
													hm.put(rc.getRef(),rc);
												else
												{
													hm.remove(rcM.getRef());
													rcM.setParticipant(true);
													hm.put(rcM.getRef(),rcM);
												}			
											}
										}
										
										NodeList list_observer = tmp_service.getElementsByTagName("imsld:observer");
										if(list_observer!=null)
										{
											for(int l=0; l<list_observer.getLength(); l++)
											{
												RoleConf rc= new RoleConf();
												rc.setRef(((Element)list_observer.item(l)).getAttribute("role-ref"));
												rc.setObserver(true);
												RoleConf rcM = (RoleConf)hm.get(rc.getRef());
												if(rcM == null)
													hm.put(rc.getRef(),rc);
												else
												{
													hm.remove(rcM.getRef());
													rcM.setObserver(true);
													hm.put(rcM.getRef(),rcM);
												}		
											}
										}
										
										
										existingElements.put(current_select.getId(),current_select);
										addLink("IMS_LD.type-of-conference",current_select.getId(), current_service.getId());
										addElementInView(current_select.getId(),mp);
				
									}
									
									else if(((Element)tmp_service.getChildNodes().item(0)).getAttribute("conference-type").compareTo("asynchronous") == 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.asynchronous"));
										
										Object current_select = objectFactory.addObject();
										current_select.setName("Asynchronous");
										
										
										NodeList list_manager = tmp_service.getElementsByTagName("imsld:conference-manager");
										if(list_manager!=null)
										{
											for(int l=0; l<list_manager.getLength(); l++)
											{
												addLink("IMS_LD.role-ref-manager", current_service.getId(), ((Element)list_manager.item(l)).getAttribute("role-ref"));
												addElementInView(((Element)list_manager.item(l)).getAttribute("role-ref"),mp);
											}
										}
										
										NodeList list_moderator = tmp_service.getElementsByTagName("imsld:moderator");
										if(list_moderator!=null)
										{
											for(int l=0; l<list_moderator.getLength(); l++)
											{
												addLink("IMS_LD.role-ref-moderator", ((Element)list_moderator.item(l)).getAttribute("role-ref"), current_service.getId());
												addElementInView(((Element)list_moderator.item(l)).getAttribute("role-ref"),mp);
											}
										}
									
										NodeList list_participant = tmp_service.getElementsByTagName("imsld:participant");
										if(list_participant!=null)
										{
											for(int l=0; l<list_participant.getLength(); l++)
											{
												RoleConf rc= new RoleConf();
												rc.setRef(((Element)list_participant.item(l)).getAttribute("role-ref"));
												rc.setParticipant(true);
												RoleConf rcM = (RoleConf)hm.get(rc.getRef());
												if(rcM == null)
													hm.put(rc.getRef(),rc);
												else
												{
													hm.remove(rcM.getRef());
													rcM.setParticipant(true);
													hm.put(rcM.getRef(),rcM);
												}	
											}
										}
										
										NodeList list_observer = tmp_service.getElementsByTagName("imsld:observer");
										if(list_observer!=null)
										{
											for(int l=0; l<list_observer.getLength(); l++)
											{
												RoleConf rc= new RoleConf();
												rc.setRef(((Element)list_observer.item(l)).getAttribute("role-ref"));
												rc.setObserver(true);
												RoleConf rcM = (RoleConf)hm.get(rc.getRef());
												if(rcM == null)
													hm.put(rc.getRef(),rc);
												else
												{
													hm.remove(rcM.getRef());
													rcM.setObserver(true);
													hm.put(rcM.getRef(),rcM);
												}	
											}
										}
										
										existingElements.put(current_select.getId(),current_select);
										addLink("IMS_LD.type-of-conference",current_select.getId(), current_service.getId());
										addElementInView(current_select.getId(),mp);
									}
									
									else if(((Element)tmp_service.getChildNodes().item(0)).getAttribute("conference-type").compareTo("announcement") == 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.announcement"));
										
										Object current_select = objectFactory.addObject();
										current_select.setName("Anouncement");
										

										NodeList list_participant = tmp_service.getElementsByTagName("imsld:participant");
										if(list_participant!=null)
										{
											for(int l=0; l<list_participant.getLength(); l++)
											{
												RoleConf rc= new RoleConf();
												rc.setRef(((Element)list_participant.item(l)).getAttribute("role-ref"));
												rc.setParticipant(true);
												RoleConf rcM = (RoleConf)hm.get(rc.getRef());
												if(rcM == null)
													hm.put(rc.getRef(),rc);
												else
												{
													hm.remove(rcM.getRef());
													rcM.setParticipant(true);
													hm.put(rcM.getRef(),rcM);
												}	
											}
										}
										
										NodeList list_observer = tmp_service.getElementsByTagName("imsld:observer");
										if(list_observer!=null)
										{
											for(int l=0; l<list_observer.getLength(); l++)
											{
												RoleConf rc= new RoleConf();
												rc.setRef(((Element)list_observer.item(l)).getAttribute("role-ref"));
												rc.setObserver(true);
												RoleConf rcM = (RoleConf)hm.get(rc.getRef());
												if(rcM == null)
													hm.put(rc.getRef(),rc);
												else
												{
													hm.remove(rcM.getRef());
													rcM.setObserver(true);
													hm.put(rcM.getRef(),rcM);
												}	
											}
										}
										
										existingElements.put(current_select.getId(),current_select);
										addLink("IMS_LD.type-of-conference",current_select.getId(), current_service.getId());
										addElementInView(current_select.getId(),mp);
				
									}
									// Runs after whichever conference-type branch was taken; if
									// none matched, hm is empty and no role objects are made.
									Set lesCles = hm.keySet();
									Iterator itor = lesCles.iterator();
									while(itor.hasNext())
									{
										java.lang.Object k = itor.next();
										RoleConf r = (RoleConf)hm.get(k);
										
										// Each role gets its own roles-for-conference object
										// carrying the two flags, linked to the service with
										// IMS_LD.roles and to the role with IMS_LD.role-for-conf.
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.roles-for-conference"));
										Object current_role_conf = objectFactory.addObject();
										current_role_conf.setName("Roles for conference");
										
										if(r.isObserver())
											current_role_conf.set( "observer", true);
										else
											current_role_conf.set( "observer", false);
										
	
										if(r.isParticipant())
											current_role_conf.set( "participant", true);
										else
											current_role_conf.set( "participant", false);
										
										existingElements.put(current_role_conf.getId(),current_role_conf);
										addLink("IMS_LD.roles",current_role_conf.getId(), current_service.getId());
										addElementInView(current_role_conf.getId(),mp);
										addLink("IMS_LD.role-for-conf",current_role_conf.getId(), r.getRef());
										addElementInView(r.getRef(),mp);
									}
				
									// Only the first imsld:item inside the conference element is
									// used for the conference resource.
									NodeList ressourceList = ( (Element)tmp_service.getChildNodes().item(0) ).getElementsByTagName("imsld:item");
									if(ressourceList!=null && ressourceList.getLength() > 0)
									{
										objectFactory = model.getRootSpace().getObjectFactory(_package.getClassByName("IMS_LD.resource-for-conference"));
										
										Object current_resource_conf = objectFactory.addObject();
										current_resource_conf.setName("Resource for Conference");
										
										if(((Element)ressourceList.item(0)).getAttribute("parameters") != "")
											current_resource_conf.set( "parameters", ((Element)ressourceList.item(0)).getAttribute("parameters"));
										
										if(((Element)ressourceList.item(0)).getAttribute("isvisible").compareTo("true") == 0)
											current_resource_conf.set( "isVisible", true);
										else
											current_resource_conf.set( "isVisible", false);
			
										
										existingElements.put(current_resource_conf.getId(),current_resource_conf);
										addLink("IMS_LD.resource",current_resource_conf.getId(), current_service.getId());
										addElementInView(current_resource_conf.getId(),mp);									
										// The resource path link is queued even when identifierref
										// is empty; that end then resolves to whatever
										// existingElements holds for the empty string.
										addLink("IMS_LD.resource path",current_resource_conf.getId(), ((Element)ressourceList.item(0)).getAttribute("identifierref"));									
										addElementInView(((Element)ressourceList.item(0)).getAttribute("identifierref"),mp);									

									}
									
									// The service is registered and linked to its environment
									// regardless of whether a conference type matched.
									existingElements.put(current_service.getId(),current_service);
									
									addLink("IMS_LD.serviceComposition",attache_environment,current_service.getId());
									addElementInView(current_service.getId(),mp);
								}//end of conference
							}
							( (Element)serviceList.item(j) ).getChildNodes();
						}
					}
				}
			}	
		}
	}

	/**
	 * Looks up the view type by name in the model's package and adds a new, named view to the
	 * panel's view set; the returned panel is what addElementInView records.
	 */
	public ModelViewPanel createView(String viewName, String viewTypeName) {
		ViewType viewType = ViewTypes.getViewType(model.getPackage(), viewTypeName);
		return  modelGui.getViewsPanel().getViewSet().addView(viewType, viewName );
	}
	
	/**
	 * Appends view to the list kept for id, starting a new list on first use. The remove and put
	 * pair leaves the same list under the same key. Duplicates are kept: a role referenced by two
	 * role parts of one play lists that play view twice.
	 */
	public void addElementInView(String id, ModelViewPanel view)
	{
		Vector tmp = (Vector)elementsView.get(id);
		if(tmp==null || tmp.size() < 1)
		{
			tmp = new Vector();
		}
		else
			elementsView.remove(id);
		
		tmp.add(view);
		elementsView.put(id, tmp);
	}
	
	/**
	 * Adds every registered object to each view recorded for its id, then positions the elements
	 * with placer; it must run after all create methods, since ids can be recorded before their
	 * object exists.
	 */
	public void fillViews()
	{
		
		Set lesCles = elementsView.keySet();
		Iterator itor = lesCles.iterator();
		while(itor.hasNext())
		{
			String k = (String)itor.next();
			Vector r = (Vector)elementsView.get(k);
			for(int i=0; i<r.size(); i++)
			{
				ModelViewPanel view = (ModelViewPanel)r.get(i);
				// Ids that were only referenced and never registered, such as a missing role or
				// resource, are skipped.
				Object object = (Object)existingElements.get(k);
				if(object != null)
					(view).getViewManager().addExistingM1Element(object);
			}
		}
		
		placer();
	}
	
	// Lays out the elements of each view on a simple grid.
	public void placer()
	{
		// Every view in the panel's view set is laid out, including the ones created with no
		// elements.
		ViewSet vs = modelGui.getViewsPanel().getViewSet();
		ModelViewPanel[] mvp = vs.getAllModelViewPanels();
		for(int i=0; i<mvp.length; i++)
		{
			mvp[i].getViewManager().getAllObjects();
			UMLM1Element[] umll=mvp[i].getViewManager().getAllUmlObjects();
			// Elements are placed left to right from (30,30) in steps of 130; once x passes 500
			// the row wraps. Trace: x takes 30, 160, 290, 420, then 550 exceeds 500, so the fifth
			// element starts a new row at (30,150), giving four elements per row.
			int x=30;
			int y=30;
			for(int k=0; k<umll.length; k++)
			{
				umll[k].setLocation(x,y);
				x+=130;
				if(x>500)
				{
					y+=120;
					x=30;
				}
			}
			// resizeAll runs after positioning, once per view.
			mvp[i].getViewManager().resizeAll();
		}
	} 
		

}
