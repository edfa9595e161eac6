package com.zerog.util;

import com.zerog.util.nativelib.macos.MacFolderDialog;
import com.zerog.util.nativelib.win32.Win32FolderDialog;

import java.awt.Frame;

/**
 * This class is responsible for deciding whether a Mac, Win32 or java-based folder dialog
 * is shown.
 */

public class FolderDialogLayer {

    /**
     * Does this platform have native code to drive the directory selector?
     */
    public static boolean haveNativeCodeForMac;
    public static boolean haveNativeCodeForWindows;

    MacFolderDialog macDialog = null;
    Win32FolderDialog win32Dialog = null;

    /**
     * Any floating dialogs.
     */
    FolderSelectDialog javaDialog = null;
    String defaultDirectory;

    /**
     * Should we display files in the folder dialog?
     */
    boolean showFiles;

    /**
     * Native dialogs are off until enabled.
     */
    static {
        // Native dialogs are used only if a flag is set to true before a FolderDialogLayer is
        // built. The choice is fixed in the constructor.
        haveNativeCodeForMac = false;
        haveNativeCodeForWindows = false;
    }

    /**
     * Init the dialog, but don't open it.
     */
    public FolderDialogLayer(Frame parent, String defaultDirectory, boolean showFiles) {
        this.defaultDirectory = defaultDirectory;
        this.showFiles = showFiles;

        // Mac is tried first, then Windows, and the Java dialog is the fallback, so exactly one of
        // the three dialog fields is non-null. showFiles reaches only the Win32 dialog.
        boolean nativeDialogShown = false;

        // platform 1: Mac OS
        if (ZGUtil.runningOnPlatformX(1) && haveNativeCodeForMac) {
            System.err.println("Opening MacOS native folder chooser");
            macDialog = new MacFolderDialog(parent, defaultDirectory);
            nativeDialogShown = true;
        }

        if (nativeDialogShown == false) {
            // platform 4: Windows
            if (ZGUtil.runningOnPlatformX(4) && haveNativeCodeForWindows) {
                System.err.println("Creating Win32 native folder chooser");
                win32Dialog = new Win32FolderDialog(defaultDirectory, showFiles, "Select a folder", "Selected:");
                nativeDialogShown = true;
            }
        }

        if (nativeDialogShown == false) {
            javaDialog = new FolderSelectDialog(parent, "Select a folder", "Selected:");
            javaDialog.loadDirectory(defaultDirectory);
        }
    }

    public FolderDialogLayer(Frame parent, String defaultDirectory) {
        // Files are shown by default.
        this(parent, defaultDirectory, true);
    }

    public FolderDialogLayer(Frame parent, boolean showFiles) {
        // The shared ZGFileDialog.defaultDirectory is read when this constructor runs. Later
        // changes to it do not reach this dialog.
        this(parent, ZGFileDialog.defaultDirectory, showFiles);
    }

    public FolderDialogLayer(Frame parent) {
        this(parent, ZGFileDialog.defaultDirectory);
    }

    public void setDefaultDirectory(String dir) {
        defaultDirectory = dir;
        // Follows the same precedence as the constructor, so the change reaches whichever dialog
        // was built.
        if (macDialog != null) {
            macDialog.setDefaultDirectory(dir);
        } else if (win32Dialog != null) {
            win32Dialog.setDefaultDirectory(dir);
        } else if (javaDialog != null) {
            javaDialog.loadDirectory(dir);
        }
    }

    /**
     * Based on the platform, pick the right routine to bring up the folder browser.
     */
    public String getDirectory() {
        if (macDialog != null) {
            System.err.println("Showing MacOS native dialog");
            String macDirectory = macDialog.getDirectory();
            System.err.println("Selected: " + macDirectory);
            return (macDirectory);
        } else if (win32Dialog != null) {
            System.err.println("Showing Windows native dialog");
            String winString = win32Dialog.getDirectory();
            System.err.println("Selected: " + winString);
            return (winString);
        } else {
            // The Java dialog returns its folder only when accepted, otherwise null.
            javaDialog.pack();
            javaDialog.show();
            if (javaDialog.isAccepted()) {
                return (javaDialog.getInstallFolder());
            } else {
                return (null);
            }
        }
    }

}
