/*
 * Covers room management: the list in RoomManageActivity, adding, renaming and deleting in
 * RoomSettingActivity, the device pages of RoomInfoActivity, and RoomChooseActivity as
 * DeviceSettingActivity starts it. The room and motor helpers create data through SdkFacade in
 * sdk.currentHome, so each test runs Screens.signIn before calling them. Screens are built with
 * Robolectric and their rows read through Screens.rows. What the screens change is checked against
 * sdk state, often after doRequestSyncData, so the value has to survive a full sync and not just
 * sit in memory.
 */
package com.solmeno.id3.ui.module.room

import android.app.Activity
import android.content.Intent
import android.view.View
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.app.SmartHomeApp
import com.solmeno.id3.ui.databinding.ItemRoomBinding
import com.solmeno.id3.ui.databinding.ItemRoomChooseBinding
import com.solmeno.id3.ui.databinding.ItemRoomManagerBinding
import com.solmeno.id3.ui.databinding.ItemRoomSettingBinding
import com.solmeno.id3.ui.module.device.DeviceExistActivity
import com.solmeno.id3.ui.module.device.DeviceSettingActivity
import com.solmeno.id3.ui.module.Screens
import com.solmeno.id3.ui.view.DeviceSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppHost
import unnamed.SdkFacade
import java.util.UUID

