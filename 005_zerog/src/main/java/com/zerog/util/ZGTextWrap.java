package com.zerog.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * A lightweight component that shows its text word-wrapped to its width, with a margin of buf
 * pixels and vSpace extra pixels between lines.
 */
public class ZGTextWrap extends Component {
    private String text;
    private int buf = 0;
    private int vSpace = 0;

    public ZGTextWrap(String text) {
        this.text = text == null ? "" : text;
    }

    public void setBuf(int buf) {
        this.buf = buf;
        repaint();
    }

    public void setVSpace(int vSpace) {
        this.vSpace = vSpace;
        repaint();
    }

    /** The lines of the text broken at spaces to fit width; an over-long word stands alone. */
    List<String> wrap(FontMetrics fm, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && fm.stringWidth(next) > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = next;
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public Dimension getPreferredSize() {
        int width = getWidth() > 0 ? getWidth() : 350;
        if (getFont() == null) return new Dimension(width, 0);
        FontMetrics fm = getFontMetrics(getFont());
        int lines = wrap(fm, width - 2 * buf).size();
        return new Dimension(width, 2 * buf + lines * (fm.getHeight() + vSpace));
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int y = buf + fm.getAscent();
        for (String line : wrap(fm, getWidth() - 2 * buf)) {
            g.drawString(line, buf, y);
            y += fm.getHeight() + vSpace;
        }
    }
}
