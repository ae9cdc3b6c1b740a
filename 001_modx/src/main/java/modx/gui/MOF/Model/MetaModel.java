/*
 * Editor panel for one MOF metamodel package. The constructor records the panel in a static
 * correspondence list and with Editor. It then builds a tab pane holding a class diagram and a
 * browser frame, each shown only when Preferences shows metamodels, wires the tree panel and the
 * diagram to that frame, and fills the actions menu. Each create...Item method adds one menu item
 * whose listener acts on the metamodel: saving XMI through ExportM2, zipping, writing a PNG of the
 * diagram, exporting to Ecore, and creating or loading models. getCorrespondingMetaModel maps a
 * Package back to its panel.
 */
package modx.gui.MOF.Model;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Metamodels;
import modx.emf.Emof2EMF;
import modx.gui.ApplicationManager;
import modx.gui.BrowserFrame;
import modx.gui.EditorPanel;
import modx.gui.FileChooser;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MainFrame;
import modx.gui.components.Preferences;
import modx.gui.mainFrame.Editor;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.xmi.ExportM2;
import modx.zip.Metamodel;

public class  MetaModel extends EditorPanel {

	private JTabbedPane maintab;
	ClassDiagramPanel classDiagramPanel;
	modx.MOF.Model.Package metaModel;
	MetaTreePanel metaTreePanel;
	BrowserFrame browserFrame;
	JTabbedPane modelsPane;
	
	//	corresponding meta model <--> MetaModelTab (this) 
	public static Vector correspondenceList = new Vector();	
	/**
	 * Scans the list in order and compares by identity (==), returning the first match, or null if
	 * none is found.
	 */
	public static MetaModel getCorrespondingMetaModel(modx.MOF.Model.Package mm) {
		for (int i=0; i<correspondenceList.size(); i++)
			if ( ((MetaModel) (correspondenceList.get(i))).getMetaModel() == mm )
				return (MetaModel)correspondenceList.get(i);
		return null;
	}
	
	ApplicationManager applicationManager;
	
	/**
	 * Static, so the count is shared by every metamodel panel. It feeds the default name suggested
	 * for a new model.
	 */
	public static int modelCounter = 0;

	/**
	 * Creates no tabs or menus and leaves metaModel and mainFrame unset.
	 */
	public MetaModel() {}
	
	public MetaModel(MainFrame mf, String name) {
		// The view type is registered after the delegated constructor has finished, looking the
		// package up again by name.
		this (mf, Metamodels.newMetamodel(name));
		ViewTypes.addViewType(Metamodels.getMetaModel(name), "basicViewType");
	}

	public MetaModel(MainFrame mf, modx.MOF.Model.Package metaModel) {
		setBackground(Preferences.backgroundComponents);
		// Registration comes first, so the lookup can find this panel before the rest of the
		// constructor runs.
		correspondenceList.add(this);
		Editor.addEditorPanelFor(this, metaModel);
		
		// mainFrame is not declared in this class. It must be set before createMenuButtons, which
		// calls through it.
		mainFrame = mf;	
		this.metaModel = metaModel;
		createMainTab();
		
		classDiagramPanel = new ClassDiagramPanel(metaModel);
		
		JScrollPane scrollGraphic = new JScrollPane (classDiagramPanel);
		
		if (modx.gui.mainFrame.Preferences.isShowMetamodels())
			maintab.add("Graphic views", scrollGraphic);

		// Order matters here: the frame needs the tree panel, and then the tree panel and the
		// diagram both receive the frame.
		metaTreePanel = new MetaTreePanel(metaModel);
				
		//creation browserFrame
		browserFrame = new BrowserFrame (metaModel, metaTreePanel, this);
		metaTreePanel.setBrowserFrame(browserFrame);
		classDiagramPanel.setBrowser(browserFrame);
		
		if (modx.gui.mainFrame.Preferences.isShowMetamodels())
			maintab.add("Browser", browserFrame );

		// The browser opens on the package itself.
		browserFrame.changeItem(metaModel);
		
		createMenuButtons();	
	}

	public ApplicationManager getApplicationManager() {
		return applicationManager;
	}
		
	public void actionsForUnselected() {
		
	}

	public void actionsForSelected() {
		// When a dedicated metamodel is set, selecting this panel does not rebuild the actions
		// menu.
		if (modx.gui.mainFrame.Preferences.getDedicatedToMetamodel() != null)
			return;
		
		createMenuButtons() ;
		getClassDiagramPanel();

		// Sets a static flag on ClassDiagramPanel, not a per-panel one.
		ClassDiagramPanel.setChangesOccured(true);
	}
	
