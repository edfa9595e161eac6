/*
 * Drives JVMPackWizard on screen through its buttons to check page order, input checks, pack
 * creation, its main entry and the blocking Wizard.showIfRequired call. Swing work runs on the
 * event thread through invokeAndWait. Clicks that raise a modal dialog go through invokeLater
 * instead, so the test thread can find and dismiss the dialog. Tests point ia.home at a temporary
 * folder and clear it at the end.
 */
package com.zerog.util.vmpackcreation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirebex.ia.wizard.framework.Wizard;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.util.IAResourceBundle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Screen test: runs on a display (Xvfb in CI). */
class JVMPackWizardTest {

    /**
     * Searches the whole content pane; get throws if no button has that exact text.
     */
    static JButton button(JVMPackWizard w, String text) {
        return VMPackTest.all(w.getContentPane(), JButton.class, new ArrayList<>()).stream()
                .filter(b -> b.getText().equals(text)).findFirst().get();
    }

    static void click(JButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @Test
    void createsAPackPageByPageAndRefusesAnEmptyName(@TempDir Path tmp) throws Exception {
        Path home = Files.createDirectories(tmp.resolve("ia/resource/installer_vms"));
        // ia.home is set before the path manager is initialized and before the wizard exists, and
        // the first page's default location must then be its resource/installer_vms folder.
        System.setProperty("ia.home", tmp.resolve("ia").toString());
        ZGDesignTimePathManager.getInstance().initialize();
        Path jre = VMPackTest.jre(tmp.resolve("jre"));
        new CreateVMPack().stopIfStandardEdition();
        JVMPackWizard[] w = new JVMPackWizard[1];
        SwingUtilities.invokeAndWait(() -> {
            w[0] = new JVMPackWizard(new JFrame());
            w[0].setVisible(true);
        });
        JVMPackWizard wizard = w[0];
        FirstPageForJVMPack first = wizard.getJvmInfoPage();
        assertSame(first, wizard.getCurrentPanelShown());
        assertEquals(home.toString(), first.getLocationField().getText());
        assertEquals("Linux", first.getPlatformBox().getSelectedItem());
        assertFalse(button(wizard, "< Back").isEnabled());

        first.getChooseDirTextField().setText(jre.toString());
        // invokeLater because the refusal dialog is modal: invokeAndWait would not return until it
        // closed, and the test thread must be free to find it.
        SwingUtilities.invokeLater(button(wizard, "Next >")::doClick);
        JDialog refused = VMPackTest.waitForDialog();
        assertEquals(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.invalidNameMessage"),
                ((JOptionPane) refused.getContentPane().getComponent(0)).getMessage());
        SwingUtilities.invokeAndWait(refused::dispose);
        // An empty task queued after dispose returns only once events already queued by the
        // dismissal have run, so the page check sees the settled state.
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(first, wizard.getCurrentPanelShown());

        first.getNameTextField().setText("linuxvm");
        click(button(wizard, "Next >"));
        assertSame(wizard.getSummaryPage(), wizard.getCurrentPanelShown());
        JTable table = VMPackTest.all(wizard.getSummaryPage(), JTable.class, new ArrayList<>()).get(0);
        // Row 4, column 1 of the summary table holds the name typed on the first page.
        assertEquals("linuxvm", table.getValueAt(4, 1));
        click(button(wizard, "< Back"));
        assertSame(first, wizard.getCurrentPanelShown());
        click(button(wizard, "Next >"));
        click(button(wizard, "Create JRE VM Pack"));
        assertSame(wizard.getProgressPage(), wizard.getCurrentPanelShown());
        JButton finish = button(wizard, "Finish");
        // The pack is built while the progress page shows; Finish is polled for up to ten seconds
        // before the file is checked.
        for (int i = 0; i < 100 && !finish.isEnabled(); i++) Thread.sleep(100);
        assertTrue(Files.exists(home.resolve("linuxvm.vm")));
        click(finish);
        assertFalse(wizard.isDisplayable());
        System.clearProperty("ia.home");
    }

    @Test
    void mainOffersTheFolderUnderIAHome(@TempDir Path tmp) throws Exception {
        System.setProperty("ia.home", tmp.toString());
        new CreateVMPack().stopIfStandardEdition();
        // main runs on its own daemon thread so the test thread isn't held while the wizard is
        // open, and the thread can't keep the JVM running.
        Thread main = new Thread(() -> JVMPackWizard.main(new String[0]));
        main.setDaemon(true);
        main.start();
        JVMPackWizard wizard = VMPackTest.waitForWindow(JVMPackWizard.class);
        assertEquals(tmp.resolve("resource/installer_vms").toString(),
                wizard.getJvmInfoPage().getLocationField().getText());
        // Hidden, not closed: closing ends the program.
        SwingUtilities.invokeAndWait(() -> wizard.setVisible(false));
        System.clearProperty("ia.home");
    }

    @Test
    void showIfRequiredWaitsUntilTheWizardIsCancelled() throws Exception {
        List<String> log = new ArrayList<>();
        JVMPackWizard[] w = new JVMPackWizard[1];
        SwingUtilities.invokeAndWait(() -> w[0] = new JVMPackWizard(new JFrame()));
        Thread shown = new Thread(() -> {
            // Blocks this thread while the wizard is showing; closed is logged only after it
            // returns.
            Wizard.showIfRequired();
            log.add("closed");
        });
        shown.start();
        for (int i = 0; i < 100 && !w[0].isShowing(); i++) Thread.sleep(100);
        assertTrue(w[0].isShowing());
        assertEquals(List.of(), log);
        click(button(w[0], "Cancel"));
        // The join gives Cancel up to ten seconds to end the wait, and makes the log write visible
        // to this thread.
        shown.join(10000);
        assertEquals(List.of("closed"), log);
    }
}
