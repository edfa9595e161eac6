package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.util.ClassInfoManager;

/**
 * Placeholder action registered as "None"; its visual name is "Nothing".
 */
public class None extends com.zerog.ia.installer.Action
{
	
	static Class noneClass = null;
	static {
		ClassInfoManager.registerClass(noneClass != null ? noneClass : (noneClass = classForName("com.zerog.ia.installer.actions.None")), "None", null);
	}
	
	
	
	public static boolean canBeDisplayed() {
		return false;
    }

    public static int getUninstallSequenceNum() {
        // Sequence number 100, far below the file actions' 2040-2065.
        return 100;
    }

	public None(){
		super();
	}

	/**
	 * Returns null rather than an empty array.
	 */
	public static String[] receiveUninstallData(String str) {
		return null;  // no data
	}

	public String getVisualNameSelf() {
		return "Nothing";
	}
	
	public static void initialize() {
	}
	
	/**
	 * Rethrows as an Error so the static initializer needs no checked-exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		
	}
}
