/*
 * Action that does nothing, shown as "Nothing", registered as "None", hidden from display, with
 * uninstall sequence number 100.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.util.ClassInfoManager;

public class None extends Action
{
	
	static {
		ClassInfoManager.registerClass(None.class, "None", null);
	}
	
	
	
	public static boolean canBeDisplayed() {
		return false;
    }

    public static int getUninstallSequenceNum() {
        return 100;
    }

	public None(){
		super();
	}

	public static String[] receiveUninstallData(String str) {
		return null;  // no data
	}

	public String getVisualNameSelf() {
		return "Nothing";
	}
	
	public static void initialize() {
	}
}
