/*
 * A push button that either wraps an AWT Button (AWTBUTTON) and paints through it, or
 * (ZEROGBUTTON) draws a rounded, bordered face. That face changes with the enabled, pressed and
 * mouse-over state, and can optionally use a ZGImageObject's images. Mouse events set the pressed
 * and mouseOverFlag fields inherited from ZGButton. A release inside the button sends an
 * ActionEvent, with the label as command, to the multicaster chain. width and height hold the
 * drawn size: getPreferredSize derives them from the font or image until setSize or a resize marks
 * the size fixed, and paint and the border helpers draw within them.
 */
package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

/**
 * A ZGPushButton is a simple button Component that can be used instead of
 * an AWT button.   It either wraps an AWT button (AWTBUTTON type) or,
 * as a ZEROGBUTTON, draws its own bordered look, optionally using the
 * images of a ZGImageObject.
 * @see ZGButton
 * @see ZGImageObject
 * @see ActionListener
 * @see Button
 */

public class ZGPushButton extends ZGButton {

    /**
     * Head of the AWTEventMulticaster chain; null while no listener is registered.
     */
    ActionListener actionListener;
    /**
     * One push-button ZGImageObject, created when the class loads and shared by every instance.
     */
    static ZGImageObject imagebutton = new ZGImageObject(ZGButton.PUSHBUTTON);

    /**
     * Drawn size in pixels, read by paint, the border helpers and getSize. It is set by
     * getPreferredSize, setSize and processComponentEvent.
     */
    int height = 0;
    int width = 0;

    /**
     * Holds the enabled state that isEnabled reports. setEnabled updates it without calling
     * Component.setEnabled.
     */
    public boolean enable = true;
    /**
     * When false, image-drawn faces get a rounded fill in the background colour over their
     * interior.
     */
    public boolean transparant;

    /**
     * Captured at construction. getFont returns it whenever it is non-null, while setFont passes
     * fonts to ZGButton, which stores them in its own field of the same name.
     */
    Font aFont = getFont();

    /**
     * Border colours start as dark and mid gray. paint reassigns topBorder and bottomBorder on
     * each non-image state it draws.
     */
    Color topBorder = new Color (0x3f, 0x3f, 0x3f);
    Color interior = new Color (0xAC, 0xE6, 0xFF);
    Color bottomBorder = new Color (0x6f, 0x6f, 0x6f);

    /**
     * Becomes true after any call to this class's setSize. From then on getPreferredSize stops
     * recomputing from the font.
     */
    boolean fixedSize = false;

    public ZGPushButton() {
        this("", ZGButton.ZEROGBUTTON, null, false);
    }

    public ZGPushButton(int type) {
        this("", type, null, false);
    }

    /**
     * Constructors that take a label default to transparent; the no-label ones default to opaque.
     */
    public ZGPushButton(String label) {
        this(label, ZGButton.ZEROGBUTTON, null, true);
    }

    public ZGPushButton(String label, boolean transparant) {
        this(label, ZGButton.ZEROGBUTTON, null, transparant);
    }

    public ZGPushButton(String label, ZGImageObject button) {
        this(label, ZGButton.ZEROGBUTTON, button, true);
    }

    public ZGPushButton(String label, ZGImageObject button, boolean transparant) {
        this(label, ZGButton.ZEROGBUTTON, button, transparant);
    }

    public ZGPushButton(String label, int type) {
        this(label, type, null, true);
    }

    public ZGPushButton(String label, int type, boolean transparant) {
        this(label, type, null, transparant);
    }

    public ZGPushButton(String label, int type, Component button) {
        this(label, type, button, true);
    }

