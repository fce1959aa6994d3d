/*
 * Lets the user pick one switch mode from a list built from a string resource array. The row whose
 * index matches the incoming mode in a parallel integer array is shown as checked. A row tap shows
 * loading and passes the row position to a callback held in the companion object. The screen then
 * waits for other code to fetch its Notifier through getNotifier() and call ok, which closes it,
 * or fail, which shows the error. Both the callback and the notifier are static: start registers
 * the callback, and onDestroy drops them.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.ui.app.Notifier
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeviceSwitchModeBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSwitchModeItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ResourceUtils
import java.util.Collections

class DeviceSwitchModeActivity : BaseSingleRecyclerViewActivity<ActivityDeviceSwitchModeBinding>() {
    /**
     * Index into the mode arrays whose integer entry equals mode; it stays null when nothing
     * matches, so no row is checked.
     */
    private var selectedIndex: Int? = null
    private var mode: Int? = null

    override fun getRecyclerView(): RecyclerView = binding!!.rv
    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)
    override fun getLayoutId(): Int = R.layout.activity_device_switch_mode

    override fun getItemLayoutId(): Int = R.layout.item_device_switch_mode

    override fun initListeners() {
    }

    override fun initViews() {
        // Defaults to -1 when start was given no mode.
        mode = intent.getIntExtra("object", -1)
        // Treats the integer array as lining up with the string array used for rows, so entry i of
        // one is the value of row i. If the value occurs twice, the later index wins.
        resources.getIntArray(R.array.device_switch_mode_type).forEachIndexed { index, it ->
            if (it == mode) {
                selectedIndex = index
            }
        }
        setupNoti()
    }

    private fun setupNoti() {
        // Kept in the companion so other code can report how the selection ended; both paths
        // dismiss the loading shown by onModeSelected.
        notifier = object : Notifier {

            override var ok: (() -> Unit)? = {
                dismissLoadingDialog()
                finish()
            }

            override var fail: ((String?) -> Unit)? = {
                dismissLoadingDialog()
                CustomDialog.showReminder(this@DeviceSwitchModeActivity, it)
            }
        }
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        val switchModes = ArrayList<String>()
        Collections.addAll(switchModes, *resources.getStringArray(R.array.device_switch_mode))
        requireAdapter().replaceAll(switchModes)
    }

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = DeviceSwitchModeItemXmlModel()
        if (item is String) {
            model.title.set(item)
            if (position == selectedIndex) {
                model.checkIcon.set(ResourceUtils.getDrawable(this, R.drawable.ic_cb_checked))
            } else {
                model.checkIcon.set(null)
            }
            model.itemClick = View.OnClickListener {
                onModeSelected(position)
            }
            // Hides the divider under the last row only. itemCount is the number of rows set by
            // replaceAll, so with four modes the divider is hidden at position 3.
            if (position == requireAdapter().itemCount - 1) {
                model.showDivider.set(false)
            } else {
                model.showDivider.set(true)
            }
        }
        return model
    }

    private fun onModeSelected(position: Int) {
        showDefaultLoading()
        // Sends the row position, not the integer mode value; a null callback skips the call.
        doneCallback?.invoke(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The notifier captures this activity; the callback is kept for the screen recreated after
        // a rotation, and cleared once the screen finishes.
        notifier = null
        if (isFinishing) doneCallback = null
    }

    companion object {

        private var notifier: Notifier? = null
        private var doneCallback: ((Int) -> Unit)? = null

        fun getNotifier(): Notifier? {
            return notifier
        }

        fun setDoneCallback(doneCallback: ((Int) -> Unit)?) {
            this.doneCallback = doneCallback
        }

        fun start(launcher: Activity, switchMode: Int?, doneCallback: ((Int) -> Unit)?) {
            val intent = Intent(launcher, DeviceSwitchModeActivity::class.java)
            switchMode?.let {
                intent.putExtra("object", it)
            }
            // The request code is fixed at 3. The callback is set right after launching, which is
            // before the new activity is created and can use it.
            launcher.startActivityForResult(intent, 3)
            setDoneCallback(doneCallback = doneCallback)
        }
    }
}
