/*
 * A panel with a title strip above a content container.
 */
package modx.gui.components;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class MxTitledPane extends JPanel {
    JPanel titlePane;
    Container contentPane;
    JLabel label;
    
    /**
     * With no container given, the content area is an empty JPanel.
     */
    public MxTitledPane(String title, Color color) { this(title, color, new JPanel()); }
    public MxTitledPane(String title, Color color, Container mainPane) {
        setBackground(Preferences.backgroundComponents);
        // The title strip holds the label in a horizontal BoxLayout.
        this.titlePane = new MxGradientPanel();
        titlePane.setLayout( new BoxLayout(titlePane, BoxLayout.LINE_AXIS ) );
        this.label = new JLabel(title);
        titlePane.add(label);
        this.contentPane = mainPane;
        // A vertical split puts the title on top and the content below.
        JSplitPane viewPane = new JSplitPane (JSplitPane.VERTICAL_SPLIT, titlePane, contentPane);
        viewPane.setOneTouchExpandable(false);
        // A divider fixed at 30 pixels with zero size keeps the title strip a set height that the
        // user cannot drag.
        viewPane.setDividerLocation(30);
        viewPane.setDividerSize(0);
        
        // A 1x1 GridLayout makes the split pane fill the whole panel.
        setLayout(new GridLayout(1,1));;
        add(viewPane);
        viewPane.setBorder(BorderFactory.createLineBorder(Preferences.colorLineComponents));
    }
    
    /**
     * Returns the container passed in, where callers add the pane's content.
     */
    public Container getContentPane() { return contentPane; }
    
    public void setTitle(String s) { label.setText(s); }
}
