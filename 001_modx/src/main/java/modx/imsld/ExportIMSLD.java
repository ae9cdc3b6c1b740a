/*
 * Builds an IMS Learning Design level A manifest as a DOM tree from a MOF model instance and
 * writes it to an XML file. generateDocumentMain creates the document, has generateDocument fill
 * it, then serializes it with an identity Transformer. generateDocument first calls
 * repartirListes, which sorts model objects into instance fields by qualified class name. The
 * generate methods then read those fields to emit roles, activities, environments, the method tree
 * of plays, acts and role-parts, and the resources. Identifiers and refs built from object ids
 * carry the prefix "imsld.", so each ref matches the element it names.
 */
package modx.imsld;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import modx.MOF.Instance.Model;
import modx.gui.FileChooser;
import modx.gui.MOF.Instance.ModelPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Holds per-export state: the fields below are filled from the model once and then read by every
 * generate method, so one instance carries data from call to call.
 */
public class ExportIMSLD {
	
    Vector alreadyValuedAssociations = new Vector(); //list of valued associations
    /**
     * This and the following lists are filled by repartirListes in the order getAllObjects returns
     * objects. Nothing in this class clears them, so each further call to repartirListes on the
     * same instance appends to what earlier calls left.
     */
    Vector  learner = new Vector(); // list of learner
    Vector staff = new Vector(); // list of staff
    Vector learningActivity = new Vector(); // list of learning-activity
    Vector supportActivity = new Vector(); // list of support-activity
    Vector activityStructure = new Vector(); // list of activity-structure  
    Vector environment  = new Vector(); // list of environment  
    Vector resources = new Vector(); // list of resource
    /**
     * These three slots each hold one object. When the model has several objects of that class,
     * repartirListes keeps the last one it meets. They stay null when none exists, and their
     * generators then emit nothing.
     */
    modx.MOF.Instance.Object method = null; // method
    modx.MOF.Instance.Object prerequisites = null; // prerequisites
    modx.MOF.Instance.Object learningObjectives = null; // Learning Objectives

    /** 
    * 
    * This method counts the file references of all resource objects in the model
    * 
    * 
    *  
    */
    public static int SearchFileAttach(Model model){
    	// Counts file references across every IMS_LD.resource object, without building any DOM;
    	// being static, it needs no instance. Each entry of a resource's file_ref list adds one,
    	// duplicates included, and a null or empty list adds nothing. E.g. two resources with 3
    	// and 0 references give 3.
    	int nb = 0;    // nb files to attach
    	
    	Vector resourceTMP = new Vector();   // Vector for all resources
    	modx.MOF.Instance.Object[] objects = model.getAllObjects();  // tab to load all objects in the model
    	modx.MOF.Model.Class modelClass = null;  
    	// The check reassigns modelClass whenever it differs from the current object's class, so
    	// after it modelClass always equals objects[i].get_class(). The comparison against the
    	// fully qualified name then picks out resource objects.
    	for (int i=0; i<objects.length; i++){
    		if(objects[i].get_class()!=modelClass)
    			modelClass = objects[i].get_class(); 
    		if(modelClass.qualifiedName().compareTo("IMS_LD.resource")==0)
    			resourceTMP.add(objects[i]);
    		}
    	
    	for(int i=0; i<resourceTMP.size(); i++){
    		modx.MOF.Instance.Object obj = (modx.MOF.Instance.Object)resourceTMP.get(i);
            // This reads the same file_ref link that generateResources turns into file elements,
            // so the count matches the number of file elements written.
            modx.MOF.Instance.Object[] list = obj.gets("file_ref");  // obtain file links for resource object
            
            // The inner loop adds exactly list.length to nb.
            if(list != null && list.length>0){
                 for (int j=0; j<list.length; j++){
                	 nb += 1;
                 }
            }
    	}
        return nb;
    }
    
    
 /** 
  * 
  * Starting point to save the model
  * 
  * 
  *  
  */
    public void generateDocumentMain(Model model, ModelPanel modelPanel, File fileP){
    	// Any exception in choosing the file, building the tree or writing is caught below and
    	// only printed, so the caller cannot tell success from failure.
    	try{
    		//Start to create the XML file
    		if(fileP == null)
    			fileP = FileChooser.chooseFileS("xml"); // allow to choose or to create the file resulting file, if parameter fileP is null
    		
    		//Creation of the DocumentBuilderFactory object
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The factory keeps its defaults, so createElement below yields elements whose
			// prefixed names are plain text rather than namespace-bound nodes.
			DocumentBuilder builder = factory.newDocumentBuilder();

			//Creation of the new document
			Document document = builder.newDocument();

			//Generation of the all document content
			generateDocument(document, model, modelPanel, fileP);

			//The document are done and the use the TransformerFactory and 
			//the Transformer for creating the file
			TransformerFactory tFactory = TransformerFactory.newInstance();
			// newTransformer() with no stylesheet gives an identity transform. The DOM is written
			// as it stands, and no output properties such as indentation are set here.
			Transformer transformer = tFactory.newTransformer();
			//Creation of the stream for the document
			DOMSource source = new DOMSource(document);
			// The output file is opened only after the whole tree is built, so an exception during
			// generation leaves the target file untouched. If the chooser returned null, this
			// constructor throws and the catch reports it.
			FileOutputStream fileOS = new FileOutputStream(fileP);
			try {
				StreamResult result = new StreamResult(fileOS);
				//Transformation of the document in the stream 
				//for finishing the creation of the file
				transformer.transform(source, result);
			} finally {
				// Closed in finally so the handle is released even when transform throws; that
				// exception still reaches the outer catch.
				fileOS.close();
			}
			
    		
    	}catch(Exception ex){
    		System.out.println("Error during saving");
    		ex.printStackTrace();
    	}

    }
    

 /** 
  * 
  * This method starts the generation of the content in the document. It adds the root.
  * 
  * 
  *  
  */
    public void generateDocument(Document document, Model model, ModelPanel modelPanel, File file){
    	// Builds the whole tree under the manifest root. The order of calls here is the order of
    	// children in the output: title, learning objectives, prerequisites, components and method
    	// inside learning-design, then resources after organizations in the manifest.
    	Element racine = document.createElement("manifest");
		// The namespace declarations are plain attributes, since createElement is not
		// namespace-aware. The imsld: and xsi: prefixes on later names resolve against them only
		// once the text is parsed again.
		racine.setAttribute("xmlns", "http://www.imsglobal.org/xsd/imscp_v1p1");
		racine.setAttribute("xmlns:imsmd", "http://www.imsglobal.org/xsd/imsmd_v1p2");
		racine.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		racine.setAttribute("xmlns:imsld","http://www.imsglobal.org/xsd/imsld_v1p0");
		// The manifest identifier is a fixed constant, the same for every export.
		racine.setAttribute("identifier","MANIFEST-79E6D368-A153-C0EF-DF8F-AD64010CBDB5");
		racine.setAttribute("xsi:schemaLocation","http://www.imsglobal.org/xsd/imscp_v1p1 imscp_v1p1.xsd http://www.imsglobal.org/xsd/imsmd_v1p2 imsmd_v1p2p2.xsd http://www.imsglobal.org/xsd/imsld_v1p0 IMS_LD_Level_A.xsd");
		
		Element organizations = document.createElement("organizations");
		Element root = document.createElement("imsld:learning-design");
		// Identifier and title come from the panel's model, not from the model parameter that
		// supplies the objects.
		root.setAttribute("identifier", modelPanel.getModel().getName());
		root.setAttribute("level", "A");
		root.setAttribute("sequence-used", "false");
		
		// The root is attached to the document before its children exist. DOM allows this, and
		// later appends to racine still end up in the document.
		document.appendChild(racine); // add racine to the document
		
		// add title
		Element element = document.createElement("imsld:title");
		Text text = document.createTextNode(modelPanel.getModel().getName());
		element.appendChild(text);
		root.appendChild(element);
        
		// Must run before any generator below, since they read only the fields this call fills.
		repartirListes(model); // repartition of the objects into the lists

		generateLearningObjectives(document, root); // add Learning Objectives	
        generatePrerequisites(document, root); // add Prerequisites		                
		
		Element component = document.createElement("imsld:components"); // component balise
		// Roles, activities and environments are appended to imsld:components in that order, which
		// sets their order in the output.
		generateRoles(document, component); //  add roles
		generateActivities(document, component); //  add activities
		generateEnvironments(document, component);   //  add environments
		
		root.appendChild(component); // add componenents to learning-design
		// Appended after components, so the method element follows components inside
		// learning-design.
		generateMethod(document, root); // add method to learning-design. Fill method with play, act, role-parts
		organizations.appendChild(root); // add learning-design to organizations
		racine.appendChild(organizations); // add organization to manifest
		generateResources(document, racine); // add resources to manifest. 'resources' marks all resources but they're referenced by some objects (i,e, activities, environments,...)
    }

