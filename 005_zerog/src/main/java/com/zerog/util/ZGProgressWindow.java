/*
 * Shows a window with no decorations that holds two labels and an indeterminate progress bar,
 * centered on its parent frame when made visible. The constructor sets colors and font and builds
 * the layout. setVisible(true) centers the window, and setVisible(false) disposes it. Painting is
 * double-buffered: a background fill, a one-pixel black border and the children are drawn
 * off-screen, then copied out in one step.
 */
package com.zerog.util;

import com.zerog.util.zgbutton.ZGLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;

public class ZGProgressWindow extends Window {
    private Dimension offDimension;
    private Image offImage;
    private Graphics offGraphics;
    private Frame parentFrame;

    public ZGProgressWindow(Frame parentFrame) {
	super(parentFrame);
	this.parentFrame = parentFrame;
	setBackground(new Color(0,82,123)); //grey-bluish
	setForeground(Color.white);
	setFont(new Font( "SansSerif", Font.BOLD | Font.ITALIC, 12));

	majorLayout();
    }

    public void majorLayout() {
	ZGLabel buildLbl = new ZGLabel("Generating Java Code...");
	ZGLabel genLbl = new ZGLabel("Generating Script");
	ZGProgressBarUnknown rpb = new ZGProgressBarUnknown();

	ZGGridBagContainer c = new ZGGridBagContainer();
	
	c.add(buildLbl, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 5, 0, 1), 
	      GridBagConstraints.WEST, 0, 0);
	
	c.add(genLbl, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 
	      GridBagConstraints.CENTER, 0, 0);

	c.add(rpb, 0, 2, 1, 1, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 
	      GridBagConstraints.CENTER, 0, 0);

	// Window's default BorderLayout puts the container in the center. pack then sizes the window
	// to the container's preferred size, which includes the progress bar's fixed size.
	add("Center", c);
	pack();
    }

    /**
     * Hiding also disposes the window, which releases its native resources.
     */
    public void setVisible(boolean value) {
	if (value)
	    center();
	else
	    dispose();
	super.setVisible(value);
    }

    private void center() {
	//location of the frame
	Point frameLocation = null;
	if (ZGUtil.runningOnPlatformX(1))
	    frameLocation = parentFrame.getLocationOnScreen(); 
	else
	    frameLocation= parentFrame.getLocation();

	//size of the frame
	Dimension frameSize = parentFrame.getSize();

	//size of the window
	Dimension windowSize = getSize();
	
	//offset that centers the window within the frame.
	Point newLocation = new Point((frameSize.width - windowSize.width)/2,(frameSize.height - windowSize.height)/2);
	
	//final position to center the window.
	setLocation(frameLocation.x + newLocation.x, frameLocation.y +newLocation.y);
    }

    /**
     * Goes straight to the buffered paint and skips the default update's background clear.
     */
    public void update(Graphics g) {
	paint(g);
    }

    public void paint(Graphics g) {
	int width = getSize().width;
	int height = getSize().height;

	Dimension d = getSize();
	
	// Painting is skipped while the window has no area, so no buffer is made at zero size.
	if (d.width == 0 || d.height == 0)
	    return;
	
	// The buffer is rebuilt only when it is missing or the window size has changed.
	if (offGraphics == null || d.width != offDimension.width || d.height != offDimension.height) {
	    offDimension = d;
	    offImage = createImage(d.width, d.height);
	    offGraphics = offImage.getGraphics();
	}

	//fill off screen
	offGraphics.setColor(getBackground());
	offGraphics.fillRect(0, 0, d.width, d.height);

	//Draw the border
	offGraphics.setColor(Color.black);
	// Subtracting one keeps the right and bottom edges inside the window. A 200x60 window gets its
	// outline on columns 0 and 199 and rows 0 and 59.
	offGraphics.drawRect(0,0,width-1, height-1);
	
	//draw children into the off-screen graphics w/ super.paint.
	super.paint(offGraphics);	
	
	// Paint the image onto the screen.
	g.drawImage(offImage, 0, 0, this);    
    }
}
