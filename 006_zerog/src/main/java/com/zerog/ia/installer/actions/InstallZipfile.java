/*
 * Install piece for an archive that counts as its own classpath root, so it is in the classpath
 * exactly when the installer's classpath contains this object, and its icon changes with that. It
 * is registered as "Install Archive", hidden from display, with uninstall sequence number 2045.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.ZGUtil;

import java.awt.Image;

public class InstallZipfile extends InstallFile {
	
	static {
		ClassInfoManager.registerClass(InstallZipfile.class, "Install Archive", "com/zerog/ia/designer/images/folderArchive.gif");
	}
	
	
   
	/**
	 * Stored and returned by the accessors only, and nothing else here reads it.
	 */
	boolean singleItem;
	static Image cpIcon;

	public static boolean canBeDisplayed() {
		return false;
    }

	public static int getUninstallSequenceNum() {
		return 2045;
	}
	public Image getInstanceIcon() {
		if ( isInClasspath() ) {
			// Loaded on first need and kept in a static field for all instances.
			if ( cpIcon == null ) cpIcon = ZGUtil.loadImage("com/zerog/ia/designer/images/folderArchiveCP.gif");
			return cpIcon;
		} else return InstallPiece.getClassIcon(this);
	}

	public void setSingleItem(boolean b){
		singleItem = b;
	}
	public boolean getSingleItem(){
		return singleItem;
	}

   public boolean isInClasspath(){
	   // Since rootOfClasspath returns this, the check is whether this piece itself is on the
	   // installer's classpath.
	   return getInstaller().getClasspath().contains(rootOfClasspath());
	}

	public FileAction rootOfClasspath() {
		return this;
	}

    public boolean canBeInClasspath() {
        return true;	
    }
}
