/*
 * Adds IMS-LD features to an existing MainFrame: a Pattern menu that loads pattern XML files or
 * opens the PatternManager editor, a metamodel menu item that parses an IMS-LD XML file into a
 * Model through ImportIMSLD, and a default model-panel listener. Whenever a model panel is
 * selected, the listener calls addModelItems, which adds export actions bound to that panel's
 * model. Both loading paths first rewrite the chosen file in place with DelSpace, then parse it
 * with a DOM parser whose external entities are switched off.
 */
package modx.imsld;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.gui.EditorPanel;
import modx.gui.EditorPanelListener;
import modx.gui.FileChooser;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MainFrame;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;
import modx.zip.ToZip;

import org.w3c.dom.Document;

/**
 * This class permits to make special modifications on MainFrame
 *
 */
public class AddsForMainFrame {
	
	/**
	 * Builds the Pattern menu and its two items, adds the IMS-LD open item to the frame's
	 * metamodel menu, and sets the static default listener for model panels.
	 */
	public void addInMenu(final MainFrame mainFrame){
		final MainFrame frame = mainFrame;
		JMenu pattern = mainFrame.newMenu("Pattern");
		JMenuItem importPattern = mainFrame.addItemInMenu(pattern, "Load a pattern","pattern.png");
		importPattern.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				File file = FileChooser.chooseFile( "xml");
				if (file == null) return;
				String type = "";
				try{								
					// Takes the text between the last dot and the final "xml": for
					// "course.M1.xml", sub is 10, subType is "course.M1", dot is 6 and type is
					// "M1". A name without "xml" gives sub -1, so substring throws and the handler
					// returns without loading.
					int sub = file.getName().lastIndexOf("xml");
					String subType = file.getName().substring(0, sub-1);
					int dot = subType.lastIndexOf(".");
					type = subType.substring(dot+1, subType.length());		  		
				}
				catch (Exception excep){
					System.out.println("Error : unable to define type of model ... ( no \"M*\" extension)");
					return;
				}

				// Overwrites the chosen file on disk, dropping whitespace-only text between tags,
				// before it is parsed, so the file's original layout is lost.
				DelSpace ds = new DelSpace(file);
				ds.delAllSpace();
	      
				try {
					DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
					// Tells the parser not to load external general or parameter entities named in
					// the file.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder builder=factory.newDocumentBuilder();
					Document document = builder.parse(file);	          
					PatternManager importP = new PatternManager();
					// Adds the pattern as an operation to every IMS-LD view type; parse or import
					// errors are only printed.
					importP.importPattern(document);
	    	   			    	   
				} catch (Exception ex) {
					System.out.println("Parser loading error");
					ex.printStackTrace();
				}

			}
		});
    	    	
		JMenuItem createPattern = mainFrame.addItemInMenu(pattern, "Create a pattern","pattern.png");
		createPattern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	  
				PatternManager p = new PatternManager();
				ViewTypeElement_Operation pat = null;
				int returnBoxConfirm = JOptionPane.showConfirmDialog(null,"Do you want to modify an existing pattern?(if it's no, you'll create a new one)","Edit a pattern",JOptionPane.YES_NO_OPTION);
				if (returnBoxConfirm == JOptionPane.YES_OPTION) {
					pat = p.choosePattern();	
				}
				if (pat != null){
					p.createPatternFrame(pat.getName(),pat.getParams(),pat.getCode());
				}
				else{
					p.createPatternFrame("title of pattern","","");
				}
			}
		});
    		
		JMenuItem openIms = mainFrame.addItemInMenu(mainFrame.getMetaModelMenu(), "Open imsld Model","OpenXMIFile.png");
    		openIms.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
    	   File file = FileChooser.chooseFile( "xml");
	       if (file == null) return;
	       String type = "";
	       try{								
	    	   // Same name check as in the pattern loader: a name with no "xml" ends the handler
	    	   // before the file is rewritten or parsed.
	    	   int sub = file.getName().lastIndexOf("xml");
	    	   String subType = file.getName().substring(0, sub-1);
	    	   int dot = subType.lastIndexOf(".");
	    	   type = subType.substring(dot+1, subType.length());		  		
	       }
	       catch (Exception excep){
		  System.out.println("Error : unable to define type of model ... ( no \"M*\" extension)");
		  return;
	       }

	       DelSpace ds = new DelSpace(file);
	       ds.delAllSpace();
	      
	       try {
    	      DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
    	      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	      DocumentBuilder builder=factory.newDocumentBuilder();
    	      Document document = builder.parse(file);
    	     
    	      ImportIMSLD importI = new ImportIMSLD();
    	      // getModel returns null for a document that is not IMS-LD; the exception thrown then
    	      // reaches the catch below, so nothing is added to Models.
    	      Model model = importI.getModel(document);
    	      if (model == null) throw new Exception("not an IMS-LD file: " + file);
    	      Models.addModel(model);
    	      // The model panel was registered by getModel, before the model was in Models.
    	      frame.refreshNavigationMenu();
    	      frame.setEditedObject(model);        		   
    	   } catch (Exception ex) {
    	      System.out.println("Parser loading error");
    	      ex.printStackTrace();
    	   }
    	}
    });
    // Only selected does any work: each selected model panel and its model go to addModelItems,
    // while the other three events are ignored.
    ModelPanel.setDefaultModelPanelListener(new EditorPanelListener() {
    			   
		public void application_exited(MainFrame mainFrame, EditorPanel editorPanel) {
			// do nothing
		}
	
		public void selected(MainFrame mainFrame, EditorPanel editorPanel) {
	    	ModelPanel modelPanel = (ModelPanel) editorPanel;
	    	Model model = modelPanel.getModel();
	    	addModelItems(mainFrame,modelPanel,model);
	    }
		    
	    public void unselected(MainFrame mainFrame,EditorPanel editorPanel) {
	         // do nothing
	    }
	    
		public void created(MainFrame mainFrame,EditorPanel editorPanel) {
	    		// do nothing		    		
	    }
    }); 
  
   }
   
   /**
     * Adds a the menu items for an imported model of imsld
     *         
     * @param mainFrame the MainFrame
     * @param modelPanel the current active model visualization
     * @param model the current active model
     */
   public static void addModelItems(final MainFrame mainFrame,
      final ModelPanel modelPanel, final Model model) {
    	
    	// Final copies captured by the two listeners, so each action stays bound to the model and
    	// panel that were selected when its item was added.
    	final Model currentModel=model;
    	final ModelPanel currentModelPanel=modelPanel;
    	JMenuItem saveIMSLD = mainFrame.addActionInActionsMenu("Export IMSLD", "SaveIMSLDFile.png");
    		saveIMSLD.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e) { 
    				// A null target file is passed here, unlike the zip export, which supplies its
    				// temporary manifest file.
    				new ExportIMSLD().generateDocumentMain(currentModel,currentModelPanel,null);
    			}
    		});
    		
    	JMenuItem saveZipIMSLD = mainFrame.addActionInActionsMenu("Export in a IMS-LD zipped file", "SaveIMSLDZip.png");
    		saveZipIMSLD.addActionListener(new ActionListener() {
	      		public void actionPerformed(ActionEvent e) {
	      			File fileAttachDirectory=null;
	      			int nbFileAttach=0;
	      			// Counts the files attached to the model's resources; a count above zero only
	      			// shows a warning, and the export goes on.
	      			nbFileAttach=ExportIMSLD.SearchFileAttach(currentModel);
	      			if(nbFileAttach>0) {
	      				JOptionPane.showMessageDialog( null,"Warning : You have got "+nbFileAttach+" files in resources", "Resources : warning",JOptionPane.INFORMATION_MESSAGE);
	      			}
	      			int returnBoxConfirm = JOptionPane.showConfirmDialog( null,"Would you choice a folder to save your resources ?", "Resources : Directory", JOptionPane.YES_NO_OPTION );
	      			if( returnBoxConfirm == JOptionPane.YES_OPTION ) {
	      				fileAttachDirectory=FileChooser.chooseDirectory("Choose directory where are Resources :");
	      			}
	      			// Cancelling the zip chooser ends the export with nothing written, even though
	      			// the resource questions were already asked.
	      			File chooserSave = FileChooser.chooseFileS("zip");
	      			if(chooserSave!=null){
	      				// The manifest is generated into _tmp_imsmanifest.xml in the working
	      				// directory, zipped, then deleted.
	      				File ftmp = new File("_tmp_imsmanifest.xml");
	      				new ExportIMSLD().generateDocumentMain(currentModel,currentModelPanel,ftmp);
	      				File f_dst=new File(chooserSave.getPath());
	      				// Adds the extension when the path does not end with "zip": "course"
	      				// becomes "course.zip", while "course.zip" stays as it is.
	      				if(!f_dst.getPath().endsWith("zip")) f_dst=new File(f_dst.getPath()+".zip");
	      				// Files from the chosen resource directory go into the archive only when
	      				// the user answered yes to the directory question.
	      				if(returnBoxConfirm==JOptionPane.YES_OPTION) ToZip.ZipFileWithFileAttach(ftmp,fileAttachDirectory,f_dst);
	      				else ToZip.ZipFile(ftmp,f_dst);
	      				ftmp.delete();
	      			}
	      		}
	      	});
    } 

}
