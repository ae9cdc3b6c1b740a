package modx.gui.mainFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Metamodels;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;
import modx.emf.ImportM2;
import modx.gui.FileChooser;
import modx.gui.ImageInHTML;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.MainFrame;
import modx.gui.MiscPanel;
import modx.gui.TabButtonsCreator;
import modx.gui.code.CodeObject;
import modx.gui.code.Frame;
import modx.gui.code.FrameShell;
import modx.gui.code.JSEngine;
import modx.gui.code.JSShell;
import modx.gui.components.MxMenu;
import modx.gui.components.MxMenuBar;
import modx.gui.components.MxMenuItem;
import modx.gui.uml.quality.MetricForMetaModel;
import modx.gui.uml.quality.MetricForModel;
import modx.zip.Metamodel;

public class Menu
{

    /**
     * This represents the main menuBar component. This is the menuBar itself.
     * It's generally accroched onto the main frame
     */
    private JMenuBar menuBar;

    /**
     * This represents the main editor tab.
     */
    private JTabbedPane mainTab;

    /**
     * This is the top menu containing all the features around the metaModel :
     * deploy a zipped metamodel, create a new metamodel, load an XMI
     * metamodel, import an EMF metamodel.
     */
    private JMenu metaModelMenu;

    /**
     * This menu contains editing operations : copy, cut, paste. Its items have
     * no action
     */
    private JMenu editMenu;

    /**
     * This menu contains code swing editors operations. Even if its not very
     * much functionnal
     */
    private JMenu codeMenu;

    /**
     * Parent main frame this menuBar if attached
     */
    private MainFrame mainFrame = null;

    /**
     * Dummy counter for metamodel creations respecting package name unicity
     */
    static int metaModelCounter = 0;

    /**
     * A vector containing all the oblitaging components which will be added and
     * at next removed
     */
    Vector<JComponent> temporaryMenuItems = new Vector<JComponent>();

    /**
     * Collection of the factory of buttons according to the object selkected
     */
    Vector<TabButtonsCreator> tabButtonsCreators = new Vector<TabButtonsCreator>();

    private JMenu aboutMenu;

    /**
     * This is the menu containing the shortcuts for navigation purpose
     * through the metamodels, their models, the codes and the misc. objects
     */
    private JMenu navigationMenu = null;

    JMenuItem copy;

    JMenuItem cut;

    JMenuItem paste;

    private JMenu actionsMenu;

    private ModxObjectWithEvents actionObject = null;

    private ModxListener actionListener = null;

    private JMenu qualityMenu;