 /** 
  * 
  * This method repartitions objects. The objects are distributed into lists according 
  * to their types (i.e., Learning Activity, Support Activity, Role, Environment).
  * 
  *  
  */
    public void repartirListes(Model model){
    	
   	// Dispatches each object by its fully qualified class name. Learners, staff, the three
   	// activity kinds, environments and resources are collected. Method, prerequisite and learning
   	// objective each keep only the last object found, and objects of any other class are ignored.
   	modx.MOF.Instance.Object[] objects = model.getAllObjects();
	modx.MOF.Model.Class modelClass = null;
	for (int i=0; i<objects.length; i++){
		// As in SearchFileAttach, modelClass ends up equal to the object's class on every pass, so
		// each test compares the current object's class name.
		if(objects[i].get_class()!=modelClass)
			modelClass = objects[i].get_class();	
		
		if(modelClass.qualifiedName().compareTo("IMS_LD.learner")==0){
            learner.add(objects[i]);
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.staff")==0){
			staff.add(objects[i]);
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.learning_activity")==0){
			learningActivity.add(objects[i]);
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.support_activity")==0){
			supportActivity.add(objects[i]);
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.activity_structure")==0){
			activityStructure.add(objects[i]);
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.environment")==0){
			environment.add(objects[i]);
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.method")==0){
			method = objects[i];
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.prerequisite")==0){
			prerequisites = objects[i];
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.learning_objective")==0){
			learningObjectives = objects[i];
		}
		else if(modelClass.qualifiedName().compareTo("IMS_LD.resource")==0)
			resources.add(objects[i]);
	}
    }  
	 
    /** 
     * 
     * This method generates learning-objectives, prerequisites, role-information, activity-description, on-completion.
     * All those types are object of type resource-information.
     * The title is only added when it is not empty.
     * At the end, the method appends the created object to main node (racine). 
     * 
     * parameters: Element racine - node to append finished object, Document document - document handling for the generation
     *             String title - tile of that object, String baliseName - name to generate tag of this object 
     *  
     */
    public void generateResourceInformation(Document document, Element racine, modx.MOF.Instance.Object object, String title, String baliseName){
            // Writes the resource-information pattern shared by objectives, prerequisites, role
            // information, descriptions and feedback: an element named imsld: plus baliseName, an
            // optional title, and one item. E.g. title "Goals" with baliseName "prerequisites"
            // gives imsld:prerequisites holding imsld:title Goals and an imsld:item.
            Element resourceNode = document.createElement("imsld:"+baliseName);						
            // A null or empty title leaves the title element out entirely.
            if(title!=null && title.length()>0){
                Element titleInfoNode = document.createElement("imsld:title");
                Text text = document.createTextNode(title);
                titleInfoNode.appendChild(text);								
                resourceNode.appendChild(titleInfoNode);
            }
            
            // The item is created even when no resource is linked; it then carries only isvisible
            // and, if set, parameters.
            Element item = document.createElement("imsld:item");	
                if(object.getString("parameters")!=null && object.getString("parameters").length()>0)
                    item.setAttribute("parameters", object.getString("parameters"));
                // isvisible is always written, as the literal true or false.
                boolean isVisible =  object.getBoolean("isVisible");
                if(isVisible)
                    item.setAttribute("isvisible","true");
                else
                    item.setAttribute("isvisible","false");
                // The ref uses the same imsld. prefix that generateResources puts on resource
                // identifiers, so the item points at a resource entry in the manifest.
                if(object.get("resource_ref")!=null)
                    item.setAttribute("identifierref","imsld."+ object.get("resource_ref").getId());
                resourceNode.appendChild(item);
          racine.appendChild(resourceNode); // append node
    }
    
 /** 
 * 
 * Create root node learning-objectives. 
 * Method verifies that the object is not null. 
 * 
 * 
 *  
 */ 
    public void generateLearningObjectives(Document document, Element root){
        // The object's name becomes the title, so an empty name gives learning-objectives without
        // a title element.
        if(learningObjectives!=null){
            generateResourceInformation(document, root, learningObjectives, 
                                          learningObjectives.get_name(), "learning-objectives"); // add element to main node
        }	
     }
    
 /** 
 * 
 * Creates root node prerequisites. 
 * Method verifies that the object is not null. 
  * 
 *  
 */     
    public void generatePrerequisites(Document document, Element root){       	
    	// Writes imsld:prerequisites directly under learning-design, using the single object kept
    	// by repartirListes.
    	if(prerequisites!=null){
            generateResourceInformation(document, root, prerequisites, 
                                          prerequisites.get_name(), "prerequisites"); // add element
    	}
    } 
    
