package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

public class ZGRadioButton extends ZGButton implements ItemSelectable{
	CheckboxGroup group = null;
	/**
	 * Every button built with the default group shares this one static group instance.
	 */
	static RadioButtonGroup radioGroup = new RadioButtonGroup();
	RadioButtonGroup group2;
	/**
	 * Every button built without its own image shares this one static image set.
	 */
	static ZGImageObject imagebutton = new ZGImageObject(ZGButton.RADIOBUTTON);
	int height = 0;
	int width = 0;

	transient ItemListener itemListener;
	boolean newEventsOnly =true;
	Font	aFont = this.getFont();
	boolean enable = true;

	/**
	 * Creates a ZGImageRadioButton button.
	 */
	public ZGRadioButton() {
		this( "", false, ZGButton.ZEROGBUTTON, imagebutton, radioGroup);
	}

	public ZGRadioButton(int btnType) {
		this("", false, btnType, btnType == ZGButton.AWTBUTTON ? (Component)new Checkbox() : imagebutton, btnType == ZGButton.AWTBUTTON ? null : radioGroup);
	}

	/**
	 * Creates a Radio button with the specified label in the specified group.
	 * @param label a string label for this button
	 * @param grp the object that determines whether this button is in the same group
	 */
	public ZGRadioButton(String label, CheckboxGroup grp) {
		this( label, false, ZGButton.AWTBUTTON, new Checkbox() , grp);
	}
	/**
	 * Creates a Radio button with the specified label in the specified group.
	 * The state argument is not applied; the button starts deselected.
	 * @param label a string label for this button
	 * @param state the state of this button
	 */
	public ZGRadioButton(String label, boolean state, CheckboxGroup grp) {
		this( label, false, ZGButton.AWTBUTTON, new Checkbox() , grp);
	}
	/**
	 * Creates a Radio button with the specified label in the specified group.
	 * @param label a string label for this button
	 * @param grp the object that determines whether this button is in the same group
	 */
	public ZGRadioButton(String label, RadioButtonGroup grp) {
		this( label, false, ZGButton.ZEROGBUTTON, imagebutton, grp);
	}

	/**
	 * Creates a Radio button with the specified label in the specified group.
	 * @param label a string label for this button
	 * @param grp the object that determines whether this button is in the same group
	 */
	public ZGRadioButton(String label, ZGImageObject image, RadioButtonGroup grp) {
		this( label, false, ZGButton.ZEROGBUTTON, image, grp);
	}

	public ZGRadioButton(int type, String label) {
		this( label, false, type, imagebutton, radioGroup);
	}

	/**
	 * Creates a Radio button with the specified label and state
	 * in the default group.
	 * @param label a string label for this button
	 * @param state the state of this button
	 */
	public ZGRadioButton(String label, int type, boolean state) {
		this( label, state, type, imagebutton, radioGroup);
	}

