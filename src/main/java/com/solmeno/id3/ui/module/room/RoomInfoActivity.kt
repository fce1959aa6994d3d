/*
 * Shows the current home's rooms as pages in a pager, one RoomInfoFragment per room, with a row of
 * tappable tabs above it, and opens on the room it was started with. start() puts that room in the
 * intent under "object", initViews() reads it back, and initData() builds the room list, the
 * fragments, the pager adapter and the tab navigator in that order. Device events from the SDK
 * callbacks are passed only to the fragment of the visible page, and only while it is attached.
 * Macs that sent commands are collected in macList, which callers can check with containsMac and
 * clear with removeMac.
 */
package com.solmeno.id3.ui.module.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityRoomInfoBinding
import com.solmeno.id3.ui.databinding.ItemRoomIndicatorBinding
import com.solmeno.id3.ui.module.home.DeviceAddView
import com.solmeno.id3.ui.module.room.xmlmodel.RoomIndicatorXmlModel
import com.solmeno.id3.ui.view.indicator.CommonNavigator
import com.solmeno.id3.ui.view.indicator.LinePagerIndicator
import com.solmeno.id3.ui.view.indicator.title.CommonPagerTitleView
import com.smarthome.app.amigoconnect.R
import java.io.Serializable
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.ResourceUtils
import unnamed.ShadowHelper
import unnamed.ToastUtils
import unnamed.BindingInflater
import unnamed.IndicatorBinder
import unnamed.NavigatorAdapter
import unnamed.PagerIndicator
import unnamed.PagerTitleView

class RoomInfoActivity : BaseBindingActivity<ActivityRoomInfoBinding>() {

    private var currentRoom: Room? = null
    private var navigator: CommonNavigator? = null
    /**
     * Each mac appears here at most once. onDeviceCommands adds it only if absent, and removeMac
     * takes it out again.
     */
    private var macList = arrayListOf<String>()
    private var stopped = false
    private var roomList = arrayListOf<Room>()
    /**
     * Kept in the same order as roomList, so fragments[i] shows roomList[i]. The tab views and the
     * add-device menu rely on this by indexing roomList with the pager position.
     */
    private val fragments = arrayListOf<Fragment>()

    companion object {
        // Does nothing when activity is null. A null room matches none of the when branches, so no
        // "object" extra is written and the screen then opens on the first room.
        fun start(activity: Activity?, room: Room?) {
            val params = arrayOf<Pair<String, Any?>>(Pair("object", room))
            if (activity != null) {
                val intent = Intent(activity, RoomInfoActivity::class.java)
                for (param in params) {
                    when (val value = param.second) {
                        is String -> intent.putExtra(param.first, value)
                        is Int -> intent.putExtra(param.first, value)
                        is Long -> intent.putExtra(param.first, value)
                        is Double -> intent.putExtra(param.first, value)
                        is Float -> intent.putExtra(param.first, value)
                        is Boolean -> intent.putExtra(param.first, value)
                        is Serializable -> intent.putExtra(param.first, value)
                        is Parcelable -> intent.putExtra(param.first, value)
                    }
                }
                activity.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_info
    }

    override fun initViews() {
        // Null when no "object" extra was supplied. initData then falls back to page 0.
        currentRoom = intent.getSerializableExtra("object") as Room?
    }

    override fun initData() {
        // The unassigned room is inserted at index 0 only when it holds devices. In that case
        // every real room moves one place right, e.g. the first SDK room becomes page 1.
        roomList = id3Sdk.rooms
        val unassignedRoom = DeviceUtils.createUnassignedRoom(this)
        if (unassignedRoom.devices.isNotEmpty()) {
            roomList.add(0, unassignedRoom)
        }
        fragments.clear()

        roomList.forEach {
            fragments.add(RoomInfoFragment.newInstance(it))
        }

        // Rebuilds the options menu now that roomList is filled, because onCreateOptionsMenu only
        // adds the add item when roomList is non-empty.
        invalidateOptionsMenu()
        //判断空间是否足够
        val totalWidth = fragments.size * ToastUtils.dp2px(this, 72f)

        // These calls act on any adapters left from an earlier run of initData. On the first run
        // both adapters are still null, so they do nothing.
        binding?.viewpager?.adapter?.notifyDataSetChanged()
        navigator?.adapter?.notifyDataSetChanged()

        binding?.viewpager?.offscreenPageLimit = 1
        binding?.viewpager?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt from the fragments list rather than reused.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }

        }

        navigator = CommonNavigator(this)
        // Each tab is given 72dp. Example: 5 rooms at 3 px per dp need 5 × 216 = 1080 px, which
        // fits a 1080 px wide screen, so adjust mode is turned on. A sixth room would need 1296 px
        // and turn it off.
        navigator!!.isAdjustMode = totalWidth <= resources.displayMetrics.widthPixels
        navigator!!.adapter = object : NavigatorAdapter() {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getIndicator(context: Context?): PagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The selected-tab underline is 3dp high and drawn in the accent colour.
                indicator.lineHeight = ToastUtils.dp2px(this@RoomInfoActivity, 3f)
                indicator.colors = arrayOf(
                    ResourceUtils.getColor(
                        context!!,
                        R.color.colorAccent
                    )
                )
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): PagerTitleView {
                val pagerTitleView = CommonPagerTitleView(context)
                val itemRoomIndicatorBinding = BindingInflater.inflate<ItemRoomIndicatorBinding>(
                    LayoutInflater.from(context),
                    R.layout.item_room_indicator,
                    null,
                    false
                )
                pagerTitleView.setContentView(itemRoomIndicatorBinding.root)
                val model = RoomIndicatorXmlModel()
                val room = roomList[index]
                // Sets the first selected state when the tab is built, because the change listener
                // below only fires on later page changes. The view is tested for null since the
                // binding may not exist yet.
                val isSelect = binding != null && binding?.viewpager != null && index == binding?.viewpager?.currentItem
                if (isSelect) {
                    model.selected.set(true)
                } else {
                    model.selected.set(false)
                }
                model.logo.set(ImageLoader.load(context, room.logo, ImageLoader.getRoomPicType()))
                model.name.set(room.name)
                itemRoomIndicatorBinding.model = model
                // Tapping a tab jumps straight to that room's page.
                pagerTitleView.setOnClickListener {
                    binding?.viewpager?.currentItem = index
                }
                pagerTitleView.setOnPagerTitleChangeListener(object :
                    CommonPagerTitleView.OnPagerTitleChangeListener {
                    // Keeps the model's selected flag in step with the pager, so the bound item
                    // layout restyles the tab when it gains or loses selection.
                    override fun onSelected(index: Int, totalCount: Int) {
                        model.selected.set(true)
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        model.selected.set(false)
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                })
                return pagerTitleView
            }
        }
        binding?.indicator?.navigator = navigator
        IndicatorBinder.bind(binding?.indicator, binding?.viewpager)

        ShadowHelper.addShadow(binding?.indicator)

        //定位到打开的空间
        var position = roomList.indexOf(currentRoom)
        // indexOf compares rooms with equals. It gives -1 when currentRoom is null or not in the
        // list, and that case falls back to the first page.
        position = if (position == -1) {
            0
        } else {
            position
        }
        binding?.viewpager?.currentItem = position

        //禁止ViewPager切页面
        binding?.viewpager?.setScroll(false)
    }