 /** 
 * 
 * This method generates the root 'resources' from the resource objects of the model
 * 
 */ 
    public void generateResources(Document document, Element root){
    	// Emits one resource per collected resource object, in model order. These element names
    	// carry no imsld prefix, so they fall in the manifest's default namespace.
    	Element resourcesNode= document.createElement("resources");
    	for(int i=0; i<resources.size(); i++){
    		modx.MOF.Instance.Object obj = (modx.MOF.Instance.Object)resources.get(i);
    		Element resource = document.createElement("resource");
            // This identifier is the target of every identifierref built as imsld. plus a resource
            // id.
            resource.setAttribute("identifier","imsld."+ obj.getId()); // id of the resource
            
            // A null or empty type falls back to webcontent.
            if(obj.getString("type")!=null && obj.getString("type").length()>0){  // insert type to imsld resource
                resource.setAttribute("type",obj.getString("type"));
            }
            else
                resource.setAttribute("type","webcontent");
            // href is the resource object's name as it stands.
            resource.setAttribute("href",obj.get_name()); // insert idref to imsld
            
            // xml:base is written only for a non-empty base_path.
            if(obj.getString("base_path")!= null && obj.getString("base_path").length()>0)
                resource.setAttribute("xml:base", obj.getString("base_path"));
            
            // Each linked file object becomes a file child whose href is that object's name; these
            // are the references SearchFileAttach counts.
            modx.MOF.Instance.Object[] list = obj.gets("file_ref");  // obtain file links for resource object
            if(list != null && list.length>0){
                 for (int j=0; j<list.length; j++){
                         Element file = document.createElement("file"); // insert file
                         file.setAttribute("href",list[j].get_name());
                         resource.appendChild(file);
                 }
            }
            resourcesNode.appendChild(resource); 
    	}
        root.appendChild(resourcesNode); // append node  
    }

   
    // generates the learner or staff roles
    public void generateEachRole(Document document, Element roles, String roleType){
        // Builds learner or staff roles. roleType equal to learner selects the learner list, any
        // other value selects staff, and the tag name is imsld: plus roleType.
        String href = null;
        // These initial values are overwritten from each object before they are used.
        boolean create_new = true;
        boolean exclusively = true;
        Vector list = null;
        if(roleType.compareTo("learner")==0)
            list = learner;
        else
            list = staff;
        
        // An empty list adds nothing to roles, so a model without staff still writes the learners.
        for(int i=0; i<list.size(); i++){

            modx.MOF.Instance.Object object = (modx.MOF.Instance.Object)list.get(i);	
            Element e_learner = document.createElement("imsld:"+roleType);
            e_learner.setAttribute("identifier","imsld."+ object.getId());

            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(object.get_name());
            title.appendChild(text);								
            e_learner.appendChild(title);

            // add definition to role
            int min = (object.getInt("min-persons"));
            int max = (object.getInt("max-persons"));
            // A zero count is treated as unset and becomes 1, then the pair is swapped if out of
            // order. E.g. min 0 and max 5 give 1 and 5; min 4 and max 2 give 2 and 4; both 0 give
            // 1 and 1.
            if(min==0)
                min = 1;
            if(max==0)
                max = 1;
            if(max<min){
                int tmp = max; max = min; min = tmp;
            }
            // Both attributes are always written, so every role states a range.
            e_learner.setAttribute("min-persons",new Integer(min).toString());
            e_learner.setAttribute("max-persons",new Integer(max).toString());
            create_new = object.getBoolean("create_new");
            exclusively = object.getBoolean("exclusively");
            // The two booleans map to fixed values: create-new is allowed or not-allowed, and
            // match-persons is exclusively-in-roles or not-exclusively.
            if(create_new)
                e_learner.setAttribute("create-new","allowed");
            else
                e_learner.setAttribute("create-new","not-allowed");
            if(exclusively)
                e_learner.setAttribute("match-persons","exclusively-in-roles");
            else
                e_learner.setAttribute("match-persons","not-exclusively");
            href = object.getString("href");
            // href is written only when non-empty.
            if(href!=null && href.length()>0)
                e_learner.setAttribute("href", href);

            //generate role information            
            if(object.get("role_information")!=null){
                // The linked role_information object becomes an imsld:information child titled
                // with that object's name.
                generateResourceInformation(document, e_learner, object.get("role_information"), 
                       object.get("role_information").get_name(), "information");		                	
            }
            // The role element is complete before it is attached, so roles keep model order.
            roles.appendChild(e_learner); // add role(learner or staff) to main node
        }
    }
    
    /**
     * Learners come before staff inside imsld:roles because the two calls run in that order.
     */
    public void generateRoles(Document document, Element component){
        Element roles = document.createElement("imsld:roles");
        generateEachRole(document, roles, "learner"); // insert learner
        generateEachRole(document, roles, "staff"); // insert staff
        component.appendChild(roles); // append roles to component
    }
    
    /**
     * Emits one learning-activity per collected object. Each gets identifier, optional parameters,
     * isvisible and title, then its attribute objects in list order, then environment-refs.
     */
    public void generateLearningActivity(Document document, Element act){
            // create node for learning activities 
        for(int i=0; i<learningActivity.size(); i++){
            modx.MOF.Instance.Object object = (modx.MOF.Instance.Object)learningActivity.get(i);	
            Element e_act = document.createElement("imsld:learning-activity");
            e_act.setAttribute("identifier","imsld."+ object.getId());

            //  insert parameters as attribute to learning activity tag
            if(object.getString("parameters") != null && object.getString("parameters").length()>0)
                e_act.setAttribute("parameters", object.getString("parameters"));

            boolean visible = object.getBoolean("isVisible"); // insert visible
            if(visible)
                e_act.setAttribute("isvisible","true");
            else
                e_act.setAttribute("isvisible","false");

            // insert title as child for learning activity tag
            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(object.get_name());
            title.appendChild(text);								
            e_act.appendChild(title);

            //create learning activities attributes	
            // create learning objectives, prerequisite, activity-description, complete-activity, on-completion subnodes
            modx.MOF.Instance.Object[] learning =  object.gets("learning_activity_attribute");	
            // Attributes are dispatched by unqualified class name. The five checks are separate
            // ifs, but the names differ, so each attribute matches at most one; an attribute of
            // any other class is skipped without output.
            if(learning!=null){
                for(int j=0; j<learning.length; j++){
                    modx.MOF.Instance.Object tmp = learning[j];

                    // create learning objectives 									
                    if(tmp.get_class().get_name().compareTo("learning-objectives")==0){
                        generateResourceInformation(document, e_act, tmp, tmp.getName(), "learning-objectives");
                    }

                    // create prerequisite
                    if(tmp.get_class().get_name().compareTo("prerequisites")==0){
                        generateResourceInformation(document, e_act, tmp, tmp.getName(), "prerequisites");
                    }		

                    // create activity-description
                    if(tmp.get_class().get_name().compareTo("activity-description-learning")==0){
                        // The model class activity-description-learning is written under the tag
                        // activity-description.
                        generateResourceInformation(document, e_act, tmp, tmp.getName(), "activity-description");
                    }		

                    //  complete-activity
                    if(tmp.get_class().get_name().compareTo("complete-activity-learning")==0){
                        generateCompleteActivity(document, e_act, tmp);
                    }
                    
                    // create on-completion
                    if(tmp.get_class().get_name().compareTo("on-completion-learning")==0){
                        // Feedback is wrapped: on-completion holds a feedback-description built by
                        // generateResourceInformation.
                        Element completion = document.createElement("imsld:on-completion");	
                        generateResourceInformation(document, completion, tmp, tmp.getName(), "feedback-description");
                        e_act.appendChild(completion);
                    }														
                }
            }

            //  insert environment-ref for learning-activity
            modx.MOF.Instance.Object[] liste = null;
            // Each linked environment becomes a ref to the imsld. identifier that
            // generateEnvironments gives it.
            liste = object.gets("environment");					
            if(liste!=null){
                for(int j=0; j<liste.length; j++){				
                        Element env = document.createElement("imsld:environment-ref");
                        env.setAttribute("ref","imsld."+liste[j].getId());
                        e_act.appendChild(env);		
                }								
            }																
            act.appendChild(e_act); // append the learning activity to activities
	}
        
    }
    
