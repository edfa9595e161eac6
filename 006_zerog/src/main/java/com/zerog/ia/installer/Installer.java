package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;
import com.zerog.util.ZipEngine;
import com.zerog.util.zip.ZipFile;

import java.io.File;
import java.util.Vector;

/**
 * The installer the pieces run in: its archive, its variables (the installation folder is
 * $USER_INSTALL_DIR$), its class path and its uninstall records.
 */
public class Installer {
    private final ZipFile zipFile;
    private final VariableManager variables = new VariableManager();
    private final InstallInfoManager installInfoManager = new InstallInfoManager();
    private final Vector classpath = new Vector();

    public Installer(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    public ZipFile getZipFile() {
        return zipFile;
    }

    public VariableManager getVariableMGR() {
        return variables;
    }

    public InstallInfoManager getInstallInfoManager() {
        return installInfoManager;
    }

    /** The pieces on the installed program's class path, live. */
    public Vector getClasspath() {
        return classpath;
    }

    public String getFullInstallationDestination() {
        return variables.substitute("$USER_INSTALL_DIR$");
    }

    /** The archive entry of a file: its path and name, '/'-separated. */
    public String makeArchivePath(String path, String name) {
        return ZipEngine.makeNameZipCompatable(path + "/" + name);
    }

    public String makeSourcePath(String path, String name) {
        return ZGUtil.removeDoubleSlashes(path + File.separator + name);
    }
}
