package com.zerog.ia.installer;

import java.util.Vector;

/**
 * A piece that does something when installed. Its visual children are run after it, in order;
 * a child inserted while installing runs in its place too.
 */
public class Action extends InstallPiece {
    private final Vector visualChildren = new Vector();

    public Action() {
    }

    public void installSelf() throws Exception {
    }

    /** The children, live: an index loop over it sees the children inserted while it runs. */
    public Vector getVisualChildren() {
        return visualChildren;
    }

    /** Inserts newChild right after the given child, or last when after is not a child. */
    public void insertVisualInstallable(InstallPiece newChild, InstallPiece after) {
        int index = visualChildren.indexOf(after);
        visualChildren.insertElementAt(newChild, index < 0 ? visualChildren.size() : index + 1);
        newChild.setVisualParent(this);
    }
}