    /**
     * Writes imsld:complete-activity when the object has a complete-activity link.
     * user-choice-learning adds an empty user-choice, time-limit-learning adds a time-limit, and
     * any other class leaves complete-activity empty; a null link writes nothing.
     */
    public void generateCompleteActivity(Document document, Element racine, modx.MOF.Instance.Object object){        
        Element node = document.createElement("imsld:complete-activity");
        modx.MOF.Instance.Object activity = null;
                        
        // create complete-activity node
	activity = object.get("complete-activity");
		
        if(activity!=null){
            // create complete-activity user-choice node					
            if(activity.get_class().get_name().compareTo("user-choice-learning")==0){						
                node.appendChild(document.createElement("imsld:user-choice"));
            }

            // create or  complete-activity time-limit node		
            if(activity.get_class().get_name().compareTo("time-limit-learning")==0){
                    Element timeNode = document.createElement("imsld:time-limit");
                    // Builds a duration starting from P. Non-zero years, months and days follow as
                    // Y, M and D, and a T with H, M and S is added only when hours, minuts or
                    // seconds is non-zero. E.g. months 1, days 2 and minuts 30 give P1M2DT30M; all
                    // zero give just P.
                    String time = new String("P");
                    if(activity.getInt("years")!=0)
                            time = time.concat(""+activity.getInt("years")+"Y");
                    if(activity.getInt("months")!=0)
                            time = time.concat(""+activity.getInt("months")+"M");
                    if(activity.getInt("days")!=0)
                            time = time.concat(""+activity.getInt("days")+"D");
                    // The T separator tells minutes from months, both written as M, so it must
                    // precede any time part.
                    if(activity.getInt("hours")!=0 || activity.getInt("minuts")!=0 || activity.getInt("seconds")!=0){
                        time = time.concat("T");
                        if(activity.getInt("hours")!=0)
                                time = time.concat(""+activity.getInt("hours")+"H");
                        if(activity.getInt("minuts")!=0)
                                time = time.concat(""+activity.getInt("minuts")+"M");
                        if(activity.getInt("seconds")!=0)
                                time = time.concat(""+activity.getInt("seconds")+"S");
                    }
                    Text text = document.createTextNode(time);
                    timeNode.appendChild(text); 
                    node.appendChild(timeNode);
            }             
            // The node is attached even when neither branch matched, which yields an empty
            // complete-activity.
            racine.appendChild(node);  // adding complete activity to parent node (racine)
        }
    }
    
    /**
     * Follows the learning-activity pattern with its own class names for description, feedback and
     * completion, and writes role-refs ahead of environment-refs.
     */
    public void generateSupportActivity(Document document, Element act){
        // create node for support activities!
        for(int i = 0; i<supportActivity.size(); i++){
            modx.MOF.Instance.Object object = (modx.MOF.Instance.Object)supportActivity.get(i);	                    
            Element e_act = document.createElement("imsld:support-activity");
            e_act.setAttribute("identifier","imsld."+ object.getId());

            //  insert parameters as attribute to suport activity tag
            if(object.getString("parameters") != null && object.getString("parameters").length()>0)
                e_act.setAttribute("parameters", object.getString("parameters"));

            boolean visible = object.getBoolean("isVisible"); // insert visible
            if(visible)
                e_act.setAttribute("isvisible","true");
            else
                e_act.setAttribute("isvisible","false");

            // insert title as child for suport activity tag
            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(object.get_name());
            title.appendChild(text);								
            e_act.appendChild(title);

            //create support activities attributes	
            // create activity-description, on-completion, complete-activity subnodes
            modx.MOF.Instance.Object[] learning =  object.gets("support_activity_attribute");	
            // Here on-completion is matched by the class name on-completion and completion by
            // complete-activity-support-activity; other names produce nothing.
            if(learning!=null){
                for(int j=0; j<learning.length; j++){
                    modx.MOF.Instance.Object tmp = learning[j];

                    // create activity-description				
                    if(tmp.get_class().get_name().compareTo("activity-description")==0){
                        generateResourceInformation(document, e_act, tmp, tmp.getName(), "activity-description");
                    }	

                    //  insert on_completion
                    if(tmp.get_class().get_name().compareTo("on-completion")==0){	
                        Element completion = document.createElement("imsld:on-completion");	
                        generateResourceInformation(document, completion, tmp, tmp.getName(), "feedback-description");
                        e_act.appendChild(completion);
                    }					

                    // check complete-activity
                    if(tmp.get_class().get_name().compareTo("complete-activity-support-activity")==0){
                        generateCompleteActivity(document, e_act, tmp);                                                   
                    }						
                }						
            }                        

            //  insert role-ref for support-activity
            learning= null;  // used to store roles
            // The array variable is reused for roles and then environments; each pass reads a
            // fresh gets result, so nothing carries over.
            learning = object.gets("roles");					
            if(learning!=null){
                    for(int j=0; j<learning.length; j++){				
                            Element role = document.createElement("imsld:role-ref");
                            // Role refs point at the imsld. identifiers written by
                            // generateEachRole.
                            role.setAttribute("ref","imsld."+learning[j].getId());
                            e_act.appendChild(role);
                    }
            }
            learning=null;


            //  insert environment-ref for suport-activity
            learning = object.gets("environment");					
            if(learning!=null){
                    for(int j=0; j<learning.length; j++){				
                            Element env = document.createElement("imsld:environment-ref");
                            env.setAttribute("ref","imsld."+learning[j].getId());
                            e_act.appendChild(env);		
                    }
            }	
            act.appendChild(e_act); // append the support activity to activities
        }
    }
    
    /**
     * Emits one activity-structure per collected object, with refs to support activities, learning
     * activities, sub-structures and environments, in that order.
     */
    public void generateActivityStructure(Document document, Element act){
        // create node for activity-structure activity
        for(int i=0; i<activityStructure.size(); i++){
            modx.MOF.Instance.Object object = (modx.MOF.Instance.Object)activityStructure.get(i);	 

            Element e_act = document.createElement("imsld:activity-structure");
            e_act.setAttribute("identifier","imsld."+ object.getId());

            //  insert activity-structure specific attribute to activity tag
            e_act.setAttribute("number-to-select", new Integer(object.getInt("number-to-select")).toString());					
            // number-to-select was written unconditionally just before, so a zero value appears as
            // 0. sort and structure-type take the class name of the linked object, so the chosen
            // option is encoded by which class that object has; without a link the attribute is
            // left out.
            if(object.get("sort")!=null)
                e_act.setAttribute("sort",object.get("sort").get_class().get_name());
            if(object.get("structure")!=null)
                e_act.setAttribute("structure-type",object.get("structure").get_class().get_name());

            // insert title as child for activity-structure tag
            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(object.get_name());
            title.appendChild(text);								
            e_act.appendChild(title);					

            // create information subnodes
            modx.MOF.Instance.Object[] learning =  object.gets("activity_structure_information");	
            if(learning!=null){
                for(int j=0; j<learning.length; j++){
                    modx.MOF.Instance.Object tmp = learning[j];

                    // create information									
                    if(tmp.get_class().get_name().compareTo("activity_structure_information")==0){
                        generateResourceInformation(document, e_act, tmp, tmp.getName(), "information");	
                    }																					
                }
            }														

            //  insert support-activity-ref for activity-structure
            learning = null;
            learning= object.gets("support_activity_ref");					
            if(learning!=null){
                    for(int j=0; j<learning.length; j++){				
                            Element env = document.createElement("imsld:support-activity-ref");
                            env.setAttribute("ref","imsld."+ learning[j].getId());
                            e_act.appendChild(env);		
                    }
            }	

            //  insert learning-activity-ref for activity-structure
            learning = null;
            learning= object.gets("learning_activity_ref");					
            if(learning!=null){
                    for(int j=0; j<learning.length; j++){				
                            Element env = document.createElement("imsld:learning-activity-ref");
                            env.setAttribute("ref","imsld."+ learning[j].getId());
                            e_act.appendChild(env);		
                    }
            }

            //  insert activity-structure-ref for activity-structure
            learning = null;
            // Nested structures are linked through subStructure and written as
            // activity-structure-ref to their imsld. identifiers.
            learning= object.gets("subStructure");					
            if(learning!=null){
                for(int j=0; j<learning.length; j++){				
                        Element env = document.createElement("imsld:activity-structure-ref");
                        env.setAttribute("ref","imsld."+ learning[j].getId());
                        e_act.appendChild(env);		
                }
            }	

            //  insert environment-ref for activity-structure
            modx.MOF.Instance.Object[] liste = null;
            liste = object.gets("environment");					
            if(liste!=null){
                for(int j=0; j<liste.length; j++){				
                    Element env = document.createElement("imsld:environment-ref");
                    env.setAttribute("ref","imsld."+liste[j].getId());
                    e_act.appendChild(env);		
                }								
            }																
            // Structures are appended after learning and support activities, since
            // generateActivities calls this last.
            act.appendChild(e_act); // append the activity-structure to activities
        }
    }  
    
    

    
    /**
     * The three calls fix the order inside imsld:activities: learning activities, support
     * activities, then activity structures.
     */
    public void generateActivities(Document document, Element component){
        Element act = document.createElement("imsld:activities");        
        generateLearningActivity(document, act); // insert learning
        generateSupportActivity(document, act);// insert support activities  
        generateActivityStructure(document, act);// insert activity-structure   
        component.appendChild(act); // append activities to component
    }
    
