/*
 * Lists the pushes held by PushManager, newest first, in a single recycler view where each row
 * opens PushMessageActivity. onStart reloads the whole list each time the screen becomes visible,
 * so returning from another screen refreshes it. The options menu offers Clear only while pushes
 * exist. Confirming the clear empties both the store and the adapter, and invalidateOptionsMenu
 * then rebuilds the menu without the Clear item.
 */
package com.solmeno.id3.ui.module.getui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityPushMessagesBinding
import com.solmeno.id3.ui.module.getui.xmlmodel.PushMsgItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.PushItem
import unnamed.PushManager

class PushMessagesActivity : BaseSingleRecyclerViewActivity<ActivityPushMessagesBinding>() {

    companion object {
        fun start(activity: Activity) {
            Intent(activity, PushMessagesActivity::class.java).run {
                activity.startActivity(this)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_push_messages

    override fun initViews() {
        // Opening the list resets the manager's notified flag.
        PushManager.instance.setNotified(false)
    }

    override fun initListeners() {
    }

    /**
     * The !! throws if the binding is not available yet.
     */
    override fun getRecyclerView(): RecyclerView = binding?.recyclerView!!

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun getItemLayoutId(): Int = R.layout.item_push_message

    /**
     * Items that are not a PushItem get an empty model, with no click handler and no divider
     * setting.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val itemModel = PushMsgItemXmlModel()
        if (item is PushItem) {
            itemModel.title.set(item.title)
            itemModel.content.set(item.content)
            itemModel.time.set(item.time)
            itemModel.setItemClick {
                openPushMessage(item, it)
            }

            // no divider below the last row
            if (position == requireAdapter().itemCount - 1) {
                itemModel.showDivider.set(false)
            } else {
                itemModel.showDivider.set(true)
            }
        }
        return itemModel
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first means repeated rebuilds never leave more than one Clear item.
        menu?.clear()
        if (PushManager.instance.getPushes().size > 0) {
            menu?.add(0, Menu.FIRST + 1, 0, getString(R.string.clear))?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * No id check: any selected item asks whether to clear.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val title = getString(R.string.reminder)
        val clear = getString(R.string.dialog_message_clear_push)
        CustomDialog.showOkCancel(this, title, clear) { di, i ->
            clearAllPushes(di, i)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun clearAllPushes(di: DialogInterface, i: Int) {
        // The store is cleared before the adapter so that the menu rebuild below sees zero pushes
        // and drops Clear.
        PushManager.instance.clearAll()
        requireAdapter().clear()
        binding?.contentLayout?.visibility = View.GONE
        invalidateOptionsMenu()
    }


    override fun onStart() {
        super.onStart()
        val allPushes = PushManager.instance.getPushes()
        if (allPushes.size == 0) {
            binding?.contentLayout?.visibility = View.GONE
        } else {
            binding?.contentLayout?.visibility = View.VISIBLE
            // Sorts the list returned by getPushes in place with TimeComparator, newest first.
            allPushes.sortWith(TimeComparator())
        }
        // This also runs when the list is empty, so the adapter is reset on every start.
        requireAdapter().replaceAll(allPushes)

    }

    private fun openPushMessage(item: Any?, view: View) {
        // The cast throws unless the item is a PushItem; createModel sets a click handler only for
        // PushItem rows.
        PushMessageActivity.start(this, item as PushItem)
    }

}
