/*
 * Runs install actions against a real Installer opened on a zip written with ZipEngine, then
 * checks the files on disk, progress events, class-path roots and uninstall records. Each test
 * sets the installer on a None root and inserts the actions under it. run() walks that tree in the
 * order the installer does. uninstall() replays each record by reflection through the static
 * receiveUninstallData of the class the record names, and gathers what could not be removed.
 */
package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.BeforeAfterListener;
import com.zerog.ia.installer.events.DuringEvent;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.events.StartEvent;
import com.zerog.ia.installer.events.ZipEndEvent;
import com.zerog.ia.installer.events.ZipListener;
import com.zerog.ia.installer.events.ZipStartEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.util.ZipEngine;
import com.zerog.util.zip.ZipEntry;
import com.zerog.util.zip.ZipFile;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallActionsTest {

    /** The installer's run loop: the action, then each child, inserted ones included. */
    static void run(Action action) throws Exception {
        // A false rule skips the action and all its children.
        if (!action.evalInstallRules()) return;
        action.installSelf();
        // size() is checked on each pass, so children inserted while installing are run too.
        Vector<?> children = action.getVisualChildren();
        for (int i = 0; i < children.size(); i++) run((Action) children.get(i));
    }

    /** The uninstaller: replays the records through the classes' static hooks. */
    static List<String> uninstall(Installer installer) throws Exception {
        List<String> left = new ArrayList<>();
        for (String[] r : installer.getInstallInfoManager().getRecords()) {
            // Each record is a class name and its data; the hook is static, hence the null target,
            // and it returns the paths it left behind.
            String[] l = (String[]) Class.forName(r[0]).getMethod("receiveUninstallData", String.class).invoke(null, r[1]);
            left.addAll(List.of(l));
        }
        return left;
    }

    /**
     * The zip holds payload/big.bin with the given bytes and payload/lib.jar with the text jar;
     * files install under tmp/dest.
     */
    static Installer installer(Path tmp, byte[] big) throws Exception {
        Path zip = tmp.resolve("installer.zip");
        ZipEngine engine = new ZipEngine(zip.toString());
        engine.zipFile("x", new ByteArrayInputStream(big), ZipEntry.DEFLATED, "", "payload/big.bin");
        engine.zipFile("x", new ByteArrayInputStream("jar".getBytes()), ZipEntry.DEFLATED, "", "payload/lib.jar");
        engine.closeStream();
        Installer installer = new Installer(new ZipFile(zip.toString()));
        installer.getVariableMGR().setVariable("USER_INSTALL_DIR", tmp.resolve("dest").toString());
        return installer;
    }

    static <T extends InstallFile> T file(T f, String name) {
        // Sources are read from the zip's payload folder and written under the same name.
        f.setSourcePath("payload");
        f.setSourceName(name);
        f.setDestinationName(name);
        return f;
    }

    @Test
    void installsFilesDeletesAndUninstalls(@TempDir Path tmp) throws Exception {
        // Byte i is the low eight bits of i*7, so any misplaced block shows in the comparison, and
        // 300 KiB yields more than one progress event.
        byte[] big = new byte[300 * 1024];
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
        Installer installer = installer(tmp, big);
        Files.createDirectories(tmp.resolve("old/sub"));
        Files.writeString(tmp.resolve("old/sub/x"), "x");
        Files.writeString(Files.createDirectories(tmp.resolve("kept")).resolve("y"), "y");
        // One link to a live folder and one dangling link sit inside old, checking that deletion
        // removes links without following them.
        Files.createSymbolicLink(tmp.resolve("old/link"), tmp.resolve("kept"));
        Files.createSymbolicLink(tmp.resolve("old/dangling"), tmp.resolve("nowhere"));
        Files.writeString(tmp.resolve("gone.txt"), "x");
        None root = new None();
        root.setInstaller(installer);
        InstallFile bigFile = file(new InstallFile(), "big.bin");
        InstallZipfile jar = file(new InstallZipfile(), "lib.jar");
        InstallFile fromStream = new InstallFile();
        fromStream.setDestinationName("notes.txt");
        fromStream.setSourceInputStream(new ByteArrayInputStream("notes".getBytes(StandardCharsets.UTF_8)));
        // Being on the class path makes the jar its own class-path root, as checked below.
        installer.getClasspath().addElement(jar);
        List<Float> progress = new ArrayList<>();
        bigFile.addListener(new BeforeAfterListener() {
            public void start(StartEvent e) { }
            public void end(EndEvent e) { }
            public void during(DuringEvent e) { progress.add(e.getPercentDone()); }
        });
        // Insertion order is run order; the trailing None installs nothing.
        for (Action a : new Action[] {bigFile, jar, fromStream, new DeleteFile(tmp.resolve("gone.txt").toString()),
                new DeleteDirectory(tmp.resolve("old").toFile()), new None()}) {
            root.insertVisualInstallable(a, null);
        }
        run(root);

        Path dest = tmp.resolve("dest");
        assertArrayEquals(big, Files.readAllBytes(dest.resolve("big.bin")));
        assertEquals("jar", Files.readString(dest.resolve("lib.jar")));
        assertEquals("notes", Files.readString(dest.resolve("notes.txt")));
        assertFalse(Files.exists(tmp.resolve("gone.txt")));
        assertFalse(Files.exists(tmp.resolve("old")));
        assertTrue(Files.exists(tmp.resolve("kept/y")), "a link is deleted, not what it points to");
        // Two progress events are expected: 200/300 after 200 KiB of the 300 KiB, then 1 at the
        // end.
        assertEquals(List.of(200f / 300, 1f), progress, "the share read so far");
        assertTrue(jar.isInClasspath());
        assertSame(jar, jar.rootOfClasspath());
        // The source stream is dropped once the file is installed.
        assertNull(fromStream.getSourceInputStream());

        List<String[]> records = installer.getInstallInfoManager().getRecords();
        // Only the three installed files leave records; the two deletes and None add none. The
        // InstallFile record is the size, a space and the destination path.
        assertEquals(3, records.size());
        assertEquals(big.length + " " + dest.resolve("big.bin"), records.get(0)[1]);
        assertEquals("lib.jar", InstallZipfile.getUninstallDisplayName(records.get(1)[1]));
        // Turning notes.txt into a non-empty folder makes its removal fail, so it is the one path
        // returned.
        Files.delete(dest.resolve("notes.txt"));
        Files.createDirectories(dest.resolve("notes.txt/inner"));
        assertEquals(List.of(dest.resolve("notes.txt").toString()), uninstall(installer), "what could not be deleted");
        assertFalse(Files.exists(dest.resolve("big.bin")));
        assertFalse(Files.exists(dest.resolve("lib.jar")));
        assertNull(None.receiveUninstallData("anything"));
        // Sequence numbers rise strictly from None through InstallFile, InstallZipfile and
        // DeleteDirectory to DeleteFile.
        assertTrue(None.getUninstallSequenceNum() < InstallFile.getUninstallSequenceNum()
                && InstallFile.getUninstallSequenceNum() < InstallZipfile.getUninstallSequenceNum()
                && InstallZipfile.getUninstallSequenceNum() < DeleteDirectory.getUninstallSequenceNum()
                && DeleteDirectory.getUninstallSequenceNum() < DeleteFile.getUninstallSequenceNum());
    }

    @Test
    void sizeIsReadOnceAndListenersAreSortedByKind(@TempDir Path tmp) throws Exception {
        Installer installer = installer(tmp, new byte[1234]);
        None root = new None();
        root.setInstaller(installer);
        InstallFile f = file(new InstallFile(), "big.bin");
        root.insertVisualInstallable(f, null);
        // The first call gives the entry's 1234 bytes; later calls give 1 until resetSizeRead.
        assertEquals(1234, f.getSize());
        assertEquals(1, f.getSize());
        InstallFile missing = file(new InstallFile(), "missing.bin");
        root.insertVisualInstallable(missing, null);
        // A source missing from the zip throws and adds no record.
        assertThrows(Exception.class, missing::installSelf, "a missing entry is a failure");
        assertEquals(0, installer.getInstallInfoManager().getRecords().size());
        f.resetSizeRead();
        assertEquals(1234, f.getSize());
        assertEquals("Nothing", new None().getVisualNameSelf());
        assertEquals("Install File", f.getVisualName());

        List<String> log = new ArrayList<>();
        ZipListener zl = new ZipListener() {
            public void startZip(ZipStartEvent e) { log.add("start"); }
            public void endZip(ZipEndEvent e) { log.add("end"); }
        };
        // The listener is removed before the end event, so only start is logged.
        f.addListener(zl);
        f.processEvent(new ZipStartEvent(f));
        f.removeListener(zl);
        f.processEvent(new ZipEndEvent(f));
        assertEquals(List.of("start"), log);
        // A listener of no known kind is rejected.
        assertThrows(ListenerUnknownException.class, () -> f.addListener(new EventListener() { }));
    }

    @Test
    void findsTheClassPathRootOfAnInstalledClass(@TempDir Path tmp) throws Exception {
        Installer installer = installer(tmp, new byte[1]);
        None root = new None();
        root.setInstaller(installer);
        FileAction lib = new FileAction();
        lib.setDestinationName("lib");
        Action parent = lib;
        root.insertVisualInstallable(lib, null);
        // Builds lib/com/zerog/util as nested folders, so the installed class's package matches
        // the folders below lib.
        for (String folder : new String[] {"com", "zerog", "util"}) {
            FileAction f = new FileAction();
            f.setDestinationName(folder);
            parent.insertVisualInstallable(f, null);
            parent = f;
        }
        InstallFile cls = new InstallFile();
        // The compiled ZGFile.class is taken from the test class path, which must be a folder for
        // Path.of to accept its URI.
        Path classFile = Path.of(com.zerog.util.ZGFile.class.getResource("ZGFile.class").toURI());
        cls.setSourcePath(classFile.getParent().toString());
        cls.setSourceName("ZGFile.class");
        cls.setDestinationName("ZGFile.class");
        parent.insertVisualInstallable(cls, null);
        // The destination joins USER_INSTALL_DIR with each enclosing folder name and ends with a
        // slash.
        assertEquals(tmp.resolve("dest/lib/com/zerog/util") + "/", cls.getDestinationPath());
        // The root is lib, the folder above the com/zerog/util path that matches the class's
        // package.
        assertSame(lib, cls.rootOfClasspath());
    }
}