    /**
     * Emits one environment per collected object, with title, environment-refs, learning objects
     * and services in that order.
     */
    public void generateEnvironments(Document document, Element component){
        Element env = document.createElement("imsld:environments");
        for(int i=0; i<environment.size(); i++){
            modx.MOF.Instance.Object object = (modx.MOF.Instance.Object)environment.get(i);	 
            Element e_env = document.createElement("imsld:environment");
            e_env.setAttribute("identifier","imsld."+ object.getId());


            // insert title as child for environments tag
            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(object.get_name());
            title.appendChild(text);								
            e_env.appendChild(title);

            // beggin inserting environment-ref element for environement
            modx.MOF.Instance.Object[] envRef = object.gets("environment-ref");
            // environment-ref entries let one environment point at others by their imsld.
            // identifiers.
            if(envRef!=null){
                for(int k=0; k<envRef.length; k++){
                    Element e_ref = document.createElement("imsld:environment-ref");
                    e_ref.setAttribute("ref","imsld."+envRef[k].getId());
                    e_env.appendChild(e_ref);									
                }
            }

            // generate learning-object for environment
            generateLearningObjectForEnvironment(document, e_env, object);

            // insert service to environment
            generateServiceForEnvironment(document, e_env, object);                
            env.appendChild(e_env);
        }
        component.appendChild(env);
    }
    
    /**
     * Each service gets identifier, optional class and parameters, and isvisible. Its child
     * depends on the class name: SendMail, IndexSearch or Conference. A service of any other class
     * is still appended, with no child.
     */
    public void generateServiceForEnvironment(Document document, Element racine, modx.MOF.Instance.Object object){
        modx.MOF.Instance.Object[] liste = null;
        liste = object.gets("services");					
        Element service = null;
        if(liste!=null){
            for(int i=0; i<liste.length; i++){
                // service is reassigned on each pass, so each iteration appends a distinct
                // element.
                service = document.createElement("imsld:service");
                service.setAttribute("identifier","imsld."+ liste[i].getId());

                // insert class attribute for people-service
                if(liste[i].getString("class")!= null && liste[i].getString("class").length()>0)
                    service.setAttribute("class",liste[i].getString("class"));

                //  insert parameters attributefor people-service
                if(liste[i].getString("parameters")!= null && liste[i].getString("parameters").length()>0)
                    service.setAttribute("parameters",liste[i].getString("parameters"));

                //  insert visible as attribute for people-service
                boolean visible = liste[i].getBoolean("isVisible");
                if(visible)
                    service.setAttribute("isvisible","true");
                else
                    service.setAttribute("isvisible","false");

                    // if current-service is of type "send-mail", we generate a send-mail element
                if(liste[i].get_class().get_name().compareTo("SendMail")==0){
                    generateSendMail(document, service, liste[i]);
                }

                // if current-service is of type "index-search", we generate a index-search element
                else if(liste[i].get_class().get_name().compareTo("IndexSearch")==0){
                    generateIndexSearch(document, service, liste[i]);
                }

                // if current-service is of type "conference", we generate a conference element
                else if(liste[i].get_class().get_name().compareTo("Conference")==0){
                    generateConference(document, service, liste[i]);
                }            
                racine.appendChild(service);
            }
        }
    }
    
    
    /**
     * Builds a conference: optional conference-type from the class name of the linked type object,
     * title, an optional item, then participant, observer, manager and moderator refs.
     */
    public void generateConference(Document document, Element racine, modx.MOF.Instance.Object obj){
        Element conf = document.createElement("imsld:conference");
        if(obj.get("type-of-conference")!=null)
            conf.setAttribute("conference-type", obj.get("type-of-conference").get_class().get_name());
        Element title = document.createElement("imsld:title");
        Text text = document.createTextNode(obj.get_name());
        title.appendChild(text);								
        conf.appendChild(title);

        // generate resource
        modx.MOF.Instance.Object res = null;
        res = obj.get("resource");
        // The item follows the rules of generateResourceInformation: parameters only when
        // non-empty, isvisible always, identifierref only when resource_ref is set.
        if(res!= null){                
            // Generation de la resource, item
            Element item = document.createElement("imsld:item");	
                if(res.getString("parameters")!=null && res.getString("parameters").length()>0)
                    item.setAttribute("parameters", res.getString("parameters"));
                boolean isVisible =  res.getBoolean("isVisible");
                if(isVisible)
                    item.setAttribute("isvisible","true");
                else
                    item.setAttribute("isvisible","false");
                if(res.get("resource_ref")!=null)
                    item.setAttribute("identifierref","imsld."+res.get("resource_ref").getId());
                conf.appendChild(item);

        }

        // insert participant, observer, conference-manger, moderator
        modx.MOF.Instance.Object[] liste = null;
        liste = obj.gets("roles");
        // Manager and moderator are checked inside this block, so they are written only when the
        // roles list is non-null.
        if(liste!=null){                
            // Two passes over the same list place all participants before all observers. An entry
            // flagged both ways appears in both groups, and an entry without a role link is
            // skipped.
            for(int i=0; i<liste.length; i++){
                if(liste[i].getBoolean("participant") && liste[i].get("role")!=null){
                    Element role = document.createElement("imsld:participant");
                    role.setAttribute("role-ref", "imsld." + liste[i].get("role").getId());
                    conf.appendChild(role);
                }
            }

            for(int i=0; i<liste.length; i++){
                if(liste[i].getBoolean("observer") && liste[i].get("role")!=null){
                    Element role = document.createElement("imsld:observer");
                    role.setAttribute("role-ref", "imsld." + liste[i].get("role").getId());
                    conf.appendChild(role);
                }
            }

            if(obj.get("role-manager")!=null){
                Element role = document.createElement("imsld:conference-manager");
                role.setAttribute("role-ref", "imsld." + obj.get("role-manager").getId());
                conf.appendChild(role);
            }

            if(obj.get("role-moderator")!=null){
                Element role = document.createElement("imsld:moderator");
                role.setAttribute("role-ref", "imsld." + obj.get("role-moderator").getId());
                conf.appendChild(role);
            }                
        }            
        racine.appendChild(conf);
    }
    
