/*
 * Reuses the room management screen for scenes. The parent's list, drag wiring, add button
 * handling and onStart reload all stay in place. The open hooks are overridden to bind Scene rows,
 * open scene settings, check the scene limit, reorder and save scenes, and load them from the SDK.
 * The parent's private helpers are declared again here because this bindItemModel override cannot
 * reach them. The read-only state still comes from the parent's initViews.
 */
package com.solmeno.id3.ui.module.scene

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Scene
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.module.room.RoomManageActivity
import com.solmeno.id3.ui.module.room.xmlmodel.RoomManageItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.DeviceUtils
import unnamed.ImageLoader
import java.util.Collections

class SceneManagerActivity : RoomManageActivity() {

    /**
     * Same behaviour as the parent's handler: a press starts dragging the row, a release becomes a
     * click, and false is always returned so the view still sees the touch.
     */
    private fun handleDragTouch(
        holder: RecyclerView.ViewHolder?,
        v: View,
        event: MotionEvent
    ): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onStartDrag(holder)
                false
            }
            MotionEvent.ACTION_UP -> {
                v.performClick()
                false
            }
            else -> false
        }
    }

    /**
     * Any item that is not a Scene gets a blank model. isReadOnly() is used because the parent's
     * readOnly field is private.
     */
    override fun bindItemModel(
        position: Int,
        item: Any?,
        holder: RecyclerView.ViewHolder?
    ): BaseXmlModel {
        val model = RoomManageItemXmlModel()
        // Found through the holder that the parent's adapter passes in. A null holder leaves the
        // handle without a listener.
        val dragView = holder?.itemView?.findViewById<ImageView>(R.id.drag)
        when (item) {
            is Scene -> {
                model.logo.set(
                    ImageLoader.load(
                        this,
                        item.sceneLogo,
                        ImageLoader.getScenePicType()
                    )
                )
                model.name.set(item.sceneName)
                // Opens SceneSettingActivity for this scene, not the parent's room settings.
                model.setSettingClick { handleSettingClick(item, it) }
                model.setOrderClick { handleOrderClick(holder, it) }
                dragView?.setOnTouchListener { view, event ->
                    handleDragTouch(holder, view, event)
                }
                // With 3 scenes, rows 0 and 1 show a divider and row 2 does not.
                if (position == requireAdapter().itemCount - 1) { //最后一项，隐藏分割线
                    model.showDivider.set(false)
                } else {
                    model.showDivider.set(true)
                }
                model.editable.set(isReadOnly())
            }
        }
        return model
    }

    override fun initData() {
        // The parent call must come first: it sets the add button's visibility and wires its click
        // to onAddClick, which here leads to scene settings. The texts set next then replace the
        // room labels.
        super.initData()
        binding?.titleText?.setText(R.string.all_the_scenes)
        binding?.addButton?.setText(R.string.addScene)
    }

    /**
     * The scene limit is checked before SceneSettingActivity opens with null, meaning a new scene.
     */
    override fun onAddClick() {
        if (DeviceUtils.isSceneLimitReached()) {
            CustomDialog.showReminder(this, getString(R.string.max_limit_scene))
            return
        }
        SceneSettingActivity.start(this, null)
    }

    fun openSceneSetting(item: Scene) {
        SceneSettingActivity.start(this, item)
    }

    /**
     * The parent's drag callback calls this on every move step. With 3 scenes, moving 0 to 1 swaps
     * the first two and saves the order through id3Sdk.setScenes, while a position of 3 or more
     * returns false.
     */
    override fun moveItem(fromAdapterPosition: Int, toAdapterPosition: Int): Boolean {
        val adapter = requireAdapter()
        return if (fromAdapterPosition < adapter.itemCount && toAdapterPosition < adapter.itemCount) {
            Collections.swap(adapter.items, fromAdapterPosition, toAdapterPosition)
            id3Sdk.setScenes(adapter.items as ArrayList<Scene>)
            true
        } else {
            false
        }
    }

    /**
     * The parent's onStart calls this, so the scenes reload each time the screen becomes visible.
     */
    override fun loadItems() {
        requireAdapter().replaceAll(id3Sdk.getScenes())
    }

    private fun handleSettingClick(item: Any?, v: View) {
        openSceneSetting(item as Scene)
    }

    /**
     * Starts a drag and always reports true.
     */
    private fun handleOrderClick(holder: RecyclerView.ViewHolder?, v: View): Boolean {
        onStartDrag(holder)
        return true
    }

    companion object SceneManagerLauncher {

        /**
         * Starts without extras. The parent's RoomManageActivity.start would open the room list
         * instead.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SceneManagerActivity::class.java))
        }
    }
}
