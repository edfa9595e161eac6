package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.util.zip.ZipEntry;

/** The icons bound to a launcher: a large and a small one, each a source path and name. */
public class BindingWin32 {
    private final String largeIconPath, largeIconName, smallIconPath, smallIconName;
    private Installer installer;

    public BindingWin32(String largeIconPath, String largeIconName, String smallIconPath, String smallIconName) {
        this.largeIconPath = largeIconPath;
        this.largeIconName = largeIconName;
        this.smallIconPath = smallIconPath;
        this.smallIconName = smallIconName;
    }

    public String getLargeIconPath() {
        return largeIconPath;
    }

    public String getLargeIconName() {
        return largeIconName;
    }

    public String getSmallIconPath() {
        return smallIconPath;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    /** Puts both icons into the archive, each under its archive path. */
    public void zipTo(ZipLayer zipLayer) {
        zipLayer.zipFileForcedArchPathNoChecking(installer.makeSourcePath(largeIconPath, largeIconName), ZipEntry.DEFLATED,
                installer.makeArchivePath(largeIconPath, largeIconName));
        zipLayer.zipFileForcedArchPathNoChecking(installer.makeSourcePath(smallIconPath, smallIconName), ZipEntry.DEFLATED,
                installer.makeArchivePath(smallIconPath, smallIconName));
    }
}