    /**
     * Builds index-search: title, one index holding index-class texts, index-elements and index
     * types, then a search element.
     */
    public void generateIndexSearch(Document document, Element racine, modx.MOF.Instance.Object obj){
        Element is = document.createElement("imsld:index-search");

        // insert title
        Element title = document.createElement("imsld:title");
        Text text = document.createTextNode(obj.get_name());
        title.appendChild(text);								
        is.appendChild(title);

        // insert index
        Element index = document.createElement("imsld:index");
        // Each string becomes its own index-class element, in array order.
        String[] indexClass = obj.getStrings("index-class");
        for(int i=0; i < indexClass.length; i++){
            Element cla = document.createElement("imsld:index-class");
            text = document.createTextNode(indexClass[i]);
            cla.appendChild(text);								
            index.appendChild(cla);
        }            

        modx.MOF.Instance.Object[] activities =   obj.gets("activity-ref-index-element");
        modx.MOF.Instance.Object[] env = obj.gets("environment-ref-index-element");
        modx.MOF.Instance.Object[] learningObject = obj.gets("learning-object-ref-index-element");
        modx.MOF.Instance.Object[] serv = obj.gets("service-ref-index-element");

        // index-elements follow in four groups: activities, environments, learning objects,
        // services, each pointing at an imsld. identifier.
        for(int i=0; i<activities.length; i++){
            Element indexElement = document.createElement("imsld:index-element");
            indexElement.setAttribute("index","imsld."+activities[i].getId());
            index.appendChild(indexElement);
        }

        for(int i=0; i<env.length; i++){
            Element indexElement = document.createElement("imsld:index-element");
            indexElement.setAttribute("index","imsld."+env[i].getId());
            index.appendChild(indexElement);
        }

        for(int i=0; i<learningObject.length; i++){
            Element indexElement = document.createElement("imsld:index-element");
            indexElement.setAttribute("index","imsld."+learningObject[i].getId());
            index.appendChild(indexElement);
        }

        for(int i=0; i<serv.length; i++){
            Element indexElement = document.createElement("imsld:index-element");
            indexElement.setAttribute("index","imsld."+serv[i].getId());
            index.appendChild(indexElement);
        }

        // insert type index
        modx.MOF.Instance.Object indexType = obj.get("index-type-of-element");
        // indexType holds one boolean per kind. Each true flag adds one index-type-of-element with
        // that kind's literal name, in the fixed order checked here, and a null indexType adds
        // none.
        if(indexType!=null && indexType.getBoolean("send-mail")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("send-mail");
            type.appendChild(text);	
            index.appendChild(type);
        }

        if(indexType!=null && indexType.getBoolean("environment")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("environment");
            type.appendChild(text);								
            index.appendChild(type);
        }

        if(indexType!=null && indexType.getBoolean("learning-object")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("learning-object");
            type.appendChild(text);								
            index.appendChild(type);
        }

        if(indexType!=null && indexType.getBoolean("conference")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("conference");
            type.appendChild(text);								
            index.appendChild(type);
        }

        if(indexType!=null && indexType.getBoolean("index-search")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("index-search");
            type.appendChild(text);								
            index.appendChild(type);
        }

        if(indexType!=null && indexType.getBoolean("learning-activity")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("learning-activity");
            type.appendChild(text);								
            index.appendChild(type);
        }

        if(indexType!=null && indexType.getBoolean("support-activity")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("support-activity");
            type.appendChild(text);								
            index.appendChild(type);
        }

        if(indexType!=null && indexType.getBoolean("activity-structure")){
            Element type = document.createElement("imsld:index-type-of-element");
            text = document.createTextNode("activity-structure");
            type.appendChild(text);								
            index.appendChild(type);
        }
        is.appendChild(index);

        // insert low-level-search, advance-search or third-party-search
        Element search = document.createElement("imsld:search");
        // The search element is always present. Its search-type is the class name of the linked
        // search-type object and is left out when no link exists.
        if(obj.get("search-type")!=null)
            search.setAttribute("search-type",obj.get("search-type").get_class().get_name());
        is.appendChild(search);

        racine.appendChild(is);  // append is to parent (environment, services)               
    }
    
    /**
     * Builds send-mail with title, a select attribute taken from the class name of the
     * select-persons object, and one email-data wrapper per role.
     */
    public void generateSendMail(Document document, Element racine, modx.MOF.Instance.Object obj){
             Element sm = document.createElement("imsld:send-mail");

            // insert title
            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(obj.get_name());
            title.appendChild(text);								
            sm.appendChild(title);

            // insert attribute select
            if(obj.get("select-persons")!=null)
            sm.setAttribute("select", obj.get("select-persons").get_class().get_name());

            //role-mail
            modx.MOF.Instance.Object[] roles = obj.gets("role-mail");
            // Each role gets its own email-data holding a single role-ref, rather than one wrapper
            // for all roles.
            for(int i=0; i<roles.length; i++){
                Element email = document.createElement("imsld:email-data");
                Element roleRef = document.createElement("imsld:role-ref");
                roleRef.setAttribute("ref" , "imsld."+roles[i].getId());
                email.appendChild(roleRef);
                sm.appendChild(email);
            }	
            racine.appendChild(sm);                                                
    }

    /**
     * Each linked learning object becomes imsld:learning-object with title, identifier, optional
     * class and parameters, isvisible, optional type and an optional item.
     */
    public void generateLearningObjectForEnvironment(Document document, Element racine, modx.MOF.Instance.Object object){
        modx.MOF.Instance.Object[] liste = null;
        liste = object.gets("learning-object");
        Element lo = null;
        
        if(liste!=null){
            // insert learning-object elements
            for(int i=0; i<liste.length; i++){
                lo = document.createElement("imsld:learning-object");
                modx.MOF.Instance.Object obj = liste[i];
                // insert title for learning-object 
                Element title = document.createElement("imsld:title");
                Text text = document.createTextNode(obj.get_name());
                title.appendChild(text);									
                lo.appendChild(title);

                // The identifier is set after the title child is added; attributes and children
                // are independent, so the output is the same either way.
                lo.setAttribute("identifier","imsld."+ obj.getId());

                // insert class attribute for learning-object
                if(obj.getString("class")!= null && obj.getString("class").length()>0)
                    lo.setAttribute("class",obj.getString("class"));

                //  insert parameters attributefor learning-object
                if(obj.getString("parameters")!= null && obj.getString("parameters").length()>0)
                    lo.setAttribute("parameters",obj.getString("parameters"));

                //  insert visible as attribute for learning-object
                boolean visible = obj.getBoolean("isVisible");
                if(visible)
                    lo.setAttribute("isvisible","true");
                else
                    lo.setAttribute("isvisible","false");

                //insert type attribute for learning-object
                if(obj.get("type_object")!=null){
                    modx.MOF.Instance.Object typeObject  = obj.get("type_object");
                    // The type attribute is the class name of the type_object link.
                    lo.setAttribute("type",typeObject.get_class().get_name());
                }

                // insert resource 
                modx.MOF.Instance.Object res = null;
                res = obj.get("resource");
                // The item follows the same rules as in generateConference.
                if(res!= null){  
                    // Generation de la resource, item
                    Element item = document.createElement("imsld:item");	
                        if(res.getString("parameters")!=null && res.getString("parameters").length()>0)
                            item.setAttribute("parameters", res.getString("parameters"));
                        boolean isVisible =  res.getBoolean("isVisible");

                        if(isVisible)
                            item.setAttribute("isvisible","true");
                        else
                            item.setAttribute("isvisible","false");
                        if(res.get("resource_ref")!=null)
                            item.setAttribute("identifierref","imsld."+res.get("resource_ref").getId());
                        lo.appendChild(item);
                }
                racine.appendChild(lo);
            }         
        }
    }
    
