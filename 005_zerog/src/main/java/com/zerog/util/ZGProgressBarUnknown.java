/*
 * Draws an indeterminate progress bar from three images and animates it on its own thread. The
 * first paint starts that thread. While the component is showing, the thread shifts a horizontal
 * offset every 200 ms and repaints. Each paint builds the left piece, the right piece and a
 * sliding slice of the center image in an off-screen buffer, then copies the buffer to the screen.
 */
package com.zerog.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A light-weight progress bar indicating an
 * unknown amount of time.
 */
public class ZGProgressBarUnknown extends Component implements Runnable {
    boolean imagesLoaded = false;
    boolean initialized = false;
    Image leftImage, centerImage, rightImage;
    /**
     * offset picks where the slice starts in the center image. It starts at period (16), drops by
     * inc (2) on each tick and wraps to period - inc once it falls below zero, so it cycles 14,
     * 12, ..., 0, 14.
     */
    int leftImageWidth, centerImageWidth, rightImageWidth, myWidth, myHeight, period = 16, offset = period, inc = 2;

    Graphics offGraphics = null;
    Image offImage = null;
    Dimension offDim;

    public ZGProgressBarUnknown() {
	if (!imagesLoaded) {
	    imagesLoaded = true;

	    //Load images
	    leftImage = ZGUtil.loadImage("com/zerog/util/images/unknownProgressLeft.gif", this);

	    if (ZGUtil.runningOnPlatformX(1))
		centerImage = ZGUtil.loadImage("com/zerog/util/images/unknownMacProgressCenter.gif",
					       this);
	    else
		centerImage = ZGUtil.loadImage("com/zerog/util/images/unknownProgressCenter.gif",
					       this);

	    rightImage = ZGUtil.loadImage("com/zerog/util/images/unknownProgressRight.gif", this);
	    leftImageWidth = leftImage.getWidth(this);
	    centerImageWidth = centerImage.getWidth(this);
	    rightImageWidth = rightImage.getWidth(this);
	    myWidth = leftImageWidth + centerImageWidth + rightImageWidth;
	    myHeight = leftImage.getHeight(this);
	}

	//sets size
	setSize(getSize());
    }

    public void run() {
	Graphics g = null;

	while (isShowing()) {
	    g = getGraphics();
	    offset -= inc;
	    if (offset < 0)
		offset = period - inc;

	    if (g != null) {
		paint(g);
		g.dispose();
	    }

	    try {
		Thread.sleep(200);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
    }

    // Synchronized, as the animation thread and the event thread both paint into one buffer.
    public synchronized void paint(Graphics g) {
	// Only the first paint starts the animation thread. That call draws no bar itself; the
	// thread's later paints do.
	if (!initialized) {
	    initialized = true;
	    new Thread(this).start();
	    super.paint(g);
	} else {
	    if (offImage == null) {
		offImage = this.createImage(this.getSize().width, this.getSize().height);
		offGraphics = offImage.getGraphics();
	    }
	    offGraphics.setClip(0, 0, this.getSize().width, this.getSize().height);
	    offGraphics.drawImage(leftImage, 0, 0, this);
	    offGraphics.drawImage(rightImage, leftImageWidth+centerImageWidth-period, 0, this);
	    // The center image is copied unscaled, in a slice as wide as the gap between the left and
	    // right pieces. With widths 10, 100 and 10, source x offset..84+offset lands on
	    // destination 10..94, and the right piece starts at 94.
	    offGraphics.drawImage(centerImage,
				  leftImageWidth, 0,
				  leftImageWidth+centerImageWidth-period, myHeight,
				  offset, 0,
				  centerImageWidth-period + offset, myHeight,
				  this);
	    g.drawImage(offImage, 0, 0, null);
	    super.paint(g);
	}
    }
    public void update(Graphics g) {
	paint(g);
    }

    /**
     * The width drops period pixels from the total of the three images, ending where the right
     * piece ends: 120 - 16 = 104 in that example.
     */
    public Dimension getSize() { return(new Dimension(myWidth-period, myHeight)); }
    public Dimension getPreferredSize() { return(getSize()); }
    public Dimension getMaximumSize() { return(getSize()); }
    public Dimension getMinimumSize() { return(getSize()); }
}
