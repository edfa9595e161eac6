package com.zerog.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A component that paints nothing. Its preferred size can be fixed, for example to act as a layout
 * spacer.
 */
public class ZGComponent extends Component
{
	Dimension preferredSize = null;
	
public void setPreferredSize(Dimension d)
{
	preferredSize = d;
}

/**
 * Gets the preferred size of this component.
 * @return a dimension object indicating this component's preferred size.
 */
  public Dimension getPreferredSize() 
  {
  	if (preferredSize != null)
  		return preferredSize;
  	else
  		return super.getPreferredSize();
	}
 
/**
 * Both methods are empty, so nothing is ever drawn, not even a background.
 */
public void paint(Graphics g) { }
public void update(Graphics g) { }
}
