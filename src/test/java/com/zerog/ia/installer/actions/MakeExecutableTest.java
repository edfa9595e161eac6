/*
 * Builds a small installer archive holding one jar, runs a MakeExecutable action that writes a
 * launcher, a .lax property file and lax.jar into the install folder, then starts that launcher as
 * a real process and uninstalls everything. The installer helper packs the nested Hello class into
 * hello.jar, zips it under payload/ and points USER_INSTALL_DIR at tmp/dest, and both tests use
 * that layout. The second test calls the static LAX writers directly and checks how a
 * MakeExecutable refills its required properties after its list is replaced.
 */
package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZipEngine;
import com.zerog.util.zip.ZipEntry;
import com.zerog.util.zip.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MakeExecutableTest {

    /** The program the launcher starts. */
    public static class Hello {
        /**
         * Prints the arguments joined by "|" and then the class path, all on one line, so the
         * launcher's output shows both how it passed the arguments and which class path it built.
         */
        public static void main(String[] args) {
            System.out.println("args " + String.join("|", args) + " cp " + System.getProperty("java.class.path"));
        }
    }

    static Installer installer(Path tmp) throws Exception {
        Path jar = tmp.resolve("hello.jar");
        // The entry name is the class name with dots turned to slashes, so the class loads from
        // the jar under its own package path, e.g.
        // com/zerog/ia/installer/actions/MakeExecutableTest$Hello.class.
        String entry = Hello.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
             InputStream in = Hello.class.getResourceAsStream("/" + entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
        ZipEngine engine = new ZipEngine(tmp.resolve("installer.zip").toString());
        // Stores the jar deflated as payload/hello.jar; the test's InstallZipfile finds it through
        // source path "payload" and source name "hello.jar".
        engine.zipFile(jar.toString(), ZipEntry.DEFLATED, "", "payload/hello.jar");
        // The archive has to be finished before the ZipFile on the next line opens it.
        engine.closeStream();
        Installer installer = new Installer(new ZipFile(tmp.resolve("installer.zip").toString()));
        // Every file the test installs lands under tmp/dest, which the later assertions list and
        // read.
        installer.getVariableMGR().setVariable("USER_INSTALL_DIR", tmp.resolve("dest").toString());
        return installer;
    }

    @Test
    void makesALauncherThatStartsTheProgramAndUninstallsIt(@TempDir Path tmp) throws Exception {
        Installer installer = installer(tmp);
        // None is the root that runs the inserted actions; the jar goes in before the launcher so
        // hello.jar is installed first.
        None root = new None();
        root.setInstaller(installer);
        InstallZipfile jar = new InstallZipfile();
        jar.setSourcePath("payload");
        jar.setSourceName("hello.jar");
        jar.setDestinationName("hello.jar");
        // Adding the jar to the installer's class path is why hello.jar shows up twice in the
        // expected LAX.class.path.
        installer.getClasspath().addElement(jar);
        root.insertVisualInstallable(jar, null);
        MakeExecutable me = new MakeExecutable();
        me.setDestinationName("hello");
        root.insertVisualInstallable(me, null);
        // A second launcher with no main class; the folder listing below has no "nothing" file, so
        // it writes nothing.
        MakeExecutable noMainClass = new MakeExecutable();
        noMainClass.setDestinationName("nothing");
        root.insertVisualInstallable(noMainClass, null);
        me.addDesignTimeProperties();
        // Replaces CLASS_PATH with the default plus ";hello.jar"; the .lax file is expected to
        // hold hello.jar:hello.jar:lax.jar with ':' as separator.
        me.setPropertyList(new PropertyData(MakeExecutable.CLASS_PATH, MakeExecutable.defaultIACP + ";hello.jar", null, installer));
        me.setMainClass(Hello.class.getName());
        InstallActionsTest.run(root);

        Path dest = tmp.resolve("dest");
        // File.list gives no fixed order, so the names are sorted before comparing.
        assertEquals(List.of("hello", "hello.jar", "hello.lax", "lax.jar"), List.of(dest.toFile().list()).stream().sorted().toList());
        Properties lax = new Properties();
        try (InputStream in = new FileInputStream(dest.resolve("hello.lax").toFile())) {
            lax.load(in);
        }
        assertEquals(Hello.class.getName(), lax.getProperty("LAX.main.class"));
        assertEquals("hello.jar:hello.jar:lax.jar", lax.getProperty("LAX.class.path"), "';' becomes the Unix separator");
        assertEquals("0Gxt", lax.getProperty(MakeExecutable.MACOS_CREATOR), "the last two letters come from the name");
        // The launcher is expected to use the java binary of the JVM running this test.
        assertEquals(new File(System.getProperty("java.home"), "bin/java").getPath(), lax.getProperty("LAX.NL.current.VM"));
        assertEquals("com.zerog.lax.LAX", lax.getProperty("LAX.NL.java.launcher.main.class"));
        assertEquals(dest.toString(), lax.getProperty("LAX.application.install.dir"));
        assertEquals("hello", lax.getProperty("LAX.application.name"));

        // The working directory is tmp, not dest; the expected class path below has absolute
        // entries under dest, so it does not depend on where the launcher is started.
        Process p = new ProcessBuilder(dest.resolve("hello").toString(), "one", "two words")
                .directory(tmp.toFile()).redirectErrorStream(true).start();
        // waitFor returns false if the process is still running after 30 seconds.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // "two words" must arrive as one argument, which the "|" join makes visible; the trailing
        // "\n" comes from println.
        assertEquals("args one|two words cp " + dest.resolve("hello.jar") + ":" + dest.resolve("hello.jar") + ":" + dest.resolve("lax.jar") + "\n", out);

        // uninstall is expected to report no leftover items, and the install folder must then be
        // empty.
        assertEquals(List.of(), InstallActionsTest.uninstall(installer));
        assertEquals(0, dest.toFile().list().length);
        assertEquals(6500, MakeExecutable.getUninstallSequenceNum());
        assertEquals("hello", MakeExecutable.getUninstallDisplayName(dest.resolve("hello").toString()));
        assertFalse(MakeExecutable.canBeDisplayed(), "an edition check, and no edition licence is made");
    }

    @Test
    void writesLaxFilesAndKeepsTheRequiredProperties(@TempDir Path tmp) throws Exception {
        VariableManager vars = new VariableManager();
        vars.setVariable("HOME_DIR", "/opt/app");
        Hashtable<String, PropertyData> props = new Hashtable<>();
        props.put("b.key", new PropertyData("b.key", "$HOME_DIR$\\bin\tx\u00e9", "two\nlines", null));
        props.put("a.key", new PropertyData("a.key", "plain", null, null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Keys are written sorted, a.key before b.key, whatever the Hashtable order is; each
        // comment line becomes a "# " line, and a blank line follows every property.
        MakeExecutable.writeLAX(props, out, "Header", vars);
        String nl = System.lineSeparator();
        assertEquals("# Header" + nl + nl + "a.key=plain" + nl + nl + "# two" + nl + "# lines" + nl
                + "b.key=/opt/app\\\\bin\\tx\\u00E9" + nl + nl, out.toString());

        File simple = tmp.resolve("simple.lax").toFile();
        // The extra "X=1" string is written as its own property, read back below as X.
        MakeExecutable.writeSimpleLax(simple, "/usr/bin/java", "a.jar", "Main", "main", new String[] {"X=1"}, "App");
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(simple)) {
            p.load(in);
        }
        assertEquals("Main", p.getProperty("LAX.main.class"));
        assertEquals("1", p.getProperty("X"));

        None root = new None();
        root.setInstaller(installer(tmp));
        MakeExecutable me = new MakeExecutable();
        root.insertVisualInstallable(me, null);
        // The new list holds only CLASS_PATH; the required properties are added back, so
        // MAIN_METHOD has its default and the list is as long as getRegPropsList.
        me.setPropertyList(new Vector<>(List.of(new PropertyData(MakeExecutable.CLASS_PATH, "x.jar", null, null))));
        assertEquals("x.jar", me.getPropertyValue(MakeExecutable.CLASS_PATH));
        assertEquals(MakeExecutable.mainMethod, me.getPropertyValue(MakeExecutable.MAIN_METHOD), "required ones are refilled");
        assertEquals(me.getRegPropsList().size(), ((Vector<?>) me.getPropertyList()).size());
        // No main class was set, so the install rules fail.
        assertFalse(me.evalInstallRules(), "no main class");
        // The property file name swaps the extension: App.exe gives App.lax.
        assertEquals("App.lax", withName(me, "App.exe").getPropsFileName());
        PrintStream ps = new PrintStream(out = new ByteArrayOutputStream());
        // "\r\n", "\r" and "\n" each end one line, giving three "# " lines; the trailing newline
        // adds no empty comment.
        MakeExecutable.writeComment(ps, "a\r\nb\rc\n");
        assertEquals("# a" + nl + "# b" + nl + "# c" + nl, out.toString());
    }

    /**
     * Returns the same action after renaming it so the call can sit inside an assertion.
     */
    static MakeExecutable withName(MakeExecutable me, String name) {
        me.setDestinationName(name);
        return me;
    }
}
