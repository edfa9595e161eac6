/*
 * Base of the install pieces. It holds a link to the installer, a visual parent that places the
 * piece in a tree, the install sets it belongs to, a size, and one listener field. getInstaller
 * climbs the visual parents until it finds a piece with its own installer. Display name and icon
 * come from the ClassInfoManager registry, looked up by the piece's runtime class. Listeners are
 * kept through IAEventMulticaster, and events reach them only through processEvent.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.events.BeforeAfterListener;
import com.zerog.ia.installer.events.DuringEvent;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.events.Event;
import com.zerog.ia.installer.events.IAEventMulticaster;
import com.zerog.ia.installer.events.StartEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.ZGUtil;

import java.awt.Image;
import java.util.EventListener;
import java.util.Vector;

/**
 * A piece of an installer: an action, a folder or a file that the installer handles. A piece
 * without an installer of its own uses its visual parent's.
 */
public class InstallPiece {
    /**
     * Transient, so it is not serialized; after deserialization it is null, and getInstaller falls
     * back to the visual parent's installer.
     */
    private transient Installer installer;
    private InstallPiece visualParent;
    private Vector installParents = new Vector();
    protected long size = 0;
    protected boolean sizeReadAlready = false;
    /**
     * Transient as well, so listeners must be added again after deserialization.
     */
    private transient BeforeAfterListener beforeAfterListener;

    public Installer getInstaller() {
        // Walks up the tree, for example file to folder to an action that holds the installer. A
        // root piece without its own installer gives null.
        if (installer == null && visualParent != null) return visualParent.getInstaller();
        return installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public InstallPiece getVisualParent() {
        return visualParent;
    }

    public void setVisualParent(InstallPiece parent) {
        visualParent = parent;
    }

    /** The features (install sets) this piece belongs to. */
    public Vector getInstallParents() {
        return installParents;
    }

    public void addInstallParents(Vector parents) {
        for (Object p : parents) {
            // Skips sets that are already present, by equals, and keeps the order in which they
            // were first added, so merging the same vector twice changes nothing.
            if (!installParents.contains(p)) installParents.addElement(p);
        }
    }

    public String getVisualName() {
        return getVisualNameSelf();
    }

    /** The name the piece's class registered. */
    public String getVisualNameSelf() {
        // Uses the runtime class, so a subclass gets its own registered name or that of its
        // nearest registered superclass, and null when none is registered.
        return ClassInfoManager.getName(getClass());
    }

    public static Image getClassIcon(InstallPiece piece) {
        String path = ClassInfoManager.getIconPath(piece.getClass());
        // A class with no registered icon path gives null without trying to load an image.
        return path == null ? null : ZGUtil.loadImage(path);
    }

    public Image getClassIcon() {
        return getClassIcon(this);
    }

    public Image getInstanceIcon() {
        return getClassIcon();
    }

    public long getSize() {
        return size;
    }

    public void resetSizeRead() {
        sizeReadAlready = false;
    }

    public boolean evalInstallRules() {
        return true;
    }

    public void addListener(EventListener listener) throws ListenerUnknownException {
        // Only BeforeAfterListener is accepted. Any other kind throws with its class name as the
        // message, and a null listener fails on getClass with a NullPointerException.
        if (!(listener instanceof BeforeAfterListener)) throw new ListenerUnknownException(listener.getClass().getName());
        beforeAfterListener = IAEventMulticaster.add(beforeAfterListener, (BeforeAfterListener) listener);
    }

    public void removeListener(EventListener listener) throws ListenerUnknownException {
        if (!(listener instanceof BeforeAfterListener)) throw new ListenerUnknownException(listener.getClass().getName());
        beforeAfterListener = IAEventMulticaster.remove(beforeAfterListener, (BeforeAfterListener) listener);
    }

    /** Hands start, during and end events to the BeforeAfterListeners. */
    protected void processEvent(Event e) {
        // With no listener nothing happens. Events other than start, end and during, such as the
        // zip events, are ignored.
        if (beforeAfterListener == null) return;
        if (e instanceof StartEvent) beforeAfterListener.start((StartEvent) e);
        else if (e instanceof EndEvent) beforeAfterListener.end((EndEvent) e);
        else if (e instanceof DuringEvent) beforeAfterListener.during((DuringEvent) e);
    }
}
