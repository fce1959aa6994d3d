/*
 * Shows the current home's rooms in a list the user can reorder, with an add button and a settings
 * entry on each row. Rows come from the adapter built in initBaseAdapter, whose holders pass each
 * item to the open bindItemModel. Drag handles and order clicks call onStartDrag, which drives the
 * ItemTouchHelper set up in setupRecyclerView, and each move comes back through moveItem to the
 * SDK. initViews must fill readOnly before initData reads it, and onStart reloads the list each
 * time the screen becomes visible. Subclasses can show other item types by overriding
 * bindItemModel, moveItem, loadItems and onAddClick.
 */
package com.solmeno.id3.ui.module.room

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseAdapter
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityRoomManageBinding
import com.solmeno.id3.ui.module.room.xmlmodel.RoomManageItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.libra.superrecyclerview.WrapperAdapter
import com.libra.superrecyclerview.helper.ItemTouchHelperAdapter
import com.libra.superrecyclerview.helper.OnStartDragListener
import com.libra.superrecyclerview.helper.SimpleItemTouchHelperCallback
import com.smarthome.app.amigoconnect.R
import unnamed.BindingInflater
import unnamed.ImageLoader
import unnamed.DeviceUtils
import java.util.Collections

open class RoomManageActivity : BaseSingleRecyclerViewActivity<ActivityRoomManageBinding>(),
    OnStartDragListener {

    /**
     * Set from DeviceUtils.isCurrentHomeShared() in initViews. It controls the add button's
     * visibility and is copied into each row's editable flag.
     */
    private var readOnly = false

    /**
     * Created and attached in setupRecyclerView. While it is still null, onStartDrag does nothing.
     */
    var touchHelper: ItemTouchHelper? = null

    /**
     * Touch handler for a row's drag handle: a press starts dragging that row, and a release is
     * passed on as a click. It returns false in every case, so the touch is never consumed and the
     * view still receives the event.
     */
    private fun handleDragTouch(
        holder: RecyclerView.ViewHolder?,
        v: View,
        event: MotionEvent,
    ) = when (event.action) {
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

    /**
     * Every holder created here binds its rows through bindItemModel, so overriding that one
     * method changes every row.
     */
    override fun initBaseAdapter(): BaseAdapter = object : BaseAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
            val binding = BindingInflater.inflate<ViewDataBinding>(
                LayoutInflater.from(this@RoomManageActivity), this@RoomManageActivity.getItemLayoutId(), parent, false
            )
            val holder = object : BaseBindingViewHolder(binding) {

                init {
                    // Runs once per holder, as soon as the binding exists and before any item is
                    // bound to it.
                    this@RoomManageActivity.onBindingCreated(this.binding)
                }

                override fun createModel(position: Int, item: Any?): BaseXmlModel {
                    // Passes the holder itself so bindItemModel can find this row's drag handle in
                    // its itemView.
                    return bindItemModel(position, item, this)
                }
            }
            // the activity stores the new holder; the stored one is returned
            this@RoomManageActivity.viewHolder = holder
            return this@RoomManageActivity.viewHolder!!
        }
    }

    /**
     * Rows made by initBaseAdapter do not use this. Their holders call bindItemModel instead.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel =
        RoomManageItemXmlModel()

    /**
     * Builds the model for one row. An item that is not a Room gets an empty model, and a null
     * holder leaves the drag handle without a touch listener.
     */
    open fun bindItemModel(position: Int, item: Any?, holder: RecyclerView.ViewHolder?): BaseXmlModel {
        val model = RoomManageItemXmlModel()
        val dragView = holder?.itemView?.findViewById<ImageView>(R.id.drag)
        when (item) {
            is Room -> {
                model.logo.set(
                    ImageLoader.load(
                        this,
                        item.logo,
                        ImageLoader.getRoomPicType()
                    )
                )
                model.name.set(item.name)
                // The setting click opens RoomSettingActivity for this room through openSetting,
                // and the order click starts a drag.
                model.setSettingClick { handleSettingClick(item, it) }
                model.setOrderClick { handleOrderClick(holder, it) }
                dragView?.setOnTouchListener { view, event ->
                    handleDragTouch(holder, view, event)
                }
                // itemCount is read when the row is bound: with 4 rooms, positions 0 to 2 show a
                // divider and position 3 does not.
                if (position == requireAdapter().itemCount - 1) { //最后一项，隐藏分割线
                    model.showDivider.set(false)
                } else {
                    model.showDivider.set(true)
                }
                model.editable.set(readOnly)
            }

        }
        return model
    }

    override fun getLayoutId(): Int = R.layout.activity_room_manage

    override fun getItemLayoutId(): Int = R.layout.item_room_manager

    /**
     * initData reads readOnly, so it depends on this having run first.
     */
    override fun initViews() {
        readOnly = DeviceUtils.isCurrentHomeShared()
    }

    override fun initListeners() {}

    override fun getRecyclerView(): RecyclerView = binding!!.recyclerView

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    /**
     * The button's visibility follows readOnly. The click listener below is attached either way,
     * but a GONE button cannot be tapped.
     */
    override fun initData() {
        if (readOnly) {
            binding?.addButton?.let {
                it.visibility = View.GONE
            }
        } else {
            binding?.addButton?.let {
                it.visibility = View.VISIBLE
            }
        }

        binding?.addButton?.let {
            it.setOnClickListener {
                onAddClick()
            }
        }
    }

    /**
     * Reloading here, and not only at creation, shows rooms added or edited in RoomSettingActivity
     * once the user comes back.
     */
    override fun onStart() {
        super.onStart()
        loadItems()
    }

    /**
     * If touchHelper is null the whole call is skipped. Otherwise a null holder fails the !! check
     * and throws.
     */
    override fun onStartDrag(holder: RecyclerView.ViewHolder?) {
        touchHelper?.startDrag(holder!!)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Casts the adapter that the base class set up; the cast throws if it is any other type.
        val wrapperAdapter = getRecyclerView().adapter as WrapperAdapter
        val helperCallback = SimpleItemTouchHelperCallback(wrapperAdapter)
        touchHelper = ItemTouchHelper(helperCallback)
        touchHelper!!.attachToRecyclerView(getRecyclerView())
        wrapperAdapter.setItemTouchHelperAdapter(object : ItemTouchHelperAdapter {
            override fun onItemDismiss(position: Int) {

            }

            // Each drag step arrives here. A false return tells the callback the move was refused.
            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                return moveItem(fromPosition, toPosition)
            }
        })
    }

    /**
     * With 5 items, moving 1 to 2 swaps items[1] and items[2] and sends the whole new order to
     * id3Sdk.setRooms. A position of 5 or more returns false and changes nothing.
     */
    open fun moveItem(fromAdapterPosition: Int, toAdapterPosition: Int): Boolean {
        return if (fromAdapterPosition < requireAdapter().itemCount && toAdapterPosition < requireAdapter().itemCount) {
            Collections.swap(requireAdapter().items, fromAdapterPosition, toAdapterPosition)
            id3Sdk.setRooms(requireAdapter().items as ArrayList<Room>)
            true
        } else {
            false
        }
    }

    /**
     * The room limit is checked first. Below it, RoomSettingActivity opens with null, meaning no
     * existing room.
     */
    open fun onAddClick() {
        if (DeviceUtils.isRoomLimitReached()) {
            CustomDialog.showReminder(this, getString(R.string.max_limit_room))
            return
        }
        RoomSettingActivity.start(this, null)
    }

    open fun loadItems() {
        requireAdapter().replaceAll(id3Sdk.getRooms())
    }

    /**
     * Public reader for the private readOnly field, used by subclasses.
     */
    fun isReadOnly(): Boolean = readOnly

    private fun handleSettingClick(item: Any?, v: View) = openSetting(item as Room)

    /**
     * Starts a drag and always reports true.
     */
    private fun handleOrderClick(holder: RecyclerView.ViewHolder?, v: View): Boolean =
        onStartDrag(holder).let { true }

    fun openSetting(item: Room) = RoomSettingActivity.start(this, item)

    companion object RoomManageLauncher {

        // Starts the screen with no extras.
        fun start(activity: Activity) =
            activity.startActivity(Intent(activity, RoomManageActivity::class.java))
    }
}
