/*
 * Runs JavaScript lines typed by the user through JSEngine in a non-modal Swing dialog, and keeps
 * a growing HTML table of each input with its result or error message. displayShell builds the
 * dialog on first use through initShell. In the prompt field, Enter evaluates the line and Up/Down
 * walk a recall list. The Get and Create buttons only append template JavaScript to the prompt,
 * built from choices the user makes in JOptionPane dialogs (selectPackage, selectModel,
 * selectClassInPackage). All state lives in static fields, so there is one shell per JVM; the
 * remaining public static helpers are dialog prompts that return null when the user cancels or
 * when there is nothing to choose.
 */
package modx.gui.code;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.ObjectFactory;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.Package;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.UMLM1Element;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;

public class JSShell {

    /**
     * Initial size applied once in initShell; later resizes by the user or by displayShell are not
     * undone.
     */
    private static final int originalWidth = 700;
    private static final int originalHeight = 399;

    /**
     * Stays null until initShell runs; displayShell tests it so the dialog and its listeners are
     * built only once.
     */
    public static JDialog shell = null;

    /**
     * Shows startHistory + currentHistory + endHistory, rebuilt as a whole after every evaluation,
     * so Swing renders it as one HTML table.
     */
    public static JLabel history = null;
    public static JTextField prompt = null;
    /**
     * Holds one entry per evaluated line: linePart1 + input + linePart2 + output + linePart3, i.e.
     * a silver row for the input followed by a white row for the output. Entries are appended and
     * never removed.
     */
    public static String currentHistory = "";
    public static String startHistory = "<HTML><table width='500px'>";
    public static String linePart1 = "<tr><td bgcolor='silver'>";
    public static String linePart2 = "</td></tr><tr><td bgcolor='white'>";
    public static String linePart3 = "</td></tr>";
    public static String endHistory = "</table></HTML>";

    public static JScrollPane scrollPane;

    /**
     * Recall list of every non-empty line entered. linesChoice is the index shown by Up/Down;
     * after Enter it equals lines.size(), one past the end, so with 3 stored lines the first Up
     * shows lines[2].
     */
    public static Vector<String> lines = new Vector<String>();
    public static int linesChoice = 0;

    /**
     * Set to false after the first call of displayShell, so the size nudge below happens once per
     * JVM.
     */
    private static boolean firstAppearance = true;

    public static void displayShell() {
        if (shell == null)
            initShell();
        shell.setVisible(true);
        // Growing the height by one pixel on the first display only gives the now-visible dialog a
        // resize.
        if (firstAppearance) {
            Dimension dim = shell.getSize();
            dim.height++;
            shell.setSize(dim);
            firstAppearance = false;
        }
    }

