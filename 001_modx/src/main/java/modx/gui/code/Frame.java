/*
 * Provides a script editor panel with a JavaScript-highlighted editor on a Listing tab and a text
 * area on a Result tab. The script runs through JSEngine on F1 or from an execute item or button.
 * Every constructed Frame is appended to a static list and hands a fresh CodeObject to Editor, so
 * getFrames and getCodeObjects cover all frames built so far. Saving writes the editor text to a
 * chosen file through ContentFile, then renames the frame after that file; loading replaces the
 * editor text. The main frame's code menu gets this frame's items when the frame is selected and
 * loses them when it is unselected.
 */
package modx.gui.code;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.undo.UndoManager;

import modx.gui.Browser;
import modx.gui.EditorPanel;
import modx.gui.FileChooser;
import modx.gui.ImageInHTML;
import modx.gui.MainFrame;
import modx.gui.ZButton;
import modx.gui.mainFrame.Editor;
import modx.utils.ContentFile;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
* MODx-Script frame.
*/

public class Frame extends EditorPanel  {

  public static byte[] RC1={(byte)9, (byte)10};
  public static String RC = new String(RC1);

  static int counter = 0;

  MainFrame mainFrame;
  String name;

  public JPanel window;
  public Browser panel;
  /* annuler les modifications et refaire les modifications */
  protected UndoManager undoManager = new UndoManager();

  JTextArea _import;
  RSyntaxTextArea resultat;
  JTextArea resultCompil;
  JButton OKButton;
  JScrollPane _importJ;
  RTextScrollPane resultatJ;
  JScrollPane resultCompilJ;
  public int debutSaisie = 2;
  JTabbedPane tabPanel;
  File selectedFileToSave=null;
  JLabel saveLabel=null;
  String title;
	ZButton saveXMIButton;
	ZButton executeButton;
	JMenuItem executeItem;
	JMenuItem saveItem;
	JMenuItem saveAsItem;
	JMenuItem loadItem;
  CodeObject codeObject;
  private JLabel labelPosition;

  /**
   * Shared by all frames. addFrame fills it from the constructor in construction order, and
   * getFrames reads it as a Frame array.
   */
  static Vector codeFrames = new Vector();

