/*
 * Builds the "Associations" tab of a view-type editing dialog. showAssociations first adds a
 * manager that splits the elements into not-displayable and displayable lists, then adds one
 * bordered grid per displayable element holding its name and pattern, access rights, left end,
 * link and right end settings. Most widgets come from the shared PanelAdder, bound to element
 * attributes by name, while access rights use the element's setters directly. Moving elements
 * between the lists flips their displayable flag, then clears and rebuilds the whole panel.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.LineBorder;

import modx.gui.Browser;
import modx.gui.Fonts;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;

public class ViewTypeAssociation {
    ViewType viewType;
    /**
     * Supplies the bound widgets; combo box and image edits made through it notify its listeners
     * vector.
     */
    PanelAdder panelAdder;

    public ViewTypeAssociation(ViewType viewType, PanelAdder panelAdder) {
        this.viewType = viewType;
        this.panelAdder = panelAdder;
    }

    public void addAssociationsTab(JDialog box, ViewTypeElement_Association[] viewElement_Associations, final JTabbedPane tabPanel) {
        // pour les associations
        final Browser panel2 = new Browser();
        // The manager's buttons later reselect tab index 1 after a rebuild, so this tab is
        // expected to sit at that position.
        tabPanel.addTab("Associations", new JScrollPane(panel2));
        showAssociations(tabPanel, box, viewElement_Associations, panel2);
    }

    public void showAssociations(final JTabbedPane tabPanel, final JDialog box, final ViewTypeElement_Association[] viewElement_Associations, final Browser panel2) {

        // Adding the manager first puts it at the top of the panel, above the association grids.
        assosShowHideManager(tabPanel, box, viewElement_Associations, panel2);

        for (int i = 0; i < viewElement_Associations.length; i++) {
            // Hidden elements get no grid here but still appear in the manager's left list.
            if (viewElement_Associations[i].isDisplayable()) {
                // Title of the the association
                final ViewTypeElement_Association current = viewElement_Associations[i];
                // Same reference as current; both are passed on to showNameAndPattern.
                final ViewTypeElement_Association _current = current;

                final JPanel currentPanel = new JPanel();
                // Two rows of three cells: name and pattern, access rights, and an empty label on
                // the first row, then left end, link and right end on the second.
                currentPanel.setLayout(new GridLayout(2, 3));
                currentPanel.setBorder(LineBorder.createBlackLineBorder());

                showNameAndPattern(current, _current, currentPanel);
                showAccessRights(_current, currentPanel);
                // Fills the third cell so the end panels start on the second row.
                currentPanel.add(new JLabel(""));

                showLeftEnd(current, currentPanel);
                showMiddleLink(current, currentPanel);
                showRightEnd(current, currentPanel);

                panel2.add(currentPanel);
                panel2.addRC();
            }
        }
        panel2.reagence();
        panel2.repaint();
    }

    private void showRightEnd(final ViewTypeElement_Association current, final JPanel currentPanel) {
        final Browser rightEndPanel = new Browser();
        // Title is "endName[typeName]" from ends[1], so an end "owner" of type "Person" gives
        // "owner[Person]"; the association needs at least two ends.
        rightEndPanel.setTitle(current.getAssociation().getEnds()[1].get_name() + "[" + current.getAssociation().getEnds()[1].get_type().get_name() + "]");
        rightEndPanel.setBackground(currentPanel.getBackground());
        // The right end is bound to the Role2 and End2 attributes, and the left end to Role1 and
        // End1.
        panelAdder.addCheckBoxForAttribute("Display end label", current, "Role2PresenceForInstances", rightEndPanel);
        rightEndPanel.addRC();

        panelAdder.addComboBoxForAttribute("type", current, "End2ForInstances", ViewTypeElement_Association.arrowChoices, rightEndPanel);
        rightEndPanel.addRC();
        currentPanel.add(rightEndPanel);
    }

    private void showMiddleLink(final ViewTypeElement_Association current, final JPanel currentPanel) {
        final Browser middlePanel = new Browser();
        middlePanel.setTitle("link");
        middlePanel.setBackground(currentPanel.getBackground());
        panelAdder.addCheckBoxForAttribute("Display name label", current, "LabelPresenceForInstances", middlePanel);
        middlePanel.addRC();
        panelAdder.addComboBoxForAttribute("line style", current, "LineStyleForInstances", ViewTypeElement_Association.lineStyleChoices, middlePanel);
        middlePanel.addRC();
        panelAdder.addColorChoiceForAttribute("color", current, "BertinColorLineForInstances", middlePanel);
        middlePanel.addRC();
        // The check box and the text field share a row but bind separate attributes,
        // fineDescriptionPresence and fineDescription.
        panelAdder.addCheckBoxForAttribute("fineDescription", current, "fineDescriptionPresence", middlePanel);
        panelAdder.addStringTextFieldForAttribute("", current, "fineDescription", middlePanel);
        middlePanel.addRC();
        currentPanel.add(middlePanel);
    }

    private void showLeftEnd(final ViewTypeElement_Association current, final JPanel currentPanel) {
        final Browser leftEndPanel = new Browser();
        // Same title pattern as the right end, taken from ends[0].
        leftEndPanel.setTitle(current.getAssociation().getEnds()[0].get_name() + "[" + current.getAssociation().getEnds()[0].get_type().get_name() + "]");
        leftEndPanel.setBackground(currentPanel.getBackground());
        panelAdder.addCheckBoxForAttribute("Display end label", current, "Role1PresenceForInstances", leftEndPanel);
        leftEndPanel.addRC();

        panelAdder.addComboBoxForAttribute("type", current, "End1ForInstances", ViewTypeElement_Association.arrowChoices, leftEndPanel);
        leftEndPanel.addRC();
        currentPanel.add(leftEndPanel);
    }

    private void showAccessRights(final ViewTypeElement_Association _current, final JPanel currentPanel) {
        final Browser accessRights = new Browser();
        accessRights.setTitle("Access Rights");
        accessRights.setBackground(currentPanel.getBackground());
        // Boxes start from the element's current rights; their listeners call the setters directly
        // and notify nothing.
        final JCheckBox createRight = new JCheckBox("create", _current.isCreateRight());
        final JCheckBox modifyRight = new JCheckBox("modify", _current.isModifyRight());
        final JCheckBox deleteRight = new JCheckBox("delete", _current.isDeleteRight());

        accessRights.add(createRight);
        accessRights.addRC();
        accessRights.add(modifyRight);
        accessRights.addRC();
        accessRights.add(deleteRight);
        accessRights.addRC();

        createRight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _current.setCreateRight(createRight.isSelected());
            }
        });

        modifyRight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _current.setModifyRight(modifyRight.isSelected());
            }
        });

        deleteRight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _current.setDeleteRight(deleteRight.isSelected());
            }
        });

        currentPanel.add(accessRights);
    }

    private void showNameAndPattern(ViewTypeElement_Association current, final ViewTypeElement_Association _current, final JPanel currentPanel) {
        final Browser titlePanel = new Browser();
        titlePanel.setBackground(currentPanel.getBackground());
        panelAdder.addLabel(current.getAssociation().get_name(), titlePanel, Fonts.arial_16_Bold);
        titlePanel.addRC();
        // The HTML text splits the check box label over two lines.
        panelAdder.addCheckBoxForAttribute("<HTML>use a pattern for<BR>nestedInText link</HTML>", _current, "UseNestedTextPattern", titlePanel);

        titlePanel.addRC();

        panelAdder.addStringTextFieldForAttribute("pattern:", _current, "NestedTextPattern", titlePanel);

        titlePanel.addRC();

        currentPanel.add(titlePanel);
    }

    private void assosShowHideManager(final JTabbedPane tabPanel, final JDialog box, final ViewTypeElement_Association[] viewElement_Associations, final Browser panel2) {
        // The split reflects the flags at build time; the lists refresh only when the panel is
        // rebuilt after a move.
        final Vector notDisplayable = new Vector();
        final Vector displayable = new Vector();
        for (int i = 0; i < viewElement_Associations.length; i++) {
            if (viewElement_Associations[i].isDisplayable())
                displayable.add(viewElement_Associations[i]);
            else
                notDisplayable.add(viewElement_Associations[i]);
        }
        Browser manager = new Browser();

        Browser leftSide = new Browser();
        leftSide.addLabel("Not Displayable");
        leftSide.addRC();
        final JList notDisplayableList = leftSide.addList(notDisplayable);
        leftSide.addRC();

        Browser middle = new Browser();
        middle.addLabel("  ");
        middle.addRC();
        final JButton displayButton = middle.addButton("  -->  ");
        middle.addRC();
        final JButton hideButton = middle.addButton("  <--  ");
        middle.addRC();

        displayButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Every selected element is made displayable; an empty selection still triggers
                // the rebuild.
                Object o[] = notDisplayableList.getSelectedValues();
                for (int i = 0; i < o.length; i++) {
                    ViewTypeElement_Association current = (ViewTypeElement_Association) o[i];
                    current.setDisplayable(true);
                }
                // Without removeAll, the previous manager and grids would stay beside the rebuilt
                // ones; doEmpty and initXY run on the Browser before it is refilled.
                panel2.removeAll();
                panel2.doEmpty();
                panel2.initXY();
                showAssociations(tabPanel, box, viewElement_Associations, panel2);
                // Selecting 0 and then 1 leaves the associations tab selected after the rebuild.
                tabPanel.setSelectedIndex(0);
                tabPanel.setSelectedIndex(1);
            }
        });

        Browser rightSide = new Browser();
        rightSide.addLabel("Displayable");
        rightSide.addRC();
        final JList displayableList = rightSide.addList(displayable);
        rightSide.addRC();

        hideButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Mirror of the display button: every selected element is hidden, then the panel
                // is rebuilt the same way.
                Object o[] = displayableList.getSelectedValues();
                for (int i = 0; i < o.length; i++) {
                    ViewTypeElement_Association current = (ViewTypeElement_Association) o[i];
                    current.setDisplayable(false);
                }
                panel2.removeAll();
                panel2.doEmpty();
                panel2.initXY();
                showAssociations(tabPanel, box, viewElement_Associations, panel2);
                tabPanel.setSelectedIndex(0);
                tabPanel.setSelectedIndex(1);
            }
        });

        manager.add(leftSide);
        manager.add(middle);
        manager.add(rightSide);
        manager.addRC();
        leftSide.reagence();
        middle.reagence();
        rightSide.reagence();
        manager.reagence();
        // The manager becomes the first row of the tab's panel, ahead of the grids added by
        // showAssociations.
        panel2.add(manager);
        panel2.addRC();
    }
}