    public static void initShell() {
        // A null owner with modal=false gives an ownerless dialog that does not block, so
        // displayShell returns at once.
        shell = new JDialog((Frame) null, false);
        shell.setTitle("JS shell of Modx");
        shell.setSize(originalWidth, originalHeight);
        shell.setLocation(0, 0);
        // A 1x1 grid makes the single split pane fill the whole content pane.
        shell.getContentPane().setLayout(new GridLayout(1, 1));

        history = new JLabel("");
        prompt = new JTextField(150);
        JPanel panelButtons = new JPanel();
        GridLayout layoutButtons = new GridLayout(1, 3);
        panelButtons.setLayout(layoutButtons);
        JButton helpButton = new JButton("Help");

        panelButtons.add(buildGetButton());
        panelButtons.add(buildCreateButton());
        panelButtons.add(helpButton);

        // Help only appends the text "__help" to the prompt; nothing runs until the user presses
        // Enter.
        helpButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                prompt.setText(prompt.getText() + "__help");
            }
        });

        // Two equal rows: the button bar on top and the prompt below it, together forming the top
        // part of the split pane.
        JPanel board = new JPanel();
        board.setLayout(new GridLayout(2, 1));


        board.add(panelButtons);
        board.add(prompt);

        scrollPane = new JScrollPane(history);

        // The divider is fixed at 40 pixels, has zero width and is disabled, so the user cannot
        // move it; the scrollable history takes the rest of the height.
        JSplitPane panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, board,
                scrollPane);

        panel.setDividerLocation(40);
        panel.setOneTouchExpandable(false);
        panel.setDividerSize(0);
        panel.setEnabled(false);

        shell.getContentPane().add(panel);

        // pressing enter performs an eval
        prompt.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();

                // The line is stored in the recall list before eval runs, so it can be recalled
                // even if evaluation fails. linesChoice is reset past the end. An empty prompt is
                // ignored and is neither stored nor evaluated.
                if (code == KeyEvent.VK_ENTER) {
                    if (prompt.getText().isEmpty())
                        return;
                    lines.add(prompt.getText());
                    linesChoice = lines.size();
                    eval(prompt.getText());
                    prompt.setText("");
                }
                // Up stops at index 0 and puts the caret at the end of the recalled line.
                if (code == KeyEvent.VK_UP) {
                    if (linesChoice == 0)
                        return;
                    linesChoice--;
                    prompt.setText(lines.get(linesChoice));
                    prompt.setCaretPosition(prompt.getText().length());
                }
                // Down stops at the last stored line, so it never returns to an empty prompt.
                // Right after Enter (linesChoice == size) it does nothing.
                if (code == KeyEvent.VK_DOWN) {
                    if (linesChoice >= lines.size() - 1)
                        return;
                    linesChoice++;
                    prompt.setText(lines.get(linesChoice));
                    prompt.setCaretPosition(prompt.getText().length());
                }
            }
        });

    }

    /**
     * The popup menu and its items are built again on every click and shown at the click point.
     * Each item appends a JavaScript statement to the current prompt text without evaluating it.
     */
    public static JButton buildGetButton() {
        final JButton getButton = new JButton("Get ...");

        getButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                JMenuItem getMetamodels = new JMenuItem("Get MetaModels");

                getMetamodels.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        prompt
                                .setText(prompt.getText()
                                        + " var metamodels=root.__contents;");
                    }
                });

                JMenuItem getModels = new JMenuItem("Get Models");

                getModels.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Cancelling the dialog leaves the prompt unchanged. For a package named
                        // UML the appended text is " var UMLModels=root.UML.__models.__contents;
                        // // is an array".
                        Package selectedPackage = selectPackage();
                        if (selectedPackage != null) {
                            prompt.setText(prompt.getText() + " var "
                                    + selectedPackage.get_name()
                                    + "Models=root."
                                    + selectedPackage.get_name()
                                    + ".__models.__contents; // is an array");
                        }
                    }
                });

                JMenuItem getModelElementsFactory = new JMenuItem(
                        "Get Elements\nof a Model as a Factory");

                getModelElementsFactory.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Three dialogs run in a row: metamodel, then model, then class. A cancel
                        // at any step returns without touching the prompt. The variable name uses
                        // get_name(), but the path uses the model's and the class's toString(); if
                        // those print m1 and Actor, the result is " var
                        // ActorObjects=root.UML.__models.m1.__ActorObjects; // is a factory".
                        Package[] packages = Metamodels.allMetamodels();
                        Package selectedPackage = (Package) JOptionPane
                                .showInputDialog(null, "Choose a metamodel",
                                        "Metamodel Selection",
                                        JOptionPane.QUESTION_MESSAGE, null,
                                        packages, packages[0]);

                        if (selectedPackage == null)
                            return;

                        Model selectedModel = selectModel(selectedPackage);
                        if (selectedModel == null)
                            return;

                        modx.MOF.Model.Class selectedClass = selectClassInPackage(
                                selectedPackage, selectedModel);
                        if (selectedClass == null)
                            return;

                        prompt.setText(prompt.getText() + " var "
                                + selectedClass.get_name() + "Objects=root."
                                + selectedPackage.get_name()
                                + ".__models." + selectedModel
                                + ".__" + selectedClass
                                + "Objects; // is a factory");
                    }
                });

                JMenuItem getModelElementsArray = new JMenuItem(
                        "Get Elements\nof a Model as an Array");

                getModelElementsArray.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // The same selection chain as the factory item, except that the appended
                        // path ends in .__contents, which yields the elements as an array instead
                        // of the factory.
                        Package[] packages = Metamodels.allMetamodels();
                        Package selectedPackage = (Package) JOptionPane
                                .showInputDialog(null, "Choose a metamodel",
                                        "Metamodel Selection",
                                        JOptionPane.QUESTION_MESSAGE, null,
                                        packages, packages[0]);

                        if (selectedPackage == null)
                            return;

                        Model selectedModel = selectModel(selectedPackage);
                        if (selectedModel == null)
                            return;

                        modx.MOF.Model.Class selectedClass = selectClassInPackage(
                                selectedPackage, selectedModel);
                        if (selectedClass == null)
                            return;

                        prompt.setText(prompt.getText() + " var "
                                + selectedClass.get_name() + "Objects=root."
                                + selectedPackage.get_name()
                                + ".__models." + selectedModel
                                + ".__" + selectedClass
                                + "Objects.__contents; // is an array");
                    }
                });

                JPopupMenu menu = new JPopupMenu();
                menu.add(getMetamodels);
                menu.add(getModels);
                menu.add(getModelElementsFactory);
                menu.add(getModelElementsArray);

                menu.show(getButton, e.getX(), e.getY());
            }
        });

        return getButton;
    }

    /**
     * Builds a one-item menu, again on each click. The appended statement calls
     * addObject(objectName) on the chosen factory, leaving objectName as an identifier the user
     * must define or replace before pressing Enter.
     */
    public static JButton buildCreateButton() {
        final JButton createButton = new JButton("Create ...");

        createButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                JMenuItem createModelElement = new JMenuItem(
                        "Create Model Element");

                createModelElement.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        Package[] packages = Metamodels.allMetamodels();
                        Package selectedPackage = (Package) JOptionPane
                                .showInputDialog(null, "Choose a metamodel",
                                        "Metamodel Selection",
                                        JOptionPane.QUESTION_MESSAGE, null,
                                        packages, packages[0]);

                        if (selectedPackage == null)
                            return;

                        Model selectedModel = selectModel(selectedPackage);
                        if (selectedModel == null)
                            return;

                        modx.MOF.Model.Class selectedClass = selectClassInPackage(
                                selectedPackage, selectedModel);

                        if (selectedClass == null)
                            return;

                        prompt
                                .setText(prompt.getText() + " var new_"
                                        + selectedClass.get_name() + "Object="
                                        + "root." + selectedPackage.get_name()
                                        + ".__models." + selectedModel + ".__"
                                        + selectedClass
                                        + "Objects.addObject(objectName); ");
                    }
                });

                JPopupMenu menu = new JPopupMenu();
                menu.add(createModelElement);

                menu.show(createButton, e.getX(), e.getY());
            }
        });

        return createButton;
    }

    /**
     * On success the row shows the escaped input and the result's string form, and the method
     * returns early so no error row is added. Script failures (EcmaError, EvaluatorException,
     * JavaScriptException) record details() as the output. The three reflection exceptions only
     * print a stack trace, so their row shows an empty output cell.
     */
    public static void eval(String line) {

        String error = "";

        try {
            Object result = JSEngine.evalReturn(line);

            currentHistory += linePart1 + escapeHtml(line) + linePart2 + result
                    + linePart3;
            history.setText(startHistory + currentHistory + endHistory);
            // Only the success path repaints the dialog; the error path relies on setText alone.
            shell.repaint();

            scrollDownHistory();

            return;

        } catch (EcmaError ex) {
            error = ex.details();
        } catch (EvaluatorException ex) {
            error = ex.details();
        } catch (JavaScriptException ex) {
            error = ex.details();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        currentHistory += linePart1 + escapeHtml(line) + linePart2 + escapeHtml(error)
                + linePart3;
        history.setText(startHistory + currentHistory + endHistory);
        scrollDownHistory();

    }

    /**
     * '&' has to be replaced first; otherwise the '&' inside "&lt;" would be turned into
     * "&amp;lt;". Example: "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escapeHtml(String value) {
        return value.replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void scrollDownHistory() {
        // The scroll is queued on the event thread, so it runs after the current event and can see
        // the scrollbar maximum that results from the label's new text.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scrollPane.getVerticalScrollBar().setValue(
                        scrollPane.getVerticalScrollBar().getMaximum());
            }
        });
    }

    // asks a question

    public static Package selectPackage() {

        // Offers every metamodel with the first as the default, and returns null if the user
        // cancels.
        Package[] packages = Metamodels.allMetamodels();
        Package selectedPackage = (Package) JOptionPane.showInputDialog(null,
                "Choose a metamodel", "Metamodel Selection",
                JOptionPane.QUESTION_MESSAGE, null, packages, packages[0]);

        return selectedPackage;
    }

    /**
     * The message argument appears as the dialog text and the title argument appears in the
     * title bar. Returns false for No and when the dialog is closed.
     */
    public static boolean askQuestion(String title, String message) {
        int response = JOptionPane.showConfirmDialog(null, message, title,
                JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION)
            return true;

        return false;
    }

    /**
     * Returns the typed text, or null when the dialog is cancelled.
     */
    public static String askValue(String message) {
        return JOptionPane.showInputDialog(message);
    }

    public static void showMessage(String message) {
        JOptionPane.showMessageDialog(null, message);
    }

    /**
     * The title argument is shown as the message text and arrayName as the window title. An empty
     * array returns null without opening a dialog.
     */
    public static Object selectElementInArray(
            String title, String arrayName, Object[] array) {

        if (array.length < 1)
            return null;

        Object selectedObject = JOptionPane.showInputDialog(null, title,
                arrayName, JOptionPane.QUESTION_MESSAGE, null,
                array, array[0]);

        return selectedObject;
    }

    /**
     * models[0] is the default. Returns null on cancel, and without a dialog when the package has
     * no model.
     */
    public static Model selectModel(Package selectedPackage) {

        Model[] models = modx.MOF.Instance.Models.allModels(selectedPackage);
        if (models.length < 1)
            return null;
        Model selectedModel = (Model) JOptionPane.showInputDialog(null,
                "Choose a " + selectedPackage + " model",
                selectedPackage + " model Selection",
                JOptionPane.QUESTION_MESSAGE, null, models, models[0]);
        return selectedModel;
    }

    /**
     * Offers every class of the package with the first as the default; selectedModel only appears
     * in the message text. Returns null on cancel.
     */
    public static modx.MOF.Model.Class selectClassInPackage(
            Package selectedPackage, Model selectedModel) {
        modx.MOF.Model.Class selectedClass = ((modx.MOF.Model.Class) JOptionPane
                .showInputDialog(null,
                        "Choose the type of element in the model"
                                + selectedModel, " element model Selection",
                        JOptionPane.QUESTION_MESSAGE, null, selectedPackage
                                .getAllClasses(), selectedPackage
                                .getAllClasses()[0]));
        return selectedClass;
    }

    /**
     * The classes offered come from the model's own package. The chosen class is mapped to that
     * model's object factory in its root space, and a cancel gives null.
     */
    public static ObjectFactory selectFactoryInModel(Model selectedModel) {
        modx.MOF.Model.Class selectedClass = (modx.MOF.Model.Class) JOptionPane
                .showInputDialog(null,
                        "Choose the type of element in the model"
                                + selectedModel, " element model Selection",
                        JOptionPane.QUESTION_MESSAGE, null, selectedModel
                                .getPackage().getAllClasses(), selectedModel
                                .getPackage().getAllClasses()[0]);

        if (selectedClass != null)
            return selectedModel.getRootSpace().getObjectFactory(
                    selectedClass);
        else
            return null;

    }

    /**
     * Only objects of the given class that the view's manager reports as contained are offered,
     * and an empty list returns null without a dialog. The chosen object is translated into its
     * UML element through the same view manager.
     */
    public static UMLM1Element selectObjectInView(String message,
                                                  modx.MOF.Model.Class _class, ModelViewPanel view) {

        modx.MOF.Instance.Object[] objects = view.getViewManager()
                .getContainedObjects(_class);

        if (objects.length == 0)
            return null;

        modx.MOF.Instance.Object selectedObject = (modx.MOF.Instance.Object) JOptionPane
                .showInputDialog(null, message, _class
                                + " object Selection",
                        JOptionPane.QUESTION_MESSAGE, null, objects,
                        objects[0]);

        return view.getViewManager().getEquivalentUmlM1Element(
                selectedObject);
    }

    /**
     * Takes the candidates from the model's root-space factory for the class; with no objects it
     * returns null before any dialog.
     */
    public static modx.MOF.Instance.Object selectObjectInModel(String message,
                                                               modx.MOF.Model.Class _class, Model model) {

        modx.MOF.Instance.Object[] objects = model.getRootSpace()
                .getObjectFactory(_class).getObjects();

        if (objects.length == 0)
            return null;

        modx.MOF.Instance.Object selectedObject = (modx.MOF.Instance.Object) JOptionPane
                .showInputDialog(null, message, _class
                                + " object Selection",
                        JOptionPane.QUESTION_MESSAGE, null, objects,
                        objects[0]);

        return selectedObject;
    }

    /**
     * Delegates entirely to isOfType on the instance.
     */
    public static boolean instanceOf(modx.MOF.Instance.Object instance,
                                     modx.MOF.Model.Class type) {

        return instance.isOfType(type);
    }
}
