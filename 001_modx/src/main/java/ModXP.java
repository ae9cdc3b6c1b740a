/*
 * Launcher for a learning-design edition that hides the metamodels, the code and most stock
 * buttons. It registers load buttons for the IMS_LD, anema and claroline metamodels plus an
 * IMS_LD-to-anema transform button, imports the three metamodel files, then registers the matching
 * new-model buttons, all behind a splash dialog. importModel, used by the load buttons, checks
 * that a chosen M1 XMI file declares the requested metamodel before passing it to the main frame's
 * persistence layer.
 */
import java.awt.GridLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import modx.gui.FileChooser;
import modx.gui.MainFrame;
import modx.gui.TabButtonsCreator;
import modx.gui.code.Frame;
import modx.gui.mainFrame.Preferences;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModXP {
  public static void main(String[] a) {
    // These static preferences are set before the MainFrame is constructed and initialised.
    Preferences.setShowMetamodels(false);
    Preferences.setLoadCodeButtonEnable(false);
    Preferences.setLoadXMIButtonEnable(false);
    Preferences.setCreateMetamodelButtonEnable(false);
    Preferences.setNewCodeButtonEnable(false);
    Preferences.setShowCode(false);
    Preferences.setCreateMetamodelButtonEnable(false);

    MainFrame mainFrame = new MainFrame();

    JDialog f = new JDialog();
    f.setBounds(200, 200, 300, 220);
    f.getContentPane().setLayout(new GridLayout(1, 1));
    f.getContentPane().add(new JLabel(new ImageIcon("ModXP.gif")));
    f.setVisible(true);

    // Every load button targets tab index 0, so a successful load always selects the first tab.
    TabButtonsCreator loadIMSLD = createLoadModelButton("IMS_LD", 0);
    TabButtonsCreator loadAnema = createLoadModelButton("anema", 0);
    TabButtonsCreator loadClaroline = createLoadModelButton("claroline", 0);

    mainFrame.addTabButtonsCreators(loadIMSLD);
    mainFrame.addTabButtonsCreators(loadAnema);
    mainFrame.addTabButtonsCreators(loadClaroline);

    mainFrame.init();
    createTransformers(mainFrame);

    // The three metamodels are imported from the working directory. New-model buttons are only
    // registered after these imports.
    mainFrame.getPersistent().importXMI("IMS_LDVT.M2.xmi.xml");
    mainFrame.getPersistent().importXMI("Anema.M2.xmi.xml");
    mainFrame.getPersistent().importXMI("Claroline.M2.xmi.xml");

    TabButtonsCreator newIMSLD = createNewModelButton("IMS_LD");
    TabButtonsCreator newAnema = createNewModelButton("anema");
    TabButtonsCreator newClaroline = createNewModelButton("claroline");
    mainFrame.addTabButtonsCreators(newIMSLD);
    mainFrame.addTabButtonsCreators(newAnema);
    mainFrame.addTabButtonsCreators(newClaroline);
    f.setVisible(false);
  }


  /**
   * Returns true only when the user picks a file whose first XMI.header holds an XMI.metamodel
   * with xmi.name equal to metamodelName, and that file has been passed to importXMI. Cancelling
   * the chooser, a name mismatch or any exception yields false.
   */
  public static boolean importModel(final String metamodelName) {
    try {
      File f = FileChooser.chooseFile("M1.xmi.xml");
      if (f == null) {
        return false;
      }
      // The DOM parse is used only to read the header; the import itself is given the File.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // external entities and DTDs are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(f);
      Node documentElement = document.getDocumentElement();

      NodeList tmp = ((Element) documentElement)
          .getElementsByTagName("XMI.header");

      // Only the first header and the first metamodel element are read. If either is absent,
      // item(0) returns null, the next call throws, and the catch below turns that into false.
      Element XMI_header_1 = (Element) tmp.item(0);
      NodeList XMI_metamodel_1_nl = XMI_header_1
          .getElementsByTagName("XMI.metamodel");
      Element XMI_metamodel_1 = (Element) XMI_metamodel_1_nl.item(0);
      // The comparison is exact and case-sensitive: a header naming "Anema" does not match the
      // button's "anema".
      if (metamodelName.equals(XMI_metamodel_1.getAttribute("xmi.name"))) {
        MainFrame.mainFrame.getPersistent().importXMI(f);
        return true;
      } else {
        JOptionPane.showMessageDialog(null, f.getName()
            + " does not contains a " + metamodelName + " model", "Information",
            JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Both factory methods only wrap their arguments in the creator classes so that main can
   * register them.
   */
  public static TabButtonsCreator createNewModelButton(String metamodelName) {
    final String fMetamodelName = metamodelName;

    TabButtonsCreator load = new NewModelButtonCreator(fMetamodelName);
    return load;
  }

  public static TabButtonsCreator createLoadModelButton(String metamodelName, int numTab) {
    final String fMetamodelName = metamodelName;
    final int fnumTab = numTab;

    TabButtonsCreator load = new LoadModelButtonCreator(fMetamodelName, fnumTab);
    return load;
  }

  /**
   * Builds a code Frame from IMSLD2ANEMA.pseudo.java in the working directory and registers a
   * button that runs it for IMS_LD packages.
   */
  public static void createTransformers(MainFrame mainFrame) {
    Frame imsld2anema = new Frame(mainFrame, new File("IMSLD2ANEMA.pseudo.java"));
    TabButtonsCreator ims2anema = new TransformButtonCreator(imsld2anema);

    mainFrame.addTabButtonsCreators(ims2anema);
  }

}
