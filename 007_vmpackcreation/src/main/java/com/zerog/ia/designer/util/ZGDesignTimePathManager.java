package com.zerog.ia.designer.util;

import com.zerog.ia.installer.util.ZGPathManager;

import java.io.File;

/**
 * Sets the designer's path variables: $IA_HOME$ is the setting ia.home, else the parent of the
 * launcher folder lax.dir, else the working folder.
 */
public class ZGDesignTimePathManager {
    private static final ZGDesignTimePathManager instance = new ZGDesignTimePathManager();

    public static ZGDesignTimePathManager getInstance() {
        return instance;
    }

    public void initialize() {
        String home = System.getProperty("ia.home");
        String laxDir = System.getProperty("lax.dir");
        if (home == null && laxDir != null) home = new File(laxDir).getAbsoluteFile().getParent();
        if (home == null) home = System.getProperty("user.dir");
        ZGPathManager.getInstance().setPathVariable("IA_HOME", home);
    }
}
