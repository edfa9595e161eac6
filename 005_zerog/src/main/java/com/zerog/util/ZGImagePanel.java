package com.zerog.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A component whose size always equals its image, or 0x0 without one.
 */
public class ZGImagePanel extends Component {
    String image = null;
    Image drawThis = null;

    public static final boolean onMac = ZGUtil.runningOnPlatformX(1);

    Image offImage;

    /**
     * Skips the default background clear, so the image does not flicker.
     */
    public void update(Graphics g) {
	paint(g);
    }
    
    public void paint(Graphics g) {
	if (drawThis == null) {
	    super.paint(g);
	    return;
	} 	

	// The buffer is made once, at the size the component has at that point. The image and then the
	// children are drawn into it before one copy to the screen.
	if (onMac) {
	    if (offImage == null)
		offImage = this.createImage(getSize().width, getSize().height);

	    Graphics offGraphics = offImage.getGraphics();
	    offGraphics.setClip(0, 0, getSize().width, getSize().height);
	    offGraphics.drawImage(drawThis, 0, 0, this);
	    
	    super.paint(offGraphics);
	    g.drawImage(offImage, 0, 0, null);
	    offGraphics.dispose();
	} else {
	    // Erases image (if there is one).
	    g.clearRect(0, 0, getSize().width, getSize().height);	    
	    
	    //draw the image associated w/ this object.
	    g.drawImage(drawThis, 0, 0, this);
	    
	    //now let the superclass paint too.
	    super.paint(g);
	}
    }
    /**
     * When onMac is true and the component is showing, this paints at once on the calling thread
     * instead of queueing a repaint.
     */
    public void repaint() {
	if (onMac && isShowing()) {
	    paint(getGraphics());
	} else {
	    super.repaint();
	}
    }
    public void clearImage() {
	// There is nothing on screen to clear before the panel is displayed.
	Graphics g = getGraphics();
	if (g != null) {
	    g.clearRect(0, 0, getSize().width, getSize().height);
	    g.dispose();
	}
	drawThis = null;
    }
    public void setImage(Image inImage) {
	drawThis = inImage;

	if (drawThis != null) {
	    //have its new size recalculated.
	    setSize(new Dimension(0, 0));
	    repaint();
	}
    }
    public void setImage(String image) {

	if (image == null)
	    return;

	drawThis = ZGUtil.loadImage(image, this);

	if (drawThis != null) 
	    this.image = image;
	else
	    this.image = null;

	//have its new size recalculated.
	setSize(new Dimension(0, 0));
	repaint();
    }
    public Image getImageAsImage() {
	// Reloads from the stored name if the image was cleared.
	if (drawThis == null)
	    drawThis = ZGUtil.loadImage(image, this);

	return drawThis;
    }
    public String getImage() {
	return image;
    }
    public Dimension getSize() { 
	if (drawThis == null)
	    return new Dimension(0,0);
	// AWT gives -1 for a dimension that is not known yet while the image loads.
	return(new Dimension(drawThis.getWidth(this), drawThis.getHeight(this))); 
    }
    public Dimension getPreferredSize() { return(getSize()); }
    public Dimension getMaximumSize() { return(getSize()); }
    public Dimension getMinimumSize() { return(getSize()); }
    public void setSize(Dimension d) { 
	//the size always follows the image; the argument is ignored.
	super.setSize(getSize());
    }
}
