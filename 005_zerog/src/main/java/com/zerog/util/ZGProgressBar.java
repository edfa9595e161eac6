/*
 * Draws a 250 by 16 progress bar: a white field, a dark blue fill in proportion to the stored
 * percentage, and a black border. Setting the percentage clamps it and asks for a repaint.
 */
package com.zerog.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/** A lightweight bar that shows a percentage from 0 to 100. */
public class ZGProgressBar extends Component {
    private int percentDone = 0;

    public void setPercentDone(int percentDone) {
        // Clamps the value, so 150 becomes 100 and -5 becomes 0, and the fill never runs past the
        // border.
        this.percentDone = Math.max(0, Math.min(100, percentDone));
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(250, 16);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width - 1, d.height - 1);
        g.setColor(new Color(0, 0, 128));
        // Multiplying before dividing keeps integer precision: at width 250 and 40 percent, the
        // fill is 248 * 40 / 100 = 99 pixels.
        g.fillRect(1, 1, (d.width - 2) * percentDone / 100, d.height - 2);
        g.setColor(Color.black);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
}
