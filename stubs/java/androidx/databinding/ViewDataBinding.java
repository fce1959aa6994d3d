// Stand-in replacement of the androidx.databinding runtime, which no registry serves; written from
// the project's callers (the hand-written XxxBindingImpl classes and the Kotlin code), with only the
// members they call or override.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the generated-style bindings: finds the layout's views, watches the observables the
 * binding reads, and runs executeBindings() when one of them changes.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /**
     * Key of the view tag under which setRootTag stores the binding on its root view; read back
     * with getBinding(View). It has the shape of an app resource id (package 0x7f) as
     * View.setTag(int, Object) requires, with the type byte 0xff, which aapt never hands out, so it
     * cannot clash with an id of the app or of a library.
     */
    private static final int BINDING_TAG_KEY = 0x7fff0001;

    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    /** The callback registered for each local field id, or null. */
    private final FieldObserver[] observers;
    /** A rebind is posted to the root view and has not run yet. */
    private boolean pendingRebind;
    private boolean executing;
    private boolean rebindAgain;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /** The binding component is not kept: the project's binding adapters are static. */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.observers = new FieldObserver[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    /** Sets the views from the current values; called only when hasPendingBindings(). */
    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Marks every view dirty and asks for a rebind. */
    public abstract void invalidateAll();

    /** Sets the variable with this id; false if the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /**
     * Called when the observable registered under localFieldId notifies fieldId; returns true if
     * the views need a rebind.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Asks for executePendingBindings(). On a root attached to a window it is posted to the root
     * view (the UI thread), so several changes in a row give one pass. A root that is not attached
     * is drawn by nobody, so the pass runs at once on the calling thread; this also covers
     * bindings that are never attached.
     */
    protected void requestRebind() {
        if (!root.isAttachedToWindow()) {
            executePendingBindings();
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        root.post(rebindRunnable);
    }

    /** Runs executeBindings() now if anything is pending. */
    public void executePendingBindings() {
        if (executing) {
            // A change while the views are being set: the running pass goes round once more.
            rebindAgain = true;
            return;
        }
        executing = true;
        try {
            do {
                rebindAgain = false;
                if (hasPendingBindings()) {
                    executeBindings();
                }
            } while (rebindAgain);
        } finally {
            executing = false;
        }
    }

    /**
     * Watches the observable for local field id localFieldId, dropping what was watched there
     * before; null only drops. Returns false if that observable was already watched there.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldObserver current = observers[localFieldId];
        if (current != null && current.target == observable) {
            return false;
        }
        if (current != null) {
            current.target.removeOnPropertyChangedCallback(current);
            observers[localFieldId] = null;
        }
        if (observable == null) {
            return current != null;
        }
        FieldObserver observer = new FieldObserver(localFieldId, observable);
        observers[localFieldId] = observer;
        observable.addOnPropertyChangedCallback(observer);
        return true;
    }

    /** Stores this binding on its root view, under BINDING_TAG_KEY. */
    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    /** The binding that setRootTag stored on this view, or null. */
    public static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        Object binding = view.getTag(BINDING_TAG_KEY);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    /**
     * Walks the view tree from root and returns its views by slot: the root tagged
     * "layout/<name>_N" goes to slot N (0), a view tagged "binding_N" to slot N, and any other
     * view whose id is in viewsWithIds to the slot given there. The first view found for a slot
     * keeps it. The project has no included layouts, so includes is ignored (always null).
     */
    protected static Object[] mapBindings(Object bindingComponent, View root, int numBindings,
            Object includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        Object tag = view.getTag();
        String text = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && text != null && text.startsWith(LAYOUT_TAG_PREFIX)) {
            index = parseIndex(text, text.lastIndexOf('_') + 1);
        } else if (text != null && text.startsWith(BINDING_TAG_PREFIX)) {
            index = parseIndex(text, BINDING_TAG_PREFIX.length());
        }
        if (index < 0 && viewsWithIds != null && view.getId() > 0) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** The number that fills text from start to its end, or -1 if there is none. */
    private static int parseIndex(String text, int start) {
        if (start <= 0 || start >= text.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /** The callback kept for one local field id. */
    private final class FieldObserver extends Observable.OnPropertyChangedCallback {
        final int localFieldId;
        final Observable target;

        FieldObserver(int localFieldId, Observable target) {
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            if (observers[localFieldId] != this) {
                return;
            }
            if (onFieldChange(localFieldId, sender, fieldId)) {
                requestRebind();
            }
        }
    }
}
