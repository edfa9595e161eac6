/*
 * Builds the uninstaller's intro, progress and final pages, checks the labels and lists they show,
 * then places three of them in one frame to confirm they lay out and appear on screen. Each page
 * gets createUI and then majorLayout before any setter is called. The resource lookups show that a
 * known key gives its text and an unknown key comes back unchanged.
 */
package com.zerog.ia.uninstaller.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.util.IAResourceBundle;
import com.zerog.ia.uninstaller.UnInstaller;
import com.zerog.util.GridBagPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Screen test: runs on a display (Xvfb in CI). */
class UninstallerPagesTest {

    static java.util.List<String> texts(Container page) {
        java.util.List<String> l = new ArrayList<>();
        // Only direct Label children are collected, in component order; nested panels are not
        // searched.
        for (Component c : page.getComponents()) if (c instanceof Label) l.add(((Label) c).getText());
        return l;
    }

    @Test
    void pagesShowTheProductTheProgressAndWhatWasLeft() {
        Frame frame = new Frame();
        try {
            UIntro intro = new UIntro();
            intro.createUI();
            intro.majorLayout();
            intro.setProdName("Office Suite");
            assertEquals(Arrays.asList(IAResourceBundle.getValue("UIntro.aboutLbl"), "Office Suite"), texts(intro));
            assertEquals("Uninstall Complete", IAResourceBundle.getValue("UFinal.completeLbl"));
            assertEquals("No.such.key", IAResourceBundle.getValue("No.such.key"));

            UProgress progress = new UProgress();
            progress.createUI();
            progress.majorLayout();
            // The null entry is skipped: the second label shows "Help", not an empty name.
            progress.setComponentV(new Vector<>(Arrays.asList("Docs", null, "Help")));
            // Child 2 of the progress page is the panel with one label per component name; the
            // array is kept to check the labels after later calls.
            Label[] names = Arrays.stream(((GridBagPanel) progress.getComponent(2)).getComponents()).toArray(Label[]::new);
            assertEquals("Help", names[1].getText());
            // After two updates the first name is disabled and the second is in the bold font.
            progress.updateCurrentComponent();
            progress.updateCurrentComponent();
            assertFalse(names[0].isEnabled());
            assertEquals(UnInstaller.boldFont, names[1].getFont());
            progress.setRemovingLblText("help.txt");
            progress.setPercentDone(50);
            assertTrue(texts(progress).contains("help.txt"));
            // The label array taken earlier now shows the new names, so the panel reuses its
            // labels and names[5] holds "6".
            progress.setComponentV(new Vector<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7")));
            assertEquals("6", names[5].getText());

            UFinal done = new UFinal();
            done.createUI();
            done.majorLayout();
            // An empty array shows the all-files text; two items below show the some-files text
            // and fill the java.awt.List at child 2.
            done.setUnremovedItems(new String[0]);
            assertEquals(Arrays.asList(IAResourceBundle.getValue("UFinal.completeLbl"), UFinal.allFilesStr), texts(done));
            UFinal left = new UFinal();
            left.createUI();
            left.majorLayout();
            left.setUnremovedItems(new String[] {"/opt/a", "/opt/b"});
            assertEquals(UFinal.someFilesStr, texts(left).get(1));
            assertEquals(Arrays.asList("/opt/a", "/opt/b"), Arrays.asList(((List) left.getComponent(2)).getItems()));

            // One row of three columns; pack and setVisible must come before isShowing can be
            // true.
            frame.setLayout(new java.awt.GridLayout(1, 3));
            frame.add(intro);
            frame.add(progress);
            frame.add(left);
            frame.pack();
            frame.setVisible(true);
            assertTrue(progress.getProgressBar().isShowing());
        } finally {
            // Disposing in finally frees the native window even when an assertion fails.
            frame.dispose();
        }
    }
}