	public String getLabel() {
		return "<HTML>Metamodel name : <FONT COLOR=blue>" + getMetaModel() + "</font>"
			+ "<BR> based on :  <FONT COLOR=blue>MOF</font>";
	}

	public JMenuItem createSaveItem(JMenu menu)
	{
		// Save-as: calls the overload without a file, and its result is not checked.
		JMenuItem saveItem = mainFrame.addItemInMenu(menu, "Save metamodel to", "SaveXMIFile.png");
		saveItem.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			(new modx.xmi.ExportM2()).generateDocument(getMetaModel(),
			 			   getClassDiagramPanel().getManager());
			}
		});
		return saveItem;	
	}

		
	public JMenuItem createSaveAutoItem(JMenu menu)
	{
		final JMenu menuHolder = menu;
		
		JMenuItem saveItem = mainFrame.addItemInMenu(menu, "Save metamodel", "SaveXMIFile.png");
		saveItem.addActionListener( new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				// With no file yet, this falls back to the same call as createSaveItem. Otherwise
				// it writes to the known file and shows a dialog when generateDocument returns
				// false.
				if (getClassDiagramPanel().getManager().getFile() == null)
					{
						(new modx.xmi.ExportM2()).generateDocument(getMetaModel(),
								   getClassDiagramPanel().getManager());
						return;
					}
				
				if (!(new modx.xmi.ExportM2()).generateDocument(getClassDiagramPanel().getManager().getFile(), getMetaModel(),
										   getClassDiagramPanel().getManager()))
					JOptionPane.showMessageDialog(null, "Error during saving", "Save metamodel", JOptionPane.ERROR_MESSAGE);
				}
			});
		return saveItem;			
	}
		
	public JMenuItem createZipItem(JMenu menu)
	{
		JMenuItem zipItem = mainFrame.addItemInMenu(menu, "Zip metamodel", "zip.png");
		zipItem.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try  {
						File saveFile = FileChooser.chooseFileS("zip");
						if (saveFile == null)
							return;
						// The file has a fixed name and is resolved against the working directory.
						// It is exported in zip mode, packed, then deleted. An exception skips the
						// delete; a step that fails is told.
						File tempFile = new File("__metamodel.M2.XMI.xml");
						ExportM2 e2 = new ExportM2();
						e2.setZipMode(true);
						// Because && short-circuits, no zip is attempted when the export returns
						// false. Either failure leaves zipped false.
						boolean zipped = e2.generateDocument(tempFile, getMetaModel(),
										   getClassDiagramPanel().getManager())
								&& Metamodel.createZipForMetaModel(saveFile, getMetaModel(), tempFile);
						tempFile.delete();
						if (!zipped)
							JOptionPane.showMessageDialog(null, "Error during zipping",
									"Zip metamodel", JOptionPane.ERROR_MESSAGE);
					} catch (Exception iExcep) {
						// Exceptions are only printed; no dialog is shown.
						System.out.println("Error during ziping");
						iExcep.printStackTrace();
					}
				}
			});
		return zipItem;			
	}
	

	public JMenuItem createNewModelItem(JMenu menu) {
		final MetaModel metaModelPanel = this;
		JMenuItem newModelItem = mainFrame.addItemInMenu(menu, "New model", "NewModel.png");
		newModelItem.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String newName;
				// The counter rises each time the dialog opens, even if it is cancelled. For a
				// metamodel named Shop, the first dialog suggests ShopModel0 and the next
				// ShopModel1.
				newName = JOptionPane.showInputDialog( null, "Name of new "+ getMetaModel().get_name() +" model", getMetaModel().get_name() + "Model" + (modelCounter++) );
				// Null means the dialog was cancelled. An empty string still creates a model.
				if( newName != null )
					{
						Model model = Models.newModel (newName, getMetaModel() );
						// The panel is built for its side effects, and no reference to it is kept.
						new ModelPanel (metaModelPanel, model);
						mainFrame.setEditedObject(model);
					}
			}
		});
		return newModelItem;
	}
	
	public JMenuItem createLoadModelItem(JMenu menu) {
		JMenuItem loadXMI = mainFrame.addItemInMenu(menu, "Load model", "OpenXMIFile.png");
		
		loadXMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getMainFrame().getPersistent().importM1_XMI(getMetaModel());
				}
			});
		return loadXMI;
	}
	
	public JMenuItem createPNGItem(JMenu menu)
	{
		// Format images items
		JMenuItem createPngImage = mainFrame.addActionInActionsMenu("Create png image file", "png.png");
		
		
		createPngImage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				File file = FileChooser.chooseFileS("png", getMetaModel().get_name());
				if (file == null)
					return;
				Rectangle dr = getClassDiagramPanel().getManager().getDrawedRectangle();				
				Image img = getClassDiagramPanel().getCachedImage();
				// The cached image is drawn onto an RGB buffer of its full size and then cropped
				// to the drawn rectangle. A rectangle at x=40, y=30, 200 wide and 100 high gives a
				// 200x100 PNG. The rectangle must lie inside the image, or getSubimage throws.
				BufferedImage bim = new BufferedImage(img.getWidth(getClassDiagramPanel()), img.getHeight(getClassDiagramPanel()), BufferedImage.TYPE_INT_RGB);
				bim.getGraphics().drawImage(img,0,0,getClassDiagramPanel());
				bim = bim.getSubimage(dr.x,dr.y, dr.width, dr.height);				
				try {  
					ImageIO.write(bim, "png", file); 
				} catch (java.io.IOException ioe) {							
					ioe.printStackTrace(); 
					JOptionPane.showMessageDialog(null,
							"Could not write the image file: " + ioe.getMessage());
				}
			}
		});

		return createPngImage;
	}
	
	public JMenuItem createExportToEMFItem(JMenu menu)
	{
		JMenuItem exportToEMF =  mainFrame.addItemInMenu(menu, "Export to EMF", "emf.png");
		exportToEMF.addActionListener (new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				File f = FileChooser.chooseFileS("ecore", "ECore file");
				if (f==null) 
					return;
				// A new exporter is built on each click from the current package.
				Emof2EMF emfexport = new Emof2EMF (getMetaModel() );
				emfexport.exportMetaModel(f);
			}
			});
		return exportToEMF;
	}
	
	public void createMenuButtons() {
		// The actions menu is always made. The save, zip, PNG and EMF items appear only when
		// metamodels are shown. Load model is always added.
		mainFrame.newActionsMenu (getMetaModel());
		if (modx.gui.mainFrame.Preferences.isShowMetamodels()) {
			createSaveAutoItem (mainFrame.getActionsMenu());
			createSaveItem (mainFrame.getActionsMenu());
			createZipItem (mainFrame.getActionsMenu());
			createPNGItem (mainFrame.getActionsMenu());	
			createExportToEMFItem(mainFrame.getActionsMenu()); 
		}
		// New model appears only when its preference is enabled.
		if (modx.gui.mainFrame.Preferences.isCreateMetamodelButtonEnable()) 
			createNewModelItem(mainFrame.getActionsMenu());			
		createLoadModelItem (mainFrame.getActionsMenu()); 
	}		
	
	public modx.MOF.Model.Package getMetaModel() {return metaModel;	}
	public BrowserFrame getBrowserFrame() { return browserFrame; }
	public void setBrowserFrame(BrowserFrame bf) { browserFrame=bf; }
	public ClassDiagramPanel getClassDiagramPanel() {	return classDiagramPanel; }
	public MainFrame getMainFrame() { return mainFrame; }
	public JTabbedPane getMainTab() { return maintab; }
	public MetaTreePanel getMetaTreePanel() { return metaTreePanel; }
	public JTabbedPane getModelsPane() { return modelsPane; }	
		
	private void createMainTab()
	{
		// A 1x1 GridLayout makes the single tab pane fill the whole panel.
		this.setLayout(new GridLayout (1,1));
		maintab = new JTabbedPane();
		maintab.setBackground(modx.gui.mainFrame.Preferences.backgroundColor);
		this.add(maintab);		
	}
	
	public void addTab (String name, Component comp) {maintab.add(name, comp); }
	
	public void removeTab (Component comp) { maintab.remove(comp); }

	public void getDedicatedMenu(JMenu mnv_meta) {
		// Reuses the given menu: it is renamed to File, emptied, and then holds only the new-model
		// and load-model items.
		mnv_meta.setText("File");
		mnv_meta.removeAll();
		createNewModelItem(mnv_meta);
		createLoadModelItem(mnv_meta);
	}

}
