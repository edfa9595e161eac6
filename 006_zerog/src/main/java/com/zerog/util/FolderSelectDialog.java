/*
 * A modal folder chooser whose shared state is the folder shown (current) and the answer
 * (accepted). loadDirectory fills the list and the path label, and actionPerformed dispatches on
 * the event source: the buttons, or else the list itself. Each way out goes through close, which
 * records the answer before hiding, so after the dialog goes away the caller reads isAccepted and
 * then getInstallFolder. loadDirectory must run before Up is pressed or before getInstallFolder is
 * called with nothing selected, since both read current.
 */
package com.zerog.util;

import com.zerog.util.zgbutton.ZGPushButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

/**
 * The Java folder chooser: a modal dialog listing the current folder (sub-folders first, files
 * greyed). A double-click or Enter on a folder opens it, Up goes to the parent, OK accepts the
 * selected folder or else the current one, Cancel and closing the window refuse.
 */
public class FolderSelectDialog extends ZGDialog implements ActionListener, ItemListener {
    /**
     * The scroll pane both holds the list and is handed to it when the list is built.
     */
    private final ScrollPane sp = new ScrollPane();
    private final DirectoryList list;
    private final Label pathLbl = new Label();
    private final ZGPushButton upBtn = new ZGPushButton("Up");
    private final ZGPushButton okBtn = new ZGPushButton("OK");
    private final ZGPushButton cancelBtn = new ZGPushButton("Cancel");
    /**
     * Absolute folder on show; null until loadDirectory first runs.
     */
    private File current;
    /**
     * Rewritten by every close, so a dialog reused after OK reports false once it is refused.
     */
    private boolean accepted = false;

    public FolderSelectDialog(Frame parent, String title, String label) {
        super(parent, title, true);
        list = new DirectoryList(new Hashtable(), false, true, sp);
        sp.add(list);
        Panel top = new Panel(new BorderLayout());
        top.add("West", new Label(label));
        top.add("Center", pathLbl);
        Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(upBtn);
        buttons.add(cancelBtn);
        buttons.add(okBtn);
        setLayout(new BorderLayout());
        add("North", top);
        add("Center", sp);
        add("South", buttons);
        sp.setSize(420, 260);
        list.addActionListener(this);
        list.addItemListener(this);
        upBtn.addActionListener(this);
        okBtn.addActionListener(this);
        cancelBtn.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window counts as refusing, the same as Cancel.
                close(false);
            }
        });
    }

    public void loadDirectory(String dir) {
        File f = dir == null ? null : new File(dir);
        // A null, missing or non-folder path falls back to the home folder, so "/no/such" shows
        // user.home.
        if (f == null || !f.isDirectory()) f = new File(System.getProperty("user.home"));
        // Made absolute so that Up works from relative input: "docs" becomes "/home/u/docs", whose
        // parent exists, while the plain "docs" has a null parent.
        current = f.getAbsoluteFile();
        // Cleared first so that the entries of the previous folder do not pile up under the new
        // ones.
        list.removeAll();
        list.addDirectory(current);
        pathLbl.setText(current.getPath());
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getInstallFolder() {
        File selected = list.getSelected();
        // A selected folder wins; a selected file or no selection falls back to the folder shown.
        return (selected != null && selected.isDirectory() ? selected : current).getPath();
    }

    private void close(boolean accept) {
        // Stored before hiding, so the caller sees the answer as soon as the dialog is gone.
        accepted = accept;
        setVisible(false);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okBtn) {
            close(true);
        } else if (e.getSource() == cancelBtn) {
            close(false);
        } else if (e.getSource() == upBtn) {
            // At a file system root the parent is null, so Up does nothing.
            if (current.getParentFile() != null) loadDirectory(current.getParent());
        } else {
            // Any other source is the list: its action opens the selected entry when it is a
            // folder and ignores a file.
            File selected = list.getSelected();
            if (selected != null && selected.isDirectory()) loadDirectory(selected.getPath());
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // The label tracks the selection, showing exactly what OK would return.
        pathLbl.setText(getInstallFolder());
    }
}
