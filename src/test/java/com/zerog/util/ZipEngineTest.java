/*
 * Exercises ZipEngine writing zip archives and reads each result back through ZipFile. Tests build
 * source folders or small zips in a temporary folder and feed them to zipDirectory, appendZip,
 * zipFileRelative or the copying constructor. Each archive is finished with closeStream, and the
 * test compares the entry names and contents that read returns. The tests also pin the
 * duplicate-entry rule, name cleanup and the handling of names outside plain ASCII.
 */
package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.util.zip.ZipEntry;
import com.zerog.util.zip.ZipException;
import com.zerog.util.zip.ZipFile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipEngineTest {

    /** Entry name to content. */
    static Map<String, String> read(Path zip) throws Exception {
        // Each entry is read in full, and its recorded size must match the bytes read, so a wrong
        // size fails the test whether the entry was stored or deflated.
        Map<String, String> m = new TreeMap<>();
        ZipFile zf = new ZipFile(zip.toString());
        for (Enumeration e = zf.entries(); e.hasMoreElements();) {
            ZipEntry en = (ZipEntry) e.nextElement();
            try (InputStream in = zf.getInputStream(en)) {
                byte[] b = in.readAllBytes();
                assertEquals(b.length, en.getSize());
                m.put(en.getName(), new String(b, StandardCharsets.UTF_8));
            }
        }
        zf.close();
        return m;
    }

    static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void zipsAFolderAppendsAndFilters(@TempDir Path tmp) throws Exception {
        Path dir = tmp.resolve("docs");
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("a.txt"), "alpha");
        Files.writeString(dir.resolve("sub/b.txt"), "beta");
        ZipEngine extra = new ZipEngine(tmp.resolve("extra.zip").toString());
        extra.zipFile("x/e.txt", text("extra"), ZipEntry.DEFLATED);
        assertTrue(extra.closeStream());

        Path zip = tmp.resolve("out/all.zip");
        ZipEngine engine = new ZipEngine(zip.toString());
        // zipDirectory names entries under the folder's own name, docs/a.txt and docs/sub/b.txt,
        // not paths from the temporary root.
        engine.zipDirectory(dir.toString());
        engine.appendZip(tmp.resolve("extra.zip").toString());
        assertTrue(engine.closeStream());
        String d = dir.getFileName().toString();
        assertEquals(Map.of(d + "/a.txt", "alpha", d + "/sub/b.txt", "beta", "x/e.txt", "extra"), read(zip));

        Path filtered = tmp.resolve("filtered.zip");
        // Arguments are the target, the names to keep and the source; docs/a.txt falls under
        // neither name and is dropped.
        ZipEngine.filterZip(filtered.toString(), new Vector<>(List.of(d + "/sub/", "x/")), zip.toString());
        assertEquals(Map.of(d + "/sub/b.txt", "beta", "x/e.txt", "extra"), read(filtered));
    }

    @Test
    void storesRelativeEntriesAndCopiesAZip(@TempDir Path tmp) throws Exception {
        Path root = tmp.resolve("root");
        Files.createDirectories(root.resolve("lib"));
        Files.writeString(root.resolve("lib/a.jar"), "stored bytes");
        Path zip = tmp.resolve("rel.zip");
        ZipEngine engine = new ZipEngine(zip.toString());
        // The entry name is the file's path relative to root, lib/a.jar, and the entry keeps the
        // stored method and the comment.
        engine.zipFileRelative(root.toString(), root.resolve("lib/a.jar").toString(), ZipEntry.STORED, "a comment");
        // A file that doesn't exist is skipped without an error: the copy below holds no
        // missing.jar entry.
        engine.zipFileRelative(root.toString(), root.resolve("lib/missing.jar").toString());
        engine.putDirectoryEntry(new ZipEntry("empty/"));
        engine.closeStream();
        ZipFile zf = new ZipFile(zip.toString());
        ZipEntry stored = zf.getEntry("lib/a.jar");
        assertEquals(ZipEntry.STORED, stored.getMethod());
        assertEquals("a comment", stored.getComment());
        assertTrue(zf.getEntry("empty/").isDirectory());
        zf.close();

        Path copy = tmp.resolve("copy.zip");
        // This constructor copies every entry of the given zip into the new target, so more
        // entries can follow.
        ZipEngine copier = new ZipEngine(new ZipFile(zip.toString()), copy.toString());
        copier.zipFile("more.txt", text("more"), ZipEntry.DEFLATED);
        copier.closeStream();
        assertEquals(Map.of("empty/", "", "lib/a.jar", "stored bytes", "more.txt", "more"), read(copy));
        // The target sits under a path that is a file, yet the constructor must not throw.
        new ZipEngine(new ZipFile(zip.toString()), tmp.resolve("rel.zip/copy.zip").toString());
    }

    @Test
    void duplicateEntriesRaiseUnlessNotificationIsOff(@TempDir Path tmp) throws Exception {
        ZipEngine engine = new ZipEngine(tmp.resolve("d.zip").toString());
        engine.zipFile("a.txt", text("one"), ZipEntry.DEFLATED);
        ZipException e = assertThrows(ZipException.class, () -> engine.zipFile("a.txt", text("two"), ZipEntry.DEFLATED));
        assertTrue(e.getMessage().contains("duplicate entry"));
        // With notification off a repeated name is dropped quietly, so a.txt keeps its first
        // content, one.
        engine.setNotifyWhenDuplicateEntries(false);
        engine.zipFile("a.txt", text("three"), ZipEntry.DEFLATED);
        assertThrows(ZipException.class, () -> engine.zipFile(tmp.resolve("none").toString()));
        engine.closeStream();
        assertEquals(Map.of("a.txt", "one"), read(tmp.resolve("d.zip")));
    }

    @Test
    void namesAreMadeZipCompatibleAndEscaped(@TempDir Path tmp) throws Exception {
        // Backslashes become slashes, doubles collapse, and leading and trailing slashes go; null
        // and a name of only slashes both give an empty string.
        assertEquals("dir/sub/a.txt", ZipEngine.makeNameZipCompatable("\\dir\\\\sub//a.txt/"));
        assertEquals("", ZipEngine.makeNameZipCompatable(null));
        assertEquals("", ZipEngine.makeNameZipCompatable("//"));

        String name = "caf\u00e9@home.txt";
        assertEquals(name, ZipEntry.decode(ZipEntry.encode(name)));
        assertTrue(ZipEntry.encode(name).chars().allMatch(c -> c < 0x7f));
        Path zip = tmp.resolve("n.zip");
        ZipEngine engine = new ZipEngine(zip.toString());
        // The last argument becomes the entry name in place of x, and read gets it back with its
        // accented letter and @ intact.
        engine.zipFile("x", text("data"), ZipEntry.DEFLATED, "", name);
        engine.closeStream();
        assertEquals(Map.of(name, "data"), read(zip));
    }
}
