/*
 * A Choice that can hold separator entries which cannot stay selected. An inner listener
 * registered with Choice itself sees every user pick. Choosing a separator reselects the last
 * remembered index and is not passed on, while any other pick is remembered and forwarded to the
 * listeners added through addItemListener. This class keeps those listeners apart from Choice's
 * own list.
 */
package com.zerog.util;

import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ZGChoice extends Choice 
{
	transient ItemListener itemListener;
	protected int currentSelectionIndex;
	public static final String itemSeparator = "------";
		
	public ZGChoice() {
		this.currentSelectionIndex = 0;
		super.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				if (ZGChoice.this.getSelectedItem().equals(itemSeparator))
				{
					// Example: with index 2 remembered, picking a separator at 3 puts the
					// selection back on 2.
					ZGChoice.this.select(ZGChoice.this.getCurrentSelectionIndex());
				} else {
					ZGChoice.this.setCurrentSelectionIndex(ZGChoice.this.getSelectedIndex());
					if (ZGChoice.this.itemListener != null)
					{
						ZGChoice.this.itemListener.itemStateChanged(itemEvent);
					}
				}
			}
		});
	}
	
	/**
	 * Every selection, by code or by the user, a shifted one after insert or remove included, is
	 * remembered unless it is a separator, so picking a separator goes back to it.
	 */
	public synchronized void select(int pos)
	{
		super.select(pos);
		if (!itemSeparator.equals(getItem(pos)))
			setCurrentSelectionIndex(pos);
	}

	public void addSeparator(int index)
	{
		this.insert(itemSeparator, index);
	}
	
	public void addSeparator()
	{
		this.add(itemSeparator);
	}
	
	protected void setCurrentSelectionIndex(int newCurrentSelection)
	{
		this.currentSelectionIndex = newCurrentSelection;
	}
	
	protected int getCurrentSelectionIndex()
	{
		return this.currentSelectionIndex;
	}

	public synchronized void addItemListener(ItemListener itemListener) 
	{
		this.itemListener = AWTEventMulticaster.add(this.itemListener,itemListener);
	}

	public synchronized void removeItemListener(ItemListener itemListener) 
	{
		this.itemListener = AWTEventMulticaster.remove(this.itemListener,itemListener);
	}

}
