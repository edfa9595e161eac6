/*
 * Checks the hotfix packager's custom-code steps against installed instances built in a temp
 * folder. Each instance has an IAClasses.zip holding one compiled class whose method returns a
 * given code, plus an optional isus properties file holding a version line. A registry file named
 * by the product.registry system property lists the instances. DetectIAInstances writes the
 * matching count and locations into installer variables, and the console and panel choosers read
 * those to set ia.selected.instance. Console steps are scripted by swapping System.in and
 * System.out, which restore() undoes after every test, along with clearing the property.
 */
package com.mirebex.hotfix.packager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomCodeTest {
    /**
     * Saved so restore() can put back the global streams that typing() replaces; otherwise later
     * tests would read from an exhausted byte stream.
     */
    final InputStream stdin = System.in;
    final PrintStream stdout = System.out;

    @AfterEach
    void restore() {
        System.setIn(stdin);
        System.setOut(stdout);
        // A leftover property would point later tests at a deleted temp registry.
        System.clearProperty("product.registry");
    }

    /** An installed instance: IAClasses.zip whose edition marker answers code, and isus data. */
    static Path instance(Path tmp, String name, String code, String isus) throws Exception {
        // The layout is tmp/name with isus, cls and IAClasses.zip inside; the returned path is
        // tmp/name, the folder a registry line names.
        Path dir = Files.createDirectories(tmp.resolve(name + "/isus"));
        Path src = Files.writeString(tmp.resolve(name + "/xsc.java"),
                "package com.zerog.util; public class xsc { public String a() { return \"" + code + "\"; } }");
        // Needs a JDK, since getSystemJavaCompiler gives null on a runtime without a compiler; the
        // class file lands under cls by its package path.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tmp.resolve(name + "/cls").toString(), src.toString());
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tmp.resolve(name + "/IAClasses.zip")))) {
            // The zip holds just this one entry, stored at the class's package path.
            zip.putNextEntry(new ZipEntry("com/zerog/util/xsc.class"));
            zip.write(Files.readAllBytes(tmp.resolve(name + "/cls/com/zerog/util/xsc.class")));
        }
        // A null isus leaves no properties file, so the instance shows no applied patch.
        if (isus != null) Files.writeString(dir.resolve("ABCD.properties"), isus);
        return dir.getParent();
    }

    /**
     * Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
     * the missing value.
     */
    static InstallerProxy proxy(String... nameValues) {
        InstallerProxy p = new InstallerProxy();
        for (int i = 0; i < nameValues.length; i += 2) p.setVariable(nameValues[i], nameValues[i + 1]);
        return p;
    }

    /** Types input on the console; gives what the console shows. */
    static ByteArrayOutputStream typing(String input) {
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush puts each prompt in the buffer at once so it can be inspected.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        return out;
    }

    @Test
    void detectsUnpatchedInstancesOfTheEditionAndOffersThemOnTheConsole(@TempDir Path tmp) throws Exception {
        Path fresh = instance(tmp, "fresh", "s", null);
        Path patched = instance(tmp, "patched", "s", "Version: 20.0 .3");
        Path enterprise = instance(tmp, "enterprise", "c", null);
        Path otherPatch = instance(tmp, "older", "s", "Version: 20.0 .2");
        // Of these six lines only two survive. The patched instance already carries patch revision
        // .3, the instance compiled with "c" is dropped while the flavor is Standard, the 19.0
        // line differs in version and the zz-zz line differs in uuid. That leaves fresh and older,
        // in registry order.
        Files.write(tmp.resolve("registry"), List.of("ab-cd 20.0 " + fresh, "ab-cd 20.0 " + patched,
                "ab-cd 20.0 " + enterprise, "ab-cd 20.0 " + otherPatch, "ab-cd 19.0 " + fresh, "zz-zz 20.0 " + fresh));
        System.setProperty("product.registry", tmp.resolve("registry").toString());
        InstallerProxy p = proxy("ia.uuid", "ab-cd", "version.internal.full", "20.0", "ia.flavor", "Standard", "ia.patch_revision", ".3");
        new DetectIAInstances().install(p);
        // Variables resolve with or without the surrounding dollar signs; the count is expected as
        // the number 2 here but as the string "-1" when there is no registry.
        assertEquals(2, p.getVariable("$ia.instance.count$"));
        assertEquals(fresh.toString(), p.getVariable("ia.instance.location.0"));
        assertEquals(otherPatch.toString(), p.getVariable("$ia.instance.location.1$"));

        // The answer 7 lies outside the two entries and is expected to be refused; the next
        // answer, 2, counts from one and picks the second location, otherPatch.
        typing("7\n2\n");
        ChooseIAInstanceConsole choose = new ChooseIAInstanceConsole();
        choose.setProxy(p);
        assertTrue(choose.setup());
        choose.executeConsoleAction();
        assertEquals(otherPatch.toString(), p.getVariable("ia.selected.instance"));
        // Typing back turns into PreviousRequestException, which is how a console step returns to
        // the step before it.
        typing("back\n");
        assertThrows(PreviousRequestException.class, choose::executeConsoleAction);

        // A registry path with no file behind it gives the -1 count.
        System.setProperty("product.registry", tmp.resolve("none").toString());
        new DetectIAInstances().install(p);
        assertEquals("-1", p.getVariable("ia.instance.count"));
    }

    @Test
    void panelPreselectsTheFirstInstanceAndFollowsTheSelection() {
        CustomCodePanelProxy p = new CustomCodePanelProxy();
        // Setting the same variables that detection writes lets the panel run without a registry.
        p.setVariable("ia.instance.count", 2);
        p.setVariable("ia.instance.location.0", "/opt/a");
        p.setVariable("ia.instance.location.1", "/opt/b");
        ChooseIAInstancePanel panel = new ChooseIAInstancePanel();
        assertTrue(panel.setupUI(p));
        assertEquals("/opt/a", p.getVariable("ia.selected.instance"));
        // The list is reached through the panel's layout: its first child is a JPanel whose second
        // child is the scroll pane.
        JList<?> list = (JList<?>) ((JScrollPane) ((JPanel) panel.getComponent(0)).getComponent(1)).getViewport().getView();
        assertEquals(2, list.getModel().getSize());
        // Row bounds are taken before sizing; the click lands 5 and 2 pixels inside row 1.
        java.awt.Rectangle row = list.getCellBounds(1, 1);
        list.setSize(300, 100);
        // Only a MOUSE_CLICKED is sent, with no press or release, so the change asserted next
        // rests on how the panel handles clicks.
        list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, row.x + 5, row.y + 2, 1, false));
        assertEquals("/opt/b", p.getVariable("$ia.selected.instance$"));
    }

    @Test
    void detectsTheVersionOfTheSelectedInstanceOrFails(@TempDir Path tmp) throws Exception {
        Path ia = instance(tmp, "ia", "c", "Version: 20.0 .3");
        // The instance's executable build script prints the lines that detection reads; the
        // expected "2020 SP1" comes from the Version line, which sits between a blank line and the
        // Edition line.
        Path build = Files.writeString(ia.resolve("build"), "#!/bin/sh\necho\necho 'Version: 2020 SP1'\necho 'Edition: Enterprise'\n");
        // Needs a POSIX shell; without the executable bit the script could not be started.
        build.toFile().setExecutable(true);
        InstallerProxy p = proxy("ia.selected.instance", ia.toString(), "ia.flavor", "Enterprise", "ia.uuid", "ab-cd",
                "ia.patch_revision", ".3", "version.internal.full", "20.0");
        new DetectIAVersion().install(p);
        assertEquals("2020 SP1", p.getVariable("ia.version.determined"));
        assertEquals("matched", p.getVariable("ia.flavor.determined"));
        assertEquals("true", p.getVariable("ia.patch.applied"));

        // With no Version line, detection fails and leaves ### as the version.
        Files.writeString(build, "#!/bin/sh\necho 'Edition: Enterprise'\n");
        assertThrows(FatalInstallException.class, () -> new DetectIAVersion().install(p));
        assertEquals("###", p.getVariable("ia.version.determined"));
        // An empty selected instance also fails, and the flavor is then reported as doesNotMatch.
        p.setVariable("ia.selected.instance", "");
        assertThrows(FatalInstallException.class, () -> new DetectIAVersion().install(p));
        assertEquals("doesNotMatch", p.getVariable("ia.flavor.determined"));
    }

    @Test
    void asksForTheInstallationFolderInTheInstallerLanguage() throws Exception {
        // The flavor is given in lower case, yet the prompt checked below shows Standard.
        InstallerProxy p = proxy("ia.flavor", "standard", "INSTALLER_LOCALE", "en");
        ByteArrayOutputStream out = typing("/opt/ia\n");
        GetInstallationFolderConsole step = new GetInstallationFolderConsole();
        step.setProxy(p);
        step.setup();
        step.executeConsoleAction();
        assertEquals("/opt/ia", p.getVariable("ia_home_folder"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Installation folder of the Standard edition: "));

        p.setVariable("INSTALLER_LOCALE", "ja");
        p.setVariable("ia.flavor", "Enterprise");
        out = typing("/opt/ent\n");
        // setup() runs again so the step picks up the new locale and flavor before it prompts.
        step.setup();
        step.executeConsoleAction();
        assertEquals("/opt/ent", p.getVariable("ia_home_folder"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Enterprise エディションのインストールフォルダ"));
        // The bundle language is static and the Japanese run leaves it set, so it is reset for the
        // tests that follow.
        PackagerResourceBundle.language = "en";
    }

    @Test
    void stampsTheDateAndTheSecondOfTheDay() throws Exception {
        InstallerProxy p = proxy();
        // The stamp is the date, an underscore, then seconds since midnight, so 01:02:03 becomes
        // 3723. before is cut to whole seconds because the stamp holds no fraction, while after
        // keeps its fraction so a stamp in the same second still fits.
        LocalDateTime before = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        new GetTimeStamp().install(p);
        LocalDateTime after = LocalDateTime.now();
        String[] stamp = ((String) p.getVariable("hotfix.packager.timestamp")).split("_");
        LocalDateTime at = LocalDate.parse(stamp[0], DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay()
                .plusSeconds(Integer.parseInt(stamp[1]));
        assertFalse(at.isBefore(before) || at.isAfter(after), at + " between " + before + " and " + after);
    }
}
