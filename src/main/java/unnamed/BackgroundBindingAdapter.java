/*
 * Hands the drawable straight to View.setBackground with no conversion, so a null drawable removes
 * the view's background.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Binding adapter for a view's background. */
public final class BackgroundBindingAdapter {
    private BackgroundBindingAdapter() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
