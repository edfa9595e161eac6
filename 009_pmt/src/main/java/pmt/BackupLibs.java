/*
 * An installer custom action that saves and restores library files. On install, libraries listed
 * in DELETE_FILES_LIB are moved out of the install directory into a backup folder, and libraries
 * listed in UNINSTALL_ADDED_FILES_LIB are copied there. On uninstall, the added libraries are
 * deleted and the saved ones are moved back. Each entry is appended to both base directories, so
 * the backup mirrors the install layout.
 */
package pmt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import pmt.utils.CopyUtils;

public class BackupLibs extends CustomCodeAction {


    @Override
    public String getInstallStatusMessage() {
        return "Install lib Files";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "Uninstall lib Files";
    }

    @Override
    public void install(InstallerProxy installerProxy)
            throws InstallException {

        // Entries are split on commas only, with no trimming, and each entry is appended directly
        // to the directory path, so it needs its own leading separator. An empty entry, as an
        // empty variable gives, names no library and is skipped.
        String libsToDeleteCommaSep = installerProxy
                .substitute("$DELETE_FILES_LIB$");
        String[] libsToDelete = libsToDeleteCommaSep.split(",");

        String srcDir = installerProxy.substitute("$USER_INSTALL_DIR$");


        String backupDir = installerProxy.substitute("$USER_MAGIC_FOLDER_2$");

        for (String libToDelete : libsToDelete) {
            IALog.log("Backing up library " + libToDelete);
            // With srcDir "/opt/app", backupDir "/bak" and entry "/lib/a.jar",
            // "/opt/app/lib/a.jar" is moved into "/bak/lib". Missing files are skipped, and
            // CopyUtils failures only print a stack trace.
            if (!libToDelete.isEmpty() && new File(srcDir + libToDelete).exists()) {
                CopyUtils.moveFile(srcDir + libToDelete,
                        getFileParent(backupDir + libToDelete));
            }
        }
        // This runs after the moves, so an entry in both lists is already gone from srcDir and is
        // not copied.
        String libsAddedDuringInstallation = installerProxy
                .substitute("$UNINSTALL_ADDED_FILES_LIB$");
        String[] libsToBackup = libsAddedDuringInstallation.split(",");

        for (String libToBackup : libsToBackup) {
            IALog.log("Backing up library " + libToBackup);
            if (!libToBackup.isEmpty() && new File(srcDir + libToBackup).exists()) {
                CopyUtils.copyFile(srcDir + libToBackup,
                        getFileParent(backupDir + libToBackup));
            }
        }

    }

    @Override
    public void uninstall(UninstallerProxy uninstallerProxy)
            throws InstallException {
        String libsAddedDuringInstallation = uninstallerProxy
                .substitute("$UNINSTALL_ADDED_FILES_LIB$");
        String[] libsToDelete = libsAddedDuringInstallation.split(",");
        String srcDir = uninstallerProxy.substitute("$USER_INSTALL_DIR$");
        for (String libToDelete : libsToDelete) {
            // Deleting the added libraries before restoring means a restored library with the same
            // path as an added one is not then deleted.
            if (!libToDelete.isEmpty()) CopyUtils.deleteFile(srcDir + libToDelete);
        }

        String backupDir = uninstallerProxy.substitute("$USER_MAGIC_FOLDER_2$");
        String libsToDeleteCommaSep = uninstallerProxy
                .substitute("$DELETE_FILES_LIB$");
        libsToDelete = libsToDeleteCommaSep.split(",");
        for (String libToDelete : libsToDelete) {
            IALog.log("Restoring library " + libToDelete);
            if (!libToDelete.isEmpty() && new File(backupDir + libToDelete).exists()) {
                CopyUtils.moveFile(backupDir + libToDelete,
                        getFileParent(srcDir + libToDelete));
            }
        }

    }

    /**
     *
     * @return parent directory path of the given file
     */
    public String getFileParent(String filePath) {
        // Returns null for a path with no separator, such as "a.jar".
        File fileName = new File(filePath);
        String parentFile = fileName.getParent();

        return parentFile;
    }

}
