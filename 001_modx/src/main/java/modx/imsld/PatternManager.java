/*
 * Keeps IMS-LD patterns, which are named operations holding a parameter list and code, and moves
 * them between XML files and the view types of the IMS_LD metamodel. The constructor looks up that
 * metamodel and its view types once, and importPattern, choosePattern and savePattern all work on
 * those cached view types. A pattern file has a pattern root with title, parameters and code
 * children. importPattern turns such a file into an operation added to every view type.
 * createPatternFrame opens an editor whose buttons append parameter entries and code lines to text
 * areas. Its Validate button passes a validated operation to savePattern, which writes the file
 * and imports it again.
 */
package modx.imsld;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Property;
import modx.MOF.Model.Association;
import modx.MOF.Model.Metamodels;
import modx.gui.Browser;
import modx.gui.FileChooser;
import modx.gui.FrameDialog;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class permits to make special viewTypeOperations on model of imsld
 * For example, we could create operations like init model with personalised models (that's patterns)
 *
 */
public class PatternManager {
	
	/**
	 * Looked up by name in the constructor and shared by every method; patterns are read from and
	 * added to the view types in viewTab.
	 */
	modx.MOF.Model.Package _package;	
	ViewType[] viewTab;
	
	public PatternManager(){
		_package=Metamodels.getMetaModel("IMS_LD");
		viewTab = ViewTypes.getViewTypes(_package);
	}
	
	
	/**
	 * A null document is ignored. For each of title, parameters and code, the first matching
	 * element anywhere in the document is used, and only its first child node's value is taken; a
	 * missing or empty element leaves "". The one operation built here is added to every view
	 * type, so they all share the same object.
	 */
	public void importPattern(Document document){
		String title = "";
		String parameters ="";
		String code="";
		
		if(document==null) return;
		
		/*<pattern>
		  	<title> XXX </title>
		  	<parameters> YYY </parameters>
		  	<code> ZZZ </code>
		  </pattern>*/
		
		Node root=document.getDocumentElement();
		NodeList tmp=((Element)root).getElementsByTagName("title");	
		if(tmp.getLength()>0 && tmp.item(0).getChildNodes().getLength()>0) title=tmp.item(0).getChildNodes().item(0).getNodeValue();
		tmp=((Element)root).getElementsByTagName("parameters");	
		if(tmp.getLength()>0 && tmp.item(0).getChildNodes().getLength()>0) parameters=tmp.item(0).getChildNodes().item(0).getNodeValue();
		tmp=((Element)root).getElementsByTagName("code");	
		if(tmp.getLength()>0 && tmp.item(0).getChildNodes().getLength()>0) code=tmp.item(0).getChildNodes().item(0).getNodeValue();
		
		// The title gets the "> Pattern: " prefix that choosePattern uses to recognise patterns:
		// title "Intro" becomes "> Pattern: Intro".
		ViewTypeElement_Operation operation = new ViewTypeElement_Operation(parameters,code,"> Pattern: "+title);
		operation.validate();
		for (int i =0 ; i<viewTab.length;i++){
			viewTab[i].addOperation(operation);
		}
	}
	
	public ViewTypeElement_Operation choosePattern(){
		// Keyed by name, so a pattern found in several view types, as importPattern adds it to all
		// of them, appears only once; for equal names the last one found wins.
		Map available = new HashMap();
		for(int i=0;i<viewTab.length;i++){
			ViewTypeElement_Operation[] tmp = viewTab[i].getOperations();
			for(int j=0;j<tmp.length;j++){
				if(tmp[j].getName().startsWith("> Pattern: ")){
					available.put(tmp[j].getName(), tmp[j]);
				}
			}
		}
		 
		// The list order follows HashMap iteration, not insertion or alphabetical order.
		String[] choose = new String[available.size()];
		Set lesCles = available.keySet();                 
		Iterator itor = lesCles.iterator();
		int z = 0;
		while (itor.hasNext()){
			String k = (String) itor.next();
			choose[z++] = k;
		}
		// Returning before the dialog is needed because choose[0] is the default selection and
		// would fail on an empty array; cancelling the dialog also returns null.
		if(choose.length==0) return null;
		
		String choice=(String)JOptionPane.showInputDialog(null,"Choose a pattern to edit","Choose in ",
                JOptionPane.QUESTION_MESSAGE,null,choose,choose[0]);
		if(choice==null) return null;
		return (ViewTypeElement_Operation) available.get(choice);    		
	}
	
	/**
	 * The initial strings are only copied into the fields, and Validate fills a new operation from
	 * them, so editing a chosen pattern never changes the operation it came from. The dialog is
	 * non-modal with no owner, so the caller returns at once.
	 */
	public void createPatternFrame(String initTitle,String initParameters ,String initCode){		
		JDialog box = new JDialog((Frame) null, false);
		box.setTitle("Create a pattern");
		box.setSize(650, 700);
		box.setLocation(0, 0);
		box.getContentPane().setLayout(new GridLayout(1, 1));
		final JPanel panelSource = new JPanel();
		box.getContentPane().add(panelSource);
		panelSource.setLayout(null);
		panelSource.removeAll();
		
		final ViewTypeElement_Operation operation = new ViewTypeElement_Operation();
		panelSource.setLayout(new GridLayout(1, 1));
		Browser panel = new Browser();
		panel.addLabel("            ");
		JButton availableMethods = panel.addButton("View available methods");
		availableMethods.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	// Help frame for the classes whose methods pattern code may call; renaming its
            	// first tab assumes the frame's first component is a JTabbedPane.
            	String[] classNames = {"modx.gui.uml.MOF.Model.viewType.RunOperation","modx.MOF.Instance.Model","modx.MOF.Instance.Object"};
            	JFrame frame = FrameDialog.createFrameForClasses("Available methods for ...", classNames);
            	JTabbedPane tabPane = (JTabbedPane)frame.getContentPane().getComponent(0);
            	tabPane.setTitleAt(0, "Direct methods you may use");
            }                            
        });
		panel.addRC();
		
		panel.addLabel("Name of pattern:");
		final JTextField nameTF = panel.addTextField(initTitle);
		panel.addRC();
		panel.addRC();
		
		panel.addLabel("Parameters : ");
		panel.addRC();
		JButton addParameterButton = panel.addButton("Ask a parameter");
		addParameterButton.setForeground(Color.BLUE);
		panel.addRC();
		JButton addBasicTypeButton = panel.addButton("Ask a basic type parameter");
		addBasicTypeButton.setForeground(Color.BLUE);
		panel.addRC();
		final JTextArea params =  new JTextArea(initParameters,6,50);
		panel.add(new JScrollPane(params));
		panel.addRC();
		
		
		// Both arrays supply the choices of the class and association dialogs, which use element 0
		// as the default and so need at least one entry.
		final modx.MOF.Model.Class[] classes = _package.getAllClasses();
		final Association[] associations= _package.getAllAssociations();
		addParameterButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				modx.MOF.Model.Class _class=(modx.MOF.Model.Class)JOptionPane.showInputDialog(null,"Select a class","Type of parameter",
		               JOptionPane.QUESTION_MESSAGE,null,classes,classes[0]);
				if(_class==null) return;
				
				String[] choose = {"current view","model"};
				String choice=(String)JOptionPane.showInputDialog(null,"Where find object","Choose in ",
		                JOptionPane.QUESTION_MESSAGE,null,choose,choose[0]);
				if(choice==null) return;
				
				String params2=params.getText();
				// Appends a class parameter as name, prompt, qualified name and scope, "view" for
				// the current view or "all" for the model: a class named Role picked in the
				// current view gives "Role,Select a Role," followed by its qualified name and
				// ",view;".
				params2+=_class.get_name()+","+"Select a "+_class.get_name()+","+_class.qualifiedName()+",";
				if(choice.equals("current view")) params2+="view";
				else params2+="all";
				
				// Each entry ends with ";" and a newline, which separate parameters in the text.
				params.setText(params2+";\n");
			}
		});
		addBasicTypeButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				String[] choose = new String[4];
					choose[0]="Long";
					choose[1]="String";
					choose[2]="Double";
					choose[3]="Boolean";
				String type=(String)JOptionPane.showInputDialog(null,"Basic type","Choose in ",
			               JOptionPane.QUESTION_MESSAGE,null,choose,choose[0]);
				if(type==null) return;
				String name=JOptionPane.showInputDialog(null,"Name type","Enter name",JOptionPane.QUESTION_MESSAGE);
				// An empty name or question, or a cancelled prompt, adds nothing.
				if(name==null || name.length()<1) return;
				String question=JOptionPane.showInputDialog(null,"the question associated","Enter question",JOptionPane.QUESTION_MESSAGE);
				if(question==null || question.length()<1) return;
				
				String params2=params.getText();
				// Basic entries have three fields, name, question and type, for example "count,How
				// many?,Long;".
				params2+=name+","+question+","+type;
				params.setText(params2+";\n");
			}
		});
		
		panel.addLabel("Code :");
		panel.addRC();
		JButton addCreateInstanceButton = panel.addButton("Create an instance");
		panel.addRC();
		addCreateInstanceButton.setForeground(Color.BLUE);
		JButton addLinkButton = panel.addButton("Create a link");
		addLinkButton.setForeground(Color.BLUE);
		panel.addRC();
		final JTextArea code =  new JTextArea(initCode,20,50);
		panel.add(new JScrollPane(code));
		panel.addRC();
		
		addCreateInstanceButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				modx.MOF.Model.Class _class=(modx.MOF.Model.Class)JOptionPane.showInputDialog(null,"Select a class","Type of parameter",
			               JOptionPane.QUESTION_MESSAGE,null,classes,classes[0]);				
				if(_class==null) return;		
				
				String varName=JOptionPane.showInputDialog(null,"Variable name",_class.get_name());
				if(varName==null) return;
				
				String code2=code.getText();
				// Appends a declaration that calls createInstance with the class's qualified name
				// and an empty second string, for example modx.MOF.Instance.Object r
				// =createInstance ("<qualified name>",""); for variable r.
				code2+="\nmodx.MOF.Instance.Object "+varName+" =createInstance ("+"\""+_class.qualifiedName()+"\",\""+"\");";
				
				code.setText(code2);
				
				// A throwaway model and an object with id "-1" are built only to list the
				// properties that instances of the class have; neither is kept.
				Model model =new Model("IMS_LD",_package);
				modx.MOF.Instance.Object tmp = new modx.MOF.Instance.Object("-1",model.getRootSpace().getObjectFactory(_class));
				Property[] attributs=tmp.getProperties();
				
				code2+="\n //code pour affecter les attributs";
				code.setText(code2);
				
				for(int h=0;h<attributs.length;h++){
					String res="";			
					res=JOptionPane.showInputDialog(null,attributs[h].getValueType().toString(),"Enter a value for the attribut "+attributs[h].get_name()+" of "+varName,JOptionPane.QUESTION_MESSAGE);
					System.out.println("resultat de combo:*"+res+"*");
					code2+="\n";
					// A non-empty answer is inserted as written, as a Java expression, so a string
					// needs its own quotes: answering "Intro" with quotes for attribute title of r
					// gives r.set("title","Intro"). An empty or cancelled answer gives the same
					// call commented out, with null.
					if(res!=null && res.compareTo("")!=0){
						code2+=varName+".set(\""+attributs[h].get_name()+"\","+res+");";
					}
					else
						code2+="//"+varName+".set(\""+attributs[h].get_name()+"\",null);";
				}
				code.setText(code2);		
			}
		});
		addLinkButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				Association asso=(Association)JOptionPane.showInputDialog(null,"Select an assocation","Type of link",
		               JOptionPane.QUESTION_MESSAGE,null,associations,associations[0]);				
				if(asso==null) return;
				// The association's end names are written as variable names, so the snippet
				// expects variables with those names in the code: ends role and play of
				// association A give link(role,play,"A");.
				String end1=asso.getEnds()[0].get_name();
				String end2=asso.getEnds()[1].get_name();
				String code2=code.getText();
				code2+="\nlink("+end1+","+end2+",\""+asso.get_name()+"\");";
				code.setText(code2);	
			}
		});
		
		JButton validateButton = panel.addButton("Validate");
		validateButton.setForeground(Color.BLUE);
		panel.addRC();
		
		validateButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				// The fields are copied into the dialog's operation on every click, but it is
				// saved only when validate returns true; otherwise nothing happens.
				operation.setCode(code.getText());
				operation.setName(nameTF.getText());
				operation.setParams(params.getText());
				
				if(operation.validate()){
					savePattern(operation);
				}
			}        	
		});
		
		panelSource.add(panel);
			     	
		box.show();
	}
	
	/**
	 * Returns at once if no file is chosen. The written document has a pattern root with title,
	 * parameters and code text children, the layout that importPattern reads.
	 */
	public void savePattern(ViewTypeElement_Operation operation){
		File chooserSave = FileChooser.chooseFileS( "xml");
		if(chooserSave==null) return;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      	DocumentBuilder builder;
      	try {
      		builder = factory.newDocumentBuilder();
      		Document document = builder.newDocument();
      		
      		//<pattern>
      		Element root = document.createElement("pattern");
      		//<title></title>
      		Element title = document.createElement("title");
      		Element param = document.createElement("parameters");
      		//<code></code>
      		Element code = document.createElement("code");
      		      		
      		Text text = document.createTextNode(operation.getName());      		
      		title.appendChild(text);
      		text = document.createTextNode(operation.getParams());      		
      		param.appendChild(text);
      		text = document.createTextNode(operation.getCode());      		
      		code.appendChild(text);
      		
      		root.appendChild(title);
      		root.appendChild(param);
      		root.appendChild(code);
      		      		
      		document.appendChild(root);
      		
      		TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			// The stream is closed even when the transform fails.
			FileOutputStream fileOS= new FileOutputStream(chooserSave);
			try {
				StreamResult result = new StreamResult(fileOS);
				transformer.transform(source,result);
			} finally {
		 		//on ferme le flux
				fileOS.close();
			}
			// Re-importing the built document adds the saved pattern to every view type; any
			// exception above skips this step and shows an error dialog instead.
			importPattern(document);
		} catch (IOException | TransformerException | ParserConfigurationException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "The pattern could not be saved: "+e.getMessage(), "Save pattern", JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
