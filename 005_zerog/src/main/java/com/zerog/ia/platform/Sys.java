package com.zerog.ia.platform;

import com.zerog.util.ZGUtil;

public class Sys {
    // win32 special folder constants
    public static final int WIN32_WINDOWS = 0x000000ff;
    public static final int WIN32_SYSTEM = 0x000000fe;
    public static final int WIN32_DESKTOP = 0x00000010;
    public static final int WIN32_PROGRAMS = 0x00000002;
    public static final int WIN32_FAVORITES = 0x00000006;
    public static final int WIN32_STARTUP = 0x00000007;
    public static final int WIN32_RECENT = 0x00000008;
    public static final int WIN32_SENDTO = 0x00000009;
    public static final int WIN32_START_MENU = 0x0000000b;
    public static final int WIN32_NETHOOD = 0x00000013;
    public static final int WIN32_FONTS = 0x00000014;
    public static final int WIN32_SHELLNEW = 0x00000015;
    public static final int WIN32_COMMON_STARTMENU = 0x00000016;
    public static final int WIN32_COMMON_PROGRAMS = 0x00000017;
    public static final int WIN32_COMMON_STARTUP = 0x00000018;
    public static final int WIN32_COMMON_DESKTOP = 0x00000019;

    // MacOS FindFolder constants
    public static final int MACOS_TEMPORARY_FOLDER = 0x74656d70;
    public static final int MACOS_PREFERENCES_FOLDER = 0x70726566;
    public static final int MACOS_DESKTOP_FOLDER = 0x6465736b;
    public static final int MACOS_WHERE_TO_EMPTY_TRASH_FOLDER = 0x656d7074;
    public static final int MACOS_TRASH_FOLDER = 0x74727368;
    public static final int MACOS_SYSTEM_FOLDER = 0x6d616373;
    public static final int MACOS_PRINT_MONITOR_DOCS_FOLDER = 0x70726e74;
    public static final int MACOS_STARTUP_FOLDER = 0x73747274;
    public static final int MACOS_SHUTDOWN_FOLDER = 0x73686466;
    public static final int MACOS_APPLE_MENU_FOLDER = 0x616d6e75;
    public static final int MACOS_CONTROL_PANEL_FOLDER = 0x6374726c;
    public static final int MACOS_EXTENSIONS_FOLDER = 0x6578746e;
    public static final int MACOS_FONTS_FOLDER = 0x666f6e74;

    /**
     * Get a system-specified folder path.  Used to get locations like the user's desktop.
     * @param folderPathToGet	Any of the the public static ints in this class beginning with WIN32_ or MACOS_.
     */
    private static native String getSpecialFolderJNI(int folderPathToGet);
    public static String getSpecialFolder(int folderPathToGet) {
        if ((ZGUtil.getNativeCallingConventions() & 8) != 0){
            return SysJD.getSpecialFolder(folderPathToGet);
        }else{
            return getSpecialFolderJNI(folderPathToGet);
        }
    }

    public static String[] findFiles(String startinPath, String fileSpec, boolean recursiveSearch) throws Exception {

        String[] paths = null;
        String path = startinPath;
        String files = null;

        if (!path.endsWith("\\")) {
             path += "\\";
        }
        if ((ZGUtil.getNativeCallingConventions() & 8) != 0){
            files = SysJD.find(path, fileSpec, recursiveSearch);
        }else{
            files = find(path, fileSpec, recursiveSearch);
        }

        if (files != null) {
            // convert them into a String array
            paths = ZGUtil.getStringArrayFromDelimitedString(files, "\u0001");
        }
        return paths;
    }
    private static native String find(String searchPath, String fileSpec, boolean recursiveSearch);


    /**
     * Returns an array containing all of the paths to the volumes on this user's machine.
     */
    public static String[] getAllHardDrives() {
        String[] driveArray = null;
        String driveString = null;

        if ((ZGUtil.getNativeCallingConventions() & 8) != 0){
            driveString = SysJD.getAllHardDrives();
        }else{
            driveString = getAllHardDrivesJNI();
        }

        if (driveString != null) {
            // convert them into a String array
            driveArray = ZGUtil.getStringArrayFromDelimitedString(driveString, "\u0001");
        }
        return driveArray;
    }
    private static native String getAllHardDrivesJNI();
}
