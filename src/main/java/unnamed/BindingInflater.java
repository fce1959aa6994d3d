package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.DataBinderMapperImpl;

/**
 * Inflates the app's binding layouts and creates their bindings through DataBinderMapperImpl.
 * The binding type is the caller's: where nothing fixes it, give it, as inflate&lt;ViewDataBinding&gt;(...).
 */
public final class BindingInflater {
    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();

    private BindingInflater() {
    }

    /** Sets the layout as the activity's content and returns its binding. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /** Inflates the layout, adds it to parent if attachToParent, and returns its binding. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root, layoutId);
    }

    /** The binding of a view inflated from a binding layout: the one it has, else a new one. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        if (root == null) {
            return null;
        }
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        Object tag = root.getTag();
        int layoutId = tag instanceof String ? MAPPER.getLayoutId((String) tag) : 0;
        return layoutId == 0 ? null : bind(root, layoutId);
    }

    /** Same as bind(View): a view that was never bound is bound on this first ask. */
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return bind(view);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        return (T) MAPPER.getDataBinder(null, root, layoutId);
    }
}
