/*
 * Drives the Registry key and value calls and two Sys lookups. The first test creates a key path
 * under HKEY_CURRENT_USER, writes a string, a number, bytes and a default value, and reads them
 * back by name and by index. It then deletes the key and checks the errors that follow. The second
 * test builds files in a temporary folder for Sys.findFiles.
 */
package com.zerog.util.nativelib.win32;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.win32.Win32Exception;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistryTest {

    @Test
    void createsWritesReadsAndDeletesKeys() throws Exception {
        // The top key name matches case-insensitively, and only the first segment of the path
        // counts.
        int top = Registry.parseTopKey("hkey_current_user\\Software");
        assertEquals(Registry.HKEY_CURRENT_USER, top);
        assertEquals(0, Registry.countExistingKeySegs(top, "Software\\Acme\\Tool"));
        // Leading and trailing backslashes in the subkey path are tolerated; the nonzero result is
        // a handle used for the writes below and closed with closeKey.
        int key = Registry.createSubkey(top, "\\Software\\Acme\\Tool\\", true);
        assertTrue(key != 0);
        assertEquals(3, Registry.countExistingKeySegs("HKEY_CURRENT_USER\\Software\\Acme\\Tool"));

        Registry.setValue(key, "Path", "C:\\Tool");
        Registry.setValue(key, "Count", 7);
        Registry.setValue(key, "Blob", new byte[] {1, 2, 3});
        Registry.setKeyValue(key, "default");
        Registry.flushKey(key);
        assertEquals("C:\\Tool", Registry.getStringValue(key, "Path"));
        // Value names match case-insensitively: count finds Count.
        assertEquals(7, Registry.getIntValue(key, "count"));
        assertArrayEquals(new byte[] {1, 2, 3}, Registry.getBinaryValue(key, "Blob"));
        assertEquals(Registry.REG_DWORD, Registry.getValueType(key, "Count"));
        // Indexes follow write order, Path 0, Count 1, Blob 2, and the default value set by
        // setKeyValue is not among the three.
        assertEquals(3, Registry.queryKeyValueCnt(key));
        assertEquals("Count", Registry.getValueName(key, 1));
        assertEquals(Registry.REG_BINARY, Registry.getValueType(key, 2));
        assertEquals("C:\\Tool", Registry.enumStringValue(key, 0));
        assertEquals(7, Registry.enumIntValue(key, 1));
        assertEquals("default", Registry.getKeyValue(key));
        Registry.closeKey(key);

        int acme = Registry.openKey(top, "Software\\Acme", Registry.KEY_READ);
        assertEquals(1, Registry.queryKeySubKeyCnt(acme));
        assertEquals("Tool", Registry.enumKey(acme, 0));
        Registry.deleteKey(acme, "Tool");
        assertEquals(0, Registry.queryKeySubKeyCnt(acme));
        // Once the key is deleted, opening it throws with error code 2.
        Win32Exception missing = assertThrows(Win32Exception.class, () -> Registry.openKey(top, "Software\\Acme\\Tool", Registry.KEY_READ));
        assertEquals(2, missing.getErrorCode());
        assertThrows(Win32Exception.class, () -> Registry.getIntValue(acme, "nothing"));
        assertThrows(IllegalArgumentException.class, () -> Registry.parseTopKey("HKEY_NOWHERE"));
    }

    @Test
    void sysFindsFilesFoldersAndDrives(@TempDir Path tmp) throws Exception {
        Files.createDirectories(tmp.resolve("sub"));
        Files.writeString(tmp.resolve("a.txt"), "");
        Files.writeString(tmp.resolve("sub/b.txt"), "");
        Files.writeString(tmp.resolve("c.log"), "");
        // The pattern is matched against file names; without recursion sub/b.txt is not reached,
        // c.log never matches, and full paths come back.
        String[] shallow = Sys.findFiles(tmp.toString(), "*.txt", false);
        assertArrayEquals(new String[] {tmp.resolve("a.txt").toString()}, shallow);
        assertEquals(2, Sys.findFiles(tmp.toString(), "*.txt", true).length);
        assertArrayEquals(new String[] {File.listRoots()[0].getPath()}, Sys.getAllHardDrives());
        assertEquals(System.getProperty("user.home") + File.separator + "Desktop", Sys.getSpecialFolder(Sys.WIN32_DESKTOP));
    }
}
