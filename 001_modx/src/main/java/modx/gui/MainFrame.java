/*
 * Main application window that hands menus, the edited-object display and import to three helper
 * objects it creates, and publishes itself through a static field. Startup runs through init,
 * standalone or tied to one imported metamodel, or through initForApplet; each sets the frame
 * geometry, builds the menu bar and then the object editor. Documents appear in a tab pane that is
 * built lazily and replaces the content pane when its first tab is added. Most menu and editor
 * methods just forward to the Menu and Editor helpers. Tab-button creators are kept in a list and
 * consulted for each object.
 */
package modx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.mainFrame.Editor;
import modx.gui.mainFrame.Menu;
import modx.gui.mainFrame.PanelEditorListener;
import modx.gui.mainFrame.Persistent;
import modx.gui.mainFrame.Preferences;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.utils.ContentFile;

public class MainFrame extends JFrame
{
    /**
     * Frame origin and size in pixels, applied by both init methods.
     */
    int X_Desktop = 20;
    int Y_Desktop = 50;
    int W_Desktop = 950;
    int H_Desktop = 600;

    int X_MainFrame = 20;
    int Y_MainFrame = 50;
    int W_MainFrame = 950;
    int H_MainFrame = 600;

    Menu menuManager;
    Editor editorManager;
    Persistent persistent;

    private JMenuBar menuBar;
    private JTabbedPane mainTab;
    /**
     * Set by the constructor and used as the parent of the exit confirmation dialog.
     */
    public static MainFrame mainFrame = null;
    static int metaModelCounter = 0;
    public static Color backgroundColor = Color.white;
    public static Color separatorLineColor = Color.black;
    public static Color backgroundColorDesktop = new Color(119,119,119);

    ApplicationManager applicationManager;
    /**
     * Holds TabButtonsCreator instances only; displayTabButtonsForObject copies them into a typed
     * array, so anything else added through getTabButtonsCreators makes that copy fail.
     */
    Vector tabButtonsCreators = new Vector();
    boolean appletStyle = false;

    public MainFrame() {
        // The frame is published before the helpers are built, so anything they reach through the
        // static field during construction already sees this frame. Temporary directories are also
        // cleared at startup.
        mainFrame = this;
        menuManager = new Menu(this);
        editorManager = new Editor(this);
        persistent = new Persistent(this);
        ContentFile.removeTempDirectories();
    }

    public boolean isAppletStyle() {
        return appletStyle;
    }

    public void init(String fileName,String editorName) {
       // The editor name has to be stored before init, which reads it for the window title.
       Preferences.setEditorName(editorName);
       init();
       modx.MOF.Model.Package _package = getPersistent().importM2_XMI(fileName);
       // A null package means the import failed: the message is printed and the whole JVM exits
       // with status 0.
       if (_package == null) {
               System.out.println(fileName + " not found ");
               System.exit(0);
       }
       Preferences.setDedicatedToMetamodel(_package);
       // Assumes the editor panel for the imported package is a MetaModel. Its dedicated items
       // fill the metamodel menu, and the generic actions menu is removed before the bar is
       // repacked.
       MetaModel panel = (MetaModel) Editor.getEditorPanel(_package);
       panel.getDedicatedMenu(getMetaModelMenu());
       getJMenuBar().remove(getActionsMenu());
       repackMenu();
    }