    /**
     * super(label) sets the label before setType, so an AWTBUTTON is built with that text. A
     * non-null button argument then replaces whatever setType put in the button field.
     */
    public ZGPushButton(String label, int type, Component button, boolean transparant) {
        super (label);

        this.type = type;
        this.transparant = transparant;

        setType(type);

        if (button != null) {
            this.button = button;
        }

        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setButton (Component button) {
        this.button = button;
        invalidate();
        repaint();
    }

    /**
     * AWTBUTTON always builds a fresh Button from the current label. ZEROGBUTTON clears the field,
     * dropping any image object. Other values leave the field as it was.
     */
    public void setType (int type) {
        this.type = type;

        switch (type) {
        case ZGPushButton.AWTBUTTON:
            this.button = new Button(label);
            break;

        case ZGButton.ZEROGBUTTON:
            this.button = null;
            break;
        };
    }

    /**
     * For a ZEROGBUTTON, disabling also stops mouse events from reaching processMouseEvent. For an
     * AWTBUTTON, the flag is also passed to the wrapped Button.
     */
    public void setEnabled (boolean enableFlag) {
        if (type == ZGButton.AWTBUTTON) {
            button.setEnabled(enableFlag);
            enable = enableFlag;

        } else {
            enable = enableFlag;

            if (enable == false) {
                disableEvents (AWTEvent.MOUSE_EVENT_MASK);
            } else {
                enableEvents (AWTEvent.MOUSE_EVENT_MASK);
            }
            invalidate ();
        }

        repaint ();
    }

    public boolean isEnabled () {
        return enable;
    }

    /**
     * paint picks one of five looks. Disabled uses a gray outline or unpressed image. Pressed and
     * over uses bright green or the pressed image, with the text shifted by (+1, +2). Pressed but
     * not over uses gray or the lost-focus image. Over but not pressed uses green or the got-focus
     * image. Neither uses gray or the unpressed image.
     */
    public void paint(Graphics graphics) {
        int maxX = width - 1;
        int maxY = height - 1;

        ZGImageObject button = null;

        Font font = getFont();
        FontMetrics fontMetrics = null;
        Color bground = getBackground();

        if (font != null) {
            fontMetrics = getFontMetrics(getFont());
        }

        if (type == ZGButton.ZEROGBUTTON) {

            int pressedWidth;
            int pressedHeight;

            // For a ZEROGBUTTON the button field must be null or a ZGImageObject, because this
            // cast is unchecked.
            button = (ZGImageObject)this.button;

            // Without images, the text is centered within width-1 by height-1. With images, the
            // pressed image's size is used instead.
            if (button == null) {
                pressedWidth  = width - 1;
                pressedHeight = height - 1;
            } else {
                pressedHeight = button.getPressedImage().getHeight (this);
                pressedWidth = button.getPressedImage().getWidth (this);
            }

            if (!isEnabled()) {

                if (button != null) {
                    graphics.drawImage (button.getUnpressedImage(),
                            0, 0, this);
                } else {
                    drawBorder (topBorder, graphics);
                    drawCorner (bottomBorder, graphics);
                    drawTopShadow (Color.lightGray, graphics);
                    drawBottomShadow (bottomBorder, graphics);
                }

                // Disabled faces get a light gray interior inset 3 pixels, then gray text. For
                // example, pressedWidth 99 and a 40-pixel label put the text at x = 49 - 20 = 29.
                graphics.setColor(Color.lightGray);
                graphics.fillRect(3, 3, pressedWidth - 5, pressedHeight - 5);
                graphics.setColor(Color.gray);
                graphics.setFont(aFont);
                graphics.drawString(label, pressedWidth/2 - fontMetrics.stringWidth(label)/2,
                        pressedHeight/2 + fontMetrics.getHeight()/2 - fontMetrics.getMaxDescent());

            } else {

                // Set on every enabled paint, so the opaque image fills below always use light
                // gray.
                setBackground (Color.lightGray);

                if (pressed) {

                    if (mouseOverFlag) {

                        if (button != null) {
                            graphics.drawImage (button.getPressedImage(),
                                    0, 0, this);

                            if (!transparant){
                                graphics.setColor(getBackground());
                                graphics.fillRoundRect(3, 3, pressedWidth - 6,
                                        pressedHeight - 6, 3, 3);
                            }
                        } else {

                            topBorder = new Color (0, 0xEE, 0);
                            drawBorder (topBorder, graphics);

                            bottomBorder = new Color (0x05, 0xA2, 0x05);
                            drawCorner (bottomBorder, graphics);

                            // bottomBorder is switched back to mid gray so that the top shadow is
                            // drawn in it.
                            bottomBorder = new Color (0x6f, 0x6f, 0x6f);
                            drawTopShadow (bottomBorder, graphics);
                            drawBottomShadow (bground, graphics);
                        }

                        graphics.setColor(getForeground());
                        graphics.setFont(aFont);
                        // The extra +1 and +2 move the pressed label right and down, which gives a
                        // sunken look.
                        graphics.drawString(label, pressedWidth/2 -
                                fontMetrics.stringWidth(label)/2 + 1,
                                pressedHeight/2 + fontMetrics.getHeight()/2
                                -fontMetrics.getMaxDescent() + 2);

                    } else {

                        if (button != null) {
                            graphics.drawImage (button.getLostFocusImage(),
                                    0, 0, this);

                            if (!transparant) {
                                graphics.setColor(getBackground());
                                graphics.fillRoundRect(3, 3, pressedWidth - 6,
                                        pressedHeight - 6, 3, 3);
                            }
                        } else {

                            topBorder = new Color (0x3f, 0x3f, 0x3f);
                            drawBorder (topBorder, graphics);

                            bottomBorder = new Color (0x6f, 0x6f, 0x6f);
                            drawCorner (bottomBorder, graphics);

                            drawTopShadow (bottomBorder, graphics);
                            drawBottomShadow (bground, graphics);
                        }

                        graphics.setColor(getForeground());
                        graphics.setFont(aFont);
                        graphics.drawString(label, pressedWidth/2 -
                                fontMetrics.stringWidth(label)/2 + 1,
                                pressedHeight/2 +fontMetrics.getHeight()/2
                                -fontMetrics.getMaxDescent() + 2);
                    }
                } else {
                    if (mouseOverFlag) {

                        if (button != null) {
                            graphics.drawImage (button.getGotFocusImage(),
                                    0, 0, this);

                            if (!transparant) {
                                graphics.setColor(getBackground());
                                graphics.fillRoundRect(3,3,pressedWidth - 6,
                                        pressedHeight - 6, 3 ,3);
                            }
                        } else {

                            topBorder = new Color (0x00, 0xBB, 0x00);
                            drawBorder (topBorder, graphics);

                            bottomBorder = new Color (0x22, 0x93, 0x03);
                            drawCorner (bottomBorder, graphics);

                            drawTopShadow (bground, graphics);

                            bottomBorder = new Color (0x6f, 0x6f, 0x6f);
                            drawBottomShadow (bottomBorder, graphics);
                        }
                        graphics.setColor(getForeground());
                        graphics.setFont(aFont);
                        graphics.drawString(label, pressedWidth/2 - fontMetrics.stringWidth(label)/2,
                                pressedHeight/2 +fontMetrics.getHeight()/2 -
                                fontMetrics.getMaxDescent());

                    } else {
                        if (button != null) {
                            graphics.drawImage (button.getUnpressedImage(),
                                    0, 0, this);

                            if (!transparant) {
                                graphics.setColor(getBackground());
                                graphics.fillRoundRect(3, 3, pressedWidth - 6,
                                        pressedHeight - 6, 3, 3);
                            }
                        } else {

                            topBorder = new Color (0x3f, 0x3f, 0x3f);
                            drawBorder (topBorder, graphics);

                            bottomBorder = new Color (0x6f, 0x6f, 0x6f);
                            drawCorner (bottomBorder, graphics);

                            drawTopShadow (bground, graphics);
                            drawBottomShadow (bottomBorder, graphics);
                        }
                        graphics.setColor(getForeground());
                        graphics.setFont(aFont);
                        graphics.drawString(label, pressedWidth/2 - fontMetrics.stringWidth(label)/2,
                                pressedHeight/2 + fontMetrics.getHeight()/2 -
                                fontMetrics.getMaxDescent());
                    }
                }
            }
            // Leaves the Graphics colour set to the background once drawing is finished.
            graphics.setColor(bground);

        } else if(type == ZGButton.AWTBUTTON) {

            this.button.paint (graphics);

        }
    }

    /**
     * Draws a one-pixel outline that stops 2 pixels short of each corner, plus one pixel
     * diagonally inside each corner, which rounds the rectangle.
     */
    protected void drawBorder (Color color, Graphics graphics) {

        graphics.setColor (color);

        graphics.drawLine(2, 0, width - 3, 0);

        graphics.drawLine(0, 2, 0, height - 3);
        graphics.drawLine(width - 1, 2, width - 1, height - 3);

        graphics.drawLine(2, height - 1, width - 3, height - 1);

        graphics.fillRect(1, 1, 1, 1);
        graphics.fillRect(width - 2, 1, 1, 1);
        graphics.fillRect(1, height - 2, 1, 1);
        graphics.fillRect(width - 2, height - 2, 1, 1);
    }

    /**
     * Fills the two pixels on either side of each corner's diagonal pixel, which softens the
     * rounding.
     */
    protected void drawCorner (Color color, Graphics graphics) {
        graphics.setColor (color);

        graphics.fillRect (1, 0, 1, 1);
        graphics.fillRect (0, 1, 1, 1);

        graphics.fillRect (width - 2, 0, 1, 1);
        graphics.fillRect (width - 1, 1, 1, 1);

        graphics.fillRect (0, height - 2, 1, 1);
        graphics.fillRect (1, height - 1, 1, 1);

        graphics.fillRect (width - 1, height - 2, 1, 1);
        graphics.fillRect (width - 2, height - 1, 1, 1);
    }

    /**
     * Draws a two-pixel band along the top and left, just inside the border.
     */
    protected void drawTopShadow (Color color, Graphics graphics) {
        graphics.setColor (color);
        graphics.drawLine (2, 1, width - 3, 1);
        graphics.drawLine (1, 2, width - 4, 2);
        graphics.drawLine (1, 2, 1, height - 3);
        graphics.drawLine (2, 1, 2, height - 4);
    }

    /**
     * Draws the matching two-pixel band along the bottom and right, just inside the border.
     */
    protected void drawBottomShadow (Color color, Graphics graphics) {
        graphics.setColor (color);
        graphics.drawLine (2, height - 2, width -3, height - 2);
        graphics.drawLine (2, height - 3, width -3, height - 3);
        graphics.drawLine (width - 2, 2, width - 2, height - 3);
        graphics.drawLine (width - 3, 2, width - 3, height - 3);
    }

    /**
     * The result depends on the type and state. For an image button it is the pressed image's
     * size. For a plain button whose size is not fixed, it is the font height plus 10 (plus 6 when
     * os.name is "Solaris") by the label width plus 40: font height 15 and a 50-pixel label give
     * 90x25. Otherwise it is the stored size.
     */
    public Dimension getPreferredSize(){
        int pressedWidth  = this.width;
        int pressedHeight = this.height;
        Font font = null;
        FontMetrics fontMetrics = null;
        if(type == ZGButton.ZEROGBUTTON) {

            ZGImageObject button = (ZGImageObject)this.button;

            if (button != null) {
                pressedHeight = button.getPressedImage().getHeight (this);
                pressedWidth  = button.getPressedImage().getWidth (this);

            } else if (!fixedSize) {

                font = getFont();
                if (font != null) {
                    fontMetrics = getFontMetrics(getFont());

                    if (System.getProperty("os.name").equals("Solaris")) {
                        pressedHeight = fontMetrics.getHeight() + 6;
                    } else {
                        pressedHeight = fontMetrics.getHeight() + 10;
                    }

                    pressedWidth = fontMetrics.stringWidth(label) + 40;
                } else {
                    pressedWidth  = 100;
                    pressedHeight = 40;
                }

                // Calls Component's setSize rather than this class's, so fixedSize stays false and
                // later calls keep following the font.
                super.setSize (pressedWidth, pressedHeight);

                this.width  = pressedWidth;
                this.height = pressedHeight;

            } else {
                pressedWidth  = this.width;
                pressedHeight = this.height;
            }

        } else {

            // The AWTBUTTON size is the label's extent plus 1 in width and 2 in height.
            font = getFont();

            if (font != null) {
                fontMetrics = getFontMetrics(getFont());
            }

            this.width  = fontMetrics.stringWidth(label) + 1;
            this.height = fontMetrics.getHeight() + 2;
            pressedWidth  = this.width;
            pressedHeight = this.height;
        }

        return new Dimension(pressedWidth, pressedHeight);
    }

    public void setFont (Font theFont) {
        super.setFont (theFont);
        repaint();
    }

    public Font getFont () {
        if (aFont != null)  return this.aFont;
        return super.getFont();
    }

    /**
     * Any caller-chosen size marks the button fixed, so getPreferredSize keeps it from then on.
     */
    public void setSize (int width, int height){

        super.setSize (width,height);

        this.fixedSize    = true;
        this.width  = width;
        this.height = height;

        repaint ();
    }

    /**
     * Component's size is returned only when it exceeds the stored size in both dimensions. With
     * 90x25 stored, an actual 120x30 is returned, but 120x20 yields 90x25.
     */
    public Dimension getSize () {
        if ((this.width < super.getSize().width) && (this.height < super.getSize().height))
            return super.getSize();

        return new Dimension (this.width, this.height);
    }

    /**
     * Hit tests in processMouseEvent use this value, so the clickable area is the preferred size.
     */
    public Dimension getMinimumSize(){
        return getPreferredSize ();
    }

    /**
     * Adds the specified action listener to receive events from
     * this button. If l is null, no exception is thrown and no
     * listener is added.
     * @see #removeActionListener
     * @see ActionListener
     */
    public void addActionListener(ActionListener l) {
        // Mouse events are switched back on, including after setEnabled(false) has turned them
        // off. Presses are still rejected by the isEnabled check.
        actionListener = AWTEventMulticaster.add(actionListener, l);
        enableEvents (AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * This is the same as addActionListener (ActionListener) except the listener
     * is inserted at the front of the listener notification chain.
     *
     * @see #removeActionListener
     * @see ActionListener
     */
    public void addActionListenerFirst(ActionListener l) {
        actionListener = AWTEventMulticaster.add(l, actionListener);
        enableEvents (AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Removes the specified action listener so it no longer receives
     * events from this button.
     * If l is null, no exception is thrown and no action
     * is performed.
     * @param l the action listener
     * @see #addActionListener
     * @see ActionListener
     */
    public void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     * ZGButton.processEvent routes every MouseEvent through here, including drags. Presses and
     * releases count only strictly inside the minimum size, so x = 0 or y = 0 misses. For a
     * disabled button, presses and releases return before the listeners are notified.
     */
    public void processMouseEvent(MouseEvent event){
        switch(event.getID()) {

        case MouseEvent.MOUSE_PRESSED:

            if (!isEnabled())
                return;

            if ((event.getX() < getMinimumSize().width && event.getX() > 0) &&
                    (event.getY() > 0 && event.getY() < getMinimumSize().height)) {

                pressed = true;
                repaint();
            }
            break;

        case MouseEvent.MOUSE_DRAGGED:

            // Drags use inclusive bounds. Leaving clears pressed, so releasing outside the button
            // fires nothing, and moving back in restores the pressed look.
            if ((event.getX() <= getMinimumSize().width && event.getX() >= 0) &&
                    (event.getY() >= 0 && event.getY() <= getMinimumSize().height)) {

                mouseOverFlag = true;
                if (!pressed)
                    pressed = true;
            } else {
                mouseOverFlag = false;
                if (pressed)
                    pressed = false;
            }

            repaint();
            break;

        case MouseEvent.MOUSE_RELEASED:

            if (!isEnabled()) return;

            if (pressed) {

                if ((event.getX() < getMinimumSize().width
                        && event.getX() > 0)  &&
                        (event.getY() > 0 && event.getY() < getMinimumSize().height)) {

                    // The ActionEvent fires only when the press began inside the button and the
                    // release also lands inside it.
                    if (null != actionListener)
                        actionListener.actionPerformed(new ActionEvent(this,
                                ActionEvent.ACTION_PERFORMED, label));
                }
                pressed = false;
            }

            repaint();
            break;

        case MouseEvent.MOUSE_ENTERED:

            if ((event.getX() < getMinimumSize().width && event.getX() > 0) &&
                    (event.getY() > 0 && event.getY() < getMinimumSize().height))
                mouseOverFlag = true;

            repaint();

            break;

        case MouseEvent.MOUSE_EXITED:

            if ((event.getX() > getMinimumSize().width || event.getX() < 0)  ||
                    (event.getY() < 0 || event.getY() > getMinimumSize().height))
                mouseOverFlag = false;

            repaint();
            break;
        }

        // ZGButton's handler runs next and applies its own updates: it sets pressed on every press
        // and clears both flags on exit. It then passes the event to the mouse listeners.
        super.processMouseEvent (event);
    }

    /**
     * The floor size is the pressed image's size, one less than the new size for a plain button,
     * or the label's extent for an AWTBUTTON. Every branch then calls this class's setSize, so any
     * resize marks the size as fixed.
     */
    public void processComponentEvent (ComponentEvent event){
        if (event.getID() == ComponentEvent.COMPONENT_RESIZED) {

            if (type == ZGButton.ZEROGBUTTON) {

                ZGImageObject button = (ZGImageObject)this.button;

                if (button != null) {
                    this.height = button.getPressedImage().getHeight(this);
                    this.width = button.getPressedImage().getWidth(this);
                } else {
                    this.width  = getSize().width - 1;
                    this.height = getSize().height - 1;
                }
            } else {
                Font font = getFont();
                FontMetrics fontMetrics = null;

                if (font != null) {
                    fontMetrics = getFontMetrics(getFont());
                }

                this.width  = fontMetrics.stringWidth(label) + 1;
                this.height = fontMetrics.getHeight() + 2;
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
    }

    public void setInterior (Color interior){
        this.interior = interior;
        repaint ();
    }

    /**
     * A colour set here lasts only until paint next draws an image-less enabled face, because
     * those branches reassign topBorder.
     */
    public void setTopBorder (Color topBorder){
        this.topBorder = topBorder;
        repaint ();
    }

    /**
     * bottomBorder is likewise overwritten by every image-less enabled paint, and by the
     * image-less disabled face as well.
     */
    public void setBottomBorder(Color bottomBorder){
        this.bottomBorder = bottomBorder;
        repaint ();
    }

    public Color getTopBorder () {
        return topBorder;
    }

    public Color getBottomBorder () {
        return bottomBorder;
    }

    public Color getInterior () {
        return interior;
    }

}
