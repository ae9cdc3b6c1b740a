/*
 * Builds the Classes tab of a view-type editing dialog: a show/hide manager with two lists that
 * move class entries between not displayable and displayable, followed by one bordered editor
 * panel per displayable entry. Each editor panel is built from sections for general properties,
 * shape or image, size, colors and access rights. Their controls are created through the shared
 * PanelAdder and bound by name to attributes of the entry. The arrow buttons clear the Browser
 * panel and call showClasses again, which puts the manager first and then notifies every
 * registered ViewType listener.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.LineBorder;

import modx.gui.Browser;
import modx.gui.Fonts;
import modx.gui.code.JSFunctionEditorFactory;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypeListener;

public class ViewTypeClass {

    /**
     * ViewType whose listeners are notified after each rebuild and after each image/shape mode
     * change.
     */
    ViewType viewType;
    /**
     * Creates the attribute-bound controls used by every section.
     */
    PanelAdder panelAdder;

    public ViewTypeClass(ViewType viewType2, PanelAdder panelAdder2) {
        viewType = viewType2;
        panelAdder = panelAdder2;
    }

    /**
     * Wraps the Browser in a scroll pane, adds it as a new tab, then fills it.
     */
    public void addClassesTab(JDialog box, ViewTypeElement_Class[] viewTypeClasses, JTabbedPane tabsPanel) {
        Browser panel = new Browser();
        tabsPanel.addTab("Classes", new JScrollPane(panel));
        showClasses(tabsPanel, box, viewTypeClasses, panel);
    }

    /**
     * Appends the manager, then one panel per displayable entry, so the panel must be empty on
     * entry; the arrow handlers clear it before calling back here, otherwise every component would
     * appear twice.
     */
    public void showClasses(JTabbedPane tabsPanel, JDialog box, ViewTypeElement_Class[] viewTypeClasses, Browser panel) {
        classesShowHideManager(tabsPanel, panel, box, viewTypeClasses);

        for (int i = 0; i < viewTypeClasses.length; i++)
            showPanelForOneViewTypeClass(panel, box, viewTypeClasses, i);

        panel.reagence();
        panel.repaint();
        // With a null listener list the rebuild happens but no listener is told.
        if (viewType.listeners != null)
            for (int i = 0; i < viewType.listeners.size(); i++) {
                ViewTypeListener vtl = (ViewTypeListener) viewType.listeners.get(i);
                vtl.updateViewTypeListener();
            }
    }

    /**
     * Splits the entries by isDisplayable into c1 (left list, not displayable) and c2 (right list,
     * displayable). For example, with three entries where only the second is displayable, the left
     * list shows the first and third and the right list shows the second. The lists are built from
     * the flags at this call and are refreshed only because each click rebuilds the whole panel.
     */
    private void classesShowHideManager(final JTabbedPane tabPanel, final Browser panel, final JDialog box, final ViewTypeElement_Class[] viewTypeClasses) {
        Vector c1 = new Vector();
        Vector c2 = new Vector();
        for (int i = 0; i < viewTypeClasses.length; i++)
            if (viewTypeClasses[i].isDisplayable())
                c2.add(viewTypeClasses[i]);
            else
                c1.add(viewTypeClasses[i]);

        final Browser manager = new Browser();
        Browser b1 = new Browser();
        b1.addLabel("Not Displayable");
        b1.addRC();
        final JList l1 = b1.addList(c1);
        b1.addRC();
        Browser b2 = new Browser();
        b2.addLabel("  ");
        b2.addRC();
        JButton displayButton = b2.addButton("  -->  ");
        b2.addRC();
        final JButton hideButton = b2.addButton("  <--  ");
        b2.addRC();
        // Marks every entry selected in the left list as displayable; with nothing selected the
        // panel is simply rebuilt unchanged.
        displayButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Object values[] = l1.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    ViewTypeElement_Class current = (ViewTypeElement_Class) values[i];
                    current.setDisplayable(true);
                }
                // removeAll drops the Swing children, while doEmpty and initXY are called on the
                // Browser before showClasses adds components again.
                panel.removeAll();
                panel.doEmpty();
                panel.initXY();
                showClasses(tabPanel, box, viewTypeClasses, panel);
                // switch tabs back and forth to refresh the display
                tabPanel.setSelectedIndex(1);
                tabPanel.setSelectedIndex(0);
            }
        });
        Browser b3 = new Browser();
        b3.addLabel("Displayable");
        b3.addRC();
        final JList l2 = b3.addList(c2);
        b3.addRC();
        // Mirror of the display button: selected entries of the right list become not displayable,
        // then the panel is rebuilt.
        hideButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Object values[] = l2.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    ViewTypeElement_Class current = (ViewTypeElement_Class) values[i];
                    current.setDisplayable(false);
                }
                panel.removeAll();
                panel.doEmpty();
                panel.initXY();
                showClasses(tabPanel, box, viewTypeClasses, panel);
                // switch tabs back and forth to refresh the display
                tabPanel.setSelectedIndex(1);
                tabPanel.setSelectedIndex(0);
            }
        });
        // The three columns (hidden list, arrow buttons, shown list) go side by side in one row of
        // the manager.
        manager.add(b1);
        manager.add(b2);
        manager.add(b3);
        manager.addRC();
        b1.reagence();
        b2.reagence();
        b3.reagence();
        manager.reagence();
        // The row break after the manager makes the class panels start on the following row.
        panel.add(manager);
        panel.addRC();
    }

    /**
     * Entries that are not displayable get no panel. p1 forms the top row (general properties,
     * shape/image) and p2 the bottom row (size, colors, access rights); the page-axis BoxLayout
     * stacks p1 above p2.
     */
    private void showPanelForOneViewTypeClass(Browser panel, JDialog box, ViewTypeElement_Class[] viewTypeClasses, int i) {
        if (viewTypeClasses[i].isDisplayable()) {
            JPanel current = new JPanel();
            JPanel p1 = new JPanel();
            p1.setLayout(new FlowLayout(FlowLayout.LEFT));
            JPanel p2 = new JPanel();
            p2.setLayout(new FlowLayout(FlowLayout.LEFT));

            current.setLayout(new BoxLayout(current, BoxLayout.PAGE_AXIS));

            current.add(p1);
            current.add(p2);
            current.setBorder(LineBorder.createBlackLineBorder());

            // Both names refer to the same entry object; edits through either one affect the same
            // entry.
            final ViewTypeElement_Class _currentRef = viewTypeClasses[i];
            final ViewTypeElement_Class _current = _currentRef;

            showGeneralProperties(p1, _current, _currentRef);

            showImageAndShape(box, current, p1, _current, _currentRef);

            showResizeAndDimensions(current, p2, _current);

            // showColors is where the assembled panel is added to the Browser. The access-rights
            // section added next still appears because it goes into p2, which is already inside
            // the panel.
            showColors(panel, current, p2, _current);

            showAccessRights(panel, current, p2, _current);
        }
    }

    /**
     * Three check boxes bound to the CreateRight, ModifyRight and DeleteRight attributes. The
     * final panel.addRC ends the Browser row holding this class's panel, so each class panel sits
     * on its own row.
     */
    private void showAccessRights(Browser panel, JPanel current, JPanel p2, ViewTypeElement_Class _current) {
        Browser p6 = new Browser();
        p6.setTitle("Access Rights");
        p6.setBackground(current.getBackground());
        p2.add(p6);
        panelAdder.addCheckBoxForAttribute("create", _current, "CreateRight", p6);
        p6.addRC();
        panelAdder.addCheckBoxForAttribute("modify", _current, "ModifyRight", p6);
        p6.addRC();
        panelAdder.addCheckBoxForAttribute("delete", _current, "DeleteRight", p6);
        p6.addRC();

        panel.addRC();
    }

    /**
     * Three color choosers for background, border and text, each bound to its own attribute. This
     * method then adds the whole class panel to the Browser.
     */
    private void showColors(Browser panel, JPanel current, JPanel p2, ViewTypeElement_Class _current) {
        Browser p5 = new Browser();
        p5.setTitle("Colors and stroke");
        p5.setBackground(current.getBackground());
        p2.add(p5);
        panelAdder.addColorChoiceForAttribute("Background Color", _current, "BackgroundBertinColor", p5);
        p5.addRC();
        panelAdder.addColorChoiceForAttribute("Border Color", _current, "BorderBertinColor", p5);
        p5.addRC();
        panelAdder.addColorChoiceForAttribute("Text Color", _current, "TextBertinColor", p5);
        p5.addRC();

        panel.add(current);
    }

    /**
     * The size mode combo box takes its options from resizeChoices. The label states that width
     * and height apply only in no-resize mode.
     */
    private void showResizeAndDimensions(JPanel current, JPanel p2, ViewTypeElement_Class _current) {
        Browser p4 = new Browser();
        p4.setTitle("Size");
        p4.setBackground(current.getBackground());
        p2.add(p4);
        panelAdder.addComboBoxForAttribute("Size mode", _current, "resizableMode", ViewTypeElement_Class.resizeChoices, p4);
        p4.addRC();
        panelAdder.addLabel("<HTML>Original size : just for noresize mode <BR> (size for image or shape excluding name) </HTML>", p4, Fonts.arial_12_Bold);
        p4.addRC();
        panelAdder.addIntegerTextFieldForAttribute("width = ", _current, "originalWidth", p4);
        p4.addRC();
        panelAdder.addIntegerTextFieldForAttribute("height = ", _current, "originalHeight", p4);
        p4.addRC();

    }

    /**
     * The Image and Shape check boxes start from isImageMode and isShapeMode. Their listeners keep
     * exactly one of them ticked: unticking one sets the other mode on the entry and ticks the
     * other box. setSelected does not raise an ActionEvent, so the two listeners never trigger
     * each other. Each change ends with fireUpdateInListeners.
     */
    private void showImageAndShape(final JDialog box, JPanel current, JPanel p1, final ViewTypeElement_Class _current, final ViewTypeElement_Class _currentRef) {
        Browser p3 = new Browser();
        p3.setTitle("Shape/Image");
        p3.setBackground(current.getBackground());
        p1.add(p3);
        final JCheckBox imageBox = new JCheckBox("Image", _current.isImageMode());
        p3.add(imageBox);
        panelAdder.addImageChoiceForAttribute(">>",

                _current, "AssociatedImageFileName", p3, box);
        p3.addRC();
        panelAdder.addCheckBoxForAttribute("proportional size for image", _current, "proportionalSizeForImage", p3);
        p3.addRC();
        final JCheckBox shapeBox = new JCheckBox("Shape", _current.isShapeMode());
        p3.add(shapeBox);

        panelAdder.addComboBoxForAttribute(">>",

                _current, "Shape", ViewTypeElement_Class.shapeChoices, p3);
        p3.addRC();
        panelAdder.addComboBoxForAttribute("Shape stroke ", _current, "Stroke", ViewTypeElement_Class.strokeChoices, p3);
        p3.addRC();
        // The check box toggles fineDescriptionPresence, and the unlabeled text field next to it
        // edits the fineDescription text itself.
        panelAdder.addCheckBoxForAttribute("fineDescription", _current, "fineDescriptionPresence", p3);
        String s = "fineDescription";
        panelAdder.addStringTextFieldForAttribute("", _current, s, p3);
        p3.addRC();
        // image and shape modes are mutually exclusive
        imageBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (imageBox.isSelected()) {
                    _currentRef.setImageMode();
                    shapeBox.setSelected(false);
                } else {
                    _currentRef.setShapeMode();
                    shapeBox.setSelected(true);
                }
                viewType.fireUpdateInListeners();
            }
        });
        shapeBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (shapeBox.isSelected()) {
                    _currentRef.setShapeMode();
                    imageBox.setSelected(false);
                } else {
                    _currentRef.setImageMode();
                    imageBox.setSelected(true);
                }
                viewType.fireUpdateInListeners();
            }
        });

    }

    /**
     * Four-row, two-column grid holding the class name in bold, container ability, layout mode,
     * display-properties toggle with the label-function button, line count and the display name
     * and type toggles.
     */
    private void showGeneralProperties(JPanel p1, final ViewTypeElement_Class _current, final ViewTypeElement_Class _currentRef) {
        JPanel p1_1 = new JPanel();
        p1_1.setLayout(new GridLayout(4, 2));
        p1.add(p1_1);
        panelAdder.addLabel(_current._class.get_name(), p1_1, Fonts.arial_16_Bold);
        panelAdder.addCheckBoxForAttribute("container ability", _current, "ContainerAbility", p1_1);

        panelAdder.addComboBoxForAttribute("Layout = ", _current, "layoutMode", ViewTypeElement_Class.layoutChoices, p1_1);

        JPanel p1_2 = new JPanel();
        p1_2.setLayout(new FlowLayout());
        p1_1.add(p1_2);
        panelAdder.addCheckBoxForAttribute("display properties", _current, "DisplayProperties", p1_2);
        JButton b1 = new JButton("Label function");
        p1_2.add(b1);
        b1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent arg0) {
                // Creates the label function on first use so the editor always receives a non-null
                // function.
                if (_currentRef.getLabelFunction() == null)
                    _currentRef.initializeLabelFunction();
                JSFunctionEditorFactory.getEditor_ViewTypeClass_LabelFunction(_currentRef).showTinyEditor();
            }
        });

        panelAdder.addIntegerTextFieldForAttribute("Number of lines = ", _current, "numberOfLines", p1_1);

        panelAdder.addCheckBoxForAttribute("display name (h=32)", _current, "DisplayName", p1_1);
        panelAdder.addCheckBoxForAttribute("display type", _current, "DisplayType", p1_1);

    }

}
