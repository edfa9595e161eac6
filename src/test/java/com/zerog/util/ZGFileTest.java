/*
 * Checks ZGFile joining of a parent and child path, touch and folder listing inside a temporary
 * folder, and ZGUtil's helpers that strip slashes of either kind.
 */
package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZGFileTest {

    @Test
    void touchesListsAndJoinsPaths(@TempDir Path tmp) throws Exception {
        String base = tmp.toString();
        // The doubled slashes between and inside both parts collapse to single ones, giving
        // base/a/b/c.txt.
        ZGFile file = new ZGFile(base + "//a/", "/b//c.txt");
        assertEquals(base + "/a/b/c.txt", file.getPath());
        // Neither a nor a/b exists yet, so touch must make the folders as well as the file.
        assertTrue(file.touch());
        assertTrue(file.isFile());
        assertTrue(file.touch(), "an existing file counts as success");

        ZGFile dir = new ZGFile(base, "a");
        assertTrue(dir.isDirectory2());
        assertFalse(file.isDirectory2());
        assertEquals(1, dir.list2().length);
        assertEquals(0, file.list2().length);
        // The recursive listing includes the starting folder itself and every folder and file
        // below it, parents before children.
        assertArrayEquals(new String[] {base + "/a", base + "/a/b", base + "/a/b/c.txt"}, dir.rlistsa());
        assertEquals(base, new ZGFile(new File(base + "/a")).getParent());
        // A name with no parent part; the finally removes it from the working folder even if the
        // assertion fails.
        ZGFile bare = new ZGFile("zgfile-touch.tmp");
        try {
            assertTrue(bare.touch(), "a bare name is made in the working folder");
        } finally {
            bare.delete();
        }
    }

    @Test
    void slashHelpersTreatBothSeparators() {
        // Only pairs of the same separator collapse: two slashes become one, two backslashes
        // become one.
        assertEquals("a/b\\c", ZGUtil.removeDoubleSlashes("a//b\\\\c"));
        assertNull(ZGUtil.removeDoubleSlashes(null));
        assertEquals("a\\b", ZGUtil.removeLeadingSlashes("/\\a\\b"));
        assertEquals("a/b", ZGUtil.removeTrailingSlashes("a/b\\/"));
        assertTrue(ZGUtil.runningOnPlatformX(32));
        assertFalse(ZGUtil.runningOnPlatformX(1) || ZGUtil.runningOnPlatform(4) || ZGUtil.runningOnPlatformX(8));
        assertNull(ZGUtil.getInputStream("no/such/resource"));
    }
}
