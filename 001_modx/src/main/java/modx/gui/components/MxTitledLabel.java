package modx.gui.components;

import javax.swing.JLabel;

import modx.gui.Fonts;

/**
 * Label used as a title: bold text with the shared background and padding.
 */
public class MxTitledLabel extends JLabel {
    public MxTitledLabel(String text) { super(text); init(); }

    public void init() {
        setBackground(Preferences.backgroundComponents);
        setFont(Fonts.arial_14_Bold);
        setBorder(Borders.createMxEmptyBorder());
    }
}
