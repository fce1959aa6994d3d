package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

/** Binding adapters for text: bound text in, and typed text out (two-way bindings). */
public final class TextBindingAdapter {

    /** What a two-way binding does with the text after each change. */
    public interface AfterTextChanged {
        void afterTextChanged(String text);
    }

    private TextBindingAdapter() {
    }

    /** Sets the text unless it is already shown, so a field being typed in keeps its cursor. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0) || TextUtils.equals(text, old)) {
            return;
        }
        view.setText(text);
    }

    /** Hands the view's text to the listener after each change. */
    public static void setTextWatcher(TextView view, final AfterTextChanged listener) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s.toString());
            }
        });
    }
}
