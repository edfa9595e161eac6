package com.zerog.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class ZGDialog extends Dialog{

    public static final Font aFont = new Font("SansSerif", Font.PLAIN, 12);

    public ZGDialog(Frame p) { 
    	this(p, "", false); 
    }
    
    public ZGDialog(Frame p, boolean l) { 
    	this(p, "", l); 
    }
    
    public ZGDialog(Frame p, String s) { 
    	this(p, s, false); 
    }

    public ZGDialog(Frame p, String s, boolean l) {
    	super(p, s, l);
    	// Every dialog gets black text on light gray in the shared 12-point SansSerif font.
    	normalize(this);
    }
    
    public void show() {
    	// Positioning happens before showing so the dialog first appears already centered.
    	center(this);
    	super.show();
    }
    
    public static void normalize( Dialog d) {
    	d.setForeground(Color.black);
    	d.setBackground(Color.lightGray);
    	d.setFont(aFont);
    }

    public static void center( Dialog d ){
    	// The parent must be a Frame or the cast fails. A hidden parent falls back to centering on
    	// the screen.
    	Component papa = (Frame)d.getParent();
    	if( !papa.isVisible() ){
        	centerAbsolute( d );
        	return;
    	}
    	Point loc = null ;
    	// When runningOnPlatformX(1) holds, screen coordinates are used; otherwise getLocation is
    	// used.
    	if( ZGUtil.runningOnPlatformX(1) )
        	loc = papa.getLocationOnScreen();
    	else
    		loc = papa.getLocation();
    	Dimension psize = papa.getSize();
    	Dimension size = d.getSize();
    	// A parent at (100,50) sized 800x600 with a 300x200 dialog gives (350,250). A dialog
    	// larger than its parent gets a negative offset.
    	d.setLocation(  loc.x + (psize.width  - size.width )/2,
    					loc.y + (psize.height - size.height)/2);
    }

    public static void center( Window w ){
    	Component papa = (Frame)w.getParent();
    	if( !papa.isVisible() ){
        	centerAbsolute( w );
        	return;
    	}
    	Point loc = null ;
    	if( ZGUtil.runningOnPlatformX(1) )
        	loc = papa.getLocationOnScreen();
    	else
    		loc = papa.getLocation();
    	Dimension psize = papa.getSize();
    	Dimension size = w.getSize();
    	w.setLocation(  loc.x + (psize.width  - size.width )/2,
    					loc.y + (psize.height - size.height)/2);
    }
    
    /** Centers the provided 'frame' -- straight up, center of screen */
    public static void centerFrame( Frame frame ) {
	    Toolkit tk = Toolkit.getDefaultToolkit() ;	
 	    Dimension screen = tk.getScreenSize();
 	    Rectangle r = frame.getBounds() ;
   	    // A 1920x1080 screen and a 400x300 frame give (760,390).
   	    frame.setLocation( (screen.width - r.width)/2, (screen.height - r.height)/2) ;
    }    

    public static void centerAbsolute( Window w ){
    	Toolkit tk = Toolkit.getDefaultToolkit() ;	
    	Dimension screen = tk.getScreenSize();
    	Rectangle r = w.getBounds() ;
   		w.setLocation( (screen.width - r.width)/2, (screen.height - r.height)/2) ;
    }
    
}
