/*
 * Edits a single name string. The integer "tag" extra picks the title, label, hint and empty-input
 * message, and "object" pre-fills the field through a NameXmlModel bound to the layout. Tapping
 * the menu item runs submitName, which rejects blank input with a reminder dialog. Otherwise it
 * returns the text as an activity result, or, when a static callback was set, passes the text to
 * that callback and shows loading. The static Notifier built in onStart ends that loading: fail
 * shows the message and ok finishes. onDestroy clears both statics.
 */
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import com.solmeno.id3.ui.app.Notifier
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityNameBinding
import com.solmeno.id3.ui.module.home.xmlmodel.NameXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ToastUtils

open class NameActivity : BaseBindingActivity<ActivityNameBinding>() {
    /**
     * Lazy, so every getViewModel call returns the same instance, and the fields set in
     * initListeners are the ones the binding displays.
     */
    private val nameModel by lazy { NameXmlModel() }
    override fun getLayoutId() = R.layout.activity_name


    override fun initViews() {
    }

    override fun initData() {
    }

    fun getViewModel(): NameXmlModel = nameModel

    override fun initListeners() {


        // "tag" selects which kind of name is being edited
        when (intent.getIntExtra("tag", 0)) {
            // A missing "tag" reads as 0, so starting without a tip gets the nickname texts. A tag
            // outside 0..5 matches no branch, leaving title, hint, prefill and emptyTip unset.
            0 -> {
                title = getString(R.string.nickName)
                getViewModel().label.set(getString(R.string.enter_your_nickname))
                getViewModel().name.set(intent.getStringExtra("object"))
                getViewModel().hint.set(getString(R.string.enter_your_nickname_hint))
                getViewModel().emptyTip.set(getString(R.string.please_enter_your_nickname))
            }
            1 -> {
                title = getString(R.string.location_name)
                getViewModel().label.set(getString(R.string.enter_location_name))
                getViewModel().name.set(intent.getStringExtra("object"))
                getViewModel().hint.set(getString(R.string.enter_the_location_name))
                getViewModel().emptyTip.set(getString(R.string.please_enter_the_location_name))
            }
            2 -> {
                title = getString(R.string.hub_name)
                getViewModel().label.set(getString(R.string.enter_hub_name))
                getViewModel().name.set(intent.getStringExtra("object"))
                getViewModel().hint.set(getString(R.string.enter_the_hub_name))
                getViewModel().emptyTip.set(getString(R.string.please_enter_the_hub_name))
            }
            3 -> {
                title = getString(R.string.device_name)
                getViewModel().label.set(getString(R.string.enter_device_name))
                getViewModel().name.set(intent.getStringExtra("object"))
                getViewModel().hint.set(getString(R.string.enter_the_device_name))
                getViewModel().emptyTip.set(getString(R.string.please_enter_the_device_name))
            }
            4 -> {
                title = getString(R.string.room_name)
                getViewModel().label.set(getString(R.string.enter_room_name))
                getViewModel().name.set(intent.getStringExtra("object"))
                getViewModel().hint.set(getString(R.string.enter_the_room_name))
                getViewModel().emptyTip.set(getString(R.string.please_enter_the_room_name))
            }
            5 -> {
                title = getString(R.string.scene_name)
                getViewModel().label.set(getString(R.string.enter_scene_name))
                getViewModel().name.set(intent.getStringExtra("object"))
                getViewModel().hint.set(getString(R.string.enter_the_scene_name))
                getViewModel().emptyTip.set(getString(R.string.please_enter_the_scene_name))
            }
        }

        // Bound after the fields are filled. If binding is null, the model is never attached.
        binding?.setModel(getViewModel())
    }


    /**
     * Gets the trimmed text and, by default, accepts anything. Returning false stops submitName
     * without closing the keyboard or showing a message.
     */
    open fun validateName(name: String?): Boolean {
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Checks only on ACTION_DOWN, so the keyboard check runs once per gesture rather than
            // on every move.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                // hide the keyboard when touching outside the focused view
                if (ToastUtils.shouldHideKeyboard(this.currentFocus, ev)) {
                    currentFocus?.let {
                        ToastUtils.hideKeyboard(it)
                    }
                }
            }
        }
        // Always passes the event on, so the touched view still gets the tap after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev)
    }

    fun submitName() {
        val newName = getViewModel().name.get()
        // Null, empty and whitespace-only input all end here. For example, "   " shows the
        // emptyTip reminder.
        if (newName.isNullOrBlank()) {
            CustomDialog.showReminder(this, getViewModel().emptyTip.get())
            return
        }
        // Validation sees the trimmed text, but newName is delivered untrimmed. For example, "
        // Kitchen " is checked as "Kitchen" but sent with its spaces.
        if (validateName((getViewModel().name.get())?.trim())) {
            currentFocus?.let {
                ToastUtils.hideKeyboard(it)
            }
            // With no callback, the name goes back through onActivityResult under the "object" key
            // and the screen closes at once.
            if (NameActivity.doneCallback == null) {
                val data = Intent()
                data.putExtra("object", newName)
                setResult(RESULT_OK, data)
                finish()
            } else {
                // The screen stays open with loading shown until the notifier's ok or fail runs.
                showDefaultLoading()
                NameActivity.doneCallback?.invoke(newName)
            }
        }
    }

    /**
     * Reached only through the notifier's fail handler. It leaves the screen open so the name can
     * be edited again.
     */
    private fun showError(msg: String?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, msg)
    }

    private fun dismissAndFinish() {
        dismissLoadingDialog()
        finish()
    }

    companion object {
        /**
         * Static, so one notifier is shared by all instances. onStart replaces it, and onDestroy
         * nulls it.
         */
        private var notifier: Notifier? = null
        private var doneCallback: ((String) -> Unit)? = null

        fun getNotifier(): Notifier? {
            return notifier
        }

        fun setCallback(callback: ((String) -> Unit)?) {
            doneCallback = callback
        }

        /**
         * Uses request code 1. The tip becomes the "tag" that picks the texts.
         */
        fun startForResult(activity: Activity, name: String?, tip: Int) {
            val intent = Intent(activity, NameActivity::class.java)
            name?.let {
                intent.putExtra("object", name)
            }
            intent.putExtra("tag", tip)
            activity.startActivityForResult(intent, 1)
        }

        fun startWithCallback(
            activity: Activity,
            name: String?,
            tip: Int?,
            done: ((String) -> Unit)?,
        ) {
            val intent = Intent(
                activity,
                NameActivity::class.java,
            )
            name?.let {
                intent.putExtra("object", name)
            }
            tip?.let {
                intent.putExtra("tag", tip)
            }
            activity.startActivityForResult(intent, 1)
            // Stored after the launch call. A null tip leaves "tag" unset, which reads as 0.
            setCallback(done)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 2. onOptionsItemSelected ignores the id, so selecting any menu item submits the
        // name.
        menu?.add(Menu.NONE, 2, Menu.NONE, getString(R.string.done))?.setShowAsActionFlags(
            MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        notifier = null
        // Drops the callback so a later launch through startForResult takes the result path.
        doneCallback = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        submitName()
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Both handlers capture this instance, so they act on whichever screen was started last.
        notifier = object : Notifier {
            override var fail: ((String?) -> Unit)? =
                { msg -> showError(msg) }
            override var ok: (() -> Unit)? = {
                dismissAndFinish()
            }
        }
    }
}
