/*
 * Builds and shows a full-width-minus-margin alert dialog whose title, message, optional text
 * input and up to two buttons are driven by a Params object. Builder fills a single Params
 * instance through chained setters and hands it to CustomDialog, which reads it only in onCreate,
 * when the dialog is first shown. Button clicks run the caller's DialogInterface listener and then
 * dismiss the dialog. The companion functions are presets that chain Builder calls and show the
 * result immediately.
 */
package com.solmeno.id3.ui.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.solmeno.id3.ui.databinding.LayoutCustomDialogBinding
import com.smarthome.app.amigoconnect.R
import java.util.Locale
import unnamed.BindingInflater
import unnamed.ToastUtils

/**
 * Params is held by reference and read in onCreate and the click handlers, so it must be non-null
 * by the time the dialog is shown.
 */
class CustomDialog(context: Context, var params: Params?) : AlertDialog(context) {
    /**
     * Stays null until onCreate inflates the layout, so every member that dereferences it depends
     * on the dialog having been created first.
     */
    private var binding: LayoutCustomDialogBinding? = null
    /**
     * All views are configured from params here in one pass, so changes to params made after the
     * first show are not reflected on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        binding =
            BindingInflater.inflate(inflater, R.layout.layout_custom_dialog, null, false)
        setContentView(binding!!.root)
        val attributes = window?.attributes
        if (attributes != null) {
            val displayMetrics = context.resources.displayMetrics
            // Narrows the window from the screen width by what ToastUtils.dp2px returns for 80f;
            // for example, a 1080 px screen and a return of 240 give an 840 px dialog.
            attributes.width = displayMetrics.widthPixels - ToastUtils.dp2px(
                context,
                80f
            )
        }
        window?.setBackgroundDrawableResource(R.color.trans)
        // An empty or null title hides the title view entirely rather than leaving a blank line;
        // the message below follows the same rule.
        if (TextUtils.isEmpty(params?.title)) {
            binding!!.tvTitle.visibility = View.GONE
        } else {
            binding!!.tvTitle.text = params?.title
        }
        // -1 is the "no color" marker from Params, so the layout's own title color is kept unless
        // a caller sets another value.
        if (params!!.titleColor != -1) {
            binding!!.tvTitle.setTextColor(params!!.titleColor)
        }
        if (TextUtils.isEmpty(params?.message)) {
            binding!!.tvMessage.visibility = View.GONE
        } else {
            binding!!.tvMessage.text = params?.message
        }
        if (params!!.input) {
            // Allow the soft keyboard to appear for the input field
            window!!.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            binding!!.layoutInput.visibility = View.VISIBLE
            // The input row is made visible only in this branch, so in plain dialogs the text
            // field stays hidden and inputText reads an empty field.
            binding!!.etInput.hint = params?.hint
            val maxLength = params!!.maxLength
            // The character counter and length limit are set up only for a positive maxLength;
            // with the default 0, input length is unrestricted and tvCount is left as the layout
            // defines it.
            if (maxLength > 0) {
                binding!!.tvCount.text = String.format(
                    Locale.getDefault(),
                    "%d/%d",
                    0,
                    params?.maxLength
                )
                // Replaces any filters on the field with a single cap, so typing past maxLength
                // characters is refused rather than truncated later.
                binding!!.etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(params!!.maxLength))
                binding!!.etInput.addTextChangedListener(object : TextWatcher {
                    // Keeps the counter in step with each edit; with maxLength 20, typing "abc"
                    // shows "3/20".
                    override fun afterTextChanged(s: Editable?) {
                        binding!!.tvCount.text = String.format(
                            Locale.getDefault(),
                            "%d/%d",
                            s?.length ?: 0,
                            params?.maxLength
                        )
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }
                })
            }
        }
        // A button is shown only when its listener is non-null; text without a listener leaves the
        // button hidden, which is why the presets pass empty lambdas for plain OK or Cancel
        // buttons.
        if (params?.mNegativeButtonListener != null) {
            binding!!.btnNegative.text = params?.negativeText
            binding!!.btnNegative.setOnClickListener { view: View -> onNegativeClick(view) }
        } else {
            binding!!.btnNegative.visibility = View.GONE
        }
        if (params?.mPositiveButtonListener != null) {
            binding!!.btnPositive.text = params?.positiveText
            binding!!.btnPositive.setOnClickListener { view: View -> onPositiveClick(view) }
        } else {
            binding!!.btnPositive.visibility = View.GONE
        }
        // Maps the two Params flags onto the dialog's back-key and outside-touch cancelling.
        setCancelable(params!!.cancelable)
        setCanceledOnTouchOutside(params!!.cancelableOutside)
    }

    /**
     * Reads the current field text; it throws if read before onCreate, because binding is still
     * null then.
     */
    val inputText: String
        get() = binding!!.etInput.text.toString()