    /** The method generates the method that handles the plays, acts, role-parts ...
     * @param document Document is document that manages the generation of the XML text
     * @param racine Element is parent node for the method
     */   
    public void generateMethod(Document document, Element racine) {
        // Nothing is written when the model has no method object. Otherwise method holds
        // complete-unit-of-learning, an optional on-completion and the plays, in that order.
        if (method != null)	{
            Element methodNode = document.createElement("imsld:method");

            // add complete unit of learning
            Element complete = document.createElement("imsld:complete-unit-of-learning");	
            modx.MOF.Instance.Object methodCompletion = null;
            methodCompletion  = method.get("method_completion");
            // complete-unit-of-learning is appended even when no completion is set or its class
            // matches neither branch; it then stays empty.
            if(methodCompletion!=null){

               if(methodCompletion.get_class().get_name().compareTo("time_limit_method")==0){
                  Element timeNode = document.createElement("imsld:time-limit");
                  // Same duration format as in generateCompleteActivity; e.g. hours 2 alone give
                  // PT2H.
                  String time = new String("P");
                  if(methodCompletion.getInt("years")!=0)
                      time = time.concat(""+ methodCompletion.getInt("years")+"Y");
                  if(methodCompletion.getInt("months")!=0)
                      time = time.concat(""+methodCompletion.getInt("months")+"M");
                  if(methodCompletion.getInt("days")!=0)
                      time = time.concat(""+methodCompletion.getInt("days")+"D");
                  if(methodCompletion.getInt("hours")!=0 || methodCompletion.getInt("minuts")!=0 || methodCompletion.getInt("seconds")!=0){
                      time = time.concat("T");
                      if(methodCompletion.getInt("hours")!=0)
                          time = time.concat(""+methodCompletion.getInt("hours")+"H");
                      if(methodCompletion.getInt("minuts")!=0)
                          time = time.concat(""+methodCompletion.getInt("minuts")+"M");
                      if(methodCompletion.getInt("seconds")!=0)
                          time = time.concat(""+methodCompletion.getInt("seconds")+"S");
                  }
                  Text text = document.createTextNode(time);
                  timeNode.appendChild(text); 
                  complete.appendChild(timeNode);

               }

               else if(methodCompletion.get_class().get_name().compareTo("play_completed")==0){
                   // play_completed adds one when-play-completed per listed play, each pointing at
                   // the identifier generatePlay writes.
                   modx.MOF.Instance.Object[] listePlay = methodCompletion.gets("play");
                      for(int i=0; i<listePlay.length; i++){
                          Element pl = document.createElement("imsld:when-play-completed");
                          pl.setAttribute("ref", "imsld." + listePlay[i].getId());                                              
                          complete.appendChild(pl);
                      }                                 
               }

            }
            methodNode.appendChild(complete);

           // add on-completion
           if(method.get("completion_feedback_description") != null){
                Element onCompletion =  document.createElement("imsld:on-completion");
                generateResourceInformation(document, onCompletion, method.get("completion_feedback_description"),
                (method.get("completion_feedback_description")).get_name(), "feedback-description");
                methodNode.appendChild(onCompletion);

           }

           // A null play list skips plays altogether; otherwise gets is called again to pass the
           // array.
           if(method.gets("play") != null){
               generatePlay(document, methodNode, method.gets("play"));
           }
           racine.appendChild(methodNode);
       }
    }

     /** The method generates the plays with visibility, title, complete play,
     * on completion and acts. After each generation made, the new object is appended to the 'method'
     *
     * @param document Document is document that manages the generation of the XML text
     * @param method Element is parent node for plays
     * @param liste  modx.MOF.Instance.Object is the list of plays to generate
      */
     public void generatePlay(Document document, Element method, modx.MOF.Instance.Object[] liste){
      // Each play gets identifier, isvisible, title, an optional complete-play, an optional
      // on-completion and its acts, then is appended to method in list order.
      for(int i = 0; i< liste.length; i++){
               modx.MOF.Instance.Object object = liste[i];
               Element e_play = document.createElement("imsld:play");
               e_play.setAttribute("identifier","imsld."+ object.getId());

               // add visible
               if(object.getBoolean("isVisible"))
                   e_play.setAttribute("isvisible","true");
               else
                   e_play.setAttribute("isvisible", "false");

               Element title = document.createElement("imsld:title");
               Text text = document.createTextNode(object.get_name());
               title.appendChild(text);									
               e_play.appendChild(title);

               // generate play_completion to the play
               modx.MOF.Instance.Object playCompletion = null;
               playCompletion = object.get("play_completion");
               if(playCompletion!= null){
                   Element complete = document.createElement("imsld:complete-play");
                    // time_limit_play yields a duration such as P1D, last_act_completion yields an
                    // empty when-last-act-completed, and any other class leaves complete-play
                    // empty.
                    if(playCompletion.get_class().get_name().compareTo("time_limit_play")==0){
                        Element timeNode = document.createElement("imsld:time-limit");
                            String time = new String("P");
                            if(playCompletion.getInt("years")!=0)
                                time = time.concat(""+playCompletion.getInt("years")+"Y");
                            if(playCompletion.getInt("months")!=0)
                                time = time.concat(""+playCompletion.getInt("months")+"M");
                            if(playCompletion.getInt("days")!=0)
                                time = time.concat(""+playCompletion.getInt("days")+"D");
                            if(playCompletion.getInt("hours")!=0 || playCompletion.getInt("minuts")!=0 || playCompletion.getInt("seconds")!=0){
                            time = time.concat("T");
                            if(playCompletion.getInt("hours")!=0)
                                time = time.concat(""+playCompletion.getInt("hours")+"H");
                            if(playCompletion.getInt("minuts")!=0)
                                time = time.concat(""+playCompletion.getInt("minuts")+"M");
                            if(playCompletion.getInt("seconds")!=0)
                                time = time.concat(""+playCompletion.getInt("seconds")+"S");
                        }
                        text = document.createTextNode(time);
                        timeNode.appendChild(text);
                        complete.appendChild(timeNode);
                        // complete is appended here and again after the branch. In DOM, appending
                        // a node already in place moves it to the end, so the play holds a single
                        // complete-play.
                        e_play.appendChild(complete);

                    }
                    else if(playCompletion.get_class().get_name().compareTo("last_act_completion")==0){
                        Element lastAct = document.createElement("imsld:when-last-act-completed");
                        complete.appendChild(lastAct);
                    }
                    e_play.appendChild(complete);
               }

               // generate on-completion
              if(object.get("completion_feedback_play") != null){
                    Element onCompletion =  document.createElement("imsld:on-completion");
                    // Feedback uses the same wrapping as activities: on-completion around
                    // feedback-description.
                    generateResourceInformation(document, onCompletion,  object.get("completion_feedback_play"), object.get("completion_feedback_play").get_name(),"feedback-description");
                    e_play.appendChild(onCompletion);
              }

              //generate act
              if(object.gets("act")!= null)
                    generateAct(document, e_play, object.gets("act"));
              // The play is attached after all its children, so acts sit inside it in list order.
              method.appendChild(e_play);
           }

     }

