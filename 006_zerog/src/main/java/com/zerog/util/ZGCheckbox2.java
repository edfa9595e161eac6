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

/**
 * This is a self-painted checkbox. It draws a square box when it has no group and a round one when
 * it belongs to a group.
 */
public class ZGCheckbox2 extends Component implements ItemSelectable {
    String label;
    boolean state;
    boolean enabled = true;
    boolean mousePressed = false;
    boolean mouseInBounds = false;
    ZGCheckboxGroup group;
    static final int UI_HEIGHT = 21;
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
	if (getParent() != null) {
	    setFont(getParent().getFont());
	}
	// A box created selected registers itself with its group.
	if ((state) && (group != null)) {
	    group.setSelectedCheckbox(this);
	}
	// Mouse events are enabled so that processEvent receives them even with no listeners attached.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public ZGCheckbox2(String label, ZGCheckboxGroup group, boolean state) {
	this(label, state, group);
    }

    public String getLabel(){
	return label;
    }

    public synchronized void setLabel(String label){
	this.label = label;
    }

    public boolean getState(){
	return state;
    }

    /**
     * Inside a group, the currently selected box cannot be cleared by passing false. Its state is
     * kept true instead.
     */
    public void setState(boolean state){
	ZGCheckboxGroup group = this.group;
	if (group != null) {
	    if (state) {
		group.setSelectedCheckbox(this);
	    }
	    else if (group.getSelectedCheckbox() == this) {
		state = true;
	    }
	}
	setStateInternal(state);
    }

    synchronized void setStateInternal(boolean state) {
	this.state = state;
	if(isVisible()) repaint();
    }

    public boolean getEnabled() {
	return enabled;
    }

    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
	if(isVisible()){
	    // On the next paint the old pixels are wiped, including the offset white copy of a
	    // disabled label.
	    clearRect=true;
	    repaint();
	}
    }

    /**
     * The label is reported as the selected item, and null is returned when unchecked.
     */
    public Object[] getSelectedObjects(){
	if (state) {
	    Object items[] = new Object[1];
	    items[0] = label;
	    return items;
	}
	return null;
    }

    public ZGCheckboxGroup getCheckboxGroup(){
	return group;
    }

    public void setCheckboxGroup(ZGCheckboxGroup g){
	ZGCheckboxGroup oldGroup = this.group;
	if (oldGroup != null) {
	    // The old group's selection is cleared with null before this box switches groups.
	    oldGroup.setSelectedCheckbox(null);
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
     * Item and mouse events are handled here and return early. Other events go to the superclass.
     */
    protected void processEvent(AWTEvent e) {
	if (e instanceof ItemEvent) {
	    processItemEvent((ItemEvent)e);
	    return;
	}else if(e instanceof MouseEvent) {
	    processMouseEvent((MouseEvent)e);
	    return;
	}
	super.processEvent(e);
    }

    protected void processMouseEvent(MouseEvent e){
        switch(e.getID()){
	    case MouseEvent.MOUSE_PRESSED:
		requestFocus();
		mousePressed=true;
		mouseInBounds(e);
		repaint();
		break;
	    // The box toggles only when both the press and the release fall inside the component. A
	    // release outside just repaints to restore the unpressed look.
	    case MouseEvent.MOUSE_RELEASED:
		if(mousePressed){
		    mousePressed=false;
		    if(!mouseInBounds(e)){
		        repaint();
		        break;
		    }
		    else{
			if(enabled){
			    if(mouseListener!=null) mouseListener.mouseClicked(e);
			    // state is read after setState, because a grouped, selected box stays true, and
			    // the event then reports SELECTED.
			    setState(!state);
			    if(state){
				processItemEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,this,ItemEvent.SELECTED));
			    }
			    else{
				processItemEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,this,ItemEvent.DESELECTED));
			    }
			    mouseInBounds(e);
			    repaint();
			}
		    }
		}
		break;
	    case MouseEvent.MOUSE_DRAGGED:
		// A drag repaints only when the pointer crosses the component's edge.
		if(mouseInBounds!=mouseInBounds(e)){
		    repaint();
		}
		break;
	}
	// The superclass still delivers the event to registered MouseListeners.
	super.processMouseEvent(e);
    }

    protected void processItemEvent(ItemEvent e) {
	if (itemListener != null) {
	    itemListener.itemStateChanged(e);
	}
    }

    protected String paramString() {
	String str = super.paramString();
	if (label != null) {
	    str += ",label=" + label;
	}
	return str + ",state=" + state;
    }
    protected boolean mouseInBounds(MouseEvent e){
	// Both edges count as inside, so x from 0 through width is in bounds.
	mouseInBounds = (e.getX()<0 || e.getX()>getSize().width ||
	    e.getY()<0 || e.getY()>getSize().height)? false : true;
	return mouseInBounds;
    }

    public Dimension getPreferredSize(){
	if (getFont() != null) {
            FontMetrics fm = getFontMetrics(getFont());
            // The width is the label width plus 21 plus 9 for the box and a gap. A 60-pixel label
            // gives 90 by 21.
            return new Dimension(fm.stringWidth(label) + UI_HEIGHT + 9,
                                 UI_HEIGHT);
	}else
	    return new Dimension(100,UI_HEIGHT);
    }

    public Dimension getMinimumSize(){
	return getPreferredSize();
    }

    public void paint(Graphics g){
	Color white = Color.white;
	Color lightGray = Color.lightGray;
	Color gray = Color.gray;
	Color black = Color.black;
	
	if(clearRect){
	    g.clearRect(0,0,getSize().width-1,getSize().height-1);
	    clearRect=false;
	}
	if (group == null){
// Draw Square Checkbox
	    g.setColor(gray);
	    g.fillRect(0,2,15,1);
	    g.fillRect(0,2,1,15);
	    g.setColor(white);
	    g.fillRect(0,17,16,1);
	    g.fillRect(15,2,1,16);
	    g.setColor(black);
	    g.fillRect(1,3,13,1);
	    g.fillRect(1,3,1,13);
	    g.setColor(enabled?lightGray:gray);
	    g.fillRect(14,3,1,14);
	    g.fillRect(1,16,14,1);
	    // This reduces to enabled and either not pressed or pressed outside, so the face shows
	    // white; otherwise it shows light gray.
	    if((enabled && !mousePressed)||(enabled && mousePressed && !mouseInBounds)){
		g.setColor(white);
	    }else{
		g.setColor(lightGray);
	    }
	    g.fillRect(2,4,12,12);
	    if(state){
		g.setColor(black);
		g.fillRect(5,8,1,3);
		g.fillRect(6,9,1,3);
		g.fillRect(7,10,1,3);
		g.fillRect(8,9,1,3);
		g.fillRect(9,8,1,3);
		g.fillRect(10,7,1,3);
		g.fillRect(11,6,1,3);
	    }
	}else{
// Draw Round Checkbox
	    g.setColor(gray);
	    g.fillRect(3,14,1,1);
	    g.fillRect(2,12,1,2);
	    g.fillRect(1,7,1,6);
	    g.fillRect(2,6,1,2);
	    g.fillRect(3,5,1,1);
	    g.fillRect(4,4,2,1);
	    g.fillRect(5,3,6,1);
	    g.fillRect(10,4,2,1);
	    g.fillRect(12,5,1,1);
	    g.setColor(lightGray);
	    g.fillRect(13,6,1,2);
	    g.fillRect(14,7,1,6);
	    g.fillRect(13,12,1,2);
	    g.fillRect(12,14,1,1);
	    g.fillRect(10,15,2,1);
	    g.fillRect(5,16,6,1);
	    g.fillRect(4,15,2,1);
	    g.setColor(black);
	    g.fillRect(3,12,1,2);
	    g.fillRect(2,8,1,4);
	    g.fillRect(3,6,1,2);
	    g.fillRect(4,5,2,1);
	    g.fillRect(6,4,4,1);
	    g.fillRect(10,5,2,1);
	    g.setColor(gray);
	    g.fillRect(12,6,1,2);
	    g.fillRect(13,8,1,4);
	    g.fillRect(12,12,1,2);
	    g.fillRect(10,14,2,1);
	    g.fillRect(6,15,4,1);
	    g.fillRect(4,14,2,1);
	    if((enabled && !mousePressed)||(enabled && mousePressed && !mouseInBounds)){
		g.setColor(white);
	    }else{
		g.setColor(lightGray);
	    }
	    g.fillRect(6,5,4,10);
	    g.fillRect(3,8,3,4);
	    g.fillRect(10,8,3,4);
	    g.fillRect(4,6,2,2);
	    g.fillRect(10,6,2,2);
	    g.fillRect(4,12,2,2);
	    g.fillRect(10,12,2,2);
	    if(state){
		g.setColor(black);
		g.fillRect(6,7,4,6);
		g.fillRect(5,8,1,4);
		g.fillRect(10,8,1,4);
	    }
	}
// Draw text label
	Font font = getFont();
	if (font != null) {
            getFontMetrics(font);
            g.setFont(font);
	    if(enabled){
	        g.setColor(getForeground());
		// Text starts at x 20, to the right of the 16-pixel box, with baseline 14 in the 21-pixel
		// height.
		g.drawString(label, 20, 14);
	    }else{
		g.setColor(white);
		// A white copy one pixel down and right, under the gray text, gives the disabled label an
		// engraved look.
		g.drawString(label, 21, 15);
		g.setColor(gray);
		g.drawString(label, 20, 14);
	    }
	}
    }
}
