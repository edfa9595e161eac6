package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.platform.VM;
import com.zerog.util.ZGUtil;
import com.zerog.util.ZipEngine;
import com.zerog.util.zip.ZipFile;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

/**
 * The installer the pieces run in: its archive, its variables (the installation folder is
 * $USER_INSTALL_DIR$), its class path and its uninstall records. It installs (mode 56234) with
 * no VM of its own to bundle, for every platform.
 */
public class Installer {
    private boolean installedVM = false;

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
        return ZipEngine.makeNameZipCompatable(path.isEmpty() ? name : path + "/" + name);
    }

    public String makeSourcePath(String path, String name) {
        return ZGUtil.removeDoubleSlashes(path + File.separator + name);
    }

    /** 1541 while designing, 56234 while installing. */
    public int getMode() {
        return 56234;
    }

    /** The VM this installer brings along; none. */
    public VM getVm() {
        return null;
    }

    public boolean canInstallVM() {
        return false;
    }

    public long vmSize() {
        return 0;
    }

    public void setInstalledVM(boolean installedVM) {
        this.installedVM = installedVM;
    }

    public boolean getWantMacOSVMOrNoVM() {
        return true;
    }

    public boolean getWantWindowsVMOrNoVM() {
        return true;
    }

    public boolean getWantUnixVMOrNoVM() {
        return true;
    }

    /** Whether file names are made safe for Solaris when installing there. */
    public boolean getMungeNamesSolaris() {
        return false;
    }

    /**
     * The class path entries (each a FileAction's installed file or folder) joined with the
     * path separator, relative to the folder of the given piece.
     */
    public String getClasspathStringRelativeTo(FileAction piece) {
        Path base = Path.of(piece.getDestinationPath()).toAbsolutePath();
        StringBuilder sb = new StringBuilder();
        for (Object o : classpath) {
            FileAction entry = (FileAction) o;
            Path p = Path.of(entry.getDestinationPath() + entry.getDestinationName()).toAbsolutePath();
            if (sb.length() > 0) sb.append(File.pathSeparator);
            sb.append(base.relativize(p));
        }
        return sb.toString();
    }

    /** The folder of the launcher resources (lax.jar and the native launchers). */
    public static File getResourceDirectory() {
        return new File(ZGUtil.findDirectory("makeExecutable/lax.jar"), "makeExecutable");
    }

    /** The folder of the files shared by the platforms' installers; none here. */
    public static File getCommonDirectory() {
        return null;
    }

    /**
     * Whether the edition this installer was built with has the feature. The edition comes from
     * an edition licence, and this build has none, so no feature is enabled.
     */
    public static boolean featureIsEnabled(int feature) {
        return false;
    }
}