     /** The method generates the acts with title, act_completion, on-completion and role-parts.
     * @param document Document is document that manages the generation of the XML text
     * @param e_play Element is parent node for the generated act
     * @param liste  modx.MOF.Instance.Object is the list of acts that  is going to be generated
      *
      */
    public void generateAct(Document document, Element e_play, modx.MOF.Instance.Object[] liste){
        // Each act holds identifier, title, an optional complete-act, an optional on-completion
        // and its role-parts.
        for(int i=0; i<liste.length; i++){
            modx.MOF.Instance.Object object = liste[i];
            Element actNode= document.createElement("imsld:act");
            actNode.setAttribute("identifier","imsld."+object.getId());

            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(object.get_name());
            title.appendChild(text);
            actNode.appendChild(title);

            // generate act_completion
            modx.MOF.Instance.Object actCompletion = null;
            actCompletion = object.get("act_completion");
            // Unlike plays, complete-act is appended only inside the two branches, so a completion
            // of any other class writes nothing.
            if(actCompletion!=null){
                Element complete = document.createElement("imsld:complete-act");
               if(actCompletion.get_class().get_name().compareTo("time_limit_act")==0){
                   Element timeNode =  document.createElement("imsld:time-limit");
                  String time = new String("P");
                  if(actCompletion.getInt("years")!=0)
                      time = time.concat(""+actCompletion.getInt("years")+"Y");
                  if(actCompletion.getInt("months")!=0)
                      time = time.concat(""+actCompletion.getInt("months")+"M");
                  if(actCompletion.getInt("days")!=0)
                      time = time.concat(""+actCompletion.getInt("days")+"D");
                  if(actCompletion.getInt("hours")!=0 || actCompletion.getInt("minuts")!=0 || actCompletion.getInt("seconds")!=0){
                      time = time.concat("T");
                      if(actCompletion.getInt("hours")!=0)
                          time = time.concat(""+actCompletion.getInt("hours")+"H");
                      if(actCompletion.getInt("minuts")!=0)
                          time = time.concat(""+actCompletion.getInt("minuts")+"M");
                      if(actCompletion.getInt("seconds")!=0)
                          time = time.concat(""+actCompletion.getInt("seconds")+"S");
                  }
                  text = document.createTextNode(time);
                  timeNode.appendChild(text);
                  complete.appendChild(timeNode);
                  actNode.appendChild(complete);
               }
               else if(actCompletion.get_class().get_name().compareTo("role_parts_completed")==0){
                   // role_parts_completed lists role-parts; each gets a when-role-part-completed
                   // ref to the identifier generateRolePart writes.
                   modx.MOF.Instance.Object[] listeRp = actCompletion.gets("role_part");
                       for(int j=0; j<listeRp.length; j++){
                            Element pl = document.createElement("imsld:when-role-part-completed" );
                            pl.setAttribute("ref", "imsld."+listeRp[j].getId());
                            complete.appendChild(pl);
                       }
                  actNode.appendChild(complete);
               }
            }

            if(object.get("completion_feedback_description") != null){
                Element onCompletion =  document.createElement("imsld:on-completion");
                generateResourceInformation(document, onCompletion, object.get("completion_feedback_description"), 
                object.get("completion_feedback_description").get_name(),"feedback-description");
                actNode.appendChild(onCompletion);
            }
            // A null roleParts list leaves the act with no role-part.
            if(object.gets("roleParts")!=null)
                generateRolePart(document, actNode, object.gets("roleParts"));
            e_play.appendChild(actNode);
        }
    }
    
  /** The method generates the role-parts.
     * @param document Document is document that manages the generation of the XML text
     * @param actNode Element is parent node for act
     * @param liste  modx.MOF.Instance.Object is the list of role-parts
      *
      */   
    public void generateRolePart(Document document, Element actNode, modx.MOF.Instance.Object[] liste){
        // Each role-part gets identifier, title, an optional role-ref, then either one activity
        // ref or one environment ref.
        for(int i=0; i<liste.length; i++){
            modx.MOF.Instance.Object object = liste[i];
            Element rolePartNode= document.createElement("imsld:role-part");
            rolePartNode.setAttribute("identifier","imsld."+object.getId());
            Element title = document.createElement("imsld:title");
            Text text = document.createTextNode(object.get_name());
            title.appendChild(text);
            rolePartNode.appendChild(title);

            if(object.get("role")!=null){
                Element role =   document.createElement("imsld:role-ref");
                role.setAttribute("ref", "imsld."+object.get("role").getId());
                rolePartNode.appendChild(role);
            }
            if(object.get("activity")!=null){
                Element role = null;
                // The ref tag is chosen from the linked activity's class name: learning_activity,
                // support_activity or activity_structure.
                if(object.get("activity").get_class().get_name().compareTo("learning_activity")==0)
                    role = document.createElement("imsld:learning-activity-ref");
                else if(object.get("activity").get_class().get_name().compareTo("support_activity")==0)
                    role = document.createElement("imsld:support-activity-ref");
                else if(object.get("activity").get_class().get_name().compareTo("activity_structure")==0)
                    role = document.createElement("imsld:activity-structure-ref");
                role.setAttribute("ref", "imsld."+object.get("activity").getId());
                rolePartNode.appendChild(role);
            }
            else if (object.get("environment")!=null){
                // An environment ref is considered only when no activity is linked; with both set,
                // only the activity is written.
                Element role =  document.createElement("imsld:environment-ref");
                role.setAttribute("ref", "imsld."+object.get("environment").getId());
                rolePartNode.appendChild(role);
            }
            actNode.appendChild(rolePartNode);
        }
    }   
           
    /**
     * Builds an element named imsld: plus baliseName with an optional title and one item per url
     * object, then appends it to e_learner.
     */
    public void generateUrlInformation(modx.MOF.Instance.Object[] url, Element e_learner, Document document, String title_information, String baliseName) {
        Element urlNode = document.createElement("imsld:"+baliseName);
        if(title_information!=null && title_information.length()>0){
            Element titleInfoNode = document.createElement("imsld:title");
            Text text = document.createTextNode(title_information);
            titleInfoNode.appendChild(text);								
            urlNode.appendChild(titleInfoNode);
        }
        // one item per url object
        for(int t=0; t<url.length; t++){
            String urll = url[t].getString("url");
            String title = url[t].getString("title");
            String parameters = url[t].getString("parameters");
            boolean isVisible =  url[t].getBoolean("isVisible");


            Element urlElt = document.createElement("imsld:item");
            // Each item gets its own imsld. identifier from its url object.
            urlElt.setAttribute("identifier","imsld."+ url[t].getId());
            if(urll!=null && urll.length()>0){
                // Here identifierref is the raw url string, without the imsld. prefix used for
                // other refs.
                urlElt.setAttribute("identifierref",urll);
            }
            if(parameters!=null && parameters.length()>0)
                urlElt.setAttribute("parameters", parameters);
            if(isVisible)
                urlElt.setAttribute("isvisible","true");
            else
                urlElt.setAttribute("isvisible","false");
            // The per-item title is added only when non-empty, after the attributes are set.
            if(title!=null && title.length()>0){
                Element titleNode = document.createElement("imsld:title");
                Text titleText = document.createTextNode(title);
                titleNode.appendChild(titleText);
                urlElt.appendChild(titleNode);
            }
            urlNode.appendChild(urlElt);
        }
        // The block is appended even when url is empty, giving an element with at most a title.
        e_learner.appendChild(urlNode);

    }
      
}