    public void init() {
       setLocation(X_Desktop,Y_Desktop);
       setSize(W_Desktop,H_Desktop);
       setTitle(Preferences.getEditorName());
       // Closing is left entirely to the window listener below, which asks for confirmation first.
       setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
       setBackground(modx.gui.components.Preferences.backgroundComponents);

       createMenuBar(true);
       createObjectEditor();
       setVisible(true);
       addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
              int confirmValue = JOptionPane.showConfirmDialog(mainFrame
                  ,"This will close Modx. Are you sure to exit ?",
                  "Confirmation",JOptionPane.OK_CANCEL_OPTION);
              // With OK_CANCEL_OPTION, pressing OK returns OK_OPTION, which has the same value as
              // YES_OPTION, so OK deletes temporary directories and exits. Cancel or dismissing
              // the dialog keeps the frame open.
              if (confirmValue == JOptionPane.YES_OPTION) {
                  ContentFile.removeTempDirectories();
                  System.exit(0);
              }
           }
       });
       addKeyListener(new KeyAdapter() {
          public void keyTyped(KeyEvent e){
            // Every typed key is printed to standard output; Ctrl+S is only reported and does
            // nothing else.
            System.out.println(((int) e.getKeyChar()) + " " + ((int) e.getKeyCode()));
            // CTRL+S arrives as the control character 0x13
            if (e.isControlDown() && (e.getKeyChar() == '\u0013')) {
              System.out.println("CTRL+S typed on editorManager " + getEditorManager().getEditedObject());
            }
          }
       });
    }

   public void initForApplet() {
       // Set first so later steps see applet style; the object editor then uses a text label
       // instead of loading the start image. Unlike init, this never makes the frame visible and
       // adds no close or key listeners.
       appletStyle = true;
       setLocation(X_Desktop,Y_Desktop);
       setSize(W_Desktop,H_Desktop);
       setTitle(Preferences.getEditorName());
       // Uses the grey desktop color rather than the component background that init applies.
       setBackground(backgroundColorDesktop);
       createMenuBar(true);
       createObjectEditor();
   }

    /**
     * The tabs of the metamodel or model panel being edited: the editor shows one panel at a time.
     */
    public JTabbedPane getMainTab() {
        // Throws ClassCastException if the edited object's panel is not a MetaModel; this tab pane
        // is not the mainTab field that addTab fills.
        return ((MetaModel) Editor.getEditorPanel(getEditorManager().getEditedObject())).getMainTab();
    }

    private void createObjectEditor()
    {
       getEditorManager().createObjectEditor();
    }


    public void importCode(File file) {
        MainFrame owner = this;
        // The reference is not kept; constructing the code frame is all this method does.
        new modx.gui.code.Frame(owner,file);
    }

    public void importCode(String fileName) {
       File file = new File(fileName);
       // A path that does not exist is ignored without any message.
       if (file.exists()) {
           importCode(file);
       }
    }

    public void setEditedObject(ModxObject object) {
        getEditorManager().setEditedObject(object);
    }

    public void addEditorPanelListener(PanelEditorListener listener) {
        getEditorManager().addEditorPanelListener(listener);
    }

    public void removeEditorPanelListener(PanelEditorListener listener) {
        getEditorManager().removeEditorPanelListener(listener);
    }

    public void fireSelectedObject(ModxObject object,EditorPanel panel) {
        getEditorManager().fireSelectedObject(object,panel);
    }

    public void fireUnselectedObject(ModxObject object,EditorPanel panel) {
        getEditorManager().fireUnselectedObject(object, panel);
    }

    public void refreshObjectLabel() {
       getEditorManager().refreshObjectLabel();
    }

    private void createMainTab()
    {
        getContentPane().setLayout(new BorderLayout());
        mainTab = new JTabbedPane();
        // The application manager is bound to this tab pane, and createMainTab runs only from
        // addTab, so getApplicationManager returns null until the first tab is added.
        applicationManager = new ApplicationManager(mainTab);
        mainTab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
               // Every tab switch removes temporary menu items and marks class diagram and model
               // panels as changed.
               removeTemporaryMenuItems();
               ClassDiagramPanel.setChangesOccured(true);
               ModelPanel.setChangesOccured(true);
            }
        });
        mainTab.setFont(new Font("Arial",Font.BOLD,14));
        JLabel back = new JLabel("Bonjour");

        // In applet style the text label is kept and no start image is loaded from the class path.
        if (!appletStyle) {
        ImageIcon img = new ImageIcon(ClassLoader.getSystemResource(Preferences.startImage));
        back = new JLabel(img);
        }

        back.setBackground(Color.WHITE);
        getContentPane().add(back,BorderLayout.CENTER);
    }

    public void addTab(String title,Component component) {
        if (mainTab == null) {
            createMainTab();
        }
        // On the first tab, or after every tab has been removed, the content pane is cleared and
        // the tab pane fills it in a one-cell grid.
        if (mainTab.getTabCount() == 0) {
            getContentPane().removeAll();
            getContentPane().setLayout(new GridLayout(1,1));
            getContentPane().add(mainTab);
        }
        mainTab.add(title,component);
        // Selecting the new tab makes it the visible one and can fire the change listener above.
        mainTab.setSelectedComponent(component);
    }

    public void removeTab(Component component) {
        // Before any tab exists there is nothing to remove.
        if (mainTab != null) {
            mainTab.remove(component);
        }
    }

    public void addTemporaryMenuItem(JComponent c) {
       getMenuManager().addTemporaryMenuItem(c);
    }

    public void removeTemporaryMenuItems() {
       getMenuManager().removeTemporaryMenuItems();
    }

    public void addComponentInMenuBar(JComponent c) {
       getMenuManager().addComponentInMenuBar(c);
    }

    public JMenu getMetaModelMenu() {
        return getMenuManager().getMetaModelMenu();
    }

    public JMenu getEditMenu() {
        return getMenuManager().getEditMenu();
    }

    public JMenu getCodeMenu() {
        return getMenuManager().getCodeMenu();
    }

    public JMenu getAboutMenu() {
       return getMenuManager().getAboutMenu();
    }

    public JMenu getActionsMenu() {
        return getMenuManager().getActionsMenu();
    }

    public JMenu newActionsMenu(ModxObjectWithEvents object) {
       return getMenuManager().newActionsMenu(object);
    }

    public JMenu newMenu(String title) {
       return getMenuManager().newMenu(title);
    }

    public JMenu newMenu(JMenu menu) {
        return getMenuManager().newMenu(menu);
    }

    public JMenuItem addItemInMenu(JMenu menu,String actionName,
        String imageName) {
        return getMenuManager().addItemInMenu(menu,actionName, imageName);
    }

    public JMenuItem addActionInActionsMenu(String actionName,String imageName) {
        return getMenuManager().addActionInActionsMenu(actionName,imageName);
    }

    protected void createMenuBar(boolean create)
    {
       getMenuManager().createMenuBar(create);
    }

    public ApplicationManager getApplicationManager()
    {
        return applicationManager;
    }

    public Vector getTabButtonsCreators() {
        return tabButtonsCreators;
    }

    public void addTabButtonsCreators(TabButtonsCreator tabBC) {
        tabButtonsCreators.add(tabBC);
    }

    public void removeTabButtonsCreators(TabButtonsCreator tabBC) {
        tabButtonsCreators.remove(tabBC);
    }

    public void displayTabButtonsForObject(Object object) {
        // Loops over a snapshot, so creators that register or unregister while buttons are being
        // made do not affect this pass. Every creator that reacts gets called, not just the first
        // one.
        TabButtonsCreator[] tabBCs = (TabButtonsCreator[]) tabButtonsCreators.toArray(new TabButtonsCreator[0]);
        for(int i = 0; i < tabBCs.length; i++) {
            if (tabBCs[i].reactForThisObject(object)) {
                tabBCs[i].createButtons(this,object);
            }
        }
    }

    public void refreshNavigationMenu() {
       getMenuManager().refreshNavigationMenu();
    }

    private void repackMenu() {
       getMenuManager().repackMenu();
    }

    /**
     * Returns the static frame, which is the last one constructed and may be a different instance
     * from this one.
     */
    public MainFrame getCurrentMainFrame() {
        return mainFrame;
    }


    public void setAppletStyle(boolean appletStyle) {
        this.appletStyle = appletStyle;
    }


    public Menu getMenuManager()
    {
        return menuManager;
    }

    public void setMenuManager(Menu menuManager)
    {
        this.menuManager = menuManager;
    }

    public Editor getEditorManager()
    {
        return editorManager;
    }

    public void setEditorManager(Editor editorManager)
    {
        this.editorManager = editorManager;
    }

    public Persistent getPersistent()
    {
        return persistent;
    }

    public void setPersistent(Persistent persistent)
    {
        this.persistent = persistent;
    }

}
