/*
 * Shows a MOF Association as a full Browser page and as a one-line label. pageDisplay rejects a
 * non-Association, then registers one rebuild listener on the association and on both of its ends,
 * contents 0 and 1. displayElements builds the page: common fields, one sub-browser per end with a
 * reference checkbox, then a prose summary. Any add, insert, remove or set event empties the page
 * and runs displayElements again. The types and references arrays keep, per end index, what the
 * last build saw, so listeners are added only when the classifier or reference at that end
 * changes.
 */
package modx.gui.MOF.Model;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Classifier;
import modx.MOF.Model.TypedElement;
import modx.MOF.Model.visibilityKind;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.gui.Browser;
import modx.gui.BrowserItem;

/** A Browser Item showing a Model::Association.
 */
public class Association extends BrowserItem {

  /**
   * Null when the constructor's cast failed; pageDisplay checks this before anything else touches
   * it.
   */
  modx.MOF.Model.Association mofAssociation;

  /**
   * Assigned in pageDisplay before displayElements first runs, because displayElements also
   * registers it on end types and references.
   */
  ModxAdapter listener; // Used to listen to the associations,
                        // whose name and other attributes are displayed on the
                        // page
  modx.MOF.Model.Reference[] references; // The references by which an end of this association 
                                         // is known from the other end, if any
  Classifier[] types; // The classifiers at the ends of this association

  /** Build a BrowserItem presenting the given Association. */
  public Association(ModxObject mofAssociation) {
    super(mofAssociation);
    listener = null;
    // Both arrays are indexed by end position, 0 or 1, as in getAt_contents(i). Starting all null
    // makes the first build register on every non-null end type.
    references = new modx.MOF.Model.Reference[2];
    types = new Classifier[2];
    try {
      // A ClassCastException is caught and leaves the field null, so pageDisplay shows an error
      // page instead of throwing. A null argument also ends up null.
      this.mofAssociation = (modx.MOF.Model.Association) mofAssociation;
    }
    catch (Exception ex) {
      this.mofAssociation = null;
    }
  }


  /** Constructs the Browser page for Association.
   */
  public void pageDisplay() {
    if (mofAssociation == null) {
      browser.setTitle("Error");
      browser.addLabel("Element to display is null or is not an Association");
      return;
    }

    // emptyAll must come before displayElements, or each event would append a second copy of the
    // page.
    listener =
      new modx.core.ModxAdapter() {
        public void addPerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }

        public void insertAtPerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }

