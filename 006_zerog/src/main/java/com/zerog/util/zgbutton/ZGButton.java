package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * An abstract button Component that supports both AWT buttons
 * as well as ZeroG buttons.   See subclass documentation for details.
 */
public abstract class ZGButton extends Component {

    /**
     * Identifies an AWT button
     */
    public static final int AWTBUTTON = 1;

    /**
     * Identifies a ZeroG button
     */
     public static final int ZEROGBUTTON = 2;

    /**
     * Identifies a pushbutton
     */
    public static final int PUSHBUTTON = 1;

    /**
     * Identifies a radiobutton.
     */
    public static final int RADIOBUTTON = 2;

    /**
     * Identifies a checkbox.
     */
    public static final int CHECKBOX = 3;

    /**
     * Identifies a checkbox group.
     */
    public static final int CHECKBOXGROUP = 4;

    protected String label;
    protected int type = ZGButton.ZEROGBUTTON;
    protected boolean state;
    protected boolean pressed = false;
    protected boolean mouseOverFlag = false;
    protected Component button = null;
    /**
     * Captured while the component is being built; getFont prefers this field whenever it is
     * non-null and otherwise falls back to the inherited font.
     */
    protected Font aFont = super.getFont();

    /**
     * Constructs a new button with no label.
     */
    public ZGButton() {
        this("");
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * Constructs a new button with the specified label.
     * @param label A string label for the button.
     */
    public ZGButton(String label) {
        this.label = label;
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /** Returns the button's label. */
    public synchronized String getLabel() {
        return label;
    }

    /**
     * Sets the button's label to the specified string.
     * @param label the new label for the button
     */
    public synchronized void setLabel(String label) {
        this.label = label;
        // Invalidating makes the layout ask for the preferred size again, which may depend on the
        // new label text.
        invalidate();
        repaint();
    }


    /**
     * Returns a number representing the button class.
     */
    public int getType () {
        return type;
    }

    /**
     * Sets the ZeroG button type.
     * @param type the button type
     */
    abstract public void setType (int type);

    /**
     * Returns the component for which this button is a proxy.
     */
    public Component getButton() {
        return button;
    }

    /**
     * Set the font for this button.
     */
    public void setFont (Font aFont) {
        this.aFont = aFont;
        super.setFont (aFont);
    }

    /**
     * Get the font for this button.
     */
    public Font getFont() {
        // A font set through setFont wins over the inherited font, including a parent's font.
        if (aFont != null)
            return aFont;

        return super.getFont();
    }



    /**
     * Set a component to be represented by the ZeroG button.
     */
    abstract public void setButton (Component button);

    public void invalidate () {
        super.invalidate();
    }

    /**
         * Override the update method for the button so the
         * background is not cleared before painting.
         */
    public void update (Graphics graphics) {
        paint (graphics);
    }

    public void paint(Graphics graphics) {
        super.paint(graphics);
    }

    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return super.getMinimumSize();
    }

    /**
     * Keeps the pressed and hover flags that subclasses read in paint. A release clears only
     * pressed; an exit clears both. The event is always passed on to super, so registered
     * MouseListeners still receive it.
     */
    public void processMouseEvent(MouseEvent event) {
        switch(event.getID()) {

            case MouseEvent.MOUSE_PRESSED:

                pressed = true;
                repaint();

                break;
            case MouseEvent.MOUSE_ENTERED:

                mouseOverFlag = true;
                repaint();

                break;
            case MouseEvent.MOUSE_RELEASED:

                if (pressed) {
                    pressed = false;
                    repaint();
                }

                break;

            case MouseEvent.MOUSE_EXITED:
                // Each flag repaints only if it actually changes.
                if (pressed) {
                    pressed = false;
                    repaint();
                }

                if (mouseOverFlag) {
                    mouseOverFlag = false;
                    repaint();
                }

                break;
        }

        super.processMouseEvent (event);
    }


    /**
     * ComponentEvent must be tested last because FocusEvent, MouseEvent and KeyEvent all extend
     * it. Mouse events go through the overridable processMouseEvent, and moves and drags then on to
     * the motion listeners; wheel events and the other three kinds go straight to Component's
     * handlers. Events of any other class are not dispatched here.
     */
    protected void processEvent (AWTEvent e) {
        if (e instanceof FocusEvent)

            super.processFocusEvent((FocusEvent)e);

        else if (e instanceof MouseWheelEvent)

            super.processMouseWheelEvent((MouseWheelEvent)e);

        else if (e instanceof MouseEvent) {

            processMouseEvent((MouseEvent)e);
            if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
                super.processMouseMotionEvent((MouseEvent)e);
        }

        else if (e instanceof KeyEvent)

            super.processKeyEvent((KeyEvent)e);

        else if (e instanceof ComponentEvent)

            super.processComponentEvent((ComponentEvent)e);
    }

}
