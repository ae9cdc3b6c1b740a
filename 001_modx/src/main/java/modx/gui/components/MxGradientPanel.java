package modx.gui.components;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel used as a title strip: its background fades from the shadow colour on the left to the
 * shared background colour on the right.
 */
public class MxGradientPanel extends JPanel {
    public MxGradientPanel() { init(); }

    public void init() {
        setBackground(Preferences.backgroundComponents);
        setBorder(Borders.createMxEmptyBorder());
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(new GradientPaint(0, 0, Preferences.shadowColor, getWidth(), 0, Preferences.backgroundComponents));
        g2.fillRect(0, 0, getWidth(), getHeight());
    }
}
