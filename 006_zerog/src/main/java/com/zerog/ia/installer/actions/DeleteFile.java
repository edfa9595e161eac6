/*
 * Delete action for single files, registered with ClassInfoManager as "Delete File", hidden from
 * display, with uninstall sequence number 2065.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Delete;
import com.zerog.ia.installer.util.ClassInfoManager;

import java.io.File;

public class DeleteFile extends Delete
{
   
	 
	static{
		ClassInfoManager.registerClass(DeleteFile.class, "Delete File", null);
	}  
	
    public DeleteFile() {
        super();
    }
    public DeleteFile(String dwName) {
        // A path string is wrapped in a File before it is passed to Delete.
        super(new File(dwName));
    }
    public DeleteFile(File file) {
        super(file);
    }

    public static boolean canBeDisplayed() {
		return false;
    }

    public static int getUninstallSequenceNum() {
        return 2065;
    }

}
