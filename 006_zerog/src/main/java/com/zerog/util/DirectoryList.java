/*
 * Shows a list of File rows inside a scroll pane, draws each row's icon and name (and optionally
 * its parent path), and lets the user pick a row by mouse, arrow keys or typing the start of a
 * name. Every row is rowHeight pixels tall, so a row index is both a position in the files vector
 * and a y offset. Hit testing, scrolling, painting and size reporting all use that same index. The
 * add and remove methods change the vector, fix up the selection, notify the item listener and lay
 * out the scroll pane again. A double-click or Enter fires the action listener.
 */
package com.zerog.util;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the canvas that sits clipped in the scrollpane. It
 * displays the list of files.
 */

public class DirectoryList extends Canvas implements ItemSelectable, MouseListener, KeyListener {

    /**
     * Path for loading the images.
     */
    static final String imgPath = "com/zerog/ia/installer/images/";

    /**
     * Action and Item listeners.
     */
    ActionListener actionListener = null;
    /**
     * Built up with AWTEventMulticaster, so several listeners share this one field and it stays
     * null while none are registered.
     */
    ItemListener itemListener = null;

    /**
     * Rows in display order, as File objects: the element at index i is drawn at y = i *
     * rowHeight.
     */
    Vector files;

    /**
     * Offscreen image-based code for scrolling.
     */
    Image offscreen = null;
    /**
     * Size of the current offscreen image; paint compares it with the needed size to decide
     * whether the image can be reused.
     */
    Dimension offscreenDimension = new Dimension(0, 0);

    /**
     * Index of the selected row, or -1 for none.
     */
    int selected = -1;

    /**
     * Current row height.
     */
    int rowHeight = 18;

    /**
     * Icons.
     */
    static Image folderIcon = null;
    /**
     * These icons are static, so every instance shares them; the constructor loads each one only
     * while it is still null.
     */
    static Image fileIcon = null;
    static Image folderSelectedIcon = null;
    static Image fileSelectedIcon = null;
    static Image folderLockedIcon = null;
    static Image fileLockedIcon = null;
    static Image fileGreyIcon = null;

    /**
     * Action event id, and the last press used to detect double-clicks.
     */
    static final int ZG_KEY_ENTER = 1002;
    /**
     * Position and time of the previous press; mousePressed compares them with the next press to
     * detect a double-click.
     */
    Point lastPoint;
    long lastWhen;

    /**
     * When true, and greyFiles is false, paint draws the locked icons for every row.
     */
    boolean defaultSelected;
    /**
     * When true, paint adds a second column with each file's parent path, and keyPressed skips
     * incremental search.
     */
    boolean displayPath;
    /**
     * When true, addDirectory lists directories before other entries, and paint draws the other
     * entries with a grey icon and grey text.
     */
    boolean greyFiles;

    /**
     * Keys are absolute paths; a row whose path is a key gets the check-mark icon, unless
     * greyFiles or defaultSelected decides the icon first.
     */
    Hashtable selectedFiles;

    /**
     * Left edge of the path column; it only grows, taking the widest name painted so far plus 32
     * pixels.
     */
    int longestName = 0;

    /**
     * Incremental searching state.
     */
    long lastKeyWhen = 0;
    /**
     * Lower-case prefix typed so far; it is cleared and restarted when more than a second passes
     * between keys.
     */
    String textBuffer = "";

    /**
     * Scroll pane passed to the constructor; select scrolls it, and paint and getSize read its
     * viewport size.
     */
    ScrollPane sp;

    /**
     * Found the first time getScrollpane runs; keyPressed lays it out only once that has happened.
     */
    ScrollPane canParent;

    /**
     * Create the canvas and add the mouse listener.
     */
    public DirectoryList(Hashtable selectedFiles, boolean displayPath, boolean greyFiles, ScrollPane sp) {
        // Stored before anything else because select, paint and getSize all read sp.
        this.sp = sp;
        this.addKeyListener(this);

        files = new Vector();
        this.selectedFiles = selectedFiles;
        this.displayPath = displayPath;
        this.greyFiles = greyFiles;

        if (folderIcon == null) {
            // Each check is against the shared static field, so later instances reuse the images
            // the first instance loaded.
            folderIcon = ZGUtil.loadImage(imgPath + "folder.gif", this);
        }
        if (fileIcon == null) {
            fileIcon = ZGUtil.loadImage(imgPath + "file.gif", this);
        }
        if (folderSelectedIcon == null) {
            folderSelectedIcon = ZGUtil.loadImage(imgPath + "folderCheck.gif", this);
        }
        if (fileSelectedIcon == null) {
            fileSelectedIcon = ZGUtil.loadImage(imgPath + "fileCheck.gif", this);
        }
        if (folderLockedIcon == null) {
            folderLockedIcon = ZGUtil.loadImage(imgPath + "folderLock.gif", this);
        }
        if (fileLockedIcon == null) {
            fileLockedIcon = ZGUtil.loadImage(imgPath + "fileLock.gif", this);
        }
        if (fileGreyIcon == null) {
            fileGreyIcon = ZGUtil.loadImage(imgPath + "FileGrayIcon.gif", this);
        }
        this.addMouseListener(this);
    }