    /**
     * Calls the caller's listener before dismiss, so the listener still sees the dialog open and
     * can read inputText.
     */
    private fun onNegativeClick(view: View) {
        params!!.mNegativeButtonListener!!.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        dismiss()
    }

    private fun onPositiveClick(view: View) {
        // In input mode an empty field blocks confirmation: a toast is shown, and the dialog stays
        // open without calling the listener.
        if (params!!.input && TextUtils.isEmpty(inputText)) {
            ToastUtils.showToast(context, "Please Input")
            return
        }
        params!!.mPositiveButtonListener!!.onClick(this, DialogInterface.BUTTON_POSITIVE)
        dismiss()
    }

    /**
     * Each setter mutates the same Params object and returns this for chaining; build() passes
     * that object itself, so setter calls made afterwards still reach the dialog if they happen
     * before it is first shown.
     */
    class Builder(context: Context) {
        private val params: Params = Params(context)
        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        fun setCancelableOutside(cancelableOutside: Boolean): Builder {
            params.cancelableOutside = cancelableOutside
            return this
        }

        fun setNegativeButton(
            text: CharSequence?,
            negativeListener: DialogInterface.OnClickListener?
        ): Builder {
            params.negativeText = text
            params.mNegativeButtonListener = negativeListener
            return this
        }

        fun setPositiveButtonRes(
            resId: Int,
            positiveListener: DialogInterface.OnClickListener?
        ): Builder {
            // The resource text is resolved right away with the builder's context, not when the
            // dialog is created.
            params.positiveText = params.mContext.getText(resId)
            params.mPositiveButtonListener = positiveListener
            return this
        }

        fun setPositiveButton(
            text: CharSequence?,
            positiveListener: DialogInterface.OnClickListener?
        ): Builder {
            params.positiveText = text
            params.mPositiveButtonListener = positiveListener
            return this
        }

        fun build(): CustomDialog {
            return CustomDialog(params.mContext, params)
        }

        /**
         * When the context is an Activity that is finishing, the dialog is built but not shown and
         * is still returned, so callers always get an instance back.
         */
        fun show(): CustomDialog {
            val mDialog = build()
            val context = params.mContext
            if (context is Activity) {
                if (context.isFinishing) {
                    return mDialog
                }
            }
            mDialog.show()
            return mDialog
        }

        fun setTitleRes(resId: Int): Builder {
            params.title = params.mContext.getText(resId)
            return this
        }

        fun setTitle(title: CharSequence?): Builder {
            params.title = title
            return this
        }

        fun setTitleColor(titleColor: Int): Builder {
            params.titleColor = titleColor
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            params.message = message
            return this
        }
    }

    class Params(var mContext: Context) {
        var title: CharSequence? = null
        var message: CharSequence? = null
        /**
         * -1 means the title color is left unchanged; any other int is applied as a color.
         */
        var titleColor = -1
        var input = false
        /**
         * 0 or negative disables the input length limit and the counter.
         */
        var maxLength = 0
        var positiveText: CharSequence? = null
        var mPositiveButtonListener: DialogInterface.OnClickListener? = null
        var negativeText: CharSequence? = null
        var mNegativeButtonListener: DialogInterface.OnClickListener? = null
        var mOnCancelListener: DialogInterface.OnCancelListener? = null
        var mOnDismissListener: DialogInterface.OnDismissListener? = null
        var hint: String? = null
        var cancelable = true
        var cancelableOutside = true
    }