    /**
     * Each device callback below picks the fragment at the pager's current item. The isAdded check
     * skips a fragment that is not attached, and fragments for other rooms are not told about the
     * event.
     */
    override fun onLoadingTimeout() {
        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                fragment.showTimeout()
            }
        }
    }

    override fun onDeviceOnline(mac: String?, deviceType: String?) {
        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                fragment.refreshDevice(mac, deviceType)
            }
        }
    }

    override fun onDeviceDataUpdated(
        mac: String?,
        deviceType: String?,
        cmdList: ArrayList<Cmd.DataCmd<Any>>?
    ) {
        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                // Data-updated events are passed to the fragment's onDeviceStopped handler, while
                // command events below go to onDeviceUpdated.
                fragment.onDeviceStopped(mac, deviceType, cmdList)
            }
        }
    }

    override fun onDeviceCommands(
        mac: String?,
        deviceType: String?,
        cmdList: ArrayList<Cmd.DataCmd<Any>>?
    ) {
        super.onDeviceCommands(mac, deviceType, cmdList)
        // A null mac throws here, since the non-null assertion runs before any other step.
        if (!macList.contains(mac!!)) {
            macList.add(mac)
        }
        val device = id3Sdk.getDevice(mac)
        // A device that sends commands is marked online before the fragment is updated. This way
        // the fragment sees the device as online when it refreshes.
        if (device != null && !device.isOnline) {
            device.setDeviceOnline(1)
        }

        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                fragment.onDeviceUpdated(mac, deviceType, cmdList)
            }
        }
    }

    override fun onDeviceAdded(mac: String?, deviceType: String?) {
        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                // A newly added device makes the visible fragment re-register its observers.
                fragment.initObservers()
            }
        }
    }

    fun getCurrentRoomCode(): String? {
        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                // Reads the room back from the fragment's "object" argument instead of from
                // roomList. Returns null when there are no fragments or the current one is not
                // attached.
                return (fragment.arguments?.get("object") as Room).code
            }
        }
        return null
    }

    override fun onDeviceOffline(mac: String?, deviceType: String?) {
        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                fragment.refreshDevice(mac, deviceType)
            }
        }
    }

    override fun initListeners() {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item id 2 is added only when at least one room exists and the current home is not
        // shared. onOptionsItemSelected matches the same id.
        if (roomList.size > 0 && !DeviceUtils.isCurrentHomeShared()) {
            menu.add(Menu.NONE, 2, 0, getString(R.string.add))
                .setIcon(R.drawable.ic_add)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            2 -> {
                // Uses the pager position as an index into roomList, which works because fragments
                // and roomList share one order.
                val room = roomList[binding?.viewpager?.currentItem ?: 0]
                DeviceAddView(this).showDeviceDialog(room)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        if (fragments.size > 0) {
            val position = binding?.viewpager?.currentItem ?: 0
            val fragment = fragments[position]
            if (fragment is RoomInfoFragment && fragment.isAdded) {
                // On return from the stopped state, only the visible room's fold state is reset.
                fragment.resetFoldState()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        stopped = false
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    fun isProgressDialogShowing(): Boolean {
        // Returns false when no loading dialog exists.
        return loadingDialog?.isShowing ?: false
    }

    override fun showsTitleBar(): Boolean {
        return false
    }

    fun containsMac(mac: String): Boolean {
        return macList.contains(mac)
    }

    fun removeMac(mac: String) {
        macList.remove(mac)
    }
}