	/**
	 * Construct a button with the specified label, set the state,
	 * and put it into the specified group.<p>
	 * If the group is not null, and the state is true, then that
	 * will constitute "setting" the group.
	 * @param label a string label for this button
	 * @param state the state of this button
	 * @param grp a RadioButtonGroup or CheckboxGroup for this button; or <code>null</code>
	 *              for no group
	 */
	public ZGRadioButton(String label, boolean state, int type, Component object, Object grp) {
		this.label = label;
		this.state = state;
		// setType runs first and builds its own button and group. The assignments below then
		// replace them with the arguments, so the arguments win. With state true and ZEROGBUTTON,
		// setType has already registered this button with the shared radioGroup.
		setType(type);
		// A null grp is not an instance of RadioButtonGroup, so it takes the CheckboxGroup branch.
		if (grp instanceof RadioButtonGroup ) {
			group2 = (RadioButtonGroup)grp;
			button = ( ZGImageObject )object;
			if (state && group2 != null) group2.setSelectedRadioButton(this);
		} else {
			group = (CheckboxGroup ) grp;
			button = (Checkbox)object;
			((Checkbox)object).setLabel(label);
			((Checkbox)object).setState(false);
			if( state && grp != null)
				((CheckboxGroup)grp).setSelectedCheckbox((Checkbox)button);
		}
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK |
			AWTEvent.MOUSE_MOTION_EVENT_MASK |
			AWTEvent.MOUSE_EVENT_MASK|
			AWTEvent.ITEM_EVENT_MASK);
	}

	/**
	 * Sets the button type and creates the matching underlying button
	 * and group.
	 */
	public synchronized void  setType(int type) {
		this.type  = type;
		if( type == ZGButton.AWTBUTTON ) {
			group = new CheckboxGroup();
			button = new Checkbox(label, state, group);
			if( state && group != null )
				group.setSelectedCheckbox((Checkbox)button);
		}
		else if( type == ZGButton.ZEROGBUTTON ) {
			group2 = radioGroup;
			button = imagebutton;
			if( state && group2 != null)
				group2.setSelectedRadioButton(this);
		}
		else {
			// An unknown type leaves button and group as they were; the type field still takes the
			// new value.
			System.out.println("ZGRadioButton: Invalid type = "+type);
		}
		invalidate();
		repaint();
	}

	public synchronized void  setButton(Component btn) {
		button = btn;
		invalidate();
		repaint();
	}

	synchronized void setStateInternal(boolean state) {
		this.state = state;
	}

	/**
	 * Sets the state of the check box to the specified state.
	 * @param state the boolean state of the check box
	 * @see java.awt.Checkbox#getState()
	 */
	public synchronized void  setState(boolean state) {
		// This follows radio-button rules. Clearing the button the group currently has selected is
		// refused and the state stays true; only selecting another member moves the selection.
		// Types other than AWTBUTTON and ZEROGBUTTON store the state as given.
		switch( type ) {
			case ZGButton.AWTBUTTON:
				if( group != null) {
					if( state ) {
						group.setSelectedCheckbox((Checkbox)button);
					}else if(group.getSelectedCheckbox()==(Checkbox)button) {
						state = true;
					}
				}
				break;

			case ZGButton.ZEROGBUTTON:
				if( group2 != null ) {
					if( state ) {
						group2.setSelectedRadioButton(this);
					} else if(group2.getSelectedRadioButton()==this) {
						state = true;
					}
				}
				break;

			default:
				break;
		}
		setStateInternal(state);
		repaint();
	}

	/**
	 * Indicates whether or not this button is on.
	 */
	public synchronized  boolean getState() {
		return this.state;
	}

	/**
	 * Set the font
	 *
	 */

	public void setFont(Font font)
	{
		super.setFont(font);
		aFont = font;
		repaint();
	}

	/**
	 * AWTBUTTON enables the inner Checkbox. Other types only stop or resume mouse events, so clicks
	 * are ignored while disabled. Neither path calls super.setEnabled; isEnabled reports only this
	 * flag.
	 */
	public void setEnabled( boolean enabled)
	{
		if( type == ZGButton.AWTBUTTON) {
			button.setEnabled( enabled);
			enable = enabled;
		} else {
			enable = enabled;
			if (!enable)
				disableEvents(AWTEvent.MOUSE_EVENT_MASK);
			else
				enableEvents(AWTEvent.MOUSE_EVENT_MASK );
			invalidate();
		}
		repaint();
	}

	public boolean  isEnabled()
	{
		return enable;
	}
	/**
	 * Returns an array (length 1) containing the check box
	 * label or null if the checkbox is not selected.
	 * @see ItemSelectable
	 */
	public Object[] getSelectedObjects() {
		if (state) {
			Object[] items = new Object[1];
			// The label is returned here, not the button.
			items[0] = label;
			return items;
		}
		return null;
	}

	/**
	 * Draws the button.
	 */
	public void paint(Graphics g) {
		Dimension dim = this.getSize();
		int b=dim.height-1;
		Font aFont = this.getFont();
		Color bg = this.getBackground();

		if( type == ZGButton.ZEROGBUTTON ) {
			Color light=null, dark=null;
			light = bg.brighter();
			dark = bg.darker();
			// Painting writes state. A set state pushes this button into the group, and a group
			// that already selects this button turns state on. The image drawn in this block is
			// painted over by the mouse-over block below.
			if( state ) {
				// keep the group in step with this button's state
				group2.setSelectedRadioButton( this);
				g.drawImage( ((ZGImageObject)button).getPressedImage(), 0, 3, this);
			}
			else if(group2.getSelectedRadioButton()==this) {
				state = true;
				g.drawImage( ((ZGImageObject)button).getPressedImage(), 0, 3, this);
			}
			else {
				g.drawImage( ((ZGImageObject)button).getUnpressedImage(), 0, 3, this);
			}

			// Hovering and unselected shows the indeterminate image. Selected and not hovered
			// shows the lost-focus image.
			if( mouseOverFlag ) {
				if( state ) {
					group2.setSelectedRadioButton( this);
					g.drawImage( ((ZGImageObject)button).getPressedImage(), 0, 3, this);
				}
				else
					g.drawImage( ((ZGImageObject)button).getIndeterminateImage(), 0, 3, this);
			}
			else {
				if( state )
					g.drawImage( ((ZGImageObject)button).getLostFocusImage(), 0, 3, this);
				else
					g.drawImage( ((ZGImageObject)button).getUnpressedImage(), 0, 3, this);
			}
			g.setColor(bg);

			if(aFont != null) {
				FontMetrics fm = this.getFontMetrics(this.getFont());
				g.setFont(this.aFont);
				g.setColor(this.getForeground());
				// The baseline centres the text vertically. With height 21 (b=20), font height 16
				// and max descent 4, y = 10 + 8 - 4 = 14. Text starts at x=20, right of the image
				// drawn at x=0.
				g.drawString(this.label, 20, b/2 + fm.getHeight()/2 - fm.getMaxDescent());
			}


		} else if(type == ZGButton.AWTBUTTON) {
			// AWTBUTTON draws nothing itself and lets the Checkbox paint.
			button.paint(g);
		}
	}

	/**
	 * Adds the specified item listener to receive item events from
	 * this button.
	 * @param l the item listener
	 * @see #removeItemListener
	 */
	public synchronized void addItemListener(ItemListener l) {
		// For AWTBUTTON the listener is held by the current inner Checkbox, not by this component's
		// multicaster.
		if(type == ZGButton.AWTBUTTON)
			((Checkbox)button).addItemListener(l);
		else {
		itemListener = AWTEventMulticaster.add(itemListener, l);
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
		}
	}

	/**
	 * Removes the specified item listener.  Does nothing if the listener
	 * is invalid (e.g. it is <code>null</code> or is not listening
	 * to events from this button).
	 * @param l the item listener
	 * @see #addItemListener
	 */
	public synchronized void removeItemListener(ItemListener l) {
		if(type == ZGButton.AWTBUTTON)
			((Checkbox)button).removeItemListener(l);
		else
			itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	/**
	 * Returns the preferredSize of the button.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/**
	 * Returns the minimum size of the button, based on the label
	 * width and font height.
	 */
	public Dimension getMinimumSize() {
		int width = 0,height=0;
		Font aFont = this.getFont();

		if(aFont != null) {
			FontMetrics fm = this.getFontMetrics(this.getFont());
			// With a label 40 pixels wide and a font height of 15, this gives 95 by 25. With no
			// font, 55 by 15.
			width = fm.stringWidth(this.label)+55;
			height = fm.getHeight() + 10;
		}
		else {
			width = 55;
			height = 15;
		}
		return new Dimension(width,height);
	}


	public void processItemEvent(ItemEvent e) {
		if (itemListener != null) {
			itemListener.itemStateChanged(e);
		}
		else
			System.out.println("item listener is null ");

	}

	/**
	 * Returns the parameter string of this check box.  This is only
	 * for debugging purposes, and the content and format of the returned
	 * string may vary between implementations.
	 * @return    the parameter string of this check box
	 */
	protected String paramString() {
		String str = super.paramString();
		String label = this.label;
		if (label != null) {
			str += ",label=" + label;
		}
		return str + ",state=" + state;
	}

	/**
	 * Processes mouse events occurring on this button, toggling its
	 * state and updating the mouse-over flag, then passes them on.
	 */
	public void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				// A click counts only strictly inside the minimum-size box. The top and left edges
				// (x or y of 0) are excluded. A press over the button has toggled it already, so
				// the click toggles only when the pointer was not known to be over it.
				if(!mouseOverFlag && (event.getX()< this.getMinimumSize().width)&&
					(event.getX()>0)&&(event.getY()>0)&&
					(event.getY()< this.getMinimumSize().height)) {
					if( this.getState() ) {
						// setState may keep the button selected when it is the group's current
						// choice; then nothing changed and no event is sent.
						this.setState( false );

						if( !this.getState() ) processItemEvent(new ItemEvent(this,
							ItemEvent.ITEM_STATE_CHANGED,
							this,
							ItemEvent.DESELECTED));
					} else {
						this.setState( true );
						processItemEvent(new ItemEvent(this,
							ItemEvent.ITEM_STATE_CHANGED,
							this,
							ItemEvent.SELECTED));
				    }

					this.repaint();
				 }
				break;

			case MouseEvent.MOUSE_ENTERED:
				mouseOverFlag =true;
				this.repaint();
				break;

			case MouseEvent.MOUSE_EXITED:
				if(mouseOverFlag)
					mouseOverFlag =false;
				this.repaint();
				break;

			case MouseEvent.MOUSE_RELEASED:
				this.repaint();
				break;

			case MouseEvent.MOUSE_PRESSED:
				// A press toggles only while the pointer is known to be over the button.
				if( mouseOverFlag) {
					if( this.getState() ) {
						this.setState( false );
						if( !this.getState() ) processItemEvent(new ItemEvent(this,
							ItemEvent.ITEM_STATE_CHANGED,
							this,
							ItemEvent.DESELECTED));
					}
					else {
						this.setState( true );
						processItemEvent(new ItemEvent(this,
							ItemEvent.ITEM_STATE_CHANGED,
							this,
							ItemEvent.SELECTED));
					}
				}
				break;
		}
		// The event is passed on after handling, so ZGButton and any mouse listeners still see it.
		super.processMouseEvent(event);
	}

	public void	processComponentEvent(ComponentEvent event)
	{
		if( event.getID() == ComponentEvent.COMPONENT_RESIZED )
		{
			// The needed width is the pressed image's width plus the label width plus 1. The
			// height is at least the font height plus 2. A 16x16 image with a 50-pixel label and
			// font height 15 gives 67 by 17.
			if( type == ZGButton.ZEROGBUTTON ) {
				ZGImageObject image1 = (ZGImageObject)button;
				height = image1.getPressedImage().getHeight( this);
				width =  image1.getPressedImage().getWidth( this);
				Font aFont = this.getFont();
				FontMetrics fm = null;
				if( aFont != null)
					fm = this.getFontMetrics( this.getFont());
				width = width + fm.stringWidth( label) + 1;
				if( height < ( fm.getHeight() + 2))
					height = fm.getHeight() + 2;
			}
			else {
				Font aFont = this.getFont();
				FontMetrics fm = null;
				if( aFont != null)
					fm = this.getFontMetrics( this.getFont());
				width = fm.stringWidth( label) + 55;
				height = fm.getHeight() + 10;
			}
			// The component only grows, never shrinks. The resize event raised by setSize finds
			// the size already large enough.
			if(  this.getSize().width < width ) {
					if( this.getSize().height < height) {
						this.setSize( width, height);
					} else
						this.setSize( width, this.getSize().height);
			}else {
				if(  this.getSize().height < height) {
						this.setSize( this.getSize().width, height);
				} else
						this.setSize( this.getSize().width, this.getSize().height);
			}
		}
	}
}