    //
    //
    // Constructor
    //
    //
    /**
     * Simple constructor
     * 
     * @param mainFrame
     *            The default parent frame that contains the menuBar
     */
    public Menu(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    //
    //
    // Functions for temporary Components Add and Remove
    //
    //
    /**
     * This method adds a component which is temporary on the menuBAr but only
     * for one action. Usually on object selection
     * 
     * @param component
     *            Is the temporary component
     */
    public void addTemporaryMenuItem(JComponent component)
    {
        // The component is recorded even when no menu bar exists yet, and removeTemporaryMenuItems
        // later removes it from menuBar.
        temporaryMenuItems.add(component);
        addComponentInMenuBar(component);
    }

    /**
     * This method removes all the <i>temporary</i> menu items
     */
    public void removeTemporaryMenuItems()
    {
        for (int i = 0; i < temporaryMenuItems.size(); i++)
        {
            menuBar.remove((JComponent) temporaryMenuItems.get(i));
        }
        temporaryMenuItems.removeAllElements();

        // Resize back and forth so that the menu bar gets refreshed
        Dimension dimension = menuBar.getSize();
        menuBar.setSize((int) dimension.getWidth() + 1, (int) dimension
            .getHeight() + 1);
        menuBar.setSize(dimension);
    }

    /**
     * Adds a component at the end of the menu bar, if the menu bar exists
     */
    public void addComponentInMenuBar(JComponent component)
    {
        if (menuBar == null)
        {
            return;
        }
        // JMenuBar lays out its children in a row and stretches them up to their maximum size.
        // Capping the maximum at the preferred size keeps the component at its natural width.
        component.setMaximumSize(component.getPreferredSize());
        menuBar.add(component);
        repackMenu();
    }

    //
    //
    // MetaModel menu
    //
    //    
    /**
     * Returns the metaModel menu
     */
    public JMenu getMetaModelMenu()
    {
        return metaModelMenu;
    }

    protected MxMenuItem createMenuItemWithIcon(String imageFileName, String text)
    {
        // The text is inserted into the HTML as is, so any markup in it is rendered. The icon is
        // drawn at 32 by 32.
        return new MxMenuItem("<html><table><tr><td align=center>"
            + ImageInHTML.imageTagForHTML(imageFileName, 32, 32)
            + "</td><td>" + text + "</td></tr></table></HTML>");
    }

    /**
     * This method is note SRP compliant but i need something to ask for name
     * variables
     */
    protected String askForName(String title, String defaultValue)
    {
        String userValue = JOptionPane.showInputDialog(getCurrentMainFrame(),
            title, defaultValue);
        return userValue;
    }

    /**
     * 
     * Creating the metamodelMenu with its 4 items
     * 
     * @return Returns the built menu
     * 
     */
    protected JMenu createMetaModelMenu()
    {
        metaModelMenu = new MxMenu("MetaModel");
        createZippedMetaModelMenuItem();
        createNewMetaModelMenuItem();
        createLoadMetaModelMenuItem();
        createLoadEMFMetaModelMenuItem();
        return metaModelMenu;
    }

    /**
     * Creating and connecting the new metamodel MenuItem (with its listener)
     */
    protected void createNewMetaModelMenuItem()
    {
        JMenuItem newMetaModel = createMenuItemWithIcon("NewMetaModel.png",
            "New metamodel");
        metaModelMenu.add(newMetaModel);
        newMetaModel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // metaModelCounter is static and is also consumed by the code and script items,
                // and it grows even when the dialog is cancelled. For example, after "MetaModel0"
                // is proposed, the next new code listing proposes "CodeListing1".
                String metaModelName = askForName(
                    "Name of the new meta-model (RootPackage)", "MetaModel"
                        + metaModelCounter++);
                // A cancelled dialog returns null and ends the action. An empty name is passed on
                // unchanged.
                if (metaModelName == null)
                    return;
                createNewMetamodel(metaModelName);
            }
        });
    }

    /**
     * Creating and connecting the load metlamodel MenuItem (with its listener)
     */
    protected void createLoadMetaModelMenuItem()
    {
        final JMenuItem loadMetaModel = createMenuItemWithIcon(
            "OpenXMIFile.png", "Load XMI metamodel");
        metaModelMenu.add(loadMetaModel);
        loadMetaModel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modx.MOF.Model.Package pkg = getCurrentMainFrame().getPersistent()
                    .importM2_XMI();
                // A null package leaves the current edition unchanged.
                if (pkg == null)
                    return;
                getMainFrame().setEditedObject(pkg);
            }
        });
    }

    /**
     * Creating and connecting the import EMF metaModel MenuItem (with its listener)
     */
    protected void createLoadEMFMetaModelMenuItem()
    {
        final JMenuItem loadEMFMetaModel = createMenuItemWithIcon("emf.png",
            "Import EMF metamodel");
        metaModelMenu.add(loadEMFMetaModel);
        loadEMFMetaModel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modx.MOF.Model.Package pkg = ImportM2.importMetaModel();
                if (pkg == null)
                    return;
                getMainFrame().setEditedObject(pkg);
            }
        });
    }

    /**
     * Creating and connecting the load zipped metamodel MenuItem (with its
     * listener)
     */
    protected void createZippedMetaModelMenuItem()
    {
        final JMenuItem zippedMetaModel = createMenuItemWithIcon("unzip.png",
            "Deploy zipped metamodel");
        metaModelMenu.add(zippedMetaModel);
        zippedMetaModel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each step may return null, which ends the action. The deployed file is imported
                // but not focused in the editor.
                File zipFile = FileChooser.chooseFile("zip");
                if (zipFile == null)
                    return;
                File directory = FileChooser
                    .chooseDirectory("Target directory");
                if (directory == null)
                    return;
                File metamodelFile = Metamodel.deployedZippedMetaModel(zipFile,
                    directory);
                if (metamodelFile == null)
                    return;
                getCurrentMainFrame().getPersistent().importXMI(metamodelFile);
            }
        });
    }

    //
    // Private create part
    // 
    //
    protected void createNewMetamodel(String metaModelName)
    {
        MetaModel newMetaModel = new MetaModel(getCurrentMainFrame(),
            metaModelName);

        getMainFrame().setEditedObject(newMetaModel.getMetaModel());
    }

    //
    //
    // Edit menu
    //
    //
    /**
     * Returns the edit menu
     * 
     * @return <b>The items of this menu have no action</b>
     */
    public JMenu getEditMenu()
    {
        return editMenu;
    }

    protected JMenu createEditMenu()
    {
        editMenu = new MxMenu("Edit");
        // These locals shadow the copy, cut and paste fields, which this method leaves unset.
        final JMenuItem copy = createMenuItemWithIcon("editcopy.png", "Copy");
        final JMenuItem cut = createMenuItemWithIcon("editcut.png", "Cut");
        final JMenuItem paste = createMenuItemWithIcon("editpaste.png", "Paste");
        editMenu.add(copy);
        editMenu.add(cut);
        editMenu.add(paste);
        return editMenu;
    }

    //
    //
    // Quality MEnu
    //
    //
    public JMenu getQualityMenu()
    {
        return qualityMenu;
    }

    protected JMenu createQualityMenu()
    {
        qualityMenu = new MxMenu("Quality");
        JMenuItem metricsMetaModel = createMenuItemWithIcon("Metrics.png",
            "Default metrics for MetaModel");

        qualityMenu.add(metricsMetaModel);
        metricsMetaModel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MetricForMetaModel.getDefaultMetric().showTinyEditor();
            }
        });

        JMenuItem metricsModel = createMenuItemWithIcon("Metrics.png",
            "Default metrics for Model");
        qualityMenu.add(metricsModel);
        metricsModel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MetricForModel.getDefaultMetric_2().showTinyEditor();
            }
        });

        return qualityMenu;
    }

    //
    //
    // Code menu
    // 
    //
    /**
     * Returns the code menu (mainFrame parent return)
     */
    public JMenu getCodeMenu()
    {
        return codeMenu;
    }

    /**
     * Code menu creation
     */
    protected JMenu createCodeMenu()
    {
        codeMenu = new MxMenu("Code");
        JMenuItem shellCode = createMenuItemWithIcon("BeanShell.gif", "Shell");
        JMenuItem reinit = createMenuItemWithIcon("Code.png",
            "Reinit JSEngine");
        JMenuItem newCode = createMenuItemWithIcon("Code.png",
            "New code file");
        JMenuItem newScript = createMenuItemWithIcon("Code.png",
            "New script code file");
        JMenuItem loadCode = createMenuItemWithIcon("OpenXMIFile.png",
            "Load code file");
        codeMenu.add(shellCode);
        codeMenu.add(reinit);
        codeMenu.add(newCode);
        codeMenu.add(newScript);
        codeMenu.add(loadCode);
        shellCode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JSShell.displayShell();
            }
        });
        reinit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    JSEngine.initContext();
                }
                catch (Exception ex)
                {
                    JOptionPane
                        .showMessageDialog(null,
                            "Error while reinit JSEngine : " + ex);
                }
            }
        });
        newCode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String codeName = askForName("Name of the new code Listing",
                    "CodeListing" + metaModelCounter++);
                if (codeName == null)
                    return;
                Frame frame = new Frame(getCurrentMainFrame(), codeName);
                ModxObject codeObject = frame.getCodeObject();
                getCurrentMainFrame().setEditedObject(codeObject);
            }
        });
        newScript.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String scriptName = askForName("Name of the new Script",
                    "CodeListing" + metaModelCounter++);
                if (scriptName == null)
                    return;
                FrameShell frame = new FrameShell(getCurrentMainFrame(),
                    scriptName);
                ModxObject codeObject = frame.getCodeObject();
                getCurrentMainFrame().setEditedObject(codeObject);
            }
        });
        loadCode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                File file = FileChooser.chooseFile("js");
                if (file == null)
                    return;
                Frame frame = new Frame(getCurrentMainFrame(), file);
                ModxObject codeObject = frame.getCodeObject();
                getCurrentMainFrame().setEditedObject(codeObject);
            }
        });
        return codeMenu;
    }

    //
    //
    // About menu
    //
    //
    public JMenu getAboutMenu()
    {
        return aboutMenu;
    }

    protected JMenu createAboutMenu()
    {
        aboutMenu = new MxMenu("About");
        JMenuItem webSite = createMenuItemWithIcon("WebSite.png", "ModX Web Site");
        JMenuItem credits = createMenuItemWithIcon("Credits.png", "Credits");
        aboutMenu.add(webSite);
        aboutMenu.add(credits);
        return aboutMenu;
    }

    //
    //
    // Actions menu
    //
    //

    public JMenu getActionsMenu()
    {
        return actionsMenu;
    }

    public JMenu newActionsMenu(ModxObjectWithEvents object)
    {
        // The listener is created once and reused. That lets removeModxListener below detach the
        // very instance that was attached to the previous object.
        if (actionListener == null)
            actionListener = new ModxAdapter()
            {
                public void setPerformed(ModxEvent event)
                {
                    // The actions menu is recreated on each call, so use the current one
                    actionsMenu
                        .setText(Preferences.prefixActionMenu + actionObject);
                }
            };
        if (actionsMenu != null)
        {
            menuBar.remove(actionsMenu);
        }
        if (actionObject != null)
        {
            actionObject.removeModxListener(actionListener);
        }
        // object must not be null, since a listener is attached to it straight away.
        actionObject = object;
        actionObject.addModxListener(actionListener);
        actionsMenu = new MxMenu(Preferences.getPrefixActionMenu()
            + actionObject);
        // Index 3 places the actions menu after the first three components, or at the end of a
        // shorter bar (the applet style starts with an empty one). The menu title is built from
        // the object's toString and rebuilt when the object fires setPerformed.
        menuBar.add(actionsMenu, Math.min(3, menuBar.getComponentCount()));
        repackMenu();
        return actionsMenu;

    }

    //
    //
    // Menu adders
    // 
    //
    public JMenu newMenu(String title)
    {
        return newMenu(new JMenu(title));
    }

    public JMenu newMenu(JMenu menu)
    {
        menuBar.add(menu);
        repackMenu();
        return menu;
    }

    public JMenuItem addItemInMenu(JMenu menu, String actionName,
        String imageName)
    {
        JMenuItem item = null;
        // A null image name gives a plain text item without the icon table.
        if (imageName == null)
        {
            item = new MxMenuItem(actionName);
        }
        else
        {
            item = createMenuItemWithIcon(imageName, actionName);
        }
        menu.add(item);
        return item;
    }

    public JMenuItem addActionInActionsMenu(String actionName, String imageName)
    {
        // Requires newActionsMenu to have been called first, otherwise there is no actions menu to
        // add to.
        return addItemInMenu(getActionsMenu(), actionName, imageName);
    }

    //
    //
    // General part
    //
    //
    /**
     * This method construct the mainFrame menuBar menu by menu. the menus are
     * filled with separator or listener
     */
    public void createMenuBar(boolean create)
    {
        final Menu _this = this;
        menuBar = new MxMenuBar();
        Tools.margeJComponent(menuBar);
        // In applet style, none of the standard menus are added and the bar starts empty.
        if (getCurrentMainFrame().isAppletStyle() == false)
        {
            createMetaModelMenu();
            createEditMenu();
            createQualityMenu();
            // The code menu always exists, for the items of the code files, and is shown only
            // when the preference is true.
            createCodeMenu();
            createAboutMenu();
            menuBar.add(getMetaModelMenu());
            menuBar.add(getEditMenu());
            if (Preferences.isShowCode())
            {
                menuBar.add(getCodeMenu());
            }
            menuBar.add(getQualityMenu());
            menuBar.add(getAboutMenu());
        }
        getCurrentMainFrame().setJMenuBar(menuBar);
        // Creators that react to a null object contribute their buttons for the state where
        // nothing is selected.
        displayTabButtonsForObject(null);
    }

    public void displayTabButtonsForObject(Object object)
    {
        // The vector is copied first, so creators added or removed during createButtons do not
        // change this pass.
        TabButtonsCreator[] creators = (TabButtonsCreator[]) getCurrentMainFrame().getTabButtonsCreators()
            .toArray(new TabButtonsCreator[0]);
        for (int i = 0; i < creators.length; i++)
        {
            if (creators[i].reactForThisObject(object))
                creators[i].createButtons(getCurrentMainFrame(), object);
        }
    }

    public void refreshNavigationMenu()
    {
        if (navigationMenu == null)
        {
            navigationMenu = new MxMenu(Preferences.navigationMenuLabel);
            // The navigation menu is created lazily at index 2, or at the end of a shorter bar.
            // With code shown and no actions menu yet, the bar then reads
            // MetaModel, Edit, navigation, Code, Quality, About.
            menuBar.add(navigationMenu, Math.min(2, menuBar.getComponentCount()));
        }
        // The menu is emptied and fully rebuilt on each call, so entries for removed objects
        // disappear.
        navigationMenu.removeAll();
        modx.MOF.Model.Package[] metamodels = Metamodels.allMetamodels();
        if (Preferences.dedicatedToMetamodel != null)
        {
            // When the application is dedicated to one metamodel, only that metamodel is listed.
            // Its own entry is not added, so just its models appear.
            metamodels = new modx.MOF.Model.Package[1];
            metamodels[0] = Preferences.dedicatedToMetamodel;
        }
        for (int i = 0; i < metamodels.length; i++)
        {
            JMenuItem meta = new MxMenuItem("<HTML><STRONG>" + metamodels[i]
                + "</STRONG><HTML>");
            meta.addActionListener(new NavigationMenuListener(
                getCurrentMainFrame(), metamodels[i]));
            if (Preferences.dedicatedToMetamodel == null)
                navigationMenu.add(meta);
            Model[] models = Models.allModels(metamodels[i]);
            for (int j = 0; j < models.length; j++)
            {
                JMenuItem model = new MxMenuItem("<HTML>&nbsp;&nbsp;&nbsp;<I>"
                    + models[j] + "</I><HTML>");
                navigationMenu.add(model);
                model.addActionListener(new NavigationMenuListener(
                    getCurrentMainFrame(), models[j]));
            }
            navigationMenu.addSeparator();
        }
        Frame[] frames = Frame.getFrames();
        CodeObject[] codes = Frame.getCodeObjects();
        if (codes.length != 0)
        {
            navigationMenu.addSeparator();
            // The "Code " and "Misc. " entries are headings only and get no listener.
            JMenuItem codeItem = new MxMenuItem("Code ");
            navigationMenu.add(codeItem);

            for (int i = 0; i < codes.length; i++)
            {
                // frames is indexed by the position in codes, so Frame.getFrames and
                // Frame.getCodeObjects must return arrays of the same length and order.
                codeItem = new MxMenuItem("<HTML>&nbsp;&nbsp;&nbsp;<I>"
                    + frames[i].getName() + "</I><HTML>");
                navigationMenu.add(codeItem);
                codeItem.addActionListener(new NavigationMenuListener(
                    getCurrentMainFrame(), codes[i]));
            }
        }
        MiscPanel[] panels = MiscPanel.getMiscPanels();
        ModxObject[] objects = MiscPanel.getMiscObjects();
        if (objects.length != 0)
        {
            navigationMenu.addSeparator();
            JMenuItem miscItem = new MxMenuItem("Misc. ");
            navigationMenu.add(miscItem);

            for (int i = 0; i < objects.length; i++)
            {
                // Likewise, panels and objects from MiscPanel must line up one to one.
                miscItem = new MxMenuItem("<HTML>&nbsp;&nbsp;&nbsp;<I>"
                    + panels[i].getName() + "</I><HTML>");
                navigationMenu.add(miscItem);
                miscItem.addActionListener(new NavigationMenuListener(
                    getCurrentMainFrame(), objects[i]));
            }
        }

        repackMenu();
    }

    public void repackMenu()
    {
        // Detaching the bar and attaching it again makes the frame lay it out anew after menus
        // were added or removed.
        getCurrentMainFrame().setJMenuBar(null);
        getCurrentMainFrame().setJMenuBar(menuBar);
    }

    /**
     * Returns just built main frame for the project
     */
    public MainFrame getMainFrame()
    {
        return mainFrame;
    }

    /**
     * Sets the main frame for later methods using it
     */
    public void setMainFrame(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    /**
     * Resolved on each call rather than cached, so it follows whatever
     * getMainFrame().getCurrentMainFrame() returns at that moment.
     */
    public MainFrame getCurrentMainFrame()
    {
        return getMainFrame().getCurrentMainFrame();
    }

}