    /**
     * Add an action listener that gets triggered by a double-click.
     */
    public void addActionListener(ActionListener al) {
        // The new listener is chained onto any listeners already registered, so none of them is
        // replaced.
        actionListener = AWTEventMulticaster.add(actionListener, al);
    }

    /**
     * Remove the action listener.
     */
    public void removeActionListener(ActionListener al) {
        actionListener = AWTEventMulticaster.remove(actionListener, al);
    }

    /**
     * Add an item listener.
     */
    public void addItemListener(ItemListener il) {
        itemListener = AWTEventMulticaster.add(itemListener, il);
    }

    /**
     * Events for both selection and double-clicking.
     */
    public synchronized void mousePressed(MouseEvent me) {
        int myRow = -1;

        long when = me.getWhen();
        // Integer division maps y to a row; with rowHeight 18, y = 40 gives row 2.
        myRow = me.getY() / rowHeight;

        if (myRow >= files.size()) {
            // A press below the last row becomes -1, so clicking empty space clears the selection.
            myRow = -1;
        }

        requestFocus();

        // The time test comes first. On the first press lastWhen is 0, so the test fails before
        // lastPoint, which is still null, is read. A double-click needs a second press within 500
        // ms, on the same row, within 5 pixels horizontally, on a real row.
        if (((when - lastWhen) < 500) && (myRow == lastPoint.y / rowHeight) && (Math.abs(me.getX() - lastPoint.x) <= 5)
                && (myRow != -1) && (myRow < files.size())) {
            // Storing 0 as lastWhen means a third quick press starts a new selection instead of
            // counting as another double-click.
            when = 0; // must reset it

            if (actionListener != null) {
                actionListener.actionPerformed(new ActionEvent(this, ZG_KEY_ENTER, null));
            }
        } else {
            // The repaint and item event below still run when select returns false because the row
            // did not change.
            select(myRow);

            // Active Listeners
            repaint();
            // No item event is sent when the press cleared the selection.
            if (selected != -1) {
                if (itemListener != null) {
                    itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.SELECTED, null, selected));
                }
            }
        }
        lastPoint = me.getPoint();
        lastWhen = when;
        return;

    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void keyReleased(KeyEvent ke) {
    }

    public void keyPressed(KeyEvent ke) {
        int keyCode = ke.getKeyCode();
        switch (keyCode) {
            // Enter fires the action listener even when no row is selected.
            case KeyEvent.VK_ENTER:
                if (actionListener != null) {
                    actionListener.actionPerformed(new ActionEvent(this, ZG_KEY_ENTER, null));
                }
                return;

            case KeyEvent.VK_UP:
                if (selected > 0) {
                    // Arrow keys move the selection and stop at either end, but they send no item
                    // event.
                    select(selected - 1);
                }
                return;

            case KeyEvent.VK_DOWN:
                if (selected < (files.size() - 1)) {
                    select(selected + 1);
                }
                return;
        }

        // Incremental searching doesn't apply to displayPath
        if (displayPath) {
            return;
        }

        char keyChar = ke.getKeyChar();

        // Tab and keys that type no character, such as Shift, are ignored so they never enter the
        // search buffer.
        if (ke.getKeyCode() == ke.VK_TAB || keyChar == ke.CHAR_UNDEFINED) {
            return;
        }

        // A key within 1000 ms of the previous one extends the buffer, or Backspace trims it; a
        // later key starts a new buffer, and a late Backspace leaves the buffer as it is.
        if ((ke.getWhen() - 1000) < lastKeyWhen) {
            if (ke.getKeyCode() == ke.VK_BACK_SPACE) {
                if (textBuffer.length() > 0) {
                    textBuffer = textBuffer.substring(0, textBuffer.length() - 1);
                }
            } else {
                textBuffer += keyChar;
            }
        } else {
            if (ke.getKeyCode() == ke.VK_BACK_SPACE) {
                // We want this to be a no-op
            } else {
                textBuffer = "" + keyChar;
            }
        }
        textBuffer = textBuffer.toLowerCase();
        lastKeyWhen = ke.getWhen();

        // Selects at the first row whose name sorts at or after the buffer. If that name does not
        // start with the buffer, the previous row is chosen instead. With rows apple, banana,
        // cherry: "b" selects banana, and "bz" also selects banana, because "cherry" sorts after
        // "bz" but does not start with it. A buffer that sorts after every name leaves the
        // selection unchanged.
        for (int i = 0; i < files.size(); i++) {
            File cursor = (File) files.elementAt(i);

            String lowercaseCursor = cursor.getName().toLowerCase();
            int result = textBuffer.compareTo(lowercaseCursor);

            if (result < 0) {
                if ((i > 0) && (!lowercaseCursor.startsWith(textBuffer))) {
                    select(i - 1);
                } else {
                    select(i);
                }
                break;
            } else if (result == 0) {
                select(i);
                break;
            }
        }

        if (canParent != null) {
            canParent.doLayout();
            canParent.doLayout();
        }

    }

    public void keyTyped(KeyEvent ke) {
    }

    /**
     * Remove the item listener.
     */
    public void removeItemListener(ItemListener il) {
        itemListener = AWTEventMulticaster.remove(itemListener, il);
    }

    /**
     * Return an array of selected objects. Right now this
     * always returns null.
     */
    public Object[] getSelectedObjects() {
        return null;
    }

    ScrollPane getScrollpane() {
        // Found once by walking up the parent chain to the nearest ScrollPane, then cached in
        // canParent.
        if (canParent == null) {
            Component cursor = this.getParent();

            while (!(cursor instanceof ScrollPane)) {
                cursor = cursor.getParent();
            }

            canParent = (ScrollPane) cursor;

            if (ZGUtil.runningOnPlatformX(8) && System.getProperty("java.vendor").toLowerCase().startsWith("microsoft")) {
                canParent.setBackground(Color.lightGray);
                setBackground(Color.white);
            }
        }
        return canParent;
    }

    /**
     * Add a file to the list of files.  We are passed a file; we
     * add it to the list.
     */
    public synchronized void add(File bpc) {
        // A null file is ignored: nothing is added, and no event, layout or repaint happens.
        if (bpc != null) {
            files.addElement(bpc);

            if (itemListener != null) {
                // The event carries the current selection index, not the index of the row just
                // added.
                itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.SELECTED, null, selected));
            }

            // Lays out the scroll pane again so it picks up the taller size that getSize now
            // reports.
            getScrollpane().doLayout();
            getScrollpane().doLayout();

            repaint();
        }
    }

    /**
     * Add the contents of a complete directory at once.
     */
    public synchronized void addDirectory(File bpc) {
        if (bpc != null) {
            // list returns null when the path is not a readable directory; then nothing is added,
            // but the layout and repaint below still run.
            String[] fileNames = bpc.list();
            if (fileNames != null) {
                // Names are sorted before they are added, which keeps incremental search matching
                // in name order within each group.
                ZGUtil.xsort(fileNames, 0, fileNames.length - 1);
                // display greyed-out files, but put the dirs at the top
                if (greyFiles) {
                    // Two passes over the sorted names: the first adds directories, the second
                    // adds everything else. This branch sends no item event.
                    for (int i = 0; i < fileNames.length; i++) {
                        File bpc2 = new ZGFile(bpc.getAbsolutePath() + File.separator + fileNames[i]);
                        if (bpc2.isDirectory()) {
                            files.addElement(bpc2);
                        }
                    }
                    for (int i = 0; i < fileNames.length; i++) {
                        File bpc2 = new ZGFile(bpc.getAbsolutePath() + File.separator + fileNames[i]);
                        if (!bpc2.isDirectory()) {
                            files.addElement(bpc2);
                        }
                    }
                } else {
                    for (int i = 0; i < fileNames.length; i++) {
                        // Entries are appended after any rows already present; removeAll must run
                        // first to show a single directory.
                        files.addElement(new File(bpc.getAbsolutePath() + File.separator + fileNames[i]));
                    }
                    if (itemListener != null) {
                        itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.SELECTED, null, selected));
                    }
                }
            }

            getScrollpane().doLayout();
            getScrollpane().doLayout();

            repaint();
        }
    }

    /**
     * Remove an element that matches the parameter.
     */
    public synchronized void remove(File bpc) {
        try {
            // removeElement matches by equals; if the file is not in the list, only the selection
            // check, event, layout and repaint run.
            files.removeElement(bpc);
            if (selected >= files.size()) {
                // Moves the selection onto the new last row when it fell off the end: with 3 rows
                // and row 2 selected, removing one selects row 1, and an empty list selects -1.
                select(files.size() - 1);
            }
            if (itemListener != null) {
                itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.SELECTED, null, selected));
            }

            getScrollpane().doLayout();

            repaint();
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            System.err.println("Selection problem");
        }
    }

    public synchronized File removeSelected() {
        try {
            // With no selection, index -1 makes elementAt throw; the catch below then reports it
            // and the method returns null.
            File soonToBeRemovedBPC = (File) files.elementAt(selected);
            files.removeElementAt(selected);
            if (selected >= files.size()) {
                // Keeps the selection in range after the removal; it becomes -1 once the list is
                // empty.
                selected = files.size() - 1;
                select(selected);
            }
            if (itemListener != null) {
                itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.SELECTED, null, selected));
            }

            getScrollpane().doLayout();

            repaint();

            return soonToBeRemovedBPC;
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            System.err.println("Selection problem");
        }
        return null;
    }

    /**
     * Return the selected file, or null if nothing is selected.
     */
    public File getSelected() {
        try {
            if (selected != -1) {
                // Returns null when nothing is selected, and also via the catch when the index has
                // gone past the end.
                return (File) files.elementAt(selected);
            } else {
                return null;
            }
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            System.err.println("Selection problem");
        }
        return null;
    }

    public Enumeration getFiles() {
        // The enumeration reads the live vector, so adds or removes made while it is in use show
        // up in it.
        return (files.elements());
    }

    /**
     * Remove all the files and update the canvas.
     */
    public void removeAll() {
        files.removeAllElements();
        // Clears the selection, so the event below reports index -1.
        select(-1);

        if (itemListener != null) {
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.SELECTED, null, selected));
        }

        getScrollpane().doLayout();

        repaint();
    }

    /**
     * If things change, force a redraw _everything_.
     */
    public void invalidate() {
        // Dropping the image makes the next paint build a new one at the current size.
        offscreen = null;
        super.invalidate();
    }

    /**
     * Select the specified file.
     */
    public boolean select(File selectedBPC) {
        if (selectedBPC == null) {
            select(-1);
            return false;
        }
        // indexOf matches by equals; a file not in the list gives -1, which clears the selection.
        return select(files.indexOf(selectedBPC));
    }

    /**
     * Select the file at this numerical index.
     */
    public boolean select(int selectedRow) {
        // Be lazy, if there's nothing to do, short-circuit the process
        if (selected == selectedRow) {
            // Returns false without scrolling or repainting when the row is already selected.
            return false;
        }

        selected = selectedRow;

        // no scrolling to the selection on Mac OS
        if (!(ZGUtil.runningOnPlatformX(1))) {
            // A row above the visible area is scrolled to the top. Otherwise the view scrolls only
            // when the row's bottom plus one more row would pass the viewport's bottom. With
            // rowHeight 18 and a 180-pixel viewport at 0, row 9 needs (9+2)*18 = 198 > 180, so the
            // view scrolls to 162; row 8 needs 180, which is not greater, so it does not scroll.
            if ((selectedRow != -1) && ((selectedRow * rowHeight) < sp.getScrollPosition().y)) {
                sp.setScrollPosition(0, (selectedRow * rowHeight));
            } else if ((selectedRow + 2) * rowHeight > (sp.getScrollPosition().y + sp.getSize().height)) {
                sp.setScrollPosition(0, (selectedRow * rowHeight));
            }
        }

        repaint();

        return true; // if changed
    }

    /**
     * Repaint the entire thing.
     */
    public void update(Graphics g) {
        // Calls paint directly, skipping the background clear the default update does, so the
        // offscreen copy replaces the area in one step.
        paint(g);
    }

    /**
     * Take the clipbounds and use it to figure out the range
     * of what to render.
     */
    public void paint(Graphics graphics) {
        Graphics offscreenGraphics;
        Dimension urDim = getSize();
        Dimension spDim = sp.getViewportSize();
        // The image is at least as tall as the viewport, so a short list still covers the whole
        // visible area.
        if (urDim.height < spDim.height) {
            urDim.height = spDim.height;
        }

        if ((offscreen == null) || !offscreenDimension.equals(urDim)) {
            offscreen = createImage(urDim.width, urDim.height);
            offscreenDimension = urDim;
            offscreenGraphics = offscreen.getGraphics();
        } else {
            offscreenGraphics = offscreen.getGraphics();
            offscreenGraphics.clearRect(0, 0, offscreenDimension.width, offscreenDimension.height);
        }

        Rectangle clipbounds = graphics.getClipBounds();
        FontMetrics compFontMetrics = graphics.getFontMetrics();

        // Draws only the rows that meet the clip. With clip y = 40 and height 50, the loop starts
        // at row 40/18 = 2 and stops before row 5, because 5*18 = 90 is not less than 90.
        for (int i = clipbounds.y / rowHeight; ((clipbounds.y + clipbounds.height) > (i * rowHeight)) && (i < files.size()); i++) {
            File currentBPC = (File) files.elementAt(i);

            if (i == selected) {
                offscreenGraphics.setColor(SystemColor.textHighlight);
                // The highlight starts at x = 20, so the icon column keeps its normal background.
                offscreenGraphics.fillRect(20, (i * rowHeight) + 2, urDim.width, rowHeight);
                offscreenGraphics.setColor(SystemColor.textHighlightText);
            } else {
                offscreenGraphics.setColor(Color.black);
            }
            // Icon choice, in order: grey mode first, then the locked icons when defaultSelected
            // is set, then the check icons for paths in selectedFiles, then the plain icons.
            if (greyFiles) {
                if (currentBPC.isDirectory()) {
                    offscreenGraphics.drawImage(folderIcon, 2, (i * rowHeight) + 4, this);
                } else {
                    offscreenGraphics.drawImage(fileGreyIcon, 3, (i * rowHeight) + 2, this);
                    offscreenGraphics.setColor(Color.gray);
                }
            } else if (defaultSelected) {
                if (currentBPC.isDirectory()) {
                    offscreenGraphics.drawImage(folderLockedIcon, 2, (i * rowHeight) + 4, this);
                } else {
                    offscreenGraphics.drawImage(fileLockedIcon, 3, (i * rowHeight) + 2, this);
                }
            } else if (selectedFiles.containsKey(currentBPC.getAbsolutePath())) {
                if (currentBPC.isDirectory()) {
                    offscreenGraphics.drawImage(folderSelectedIcon, 2, (i * rowHeight) + 4, this);
                } else {
                    offscreenGraphics.drawImage(fileSelectedIcon, 3, (i * rowHeight) + 2, this);
                }
            } else {
                if (currentBPC.isDirectory()) {
                    offscreenGraphics.drawImage(folderIcon, 2, (i * rowHeight) + 4, this);
                } else {
                    offscreenGraphics.drawImage(fileIcon, 3, (i * rowHeight) + 2, this);
                }
            }
            offscreenGraphics.drawString(currentBPC.getName(), 22, (i * rowHeight) + 16);

            if (displayPath) {
                // Measured with the screen Graphics' font metrics; a name 60 pixels wide moves the
                // path column to at least x = 92.
                longestName = Math.max(longestName, compFontMetrics.stringWidth(currentBPC.getName()) + 32);
            }
        }

        if (displayPath) {
            // Runs after the name loop, so longestName already covers every name in this clip
            // before any path is drawn.
            for (int i = clipbounds.y / rowHeight; (clipbounds.y + clipbounds.height > i * rowHeight) && (i < files.size()); i++) {
                if (i == selected) {
                    offscreenGraphics.setColor(SystemColor.textHighlightText);
                } else {
                    offscreenGraphics.setColor(Color.black);
                }
                offscreenGraphics.drawString(((File) files.elementAt(i)).getParent(), longestName, (i * rowHeight) + 16);
            }
        }

        offscreenGraphics.setColor(Color.black);
        offscreenGraphics.dispose();
        // The finished image is copied in one draw; the screen Graphics' own clip limits what
        // actually changes.
        graphics.drawImage(offscreen, 0, 0, null);
    }

    /**
     * Return the actual area the canvas takes up: the viewport
     * width, and a height that is a function of the number of
     * files we have.
     */
    public Dimension getSize() {
        // Width follows the viewport and height is one row per file, so 25 files give a height of
        // 450.
        return new Dimension(sp.getViewportSize().width, files.size() * rowHeight);
    }

    /**
     * If it takes up that amount of room, then the minimum size
     * is it.
     */
    public Dimension getMinimumSize() {
        // Minimum and preferred sizes equal the full list size, so the scroll pane scrolls over
        // every row instead of shrinking the canvas.
        return getSize();
    }

    /**
     * ... and the preferred size ...
     */
    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Make sure we get keyboard attention.
     */
    public boolean isFocusTraversable() {
        // Lets the canvas take keyboard focus, which mousePressed requests so that keyPressed then
        // receives the keys.
        return true;
    }

}
