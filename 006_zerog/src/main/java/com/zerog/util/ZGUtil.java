package com.zerog.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * Static helpers shared by the installer classes: platform checks, path clean-up, resource
 * lookup and name escaping.
 */
public class ZGUtil {

    public static final String FILE_SEPARATOR_AS_STRING = File.separator;

    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    /**
     * Platform bits: 1 Mac OS, 2 Solaris, 4 Windows, 8 the Microsoft VM (never set here),
     * 32 any UNIX.
     */
    private static final int PLATFORM = platformBits(OS);

    private static int platformBits(String os) {
        if (os.startsWith("windows")) return 4;
        if (os.startsWith("mac")) return 1;
        if (os.startsWith("solaris") || os.startsWith("sunos")) return 2 | 32;
        return 32;
    }

    public static final boolean WIN32 = OS.startsWith("windows");
    public static final boolean MACOSX = OS.startsWith("mac os x");
    public static final boolean SOLARIS = OS.startsWith("solaris");
    public static final boolean UNIX_SOLARIS = SOLARIS;
    public static final boolean UNIX_SUNOS = OS.startsWith("sunos");
    public static final boolean UNIX_AIX = OS.startsWith("aix");
    public static final boolean UNIX_HPUX = OS.startsWith("hp-ux");

    /** True on a 64-bit Windows, whether this VM is 32- or 64-bit. */
    public static boolean isOSWin64Bit() {
        return WIN32 && (System.getenv("ProgramFiles(x86)") != null || System.getProperty("os.arch", "").contains("64"));
    }

    /** True when this machine has every bit of platform. */
    public static boolean runningOnPlatform(int platform) {
        return platform != 0 && (PLATFORM & platform) == platform;
    }

    /** True when this machine has any bit of platform. */
    public static boolean runningOnPlatformX(int platform) {
        return (PLATFORM & platform) != 0;
    }

    /**
     * Bit 8 routes the native classes (Registry, Sys) to their Java bridges (RegistryJD, SysJD).
     * No JNI library ships with this build, so the bridges are always used.
     */
    public static int getNativeCallingConventions() {
        return 8;
    }

    /** Collapses every run of '/' or of '\' to one. Null gives null. */
    public static String removeDoubleSlashes(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        char last = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c == '/' || c == '\\') && c == last) continue;
            sb.append(c);
            last = c;
        }
        return sb.toString();
    }

    /** Strips every leading '/' and '\'. */
    public static String removeLeadingSlashes(String s) {
        if (s == null) return null;
        int i = 0;
        while (i < s.length() && (s.charAt(i) == '/' || s.charAt(i) == '\\')) i++;
        return s.substring(i);
    }

    /** Strips every trailing '/' and '\'. */
    public static String removeTrailingSlashes(String s) {
        if (s == null) return null;
        int i = s.length();
        while (i > 0 && (s.charAt(i - 1) == '/' || s.charAt(i - 1) == '\\')) i--;
        return s.substring(0, i);
    }

    /**
     * Opens path as a file, else as a class path resource; null when neither exists.
     */
    public static InputStream getInputStream(String path) {
        if (path == null) return null;
        File f = new File(path);
        if (f.isFile()) {
            try {
                return new FileInputStream(f);
            } catch (IOException e) {
                return null;
            }
        }
        ClassLoader loader = ZGUtil.class.getClassLoader();
        return loader.getResourceAsStream(removeLeadingSlashes(path.replace('\\', '/')));
    }

    public static String[] getStringArrayFromDelimitedString(String s, String delimiter) {
        StringTokenizer st = new StringTokenizer(s, delimiter);
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = st.nextToken();
        }
        return result;
    }

    /**
     * Escapes s with escapeChar: the escape character itself, characters outside printable
     * ASCII when escapeNonAscii is set, and white space when escapeSpaces is set, each as
     * escapeChar followed by four hex digits. An unchanged string is returned as the same object.
     */
    public static String encode(String s, boolean escapeNonAscii, boolean escapeSpaces, char escapeChar) {
        if (s == null) return null;
        StringBuffer sb = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean escape = c == escapeChar
                    || (escapeNonAscii && (c < 0x20 || c > 0x7e))
                    || (escapeSpaces && Character.isWhitespace(c));
            if (escape && sb == null) sb = new StringBuffer(s.substring(0, i));
            if (escape) {
                String hex = Integer.toHexString(c);
                sb.append(escapeChar).append("0000".substring(hex.length())).append(hex);
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? s : sb.toString();
    }

    /** Undoes encode. An unchanged string is returned as the same object. */
    public static String decode(String s, char escapeChar) {
        if (s == null || s.indexOf(escapeChar) == -1) return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == escapeChar && i + 4 < s.length()) {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the character as it is
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Loads an image from the class path (or a file), fully decoded so that its size is known at
     * once; null when absent or unreadable.
     */
    public static Image loadImage(String path, Component observer) {
        InputStream in = getInputStream(path);
        if (in == null) return null;
        try (InputStream is = in) {
            return ImageIO.read(is);
        } catch (IOException e) {
            return null;
        }
    }

    public static Image loadImage(String path) {
        return loadImage(path, null);
    }

    /** Loads an image as loadImage does, scaled to width x height. */
    public static Image loadImage(String path, Component observer, int width, int height) {
        Image image = loadImage(path, observer);
        if (image == null) return null;
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        scaled.createGraphics().drawImage(image, 0, 0, width, height, null);
        return scaled;
    }

    /** The ARGB pixels of a loaded image, row by row. */
    public static int[] getImagePixels(Image image) {
        BufferedImage b = (BufferedImage) image;
        return b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
    }

    /**
     * The folder under which the class path resource name lies, so that folder + "/" + name
     * opens it; "" when it lies in an archive or nowhere.
     */
    public static String findDirectory(String name) {
        URL url = ZGUtil.class.getClassLoader().getResource(name);
        if (url == null || !"file".equals(url.getProtocol())) return "";
        String path;
        try {
            path = new File(url.toURI()).getPath();
        } catch (java.net.URISyntaxException e) {
            return "";
        }
        return removeTrailingSlashes(path.substring(0, path.length() - name.length()));
    }

    /**
     * True when the installer runs as plain Java, without a native launcher of its own; this
     * build has none.
     */
    public static boolean getRunningPure() {
        return true;
    }

    /** Turns every line ending (\r\n, \r or \n) into line.separator. */
    public static String normalizeLineEndings(String s) {
        return s.replace("\r\n", "\n").replace('\r', '\n').replace("\n", System.getProperty("line.separator"));
    }

    /** Runs a command line through the system's shell, waiting for it to end when wait is set. */
    public static void execCommandLine(String command, boolean wait) throws IOException {
        String[] shell = runningOnPlatform(4) ? new String[] {"cmd", "/c", command} : new String[] {"/bin/sh", "-c", command};
        Process p = new ProcessBuilder(shell).inheritIO().start();
        if (wait) {
            try {
                p.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Replaces every occurrence of target in s, taken literally. */
    public static String replaceAll(String s, String target, String replacement) {
        return s.replace(target, replacement);
    }

    /** Sorts a[lo..hi] in place, ignoring case. */
    public static void xsort(String[] a, int lo, int hi) {
        if (lo < hi) Arrays.sort(a, lo, hi + 1, String.CASE_INSENSITIVE_ORDER);
    }
}
