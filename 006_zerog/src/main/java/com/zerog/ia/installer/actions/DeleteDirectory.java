/*
 * Delete action for folders, registered with ClassInfoManager as "Delete Folder", hidden from
 * display, with uninstall sequence number 2060.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Delete;
import com.zerog.ia.installer.util.ClassInfoManager;

import java.io.File;

public class DeleteDirectory extends Delete
{
   
	static{
		ClassInfoManager.registerClass(DeleteDirectory.class, "Delete Folder", null);
	}    

    public DeleteDirectory() {
        super();
    }
    public DeleteDirectory(String dwName) {
        // A path string is wrapped in a File before it is passed to Delete.
        super(new File(dwName));
    }
    public DeleteDirectory(File file) {
        super(file);
    }
    public static boolean canBeDisplayed() {
      return false;
    }
    public static int getUninstallSequenceNum() {
        return 2060;
    }

}