  /**
   * Starts from the default frame named "tempo", then replaces the initial text with the file's
   * lines, each ending in "\n", so a last line without a line ending gains one. It then writes
   * that text back to the same file and renames the frame after it. A read or write failure is
   * only printed, and any text already appended stays.
   */
  public Frame(MainFrame mainFrame, File file) {
    this(mainFrame,"tempo");
    selectedFileToSave = file;
    try {
      FileReader fr = null;
      BufferedReader br = null;
      fr = new FileReader(file);
      br = new BufferedReader(fr);
      resultat.setText("");
      try {
      String l = br.readLine();
      while (l!=null) {
        resultat.append(l+"\n");
        l = br.readLine();
      }
      } finally {
      br.close();
      }

      saveFilesAndUpdateGUI();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

	/**
	 * The two selection hooks pair up: selecting adds this frame's menu items and unselecting
	 * removes them, so a frame's items are present while it is selected.
	 */
	public void actionsForUnselected() {
		deleteMenuItems();
	}
	
	public void actionsForSelected() {
		createMenuItems();
	}
	
	/**
	 * Expects createMenuItems to have run first, since it removes the items that call stored.
	 */
	public void deleteMenuItems() {
		JMenu codeMenu = mainFrame.getCodeMenu();
		codeMenu.remove(executeItem);
		// saveItem exists only after the first save to a file; createMenuItems adds it back.
		if (saveItem!=null)
			codeMenu.remove(saveItem);
		codeMenu.remove(saveAsItem);
		codeMenu.remove(loadItem);
	}
	
  /**
   * Each call builds new execute, save-as and load items with new listeners, but re-adds the
   * existing save item instead of creating it, so that item keeps its single listener. Execute
   * from the menu shows the Result tab (index 1), while F1 and the execute button show Listing
   * (index 0).
   */
  public void createMenuItems() {
  	JMenu codeMenu = mainFrame.getCodeMenu();
		executeItem=mainFrame.addItemInMenu(codeMenu,"Execute "+name, "NewMetaModel.png");
		saveAsItem=mainFrame.addItemInMenu(codeMenu,"Save "+name+" as ","SaveIMSLDFile.png");
		loadItem=mainFrame.addItemInMenu(codeMenu,"Load code ","OpenXMIFile.png");
		if (saveItem!=null)
			codeMenu.add(saveItem);


	// execute shortcut listener
	executeItem.addActionListener(new ActionListener() {
  	  public void actionPerformed(ActionEvent e) {
  	    invoke();
        tabPanel.setSelectedIndex(1);
  	  }
	});
	// save as shortcut listener
	saveAsItem.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    saveAsAction();
	  }
	});
	// load shortcut listener
	loadItem.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    loadAction();
  	  }
	});

  }

  /**
   * FrameShell overrides this. The name part follows setName: after saving to "demo.js" it shows
   * demo in blue.
   */
  public String getLabel() {
    return "<HTML>Script (Java pseudo-class) : <FONT COLOR=blue>"+name+"</font>";
  }

  /**
   * Registers the frame and its CodeObject before any component exists, then builds the UI. The
   * editor starts with JSEngine's help text, each <BR> turned into a line break, wrapped in a
   * block comment and followed by the sample script.
   */
  public Frame(MainFrame mainFrame, String name) {
    this.mainFrame = mainFrame;
    this.name = name;
    codeObject = new CodeObject();
    addFrame(this);
    Editor.addEditorPanelFor(this, codeObject);

    tabPanel = new JTabbedPane();
    setLayout(new GridLayout(1,1));
    add(tabPanel);

    panel = new Browser(); // notepad
    resultat = new RSyntaxTextArea();
    resultat.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_JAVASCRIPT);
    resultat.setText("/*\n"+
        JSEngine.helpText.replaceAll("<BR>","\n")+"\n"+
        "*/ \n"+
        sample);
    resultatJ = new RTextScrollPane(resultat);

    resultCompil = new JTextArea("",5,60);
    resultCompil.setFont(new Font("Monospaced",Font.PLAIN,12));

    resultCompil.append("");

    resultCompilJ = new JScrollPane(resultCompil);
    // These shortcuts act only while the editor has keyboard focus. Ctrl+Z undoes and Ctrl+Shift+Z
    // redoes through undoManager, each step taken only when the manager allows it.
    resultat.addKeyListener(new KeyAdapter(){
      public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if (code==KeyEvent.VK_F1) {
		      invoke();
		      tabPanel.setSelectedIndex(0);
	      } else if (code==KeyEvent.VK_F2) {
          saveAction();
        } else if (code==KeyEvent.VK_F3) {
          saveAsAction();
        } else if (code==KeyEvent.VK_F4) {
          loadAction();
        } else if (code==KeyEvent.VK_Z && e.isControlDown() && !e.isShiftDown()) {
          if(undoManager.canUndo()) undoManager.undo();
        } else if (code==KeyEvent.VK_Z && e.isControlDown() && e.isShiftDown()) {
          if(undoManager.canRedo()) undoManager.redo();
        }
		 }
    });
    JPanel shortcuts = new JPanel();
    shortcuts.setLayout(new GridLayout(2,4));
    shortcuts.add(new JLabel("F1 to execute :"));
    shortcuts.add(new JLabel("F2 to save (define it!)"));
    shortcuts.add(new JLabel("F3 to save as"));
    shortcuts.add(new JLabel("F4 to import code from file :"));
    labelPosition=new JLabel("position : ");
    shortcuts.add(labelPosition);

    // The shortcut labels sit above the editor, with the divider placed 30 pixels down.
    JSplitPane splitPane =
		    new JSplitPane(JSplitPane.VERTICAL_SPLIT, shortcuts, resultatJ);
    splitPane.setOneTouchExpandable(false);
    splitPane.setDividerLocation(30);

    tabPanel.addTab("Listing", splitPane);
    tabPanel.addTab("Result", resultCompilJ);
  }

  /**
   * Asks for a file only when none is set yet. Once a file is known, from the file constructor, a
   * save or a save-as, F2 and the save item write to it without asking. Cancelling the chooser
   * leaves the frame unsaved.
   */
  public void saveAction() {
    try {
      if(selectedFileToSave==null)
        selectedFileToSave = FileChooser.chooseFileS(getExtension());
      if (selectedFileToSave==null)
        return;
      saveFilesAndUpdateGUI();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void loadBaseCode() {
    // Appends to the current text instead of replacing it. Nothing is added when ContentFile
    // returns null for the file.
    String head = ContentFile.getContentsOfFile("codeHead.txt");
    if (head != null)
      resultat.append(head);
  }
  
  public CodeObject getCodeObject() {
  	return codeObject;
  }
  
  /**
   * The object given to the editor panel memory in the constructor is not updated here.
   */
  public void setCodeObject(CodeObject codeObject) {
  	this.codeObject = codeObject;
  }

  public MainFrame getMainFrame() {
    return mainFrame;
  }

  public String getName() {
    return name;
  }

  /**
   * Each rename refreshes the main frame's object label, so the new name shows in getLabel's text.
   */
  public void setName(String name) {
    this.name = name;
    mainFrame.refreshObjectLabel();
  }

  /**
   * Both buttons go to the main frame as temporary items. The save button passes "js" directly
   * instead of getExtension and otherwise follows saveAction.
   */
  public void createMenuButtons() {
  	saveXMIButton=new ZButton("<html><table><tr><td align=center>"+
      ImageInHTML.imageTagForHTML("SaveXMIFile.png",32,32)+"<BR>Save "+getName()+" Code</td></tr></table></HTML>");
    mainFrame.addTemporaryMenuItem(saveXMIButton);
    saveXMIButton.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        try {
          if(selectedFileToSave==null)
            selectedFileToSave = FileChooser.chooseFileS("js");
          if (selectedFileToSave==null)
            return;
          saveFilesAndUpdateGUI();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      }
    });
    executeButton=new ZButton("<html><table><tr><td align=center>"+
      ImageInHTML.imageTagForHTML("NewModel.png",32,32)+"<BR> Execute "+getName()+" code</td></tr></table></HTML>");
    mainFrame.addTemporaryMenuItem(executeButton);
    executeButton.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent me) {
      invoke();
      tabPanel.setSelectedIndex(0);
      }
    });
  }

  public void saveFilesAndUpdateGUI() throws IOException {
    saveFiles();
    // Saves first, then keeps the name up to the first dot: "my.script.js" gives "my". A file name
    // without a dot is kept whole.
    String fileName = selectedFileToSave.getName();
    int dot = fileName.indexOf(".");
    setName(dot==-1 ? fileName : fileName.substring(0,dot));
    
    // The save item is created only on the first save that reaches this point. Later saves,
    // including save-as, reuse it, and deleteMenuItems and createMenuItems remove or re-add it.
    if ( saveItem == null ) {
      JMenu codeMenu = mainFrame.getCodeMenu();
      saveItem = mainFrame.addItemInMenu(codeMenu, "Save "+name+" in "+selectedFileToSave.toString(), "SaveXMIFile.png");
      saveItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saveAction();
        }
      });
    }
  }
  /**
   * Writes the whole editor text to selectedFileToSave, which callers set before calling.
   * FrameShell overrides this without the console message.
   */
  public void saveFiles() {
    ContentFile.saveContentInFile(
        resultat.getText(),
        selectedFileToSave);
    System.out.println("saving file "+selectedFileToSave.getAbsolutePath()); 
  }
  /* evaluation of the script; errors are shown in a dialog */
  public void invoke() {
    String code = resultat.getText();
    try {
      JSEngine.evalReturn(code);
    } catch (Exception ex) {
      DisplayErrors.show(ex, code);
    }
  }

  // gérer un OutPutStream sur un JTextArea
  static public class TextAreaOutputStream extends OutputStream {
    /**
     * Adapts an OutputStream to a text area: each write decodes its bytes with the platform
     * default charset and appends the result. close and flush do nothing, so the stream can be
     * wrapped in a PrintStream and dropped without affecting the area.
     */
    JTextArea area;
    public TextAreaOutputStream(JTextArea area) {
      this.area = area;
    }
    public void makeEmpty() {
      area.setText("");
    }
    public boolean isEmpty() {
      return area.getText().equals("");
    }
    public void close() {}
    public void flush() {}
    public void write(byte[] b) {
      String s = new String(b);
      area.append(s);
    }
    public void write(byte[] b, int off, int len) {
      String s = new String(b,off,len);
      area.append(s);
    }
    /**
     * Keeps only the low eight bits of b, as OutputStream.write(int) requires, and appends that
     * single byte decoded on its own.
     */
    public void write(int b) {
      byte[] tab = new byte[1];
      tab[0] = new Integer(b).byteValue();
      String s = new String(tab);
      area.append(s);
    }
    public String getContents() {
      return area.getText();
    }
  }
  
  /**
   * Each pass searches again from the start of the updated string. Replacing "<BR>" with "\n" in
   * "a<BR>b<BR>" gives "a\nb<BR>" after the first pass and "a\nb\n" after the second, when indexOf
   * returns -1 and the loop ends.
   */
  public static String replaceAll(String replaceString, String newString, String source) {
    String target = source;
    int i=target.indexOf(replaceString);
    while (i!=-1) {
      target = target.substring(0,i)+newString+target.substring(i+replaceString.length());
      i=target.indexOf(replaceString);
    }
    return target;
  }

  /**
   * Always asks for a file. On cancel the previous target is kept; otherwise the new file becomes
   * the target for later F2 saves.
   */
  public void saveAsAction() {
      try {
        File file;
        file = FileChooser.chooseFileS(getExtension());
        if (file==null)
          return;
        selectedFileToSave=file;
        System.out.println(file);
        saveFilesAndUpdateGUI();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  public String getExtension() {
    return "js";
  }

  /**
   * Replaces the editor text with the chosen file's lines, each ended with "\n". The save target
   * and name stay as they were, so a later F2 writes to the earlier target, not to the loaded
   * file.
   */
  public void loadAction() {
    try {
      File file;
      file = FileChooser.chooseFile(getExtension());
      if (file==null)
        return;
      FileReader fr = null;
      BufferedReader br = null;
      fr = new FileReader(file);
      br = new BufferedReader(fr);
      resultat.setText("");
      try {
      String l = br.readLine();
      while (l!=null) {
        resultat.append(l+"\n");
        l = br.readLine();
      }
      } finally {
      br.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private static Frame addFrame(Frame frame) {
    codeFrames.add(frame);
    return frame;
  }
 
  /**
   * The array is a snapshot, so frames added later do not appear in it.
   */
  public static Frame[] getFrames(){
    return (Frame[])codeFrames.toArray(new Frame[0]);
  }

  /**
   * Reads each frame's current CodeObject in registration order, so an object set through
   * setCodeObject appears here.
   */
  public static CodeObject[] getCodeObjects(){
    Frame[] frames = getFrames();
    CodeObject[] codes = new CodeObject[frames.length];
    for (int i=0; i<codes.length; i++)
    	codes[i] = frames[i].getCodeObject();
    return codes;
  }

  /**
   * Placed in every new editor after the help comment. It selects a package, model and factory
   * through Shell, then prints __name for each entry in the factory's __contents.
   */
  static String sample ="// Sample code \n"+
                                "var metamodel=Shell.selectPackage();\n"+
                                "var model=Shell.selectModel(metamodel);\n"+
                                "var factory=Shell.selectFactoryInModel(model);\n"+
                                "var objects=factory.__contents;\n"+
                                "for (var i in objects)\n"+
                                "\tprint(objects[i].__name);\n";

	/**
	 * Returns the "position : " label placed among the shortcuts. This class never changes its
	 * text.
	 */
	public JLabel getLabelPosition() {
		return labelPosition;
	}

}
