/*
 * Runs the folder chooser on another thread, finds its dialog among the open windows and drives
 * its directory list and buttons with synthetic mouse and key events. Clicks use chosen
 * timestamps, so two presses close together make a double-click and ones spaced farther apart do
 * not; rows are 18 pixels high, so y = 5 hits row 0 and y = 23 hits row 1. The second test uses a
 * DirectoryList on its own to check sorting, type-to-search, arrow keys, Enter and painting with
 * paths shown.
 */
package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.util.zgbutton.ZGPushButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Screen test: runs on a display (Xvfb in CI). */
class FolderChooserTest {

    /**
     * Depth-first search that returns the first match; the label is compared only when one is
     * given, and the cast means a label can be used only when looking for ZGPushButton.
     */
    static <T> T find(Container c, Class<T> type, String label) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (label == null || label.equals(((ZGPushButton) child).getLabel()))) return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type, label);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times, 100 ms apart, about ten seconds, because the dialog opens on the
     * other thread.
     */
    static FolderSelectDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof FolderSelectDialog && w.isShowing()) return (FolderSelectDialog) w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the folder chooser did not open");
    }

    /**
     * Press and release share one timestamp; the caller picks it to make or avoid a double-click.
     */
    static void press(Component c, int x, int y, long when) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, 0, x, y, 1, false));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false));
    }

    static void click(ZGPushButton b) {
        // Presses the middle of the button at the current time.
        press(b, b.getWidth() / 2, b.getHeight() / 2, System.currentTimeMillis());
    }

    @Test
    void choosesAFolderOrCancels(@TempDir Path tmp) throws Exception {
        Files.createDirectories(tmp.resolve("alpha/inner"));
        Files.createDirectories(tmp.resolve("beta"));
        Files.writeString(tmp.resolve("a.txt"), "");
        Frame frame = new Frame();
        try {
            // getDirectory is called on another thread; its result arrives only after OK or Cancel
            // is pressed, and the test thread must stay free to press them.
            CompletableFuture<String> chosen = CompletableFuture.supplyAsync(
                    () -> new FolderDialogLayer(frame, tmp.toString()).getDirectory());
            FolderSelectDialog dialog = waitForDialog();
            DirectoryList list = find(dialog, DirectoryList.class, null);
            long now = System.currentTimeMillis();
            press(list, 30, 5, now);                    // alpha
            // 100 ms after the first press this is a double-click and opens alpha; the next press,
            // 900 ms later, is a single click and selects inner, which becomes the install folder.
            press(list, 30, 5, now + 100);              // double-click: open alpha
            press(list, 30, 5, now + 1000);             // inner
            assertEquals(tmp.resolve("alpha/inner").toString(), dialog.getInstallFolder());
            // Up goes back to tmp, where the second row (y = 23) is beta.
            click(find(dialog, ZGPushButton.class, "Up"));
            press(list, 30, 18 + 5, now + 2000);        // beta
            click(find(dialog, ZGPushButton.class, "OK"));
            assertEquals(tmp.resolve("beta").toString(), chosen.get(10, TimeUnit.SECONDS));

            CompletableFuture<String> cancelled = CompletableFuture.supplyAsync(
                    () -> new FolderDialogLayer(frame, tmp.toString()).getDirectory());
            click(find(waitForDialog(), ZGPushButton.class, "Cancel"));
            // Cancel makes getDirectory return null.
            assertNull(cancelled.get(10, TimeUnit.SECONDS));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void directoryListSelectsSearchesAndPaintsPaths(@TempDir Path tmp) throws Exception {
        // Mixed case is used to check that the list is sorted without regard to case: alpha, beta,
        // Gamma.
        for (String n : new String[] {"Gamma", "alpha", "beta"}) Files.createDirectories(tmp.resolve(n));
        Frame frame = new Frame();
        try {
            ScrollPane sp = new ScrollPane();
            DirectoryList list = new DirectoryList(new Hashtable(), false, false, sp);
            sp.add(list);
            frame.add(sp);
            frame.setSize(300, 300);
            frame.setVisible(true);
            List<String> log = new ArrayList<>();
            list.addItemListener(e -> log.add("row " + e.getStateChange()));
            list.addActionListener(e -> log.add("action " + e.getID()));
            list.addDirectory(tmp.toFile());
            assertEquals(List.of("alpha", "beta", "Gamma"), Collections.list(list.getFiles()).stream().map(f -> ((File) f).getName()).toList());
            long now = System.currentTimeMillis();
            // Presses row 1 (y = 21); the log must end up with exactly the three entries asserted
            // below.
            press(list, 40, 18 + 3, now);
            // Typing g two seconds later selects Gamma; Up then moves to beta and Enter fires the
            // action event.
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, now + 2000, 0, KeyEvent.VK_G, 'g'));
            assertEquals("Gamma", list.getSelected().getName());
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, now + 2100, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, now + 2200, 0, KeyEvent.VK_ENTER, '\n'));
            assertEquals("beta", list.getSelected().getName());
            assertEquals(List.of("row -1", "row 1", "action " + 1002), log);
            // removeSelected returns the file it took out of the list.
            assertEquals("beta", list.removeSelected().getName());
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, now + 5000, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
            // Shift alone must not be added to the search text, so typing A finds alpha.
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, now + 5100, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_A, 'A'));
            assertEquals("alpha", list.getSelected().getName(), "Shift does not enter the search");

            // With paths shown, a clip that starts below the last row paints without error.
            ScrollPane sp2 = new ScrollPane();
            DirectoryList paths = new DirectoryList(new Hashtable(), true, false, sp2);
            sp2.add(paths);
            frame.add(sp2);
            frame.validate();
            paths.add(tmp.resolve("alpha").toFile());
            Graphics g = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
            g.setClip(0, 100, 300, 50);
            paths.paint(g);
            // One row makes the list 18 pixels high, so the clip starting at y 100 lies wholly
            // below it.
            assertEquals(18, paths.getSize().height);
        } finally {
            frame.dispose();
        }
    }
}