    companion object {
        /**
         * Same as showDialog but also tints the title; passing -1 as titleColor keeps the default
         * color.
         */
        fun showDialogWithTitleColor(
            context: Context,
            title: String,
            titleColor: Int,
            message: String,
            yes: String,
            yesListener: DialogInterface.OnClickListener,
            no: String?,
            noListener: DialogInterface.OnClickListener?
        ): CustomDialog {
            return Builder(context)
                .setTitle(title)
                .setTitleColor(titleColor)
                .setMessage(message)
                .setPositiveButton(yes, yesListener)
                .setNegativeButton(no, noListener)
                .show()
        }


        /**
         * The positive button always appears because yesListener is non-null; the negative button
         * appears only when noListener is non-null, whatever `no` holds.
         */
        fun showDialog(
            context: Context,
            title: String,
            message: String,
            yes: String,
            yesListener: DialogInterface.OnClickListener,
            no: String?,
            noListener: DialogInterface.OnClickListener?
        ): CustomDialog {
            return Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, yesListener)
                .setNegativeButton(no, noListener)
                .show()
        }

        /**
         * Adds control over back-key and outside-touch cancelling to the plain two-button preset.
         */
        fun showDialogCancelable(
            context: Context,
            title: String,
            message: String,
            yes: String,
            yesListener: DialogInterface.OnClickListener,
            no: String?,
            noListener: DialogInterface.OnClickListener?,
            cancelable: Boolean,
            cancelableOutSide: Boolean
        ): CustomDialog {
            return Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, yesListener)
                .setNegativeButton(no, noListener)
                .setCancelable(cancelable)
                .setCancelableOutside(cancelableOutSide)
                .show()
        }

        /**
         * The empty lambda is what makes the single OK button visible; tapping it just dismisses
         * the dialog.
         */
        fun showInfo(context: Context, title: String, message: String): CustomDialog {
            return showDialog(
                context, title, message,
                context.getString(R.string.ok), { dialog, which -> },
                null, null
            )
        }

        fun showOkCancel(
            context: Context?,
            title: String,
            message: String,
            yesListener: DialogInterface.OnClickListener
        ): CustomDialog? {
            // Returns null instead of showing anything when no context is available.
            if (context == null) return null
            // Cancel gets an empty listener so it is shown and only dismisses the dialog.
            return showDialog(
                context, title, message,
                context.getString(R.string.ok), yesListener,
                context.getString(R.string.cancel), { dialog, which -> }
            )
        }

        fun showYesNo(
            context: Context,
            title: String,
            message: String,
            yesListener: DialogInterface.OnClickListener,
            noListener: DialogInterface.OnClickListener
        ): CustomDialog {
            return showDialog(
                context, title, message,
                context.getString(R.string.ok), yesListener,
                context.getString(R.string.cancel), noListener
            )
        }

        /**
         * Like showOkCancel but with caller-supplied confirm text and a non-null context.
         */
        fun showYesCancel(
            context: Context,
            title: String,
            message: String,
            yes: String,
            yesListener: DialogInterface.OnClickListener
        ): CustomDialog {
            return showDialog(
                context, title, message,
                yes, yesListener,
                context.getString(R.string.cancel), { dialog, which -> }
            )
        }

        /**
         * Shows a single-button notice titled from dialog_title_reminder, or returns null for a
         * null context; a null or empty message hides the message view.
         */
        fun showReminder(context: Context?, message: String?): CustomDialog? {
            if (context == null) return null
            return Builder(context)
                .setTitleRes(R.string.dialog_title_reminder)
                .setMessage(message)
                .setPositiveButtonRes(
                    R.string.ok
                ) { dialog, which -> }
                .show()
        }

        /**
         * Same reminder layout as showReminder, but the OK button runs yesListener before
         * dismissing.
         */
        fun showReminderWithListener(
            context: Context,
            message: String?,
            yesListener: DialogInterface.OnClickListener
        ): CustomDialog {
            return Builder(context)
                .setTitleRes(R.string.dialog_title_reminder)
                .setMessage(message)
                .setPositiveButtonRes(
                    R.string.ok, yesListener
                )
                .show()
        }
    }
}
