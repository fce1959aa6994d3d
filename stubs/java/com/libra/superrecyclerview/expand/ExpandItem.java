// Stand-in for com.libra.superrecyclerview.expand.ExpandItem (a library no registry serves),
// written from the app's callers: one row of an ExpandAdapter, a group or one of its children.
package com.libra.superrecyclerview.expand;

public class ExpandItem {
    private final Object parent;
    private final Object child;

    ExpandItem(Object parent, Object child) {
        this.parent = parent;
        this.child = child;
    }

    /** A group's row, not one of its children. */
    public boolean isParent() {
        return child == null;
    }

    /** The group the row belongs to (its own for a group's row). */
    public Object getParent() {
        return parent;
    }

    /** The child shown by the row, or null for a group's row. */
    public Object getChild() {
        return child;
    }
}
