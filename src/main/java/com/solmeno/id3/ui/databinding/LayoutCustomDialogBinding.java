/*
 * Holds the seven views of the custom dialog layout that have ids, handed over by the subclass
 * after it finds them. There are no variables, so texts, input and button handlers are set on
 * these views directly rather than through a model.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout layout_custom_dialog: the views found by id.
 */
public abstract class LayoutCustomDialogBinding extends ViewDataBinding {
    public final TextView tvTitle;
    public final TextView tvMessage;
    public final LinearLayout layoutInput;
    public final EditText etInput;
    public final TextView tvCount;
    public final Button btnNegative;
    public final Button btnPositive;

    /**
     * Each view arrives from the subclass's mapBindings slots 1 to 7, in this order.
     */
    protected LayoutCustomDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle, TextView tvMessage, LinearLayout layoutInput, EditText etInput, TextView tvCount, Button btnNegative, Button btnPositive) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
        this.layoutInput = layoutInput;
        this.etInput = etInput;
        this.tvCount = tvCount;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
    }
}
