/*
 * Stand-in for the Windows and Mac side of Sys, which this machine lacks: it answers from the
 * local file system. Special folders come from user.home (the desktop is its Desktop folder, the
 * temporary folder is java.io.tmpdir), file search walks the folders itself, and the drives are
 * the file system roots. Lists are joined with \u0001, as Sys splits them.
 */
package com.zerog.ia.platform;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class SysJD {

    static String getSpecialFolder(int folder) {
        String home = System.getProperty("user.home");
        switch (folder) {
            case Sys.WIN32_DESKTOP:
            case Sys.WIN32_COMMON_DESKTOP:
            case Sys.MACOS_DESKTOP_FOLDER:
                return home + File.separator + "Desktop";
            case Sys.MACOS_TEMPORARY_FOLDER:
                return System.getProperty("java.io.tmpdir");
            default:
                return home;
        }
    }

    static String find(String path, String fileSpec, boolean recursive) throws IOException {
        Path start = Path.of(path.endsWith("\\") ? path.substring(0, path.length() - 1) : path);
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + fileSpec);
        try (Stream<Path> s = Files.walk(start, recursive ? Integer.MAX_VALUE : 1)) {
            return s.filter(p -> !p.equals(start) && matcher.matches(p.getFileName()))
                    .map(p -> p.toAbsolutePath().toString())
                    .collect(Collectors.joining("\u0001"));
        }
    }

    static String getAllHardDrives() {
        return Stream.of(File.listRoots()).map(File::getPath).collect(Collectors.joining("\u0001"));
    }
}