/** The rooms list, a room's settings, its devices' page and a device's room. */
@RunWith(RobolectricTestRunner::class)
class RoomsTest {
    private val app = RuntimeEnvironment.getApplication() as SmartHomeApp
    private val sdk = SdkFacade.getInstance()

    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(app)
    }

    @After
    fun tearDown() = AppHost.endProcess()

    /**
     * Creates the room in the current home and returns the awaited Room.
     */
    private fun room(name: String): Room = AppHost.await(sdk.createRoom(sdk.currentHome.code, name, "1"))

    /** A motor of the current home, online, in the room if one is given. */
    private fun motor(mac: String, room: Room?): Device {
        // Registers the device as type "22000002" with alias "Motor" and no room.
        AppHost.await(sdk.addDevice(mac, "22000002", "Motor", null, sdk.currentHome.code))
        // startCloud is called again here, and the object it returns is the target of a reflective
        // deviceJoined call with the mac, the type, "Home Wi-Fi" and null. The KDoc above calls
        // this making the device online.
        val cloud = AppHost.startCloud()
        cloud.javaClass.getMethod("deviceJoined", String::class.java, String::class.java, String::class.java, String::class.java)
            .invoke(cloud, mac, "22000002", "Home Wi-Fi", null)
        // This is the only step that depends on room, so it is what places the device in the given
        // room.
        if (room != null) AppHost.await(sdk.setDeviceLock(room.code, mac, "22000002"))
        // Syncs before reading the device back, so the returned Device reflects the join and the
        // room.
        AppHost.await(sdk.doRequestSyncData())
        return sdk.getDevice(mac)
    }

    /**
     * A null room opens the screen in add mode (its title is title_add_new_room); a Room opens it
     * for editing.
     */
    private fun settings(room: Room?): RoomSettingActivity =
        Robolectric.buildActivity(RoomSettingActivity::class.java,
            Intent(app, RoomSettingActivity::class.java).putExtra("object", room)).setup().get()

    @Test
    fun theRoomsAreListedAndReorderedUpToTwentyAndNotAddedInASharedHome() {
        val email = Screens.signIn()
        room("Kitchen")
        room("Bedroom")
        // Screens.fromDrawer supplies the intent the drawer would start this screen with.
        val screen = Robolectric.buildActivity(RoomManageActivity::class.java, Screens.fromDrawer(R.string.room, RoomManageActivity::class.java)).setup().get()
        val rows = Screens.rows<ItemRoomManagerBinding>(screen.binding!!.recyclerView)
        assertEquals(listOf("Kitchen", "Bedroom"), rows.map { it.nameText.text.toString() })

        (screen.binding!!.recyclerView.adapter as WrapperAdapter).onItemMove(0, 1)
        assertEquals(listOf("Bedroom", "Kitchen"), sdk.rooms.map { it.name })
        AppHost.await(sdk.doRequestSyncData())
        assertEquals(listOf("Bedroom", "Kitchen"), sdk.rooms.map { it.name })

        Screens.rows<ItemRoomManagerBinding>(screen.binding!!.recyclerView)[0].settingText.performClick()
        // The settings row opens RoomSettingActivity with its Room, while add opens it with no
        // "object" extra.
        assertEquals("Bedroom", (shadowOf(screen).nextStartedActivity.getSerializableExtra("object") as Room).name)
        screen.binding!!.addButton.performClick()
        assertNull(shadowOf(screen).nextStartedActivity.getSerializableExtra("object"))

        // The twenty-first room is refused before its screen opens.
        repeat(18) { room("Room $it") }
        screen.binding!!.addButton.performClick()
        assertEquals(app.getString(R.string.max_limit_room), Screens.message())
        assertNull(shadowOf(screen).nextStartedActivity)

        // In a home shared with the user, rooms are neither added nor changed.
        val owner = "owner-${UUID.randomUUID()}@mail.example"
        AppHost.await(sdk.doRequestRegist(owner, "password1"))
        AppHost.await(sdk.login(owner, "password1", true))
        AppHost.await(sdk.doRequestSyncData())
        room("Hall")
        AppHost.await(sdk.shareHomes(email, arrayListOf(sdk.currentHome)))
        AppHost.await(sdk.login(email, "password1", true))
        AppHost.await(sdk.doRequestSyncData())
        // single requires exactly one shared home; it becomes the current home before the screen
        // is built.
        sdk.setCurrentHomeId(sdk.homes.single { it.isShared }.code)
        // In the shared home the add button, the room's settings link and its drag handle are all
        // hidden.
        val shared = Robolectric.buildActivity(RoomManageActivity::class.java).setup().get()
        assertEquals(View.GONE, shared.binding!!.addButton.visibility)
        val hall = Screens.rows<ItemRoomManagerBinding>(shared.binding!!.recyclerView).single()
        assertEquals(View.GONE, hall.settingText.visibility)
        assertEquals(View.GONE, hall.drag.visibility)
    }

    @Test
    fun aRoomIsAddedWithDevicesRenamedAndDeletedOnlyOnceEmpty() {
        Screens.signIn()
        // The motor exists in no room before the room is created, so the picker can offer it.
        val motor = motor("aa:bb:cc:00:02:01", null)
        val screen = settings(null)
        assertEquals(app.getString(R.string.title_add_new_room), screen.title)
        // Done with no name is refused with the input-name reminder.
        shadowOf(screen).clickMenuItem(2)
        assertEquals(app.getString(R.string.dialog_message_input_name), Screens.message())

        screen.binding!!.nameText.performClick()
        Screens.enterName(screen, "Kitchen")
        screen.binding!!.btnAddDevice.performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(DeviceExistActivity::class.java.name, picker.intent.component!!.className)
        // A new room has no devices yet, so the picker receives an empty list.
        assertTrue((picker.intent.getSerializableExtra("object") as ArrayList<*>).isEmpty())
        // The picker's result is fed back by hand with the motor as the chosen device.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("object", arrayListOf(motor)))
        assertEquals(listOf(motor.deviceAlias), Screens.rows<ItemRoomSettingBinding>(screen.binding!!.recyclerView).map { it.nameText.text.toString() })
        shadowOf(screen).clickMenuItem(2)
        AppHost.waitFor("the new room") { screen.isFinishing }
        val kitchen = sdk.rooms.single()
        assertEquals("Kitchen", kitchen.name)
        assertEquals(listOf(motor.mac), sdk.getDevicesByRoom(kitchen.code).map { it.mac })

        // A second room may not take a name already in use, whatever its case.
        val second = settings(null)
        second.binding!!.nameText.performClick()
        // "kitchen" clashes with the existing "Kitchen", so the name is refused and the field is
        // left empty.
        Screens.enterName(second, "kitchen")
        assertEquals(app.getString(R.string.error_same_room_name), Screens.message())
        assertEquals("", second.binding!!.nameText.text.toString())

        val edit = settings(kitchen)
        edit.binding!!.nameText.performClick()
        val names = Screens.enterName(edit, "Galley")
        // The rename reaches sdk once the screen returned by enterName is ended.
        Screens.end(names)
        assertEquals("Galley", sdk.rooms.single().name)

        // Deleting while the room still holds a device only shows the can_not_delete reminder,
        // which confirm then answers.
        edit.binding!!.btnDelete.performClick()
        assertEquals(app.getString(R.string.dialog_message_can_not_delete_room), Screens.message())
        Screens.confirm()
        // Removing the device row needs its own confirmation, and the removal is asynchronous, so
        // the test waits for the list to empty.
        Screens.rows<ItemRoomSettingBinding>(edit.binding!!.recyclerView).single().removeText.performClick()
        Screens.confirm()
        AppHost.waitFor("the device to leave") { edit.binding!!.recyclerView.adapter!!.itemCount == 0 }
        assertTrue(sdk.getDevicesByRoom(kitchen.code).isEmpty())
        // With the room now empty, delete succeeds. The device itself stays in the home, as
        // assertNotNull checks.
        edit.binding!!.btnDelete.performClick()
        Screens.confirm()
        AppHost.waitFor("the room to go") { edit.isFinishing }
        assertTrue(sdk.rooms.isEmpty())
        assertNotNull(sdk.getDevice(motor.mac))
    }

    @Test
    fun aRoomsPageShowsItsDevicesAndMovesThem() {
        Screens.signIn()
        val kitchen = room("Kitchen")
        room("Bedroom")
        motor("aa:bb:cc:00:03:01", kitchen)
        motor("aa:bb:cc:00:03:02", null)
        // The MQTT connection is in place before the card sends the device a command.
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }
        val screen = Robolectric.buildActivity(RoomInfoActivity::class.java,
            Intent(app, RoomInfoActivity::class.java).putExtra("object", kitchen)).setup().get()
        AppHost.settle(300)

        // The devices in no room come first, then the rooms; the page shown is the tapped room's.
        val pager = screen.binding!!.viewpager
        // There are three pages: one for devices in no room, then Kitchen and Bedroom. Index 1 is
        // Kitchen, the room tapped.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // The Kitchen page is found among the fragments by the Room in its arguments.
        val page = screen.supportFragmentManager.fragments.filterIsInstance<RoomInfoFragment>()
            .single { (it.arguments!!.getSerializable("object") as Room).code == kitchen.code }
        var card = Screens.rows<ItemRoomBinding>(page.binding!!.recyclerView.recyclerView).single()
        assertEquals("aa:bb:cc:00:03:01", (page.requireAdapter().getItem(0) as Device).mac)

        // Calls the card's seek bar listener directly with a DeviceSeekBar set to 30, as releasing
        // the slider would.
        card.model!!.onSeekBarChange!!.onStopTrackingTouch(DeviceSeekBar(screen).apply { setProgress(30) })
        // Waits until the device reports currentPosition 30. The card is then re-read, since its
        // row may have been rebound.
        AppHost.waitFor("the device's new state") { sdk.getDevice("aa:bb:cc:00:03:01").getCmd("currentPosition")?.data == 30 }
        AppHost.settle(300)
        card = Screens.rows<ItemRoomBinding>(page.binding!!.recyclerView.recyclerView).single()
        assertEquals(30, card.model!!.progress.get())
        assertFalse(screen.isProgressDialogShowing())

        // Here menu item 2 opens a dialog rather than closing the screen.
        shadowOf(screen).clickMenuItem(2)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)

        // Pages the pager builds again, after another room's tab, show their devices again.
        pager.currentItem = 2
        AppHost.settle(300)
        pager.currentItem = 0
        AppHost.settle(300)
        val unassigned = screen.supportFragmentManager.fragments.filterIsInstance<RoomInfoFragment>()
            .single { (it.arguments!!.getSerializable("object") as Room).code == app.getString(R.string.unassigned) }
        assertEquals("aa:bb:cc:00:03:02", (unassigned.requireAdapter().getItem(0) as Device).mac)
    }

    @Test
    fun aDevicesRoomIsChosenAndSavedByTheCaller() {
        Screens.signIn()
        val kitchen = room("Kitchen")
        val bedroom = room("Bedroom")
        val motor = motor("aa:bb:cc:00:04:01", kitchen)
        // From the device's settings, which save the room the screen hands back.
        val settings = Robolectric.buildActivity(DeviceSettingActivity::class.java,
            Intent(app, DeviceSettingActivity::class.java).putExtra("object", motor)).setup().get()
        // pickRoom starts the chooser for a result with request code 3.
        settings.pickRoom()
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        // The controller is kept so Screens.end can finish the chooser afterwards.
        val choosing = Robolectric.buildActivity(RoomChooseActivity::class.java, started.intent).setup()
        val screen = choosing.get()
        val rows = Screens.rows<ItemRoomChooseBinding>(screen.binding!!.recyclerView)
        assertEquals(listOf("Kitchen", "Bedroom"), rows.map { it.nameText.text.toString() })
        // Only the room the device is in shows a check mark.
        assertNotNull(rows[0].checkImage.drawable)
        assertNull(rows[1].checkImage.drawable)

        // The room the device is in already changes nothing.
        rows[0].root.performClick()
        assertFalse(screen.isFinishing)

        rows[1].root.performClick()
        // The chooser hands the room back and the device's settings save it. A sync follows before
        // the test reads the device's room.
        Screens.end(choosing)
        AppHost.await(sdk.doRequestSyncData())
        assertEquals(bedroom, sdk.getRoom(sdk.getDevice(motor.mac)))
    }
}
