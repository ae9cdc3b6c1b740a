/*
 * Handles a new-model click. If the captured object is a Package named like the configured
 * metamodel, it asks for a model name, creates the model, and opens a ModelPanel on it together
 * with the MetaModel that corresponds to the package.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Package;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;

class NewModelActionListener implements ActionListener {

  private final Object object;
  private final String metamodelName;

  NewModelActionListener(Object obj, String mmName) {
    object = obj;
    metamodelName = mmName;
  }

  public void actionPerformed(ActionEvent evt) {
    if (object instanceof Package) {
      Package pack = (Package) object;
      // The name is checked again here, so a listener built for any other object does nothing.
      if (pack.get_name().equals(metamodelName)) {
        // The suggested name is the package name plus "Model", for example "anemaModel". Cancel
        // returns null and nothing is created.
        String newModelName = JOptionPane.showInputDialog(null,
            "Name of new " + pack.get_name() + " model",
            pack.get_name() + "Model");
        if (newModelName != null) {
          Model model = Models.newModel(newModelName, pack);
          MetaModel metaModel = MetaModel.getCorrespondingMetaModel(pack);
          new ModelPanel(metaModel, model);
        }
      }
    }
  }
}
