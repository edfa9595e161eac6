/*
 * Draws a single line of text as a lightweight component, either itself (ZEROGLABEL) or by handing
 * painting to an AWT Label (AWTLABEL). The ZEROGLABEL path can fill its background, give an
 * embossed 3D look, and align text left, center or right. setType creates or drops the wrapped
 * Label from the current text, so the main constructor sets the text first. Preferred size comes
 * from font metrics and is cached in width and height; on a resize the label is grown back to at
 * least those values.
 */
package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ComponentEvent;

public class ZGLabel extends Component {

    /**
     * Cached size. getPreferredSize fills these from the font, and the resize handler overwrites
     * them.
     */
    int height  = 0;
    int width   = 0;
    /**
     * While either of these is -1, getPreferredSize recalculates width and height from the font on
     * each call.
     */
    int preferredWidth  = -1;
    int preferredHeight = -1;

    public boolean transparent;

    /**
     * Set from getFont() at construction and kept in step by setFont. paint and getPreferredSize
     * call getFont() rather than reading this field.
     */
    Font aFont = getFont();

    String text;
    int type;

    /**
     * AWT Label used only by the AWTLABEL type; null for ZEROGLABEL.
     */
    Component label;

    boolean mouseOverFlag;

    /**
     * Identifies a ZeroG label
     */
    public static final int ZEROGLABEL = 1;

    /**
     * Identifies an AWT label
     */
    public static final int AWTLABEL = 2;

    /**
     * Values for align. Any value other than LEFT or CENTER paints right-aligned.
     */
    public static final int LEFT   = 1;

    public static final int RIGHT  = 2;

    public static final int CENTER = 3;

    int align = LEFT;

    boolean threeDEffect = false;

    public ZGLabel() {
        this("");
    }

    public ZGLabel(String text) {
        this(text, true);
    }

    public ZGLabel(String text, boolean transparent) {
        this(text, ZGLabel.ZEROGLABEL, transparent);
    }

    /**
     * Transparent like the one-argument form; the alignment is applied after the main constructor
     * has run.
     */
    public ZGLabel(String text, int align) {
        this(text, true);
        setAlign (align);
    }

    /**
     * setText must run before setType, because setType builds the AWT Label from the text field.
     * COMPONENT_EVENT_MASK is enabled so that resizes reach processComponentEvent.
     */
    public ZGLabel(String text, int type, boolean transparent) {
        setText(text);
        setType(type);
        setTransparent(transparent);

        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

        if (getParent() != null)
            setFont (getParent().getFont());
    }

    /**
     * paint draws text in the foreground colour, so a disabled label shows light gray text and an
     * enabled one shows black.
     */
    public void setEnabled (boolean enableFlag) {
        setForeground (enableFlag ? Color.black : Color.lightGray);

        super.setEnabled (enableFlag);
        repaint();
    }


    public void setType (int type) {
        this.type = type;

        if (type == AWTLABEL)
            this.label = new Label(text);
        else
            this.label = null;
    }

    public void setAlign(int align){
        this.align = align;
        repaint();
    }

    public int getAlign() {
        return align;
    }

    public void setThreeDEffect (boolean threeDEffectFlag) {
        this.threeDEffect = threeDEffectFlag;
        repaint();
    }

    public boolean getThreeDEffect () {
        return threeDEffect;
    }

