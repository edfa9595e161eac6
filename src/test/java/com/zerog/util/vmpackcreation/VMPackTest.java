/*
 * Builds JRE-shaped folders and turns them into VM packs through JVMPackCreatorFactory. Each .vm
 * file is then opened as a zip to check its entries, vm.properties and the archive of the runtime
 * inside it. The create helper records every progress value the creator reports, so a finished
 * pack shows as a list ending at 100 and a failure as one without it. The last test drives the
 * one-window JVMPackCreatorWizard through its fields and button, using the component search and
 * window polling helpers that JVMPackWizardTest shares.
 */
package com.zerog.util.vmpackcreation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VMPackTest {

    /** A JRE-shaped folder: bin/java (and java.exe), lib/rt.jar. */
    static Path jre(Path dir) throws Exception {
        // Both bin/java and bin/java.exe are written so the same folder satisfies both the Unix
        // and the Windows launcher checks; the file contents don't matter.
        Files.createDirectories(dir.resolve("bin"));
        Files.createDirectories(dir.resolve("lib"));
        Files.writeString(dir.resolve("bin/java"), "#!/bin/sh\n");
        Files.writeString(dir.resolve("bin/java.exe"), "MZ");
        Files.writeString(dir.resolve("lib/rt.jar"), "classes");
        return dir;
    }

    static List<Object> create(Path src, Path dest, String name, int os) {
        JVMPack pack = new JVMPack();
        pack.setSourceLocationOfVMPack(src.toString());
        pack.setLocationToSaveVMPack(dest.toString());
        pack.setNameOfVMPack(name);
        pack.setOperatingSystem(os);
        List<Object> progress = new ArrayList<>();
        // The factory picks a creator from the pack's settings, so the operating system number
        // decides the archive format inside the pack.
        JVMPackCreator creator = JVMPackCreatorFactory.getJVMPackCreator(pack);
        creator.addObserver(progress::add);
        creator.createJVMPack();
        return progress;
    }

    static Properties props(ZipFile zip) throws Exception {
        Properties p = new Properties();
        try (InputStream in = zip.getInputStream(zip.getEntry("vm.properties"))) {
            p.load(in);
        }
        return p;
    }

    static TreeSet<String> names(ZipFile zip) {
        TreeSet<String> s = new TreeSet<>();
        zip.stream().forEach(e -> s.add(e.getName()));
        return s;
    }

    @Test
    void packsAUnixAWindowsAndAMacJre(@TempDir Path tmp) throws Exception {
        Path jdk = tmp.resolve("jdk");
        jre(jdk.resolve("jre"));
        jre(jdk);
        Files.writeString(jdk.resolve("bin/javac.exe"), "MZ");
        Path dest = tmp.resolve("packs");

        // Operating system 3 gives a Linux pack: a manifest, the runtime as vm.tar.Z, and
        // vm.properties.
        List<Object> progress = create(jdk, dest, "linux", 3);
        assertEquals(0, progress.get(0));
        assertEquals(100, progress.get(progress.size() - 1));
        try (ZipFile vm = new ZipFile(dest.resolve("linux.vm").toFile())) {
            assertEquals(new TreeSet<>(List.of("META-INF/MANIFEST.MF", "vm.tar.Z", "vm.properties")), names(vm));
            Properties p = props(vm);
            assertEquals("unix", p.getProperty("vm.platform"));
            assertEquals("Linux", p.getProperty("vm.platform.flavor"));
            assertEquals("linux", p.getProperty("vm.name"));
            assertEquals("bin/java", p.getProperty("vm.exe.path"));
            // The source is a JDK with a jre folder, and only that jre is packed, under jre/, so
            // bin/javac.exe at the JDK's top is left out.
            assertEquals(new TreeSet<>(List.of("jre/bin/java", "jre/bin/java.exe", "jre/lib/rt.jar")), tar(vm), "the JDK's jre, tarred under jre/");
        }
        // Only the finished pack remains in the target folder; any work files made on the way are
        // deleted.
        assertEquals(List.of("linux.vm"), List.of(dest.toFile().list()), "the work files are gone");

        Path src = jre(tmp.resolve("win-jre"));
        // A name already ending in .vm is kept as is: the pack is win.vm, not win.vm.vm. Operating
        // system 7 gives a windows win64 pack whose vm.zip holds the runtime at its root, without
        // a jre/ prefix.
        create(src, dest, "win.vm", 7);
        assertTrue(Files.isDirectory(src), "the source stays where it is");
        try (ZipFile vm = new ZipFile(dest.resolve("win.vm").toFile())) {
            assertEquals(new TreeSet<>(List.of("vm.zip", "vm.properties")), names(vm));
            assertEquals("win64", props(vm).getProperty("vm.platform.flavor"));
            assertEquals("windows", props(vm).getProperty("vm.platform"));
            TreeSet<String> zip = new TreeSet<>();
            try (ZipInputStream in = new ZipInputStream(vm.getInputStream(vm.getEntry("vm.zip")))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null;) zip.add(e.getName());
            }
            assertEquals(new TreeSet<>(List.of("bin/java", "bin/java.exe", "lib/rt.jar")), zip);
        }

        Path bundle = tmp.resolve("Java.jdk");
        jre(bundle.resolve("Contents/Home/jre"));
        // The bundle root is given as source and only Contents/Home/jre holds a runtime; operating
        // system 6 must still give a macosx pack with vm.tar.Z.
        create(bundle, dest, "mac", 6);
        try (ZipFile vm = new ZipFile(dest.resolve("mac.vm").toFile())) {
            assertEquals("macosx", props(vm).getProperty("vm.platform"));
            assertNotNull(vm.getEntry("vm.tar.Z"));
        }
    }

    static TreeSet<String> tar(ZipFile vm) throws Exception {
        TreeSet<String> tar = new TreeSet<>();
        // Despite the .Z name, the entry is read as gzip-compressed tar.
        try (TarInputStream in = new TarInputStream(new GZIPInputStream(vm.getInputStream(vm.getEntry("vm.tar.Z"))))) {
            for (TarEntry e; (e = in.getNextEntry()) != null;) tar.add(e.getName());
        }
        return tar;
    }

    @Test
    void packsAUnixJdkGivenRelativelyWithLongNamesAndReportsNoFailedPackAsDone(@TempDir Path tmp) throws Exception {
        Path jdk = tmp.resolve("jdk");
        // jre/lib/ plus 120 letters plus .jar makes a 132-character tar name, past the 100 a plain
        // tar header holds, so the pack must keep long names whole.
        String longName = "lib/" + "x".repeat(120) + ".jar";
        Files.writeString(jre(jdk.resolve("jre")).resolve(longName), "long");
        jre(jdk);
        Files.writeString(jdk.resolve("bin/javac"), "#!/bin/sh\n");
        Path dest = tmp.resolve("packs");
        // The source is given relative to the working folder, as the path from there to jdk.
        List<Object> progress = create(Path.of("").toAbsolutePath().relativize(jdk), dest, "linux", 3);
        assertEquals(100, progress.get(progress.size() - 1));
        try (ZipFile vm = new ZipFile(dest.resolve("linux.vm").toFile())) {
            assertEquals(new TreeSet<>(List.of("jre/bin/java", "jre/bin/java.exe", "jre/lib/rt.jar", "jre/" + longName)), tar(vm));
        }

        Path empty = Files.createDirectories(tmp.resolve("empty"));
        // A failed pack never reports 100, which is how these checks tell failure apart from
        // success.
        assertFalse(create(empty, dest, "none", 3).contains(100), "a source without bin/java makes no pack");
        assertFalse(create(empty, dest, "none", 1).contains(100), "a source without bin/java.exe makes no pack");
        // A folder named taken.vm stands where the pack file would go, so writing it fails.
        Files.createDirectories(dest.resolve("taken.vm"));
        assertFalse(create(jdk, dest, "taken", 3).contains(100), "the pack can't be written");
    }

    /**
     * Depth-first: each child is tested before its own children are searched, and matches collect
     * in found, which is returned.
     */
    static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) all((Container) child, type, found);
        }
        return found;
    }

    static JDialog waitForDialog() throws InterruptedException {
        return waitForWindow(JDialog.class);
    }

    /**
     * Polls every open window about every 100 ms for up to 100 rounds, roughly ten seconds, and
     * returns the first showing window of the type.
     */
    static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    void oneWindowCreatorValidatesThenCreatesThePack(@TempDir Path tmp) throws Exception {
        Path src = jre(tmp.resolve("jre"));
        Path dest = Files.createDirectories(tmp.resolve("packs"));
        JVMPackCreatorWizard[] w = new JVMPackCreatorWizard[1];
        SwingUtilities.invokeAndWait(() -> {
            w[0] = new JVMPackCreatorWizard();
            w[0].setVisible(true);
        });
        // Fields come back in layout order; the test takes 0 as source, 1 as target folder and 2
        // as pack name.
        List<JTextField> fields = all(w[0].getContentPane(), JTextField.class, new ArrayList<>());
        List<JButton> buttons = all(w[0].getContentPane(), JButton.class, new ArrayList<>());
        JButton ok = buttons.stream().filter(b -> b.getText().equals(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"))).findFirst().get();
        JComboBox<?> platform = all(w[0].getContentPane(), JComboBox.class, new ArrayList<>()).get(0);
        assertEquals("Linux", platform.getSelectedItem());

        fields.get(0).setText(tmp.resolve("empty").toString());
        fields.get(1).setText(dest.toString());
        fields.get(2).setText("pack");
        SwingUtilities.invokeLater(ok::doClick);
        JDialog refused = waitForDialog();
        String message = (String) ((JOptionPane) refused.getContentPane().getComponent(0)).getMessage();
        assertEquals(UtilResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidJreMessage"), message);
        SwingUtilities.invokeAndWait(refused::dispose);
        SwingUtilities.invokeAndWait(() -> { });
        // After the refusal the source field is cleared and the button stays usable for another
        // try.
        assertEquals("", fields.get(0).getText());
        assertTrue(ok.isEnabled());

        fields.get(0).setText(src.toString());
        // Unlike the refused click this one is awaited, so the click itself must return without
        // waiting on the completion dialog; by the time that dialog shows, the pack exists and the
        // button is disabled.
        SwingUtilities.invokeAndWait(ok::doClick);
        JDialog done = waitForDialog();
        assertTrue(Files.exists(dest.resolve("pack.vm")));
        assertFalse(ok.isEnabled());
        SwingUtilities.invokeAndWait(done::dispose);
        // The window closes itself once the message is dismissed; it is polled for up to five
        // seconds.
        for (int i = 0; i < 50 && w[0].isDisplayable(); i++) TimeUnit.MILLISECONDS.sleep(100);
        assertFalse(w[0].isDisplayable(), "the window closes after the message");
    }
}
