/*
 * A lightweight AWT component that draws itself as a checkbox when it has no ZGCheckboxGroup, and
 * as a radio button when it has one, with its label to the right. Mouse events arrive through
 * processEvent. A release inside the bounds, after a press that began here, toggles the state
 * through setState and then notifies item listeners. Selecting a box in a group makes the group
 * uncheck the previous one, and the group marks the new box through setStateInternal so the call
 * does not loop back.
 */
package com.zerog.util;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ZGCheckbox2 extends Component implements ItemSelectable
{
  String label;
  boolean state;
  boolean enabled=true;
  boolean mousePressed = false;
  boolean mouseInBounds = false;
  ZGCheckboxGroup group;
	static final int UI_HEIGHT = 21;
  /**
   * Set by setEnabled so that the next paint clears the area first, removing the label drawn in
   * the other enabled style.
   */
  boolean clearRect = false;
  transient ItemListener itemListener;
  transient MouseListener mouseListener;


public ZGCheckbox2() {
  this("", false, null);
}


public ZGCheckbox2(String label) {
  this(label, false, null);
}


public ZGCheckbox2(String label, boolean state) {
  this(label, state, null);
}


public ZGCheckbox2(String label, boolean state, ZGCheckboxGroup group) {
  this.label = label;
  this.state = state;
  this.group = group;
  // Checking to make sure there is a parent
  if (this.getParent() != null)
    setFont(this.getParent().getFont());
  // A box created checked becomes its group's selection, and the group unchecks whichever box held
  // it before.
  if (state) {
    if (group != null) {
      group.setSelectedCheckbox(this);
    }
  }
  // Press, release and drag events reach processEvent.
  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
}





public ZGCheckbox2(String label, ZGCheckboxGroup group, boolean state) {
	this(label, state, group);
}



public String getLabel() {
  return label;
}


public synchronized void setLabel(String label) {
  this.label = label;
}



/**
 * Changes state without telling the group; ZGCheckboxGroup.setCurrent uses it so that selecting a
 * box does not call back into setSelectedCheckbox.
 */
synchronized void setStateInternal(boolean state) {
  this.state = state;
  if (isVisible()) {
    repaint();
  }
}


public boolean getState() {
  return state;
}



/**
 * In a group, a request to uncheck the selected box is turned into true, so a radio button cannot
 * be cleared by itself. Clicking the selected one leaves it checked, yet the mouse handler still
 * fires a SELECTED item event.
 */
public void setState(boolean state) {
  ZGCheckboxGroup group = this.group;
  if (group != null) {
    if (state) {
      group.setSelectedCheckbox(this);
    } else if (group.getSelectedCheckbox() == this) {
      state = true;
    }
  }
  setStateInternal(state);
}


public boolean getEnabled() {
  return enabled;
}


/**
 * Only this field changes, not Component's own enabled state; it decides whether clicks toggle and
 * how paint draws the box and label.
 */
public void setEnabled(boolean enabled) {
  this.enabled = enabled;
  if (isVisible()) {
    clearRect = true;
    repaint();
  }
}



public Object[] getSelectedObjects() {
  if (state) {
    Object items[] = new Object[1];
    items[0] = label;
    return items;
  } else {
    return null;
  }
}


public ZGCheckboxGroup getCheckboxGroup() {
  return group;
}


public void setCheckboxGroup(ZGCheckboxGroup g) {
  ZGCheckboxGroup group = this.group;
  // The old group loses its selection only when this box held it.
  if (group != null && group.getSelectedCheckbox() == this) {
    group.setSelectedCheckbox(null);
  }
  synchronized (this) {
    this.group = g;
  }
}


public void addItemListener(ItemListener l) {
  itemListener = AWTEventMulticaster.add(itemListener, l);
  enableEvents(AWTEvent.ITEM_EVENT_MASK);
}


public void removeItemListener(ItemListener l) {
  itemListener = AWTEventMulticaster.remove(itemListener, l);
}


/**
 * Mouse-motion events are MouseEvents too, so drags also reach processMouseEvent here.
 */
protected void processEvent(AWTEvent e) {
  if (e instanceof ItemEvent) {
    processItemEvent((ItemEvent)e);
    return;
  } else if (e instanceof MouseEvent) {
  	processMouseEvent((MouseEvent)e);
  	return;
  }
  super.processEvent(e);
}



protected void processMouseEvent(MouseEvent e) {
	// A press records that a gesture began here and repaints, so the interior shows light gray. A
	// release counts only when such a press came first, and a release outside the bounds just
	// repaints to cancel.
	switch(e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			requestFocus();
		  mousePressed = true;
		  mouseInBounds(e);
		  repaint();
  		break;
		case MouseEvent.MOUSE_RELEASED:
  		if (mousePressed) {
  		  mousePressed = false;
  		  if (!mouseInBounds(e)) {
  				repaint();
  				break;
  		  }
   		  if (enabled) {
  		    if (mouseListener != null)
  		      mouseListener.mouseClicked(e);
  		    setState(!state);
  		    if (state)
  		  		processItemEvent( new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
  		    else
  		    	processItemEvent( new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
  		    mouseInBounds(e);
  		    repaint();
  		  }
  		}
  		break;
  	case MouseEvent.MOUSE_DRAGGED:
  		// Repaints only when the pointer crosses the edge, since mouseInBounds updates the field
  		// while it compares.
  		if (mouseInBounds != mouseInBounds(e))
  		  repaint();
  		break;
	}
		// Every mouse event, handled or not, is also passed to Component, so registered
		// MouseListeners still receive it.
		super.processMouseEvent(e);
}


protected void processItemEvent(ItemEvent e) {
  if (itemListener != null)
    itemListener.itemStateChanged(e);
}



protected String paramString() {
  String str = super.paramString();
  if (label != null)
  	str = str + ",label=" + label;
  return str + ",state=" + state;
}

// for determining mouse action between mouseInBounds and mouseOutBounds
protected boolean mouseInBounds(MouseEvent e) {
  // The right and bottom edges count as inside: with a width of 100, an x of 100 is in bounds and
  // 101 is not.
  mouseInBounds = (e.getX() < 0 || e.getX() > getSize().width || e.getY() < 0 || e.getY() > getSize().height) ? false : true;
  return mouseInBounds;
}


public Dimension getPreferredSize() {
  Font f = getFont();
  if (f != null) {
    FontMetrics fm = getFontMetrics(getFont());
    // The label is drawn at x 20, so 30 pixels beyond its width leave a small right margin.
    // Without a font, a fixed width of 100 is used.
    return new Dimension(fm.stringWidth(label) + 30, UI_HEIGHT);
  } else {
    return new Dimension(100, UI_HEIGHT);
  }
}


public Dimension getMinimumSize() {
  return getPreferredSize();
}


public void paint(Graphics g) {
  Color white =  Color.white;
  Color lightGray =  Color.lightGray;
  Color gray =  Color.gray;
  Color black = Color.black;
  if (clearRect) {
    g.clearRect(0, 0, getSize().width-1, getSize().height-1);
    clearRect = false;
  }
  // Checkbox style: a 16 by 16 square from y 2, with a two-pixel sunken bevel around a 12 by 12
  // interior at (2, 4).
  if (group == null) {	     ////////// check box style
    // outer border -- gray on top and left, white on bottom and right
    g.setColor(gray);
    g.fillRect(0, 2, 15, 1);
    g.fillRect(0, 2, 1, 15);
    g.setColor(white);
    g.fillRect(0, 17, 16, 1);
    g.fillRect(15, 2, 1, 16);
    // inner border -- black on top and left, lightGray (enabled) or gray (disabled) on bottom and right
    g.setColor(black);
    g.fillRect(1, 3, 13, 1);
    g.fillRect(1, 3, 1, 13);
    g.setColor(enabled ? lightGray : gray);
    g.fillRect(14, 3, 1, 14);
    g.fillRect(1, 16, 14, 1);
    // inside
    if ((enabled && !mousePressed) ||
        (enabled && mousePressed && !mouseInBounds))
      g.setColor(white);
    else
      g.setColor(lightGray);
    // The interior is white while enabled, unless the mouse is held down inside; it is light gray
    // when pressed inside or disabled.
    g.fillRect(2, 4, 12, 12);
    // "check" mark
    if (state) {
      g.setColor(black);
      // Seven one-pixel columns, each three pixels tall, fall then rise from x 5 to 11 to form the
      // check mark.
      g.fillRect( 5,  8,  1,  3);
      g.fillRect( 6,  9,  1,  3);
      g.fillRect( 7, 10,  1,  3);
      g.fillRect( 8,  9,  1,  3);
      g.fillRect( 9,  8,  1,  3);
      g.fillRect(10,  7,  1,  3);
      g.fillRect(11,  6,  1,  3);
    }
  } else {			// radio button style
    // Draw a "sunken" circle using skylight & shadow colors with a white circle in the middle.
    // Draw two circles - one with skylight/shadow, another with the desired color in the middle
    g.setColor(gray);
    //  outer gray
    g.fillRect( 3, 14,  1,  1);
    // Stepped runs of one or two pixels approximate a circle: gray and black on the upper left,
    // light gray and gray on the lower right, giving a sunken ring.
    g.fillRect( 2, 12,  1,  2);
    g.fillRect( 1,  7,  1,  6);
    g.fillRect( 2,  6,  1,  2);
    g.fillRect( 3,  5,  1,  1);
    g.fillRect( 4,  4,  2,  1);
    g.fillRect( 5,  3,  6,  1);
    g.fillRect(10,  4,  2,  1);
    g.fillRect(12,  5,  1,  1);
    // outer light gray
    g.setColor(lightGray);
    g.fillRect(13,  6,  1,  2);
    g.fillRect(14,  7,  1,  6);
    g.fillRect(13, 12,  1,  2);
    g.fillRect(12, 14,  1,  1);
    g.fillRect(10, 15,  2,  1);
    g.fillRect( 5, 16,  6,  1);
    g.fillRect( 4, 15,  2,  1);

    g.setColor(black);
    g.fillRect( 3, 12,  1,  2);
    g.fillRect( 2,  8,  1,  4);
    g.fillRect( 3,  6,  1,  2);
    g.fillRect( 4,  5,  2,  1);
    g.fillRect( 6,  4,  4,  1);
    g.fillRect(10,  5,  2,  1);
    g.setColor(gray);
    g.fillRect(12,  6,  1,  2);
    g.fillRect(13,  8,  1,  4);
    g.fillRect(12, 12,  1,  2);
    g.fillRect(10, 14,  2,  1);
    g.fillRect( 6, 15,  4,  1);
    g.fillRect( 4, 14,  2,  1);
    if ((enabled && !mousePressed) ||
        (enabled && mousePressed && !mouseInBounds))
      g.setColor(white);
    else
      g.setColor(lightGray);
    g.fillRect(6,  5,  4, 10);
    g.fillRect(3,  8,  3,  4);
    g.fillRect(10, 8,  3,  4);
    g.fillRect(4,  6,  2,  2);
    g.fillRect(10, 6,  2,  2);
    g.fillRect(4,  12, 2,  2);
    g.fillRect(10, 12, 2,  2);
    if (state) {
      g.setColor(black);
      g.fillRect(6,  7,  4, 6);
      g.fillRect(5,  8,  1, 4);
      g.fillRect(10, 8,  1, 4);
    }
  }
  Font aFont = getFont();
  if (aFont != null) {
    getFontMetrics(aFont);
    g.setFont(aFont);
    // Disabled text is drawn twice, first white one pixel down and right, then gray on top, for an
    // etched look. Nothing is drawn when there is no font.
    if (enabled) {
      g.setColor(getForeground());
      g.drawString(label, 20, 14);
    } else {
      g.setColor(white);
      g.drawString(label, 20+1, 14+1);
      g.setColor(gray);
      g.drawString(label, 20, 14);
    }
  }
}


}
