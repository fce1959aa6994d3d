/*
 * Builds a bottom-anchored dialog in code from a title, an optional close icon and an ordered list
 * of text/action pairs. The Builder fills one BottomMenuDialog instance and build() returns it.
 * show(manager) adds that instance to the fragment manager under a fixed tag. onCreateDialog then
 * turns the stored values into a vertical column of TextViews.
 */
package com.solmeno.id3.ui.view

import androidx.fragment.app.FragmentManager
import android.graphics.Color
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import unnamed.ToastUtils

/**
 * A menu that slides up from the bottom: a title with a close icon, then one line per item. A tap
 * on an item closes the menu and runs its action.
 */
class BottomMenuDialog : DialogFragment() {
    private var title: String? = null
    private var closeIcon: Drawable? = null
    /**
     * Items keep the order they were added in, and each becomes one centred line below the header.
     */
    private val items = ArrayList<Pair<String, (View) -> Unit>>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = ToastUtils.dp2px(context, 16f)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        val header = TextView(context)
        header.text = title
        header.setPadding(padding, padding, padding, padding)
        header.setCompoundDrawablesWithIntrinsicBounds(null, null, closeIcon, null)
        // The whole header row dismisses the dialog, not just the close icon drawn at its end.
        header.setOnClickListener { dismiss() }
        layout.addView(header)
        for ((text, action) in items) {
            val line = TextView(context)
            line.text = text
            line.gravity = Gravity.CENTER
            line.setPadding(padding, padding, padding, padding)
            // The dialog is dismissed before the action runs, so an action that opens another
            // dialog or screen runs after this one is gone.
            line.setOnClickListener {
                dismiss()
                action(it)
            }
            layout.addView(line)
        }
        val dialog = Dialog(context)
        dialog.setContentView(layout)
        // Bottom gravity with a MATCH_PARENT width makes the window span the screen width at the
        // bottom, and WRAP_CONTENT sizes its height to the items.
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    fun show(manager: FragmentManager) {
        show(manager, "BottomMenuDialog")
    }

    class Builder {
        /**
         * Each Builder owns exactly one dialog, so calling build() twice returns the same instance
         * with every item added so far.
         */
        private val dialog = BottomMenuDialog()

        fun setTitle(title: String, closeIcon: Drawable?): Builder {
            dialog.title = title
            dialog.closeIcon = closeIcon
            return this
        }

        fun addItem(text: String, action: (View) -> Unit): Builder {
            dialog.items.add(text to action)
            return this
        }

        fun build(): BottomMenuDialog = dialog
    }
}
