/*
 * Runs BackupLibs' install and uninstall steps against a temporary install folder and checks which
 * library files move where, plus CopyUtils.updateFile. Both steps read the same four variables:
 * the install folder, the backup folder, and two comma-separated lists of paths relative to the
 * install folder. One list names files to delete; the other names files that install copies to
 * backup and uninstall removes.
 */
package pmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import pmt.utils.CopyUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupLibsTest {

    @Test
    void backsUpLibrariesAndPutsThemBackOnUninstall(@TempDir Path tmp) throws Exception {
        Path home = Files.createDirectories(tmp.resolve("home/lib"));
        Files.writeString(home.resolve("old.jar"), "old");
        Files.writeString(home.resolve("new.jar"), "new");
        Path backup = tmp.resolve("backup");
        InstallerProxy install = new InstallerProxy();
        UninstallerProxy uninstall = new UninstallerProxy();
        // UninstallerProxy is an InstallerProxy, so one loop gives both proxies the same
        // variables.
        for (InstallerProxy p : new InstallerProxy[] {install, uninstall}) {
            p.setVariable("USER_INSTALL_DIR", tmp.resolve("home").toString());
            p.setVariable("USER_MAGIC_FOLDER_2", backup.toString());
            p.setVariable("DELETE_FILES_LIB", "/lib/old.jar,/lib/gone.jar");
            p.setVariable("UNINSTALL_ADDED_FILES_LIB", "/lib/new.jar");
        }
        // Files listed for deletion move into the backup folder under the same relative path;
        // gone.jar doesn't exist and must cause no error; new.jar is copied to backup and stays in
        // place.
        new BackupLibs().install(install);
        assertFalse(Files.exists(home.resolve("old.jar")));
        assertEquals("old", Files.readString(backup.resolve("lib/old.jar")));
        assertEquals("new", Files.readString(backup.resolve("lib/new.jar")));
        assertTrue(Files.exists(home.resolve("new.jar")));

        // Uninstall deletes new.jar from the install folder and moves old.jar back, leaving no
        // copy in backup.
        new BackupLibs().uninstall(uninstall);
        assertFalse(Files.exists(home.resolve("new.jar")));
        assertEquals("old", Files.readString(home.resolve("old.jar")));
        assertFalse(Files.exists(backup.resolve("lib/old.jar")));
    }

    @Test
    void emptyListsNameNoLibrary(@TempDir Path tmp) throws Exception {
        Path home = Files.createDirectories(tmp.resolve("home/lib"));
        Files.writeString(home.resolve("app.jar"), "app");
        InstallerProxy install = new InstallerProxy();
        UninstallerProxy uninstall = new UninstallerProxy();
        for (InstallerProxy p : new InstallerProxy[] {install, uninstall}) {
            p.setVariable("USER_INSTALL_DIR", tmp.resolve("home").toString());
            p.setVariable("USER_MAGIC_FOLDER_2", tmp.resolve("backup").toString());
            p.setVariable("DELETE_FILES_LIB", "");
            p.setVariable("UNINSTALL_ADDED_FILES_LIB", "");
        }
        // Empty lists name no file, so neither step touches app.jar or throws.
        new BackupLibs().install(install);
        new BackupLibs().uninstall(uninstall);
        assertEquals("app", Files.readString(home.resolve("app.jar")));
    }

    @Test
    void updateFileReplacesAndKeepsTheLines(@TempDir Path tmp) throws Exception {
        Path file = Files.writeString(tmp.resolve("version.properties"), "version=1.0\nname=x\n");
        // The second argument is a regular expression, hence the escaped dot; matching text is
        // replaced, the other lines are kept, and the call returns true.
        assertTrue(CopyUtils.updateFile(file.toString(), "version=1\\.0", "version=2.0"));
        assertEquals(java.util.List.of("version=2.0", "name=x"), Files.readAllLines(file));
    }
}