    /**
     * maxX and maxY are the last pixel coordinates. The baseline centers the font height: for
     * height 25, font height 16 and max descent 4, LEFT gives 12 + 8 - 4 + 1 = 17.
     */
    public void paint (Graphics graphics) {
        int maxX = getSize().width - 1;
        int maxY = getSize().height - 1;

        Font font = getFont();
        FontMetrics aMetrics = null;

        if (font != null) {
            aMetrics = getFontMetrics(font);
            graphics.setFont (font);
        }

        if (type == ZEROGLABEL) {

            // Light gray unless the caller set a background.
            if (!isBackgroundSet()) setBackground(Color.lightGray);

            if (!transparent) {

                graphics.setColor(getBackground());
                // The fill covers the whole label; the 3D lines are drawn over its edges.
                graphics.fillRect (0, 0 , maxX + 1, maxY + 1);

                // Draws two highlight lines in a doubly brightened background along the top and
                // left, then darker lines along the bottom and right. It then repaints the
                // rightmost column in the background colour.
                if (threeDEffect) {
                    graphics.setColor(getBackground().brighter().brighter());
                    graphics.drawLine (1, 1, maxX - 1, 1);
                    graphics.drawLine (1, 1, 1, maxY);

                    graphics.setColor(getBackground().darker());

                    graphics.drawLine (0, maxY - 1, maxX, maxY - 1);
                    graphics.drawLine (maxX - 1, 1, maxX - 1, maxY - 1);

                    graphics.drawLine (1, maxY, maxX - 1, maxY);

                    graphics.setColor(getBackground());

                    graphics.drawLine (maxX, maxY, maxX, maxY);
                    graphics.drawLine (maxX, 1, maxX, maxY);

                }
            }

            graphics.setColor(getForeground());

            if (this.align == LEFT) {

                // The shadow copy is drawn one pixel right and down in a brighter background
                // colour. The foreground copy is drawn after it and lands on top, which gives the
                // embossed look.
                if (threeDEffect) {
                    graphics.setColor (getBackground().brighter());
                    graphics.drawString (text, 2, maxY/2 +
                            aMetrics.getHeight()/2 - aMetrics.getMaxDescent() + 2);
                }

                graphics.setColor(getForeground());
                graphics.drawString (text, 1, maxY/2 +
                        aMetrics.getHeight()/2 - aMetrics.getMaxDescent() + 1);

            } else if (this.align == CENTER) {

                if (threeDEffect) {
                    graphics.setColor (getBackground().brighter());
                    // Center x is maxX/2 - stringWidth/2. For width 101 (maxX 100) and a 40-pixel
                    // string, x = 50 - 20 = 30.
                    graphics.drawString (text, maxX/2 - aMetrics.stringWidth(text)/2 + 1,
                            maxY/2 + aMetrics.getHeight()/2 - aMetrics.getMaxDescent() + 3);
                }

                graphics.setColor(getForeground());
                graphics.drawString (text, maxX/2 - aMetrics.stringWidth(text)/2,
                        maxY/2 + aMetrics.getHeight()/2 - aMetrics.getMaxDescent() + 2);

            } else {

                if (threeDEffect) {
                    graphics.setColor (getBackground().brighter());
                    graphics.drawString (text, maxX - aMetrics.stringWidth(text),
                            maxY/2 + aMetrics.getHeight()/2 - aMetrics.getMaxDescent() + 2);
                }

                graphics.setColor(getForeground());
                // Right-aligned text ends one pixel before the last column. With maxX 100 and a
                // 40-pixel string, x = 59.
                graphics.drawString (text, maxX - aMetrics.stringWidth(text) - 1,
                        maxY/2 + aMetrics.getHeight()/2 - aMetrics.getMaxDescent() + 1);

            }

        } else if (type == AWTLABEL) {

            label.paint (graphics);

        }
    }

    /**
     * ZEROGLABEL size is the text size plus 5 in each dimension: a 60-pixel string with font
     * height 15 gives 65x20. With no font it is 100x20. With null text the cached values are kept.
     */
    public Dimension getPreferredSize () {

        if (type == ZEROGLABEL) {

            Font font = getFont();

            if (font != null) {
                if ((preferredWidth == -1) || (preferredHeight == -1)) {
                    if (text != null) {
                        FontMetrics aMetrics = getFontMetrics(font);

                        width  = aMetrics.stringWidth(text) + 5;
                        height = aMetrics.getHeight() + 5;
                    }
                }
            } else {
                width  = 100;
                height = 20;
            }

            return new Dimension(width, height);

        } else {

            // AWTLABEL reports the wrapped Label's current size.
            return label.getSize();

        }
    }

    public void setFont (Font aFont) {
        this.aFont = aFont;
        super.setFont (aFont);
        repaint();
    }

    public Dimension getMinimumSize () {
        return getPreferredSize();
    }

    /**
     * On a resize, width and height define a floor that the component is grown back to. For
     * ZEROGLABEL they first become one less than the new size, so the comparisons never enlarge
     * it. AWTLABEL keeps the last computed values.
     */
    public void processComponentEvent (ComponentEvent event){
        if (event.getID() == ComponentEvent.COMPONENT_RESIZED) {

            if (type == ZEROGLABEL) {
                this.width  = getSize().width - 1;
                this.height = getSize().height - 1;
            }

            if (getSize().width < width) {
                if (getSize().height < height) {
                    setSize(width, height);
                } else {
                    setSize(width, getSize().height);
                }
            } else {
                if (getSize().height < height) {
                    setSize(getSize().width, height);
                } else {
                    setSize(getSize().width, getSize().height);
                }
            }
        }
        // Passes the event on so that registered ComponentListeners still see resizes.
        super.processComponentEvent(event);
    }

    /**
     * Only the text field changes. An AWT Label already built by setType keeps the text it was
     * created with.
     */
    public void setText (String text) {
        this.text = text;
        repaint();
    }

    public String getText () {
        return this.text;
    }

    public void setTransparent (boolean transparent) {
        this.transparent = transparent;
        repaint();
    }

    public boolean isTransparent () {
        return this.transparent;
    }

}
