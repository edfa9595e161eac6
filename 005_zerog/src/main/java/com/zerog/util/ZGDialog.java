/*
 * Gives AWT dialogs a common look and places windows on screen. normalize sets black text on light
 * gray with a 12-point SansSerif font. The show override centers the dialog on its parent frame
 * each time it is shown. The static centering helpers also work for other dialogs, windows and
 * frames, and they center on the whole screen when the parent frame is not visible.
 */
package com.zerog.util;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class ZGDialog extends Dialog {
    /**
     * Shared font that normalize applies to every dialog it is given.
     */
    public static final Font aFont = new Font("SansSerif", Font.PLAIN, 12);
    public ZGDialog(Frame parent) { this(parent, "", false); }
    public ZGDialog(Frame parent, boolean modal) { this(parent, "", modal); }
    public ZGDialog(Frame parent, String title) { this(parent, title, false); }
    /**
     * The shorter constructors all delegate here, so every instance gets normalize's colors and
     * font.
     */
    public ZGDialog(Frame parent, String title, boolean modal) { 
	super(parent, title, modal);
	normalize(this);
    }

    /**
     * The dialog is centered before super.show, so it appears in its final spot. The call resolves
     * to center(Dialog), the more specific overload.
     */
    public void show() {
	center(this);
	super.show();
    }

    public static void normalize(Dialog d) {
	d.setForeground(Color.black);
	d.setBackground(Color.lightGray);
	d.setFont(aFont);
    }

    public static void center(Dialog d) {
	// The parent must be a Frame, or this cast fails.
	Frame parentFrame = (Frame)d.getParent();

	if (!parentFrame.isVisible()) {
	    centerAbsolute(d);
	    return;
	}

	//origin of the frame
	Point frameLocation;

	if (ZGUtil.runningOnPlatformX(1))
	    frameLocation = parentFrame.getLocationOnScreen();
	else
	    frameLocation= parentFrame.getLocation();

	//size of the frame
	Dimension frameSize = parentFrame.getSize();

	//size of the dialog
	Dimension dialogSize = d.getSize();

	// Example: a frame at (100, 50) sized 400x300 and a dialog sized 200x100 give (100+100,
	// 50+100) = (200, 150). A dialog wider than its frame gets a negative offset and overhangs
	// both sides.
	d.setLocation(frameLocation.x + ((frameSize.width - dialogSize.width) / 2), 
		      frameLocation.y + ((frameSize.height - dialogSize.height) / 2));
    }

    public static void center(Window w) {
	Frame parentFrame = (Frame)w.getParent();

	if (!parentFrame.isVisible()) {
	    centerAbsolute(w);
	    return;
	}

	//origin of the frame
	Point frameLocation;

	if (ZGUtil.runningOnPlatformX(1))
	    frameLocation = parentFrame.getLocationOnScreen();
	else
	    frameLocation= parentFrame.getLocation();

	//size of the frame
	Dimension frameSize = parentFrame.getSize();

	//size of the window
	Dimension windowSize = w.getSize();

	w.setLocation(frameLocation.x + ((frameSize.width - windowSize.width) / 2), 
		      frameLocation.y + ((frameSize.height - windowSize.height) / 2));
    }
    public static void centerFrame(Frame d) {
	//size of the screen
	Dimension bounds = Toolkit.getDefaultToolkit().getScreenSize();

	//bounds of the frame to center
	Rectangle abounds = d.getBounds();

	d.setLocation((bounds.width - abounds.width) / 2, 
		      (bounds.height - abounds.height) / 2);
    }

    public static void centerAbsolute(Window d) {
	//size of the screen
	Dimension bounds = Toolkit.getDefaultToolkit().getScreenSize();

	//bounds of the window to center
	Rectangle abounds = d.getBounds();

	d.setLocation((bounds.width - abounds.width) / 2, 
		      (bounds.height - abounds.height) / 2);
    }
}