        public void removePerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }

        public void setPerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }
      };

    // Adding modx listeners
    browser.addGUIListenerToAModxObject(mofAssociation, listener);
    // The ends carry name, type, multiplicity and aggregation, so edits to an end also rebuild the
    // page.
    browser.addGUIListenerToAModxObject(mofAssociation.getAt_contents(0), listener);
    browser.addGUIListenerToAModxObject(mofAssociation.getAt_contents(1), listener);

    displayElements();
  }



  /**  Returns a line showing on what this item is,
   *   and giving some information relative to it.
   *   For an Association, what is returned is a label telling its visibility,
   *   its name and the types at its two ends.
   */
  public Component lineDisplay() {
    String labelText;
    JLabel label;

    // visibilityKind.values is indexed by the integer visibility. For an association named owns
    // between Person and Car, this gives "<visibility> association owns  [Person<-->Car]".
    labelText = ""+visibilityKind.values[mofAssociation.get_visibility()]+
                " association " + mofAssociation.get_name() + "  [";
    if(((TypedElement)mofAssociation.getAt_contents(0)).get_type() != null &&
       ((TypedElement)mofAssociation.getAt_contents(1)).get_type() != null) {
      // the two ends are here.
      labelText = labelText+((TypedElement)mofAssociation.getAt_contents(0)).get_type().get_name() +  "<-->" +
                  ((TypedElement)mofAssociation.getAt_contents(1)).get_type().get_name() + "]";
    }
    else {
      // If either end has no type, the placeholder follows the opening bracket instead of the two
      // type names.
      labelText = labelText + " [no ends defined] ";
    }
    label=browser.addLabel(labelText);

    // This local listener hides the field. It reacts only to set events and rewrites this label's
    // text in place, without rebuilding the page.
    ModxListener listener;
    // Adding modx listeners
    listener =
      new modx.core.ModxAdapter() {
        public void setPerformed(ModxEvent ev) {
          String labelText;
          labelText = ""+visibilityKind.values[mofAssociation.get_visibility()]+
                      " association " + mofAssociation.get_name() + "  [";
          if(((TypedElement)mofAssociation.getAt_contents(0)).get_type() != null &&
             ((TypedElement)mofAssociation.getAt_contents(1)).get_type() != null) {
            // the two ends are here.
            labelText = labelText+((TypedElement)mofAssociation.getAt_contents(0)).get_type().get_name() +  "<-->" +
                        ((TypedElement)mofAssociation.getAt_contents(1)).get_type().get_name() + "]";
          }
          else {
            labelText = labelText + " [no ends defined] ";
          }
          label.setText(labelText);
        }
      };
    browser.addGUIListenerToAModxObject(mofAssociation, listener);
    browser.addGUIListenerToAModxObject(mofAssociation.getAt_contents(0), listener);
    browser.addGUIListenerToAModxObject(mofAssociation.getAt_contents(1), listener);
    return label;
  }



  public void displayElements() {
    int i;
    browser.setTitle("Association "+mofAssociation.get_name());
    Utilities.addNameField(mofAssociation, browser);
    java.lang.Class[] possibleContainerClasses = {modx.MOF.Model.Package.class};
    Utilities.addContainerField(mofAssociation, browser, possibleContainerClasses);
    Utilities.addVisibilityField(mofAssociation, browser);
    Utilities.addAnnotationField(mofAssociation, browser);

    // Displays the references by which an end of this association is known from
    // the other end.

    JCheckBox presenceReference;
    AssociationEnd end, otherEnd;
    modx.MOF.Model.Reference reference;
    // In the first pass, a newly seen end type gets the rebuild listener. A reference is looked up
    // only when both ends are typed; otherwise references[i] keeps its previous value.
    // references[i] is end i's corresponding reference.
    for(i=0; i<2; i++) {
      end = (AssociationEnd)mofAssociation.getAt_contents(i);
      otherEnd = (AssociationEnd)mofAssociation.getAt_contents((i+1)%2);
      Classifier type = end.get_type();
      reference = null;
      if(type != types[i]) {
        if(type != null) {
          browser.addGUIListenerToAModxObject(type, listener);
        }
        types[i] = type;
      }
      if(type != null && otherEnd.get_type() != null) {
        reference = end.getCorrespondingReference();
        otherEnd.get_type().get_contents();
        if(reference != references[i]) {
          if(reference != null) {
            browser.addGUIListenerToAModxObject(reference, listener);
          }
          references[i] = (modx.MOF.Model.Reference)reference;
        }
      }
    }
    // The second pass builds one sub-browser per end. The final copies let the checkbox listeners
    // below reach the end and the other end of this iteration.
    for(i=0; i<2; i++) {
      end = (AssociationEnd)mofAssociation.getAt_contents(i);
      otherEnd = (AssociationEnd)mofAssociation.getAt_contents((i+1)%2);
      final AssociationEnd finalEnd = end;
      final AssociationEnd finalOtherEnd = otherEnd;
      Browser endBrowser = new Browser();
      browser.add(endBrowser);
      endBrowser.setTitle(end.get_name()+" details (end n\u221e"+i+")");
      Utilities.addNameField(end, endBrowser);
      Utilities.addMultiplicityField(end, endBrowser);
      Utilities.addTypeAssociationEndField(end, endBrowser);
      Utilities.addAggregationField(end, endBrowser);
      if(end.get_type() != null &&
         otherEnd.get_type() != null) {
        // The box starts checked exactly when references[i] is non-null. Its label says the
        // reference would live in the other end's type and point toward this end's type.
        presenceReference = endBrowser.addCheckBox("<HTML>Presence of a reference in "+
                                           otherEnd.get_type().get_name()+
                                           "<BR>"+
                                          "towards "+
                                           end.get_type().get_name(),
                                           references[i]!=null);
        endBrowser.addRC();
        // With no reference, a state change creates a Reference named after this end, points it at
        // this end and adds it to the other end's type. That type already has the rebuild listener
        // from the first pass.
        if(references[i]==null) {
          presenceReference.addItemListener(
            new ItemListener() {
              public void itemStateChanged(ItemEvent ev) {
                modx.MOF.Model.Reference reference = new modx.MOF.Model.Reference(finalEnd.get_name());
                reference.set_referencedEnd(finalEnd);
                finalOtherEnd.get_type().add_contents(reference);
              }
            });
        }
        else {
          // With an existing reference, its name is editable here, and a state change removes it
          // from whatever container holds it.
          final modx.MOF.Model.Reference presentReference = references[i];
          Utilities.addNameField(presentReference, endBrowser);

          presenceReference.addItemListener(
            new ItemListener() {
              public void itemStateChanged(ItemEvent ev) {
                presentReference.get_container().remove_contents(presentReference);
              }
            });
        }
      }
    }

    // Building the summary text, which is a quite complicated set of "if"s,
    // "then"s, "else"s:
    browser.addRC();
    Browser summaryBrowser = new Browser();
    browser.add(summaryBrowser);
    summaryBrowser.setTitle("Summary");
    String summaryText = "<HTML><BODY>";
    String[] typeNames;
    summaryText += "This defines association "+mofAssociation.get_name()+"<BR>";
    // Only one incomplete message is shown. End 0 is checked first, so if both types are null,
    // only end 0 is named.
    if(((AssociationEnd)mofAssociation.getAt_contents(0)).get_type() == null) {
      summaryText += "This association is not yet defined completely (type of "+
                      mofAssociation.getAt_contents(0).get_name()+
                      " is null) <BR>";
    }
    else {
      if(((AssociationEnd)mofAssociation.getAt_contents(1)).get_type() == null) {
        summaryText += "This association is not yet defined completely (type of "+
                        mofAssociation.getAt_contents(1).get_name()+
                        " is null) <BR>";
      }
      else {
        AssociationEnd[] ends  = {(AssociationEnd)mofAssociation.getAt_contents(0),
                                  (AssociationEnd)mofAssociation.getAt_contents(1)};
        typeNames = new String[]{ends[0].get_type().get_name(),
                                 ends[1].get_type().get_name()};
        summaryText += "It associates "+typeNames[0]+" and "+typeNames[1];
        summaryText += "<UL>";
        for (int i1=0; i1<2; i1++) {
          // i is the opposite end of i1. Example: ends[0] is Person with aggregation 2 and ends[1]
          // is Car with upper 5 and name cars. Then i1=0, i=1 gives "One Person may
          // <U>contains</U> several Car which are called (in this association) cars".
          i =(i1+1)%2;
          summaryText += "<LI>One "+typeNames[i1]+" may ";
          if(ends[i1].get_aggregation() == 2) {
            // an instance of i1 contains at least zero instance of i.
            summaryText += "<U>contains</U> ";
          }
          else if(ends[i].get_aggregation() == 2) {
            // an instance of i is contained by at least zero instance of i1.
            summaryText += "contained by ";
          }
          else {
            // simple association.
            summaryText += "be associated with ";
          }
          // Any upper bound other than exactly 1 is worded as "several".
          if (ends[i].get_multiplicity().upper != 1) {
            summaryText +="several "+typeNames[i]+" which are called (in this association) "+ends[i].get_name()+"<BR>";
          }
          else {
            summaryText += "one "+typeNames[i]+" which is called (in this association) "+ends[i].get_name()+"<BR>";
          }
          // references[i1] lives in the type of ends[i] and names end i1, so the sentence runs
          // from typeNames[i] toward typeNames[i1].
          if(references[i1] != null) {
            summaryText += "One " + typeNames[i] + " may know the " + typeNames[i1] +
                           " it is associated with, thanks to its property/reference " + references[i1].get_name() +
                           "<BR>";
          }
          summaryText += "</LI>";
        }
        summaryText += "</UL>";
      }
    }
    summaryText +="</BODY></HTML>";
    summaryBrowser.addLabel(summaryText);
    summaryBrowser.addRC();
  }

}
