/*
 * Drives the device screens under Robolectric against the cloud that AppHost starts. Each test
 * signs a phone into a home, creates rooms and devices through SdkFacade, syncs them into the
 * local store, then opens a screen through the app's own start helper and checks its views and the
 * command values the cloud records. Setup runs in a fixed order: wifiDevice or hubDevice seed
 * devices, sync pulls them in and waits for MQTT, and launch or started turn a recorded start
 * intent into a resumed activity. setUp brings the cloud and the MQTT service up before each test,
 * and tearDown runs after it.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.databinding.ActivityDeviceAddRemoteBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDeviceExistBinding
import com.solmeno.id3.ui.databinding.ActivityDeviceManageBinding
import com.solmeno.id3.ui.databinding.ActivityDevicePointBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDevicePositionBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDevicePositionWarningBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDeviceSettingBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDeviceSwitchModeBinding
import com.solmeno.id3.ui.databinding.ActivityDeviceTdbuPositionBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDeviceTdbuSetLimitStepBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDeviceTiltBindingImpl
import com.solmeno.id3.ui.databinding.ActivityDeviceWifiReceiverPositionBindingImpl
import com.solmeno.id3.ui.databinding.ActivityMainBinding
import com.solmeno.id3.ui.databinding.ItemDeviceExistChildBindingImpl
import com.solmeno.id3.ui.databinding.ItemDeviceManagerBindingImpl
import com.solmeno.id3.ui.databinding.ItemDeviceManagerRoomBindingImpl
import com.solmeno.id3.ui.databinding.ItemDeviceSwitchModeBindingImpl
import com.solmeno.id3.ui.module.Screens.confirm
import com.solmeno.id3.ui.module.Screens.message
import com.solmeno.id3.ui.module.Screens.string
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.hub.HubUpdateActivity
import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingItemXmlModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import unnamed.ContentDialog
import unnamed.DevicePositionStore
import unnamed.LocalDataStore
import unnamed.MqManager
import unnamed.SdkFacade
import java.util.UUID

/** The device screens as the app starts them, against the cloud stand-in and its devices. */
@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    /**
     * The application context, used here only to resolve string and array resources for the
     * assertions.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The SDK singleton that every helper and test calls, so its local store carries over between
     * the steps of one test.
     */
    private val sdk = SdkFacade.getInstance()
    /**
     * Built on first use from AppHost.startCloud(). Its deviceJoined and devicePoweredOff hooks
     * are reached only by reflection, by name and parameter types.
     */
    private val cloud by lazy { AppHost.startCloud() }
    /** The cloud stand-in serves every test, so each test's devices get macs of their own. */
    private val macs = UUID.randomUUID().toString().substring(0, 8).chunked(2).joinToString(":")

    /**
     * Joins the shared random four-group prefix with "00" and n as two hex digits. For example,
     * mac(0x10) ends in ":00:10" and mac(0x03) in ":00:03", which is why the tests can find a
     * device by endsWith on its last byte.
     */
    private fun mac(n: Int) = "$macs:00:%02x".format(n)

    /**
     * Runs before each test, so the cloud is running and the MQTT service is hosted before sync
     * waits on the connection.
     */
    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(app)
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = AppHost.endProcess()

    /** A Wi-Fi device bound to the home (in the room, if given) that joined the Wi-Fi, with that state. */
    private fun wifiDevice(home: Home, mac: String, type: String, room: Room? = null, vararg state: Pair<String, Any>) {
        // The name comes from the mac's last two characters, so mac(0x03) is added as "Device 03",
        // the name the row assertions look for.
        AppHost.await(sdk.addDevice(mac, type, "Device ${mac.takeLast(2)}", null, home.code))
        // The room is set by a second update after the add, and only when a room is given.
        // Otherwise the device stays unassigned.
        if (room != null) AppHost.await(sdk.updateDevice(mac, type, null, null, room.code))
        // Reports the device as joined to the "HomeWifi" network. The cloud's method is looked up
        // by its four String parameters, and a null is passed as the last one.
        cloud.javaClass.getMethod("deviceJoined", String::class.java, String::class.java, String::class.java, String::class.java)
            .invoke(cloud, mac, type, "HomeWifi", null)
        // Each name-to-value pair becomes one command through Cmd.Factory.createCmd. With no
        // pairs, nothing is sent.
        if (state.isNotEmpty()) {
            AppHost.await(sdk.sendData(home.code, mac, ArrayList(state.map { Cmd.Factory.createCmd(it.first, it.second) })))
        }
    }

    /** What the app's sync brings into the local store, with the MQTT connection up. */
    private fun sync() {
        // Pulls the cloud's homes, rooms, devices and timers into the local store. The wait that
        // follows keeps device reports from arriving before the connection exists.
        AppHost.await(sdk.doRequestSyncData())
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }
    }

    /** The screen the caller starts, built from the intent it starts it with. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> started(from: Activity): T {
        // The start may be recorded only after a callback has run, so this waits until an intent
        // is queued before taking it.
        AppHost.waitFor("the next screen") { shadowOf(from).peekNextStartedActivity() != null }
        // Taking the intent removes it from the shadow's queue, so a second started() on the same
        // screen gets the next screen that screen opened.
        val intent: Intent = shadowOf(from).nextStartedActivity
        // The class named in the intent is built with that intent, so its extras reach the screen,
        // and setup() takes it through create, start and resume. The unchecked cast means the
        // caller's T must match that class.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /**
     * Runs a start helper from a plain, empty host activity, then returns the screen that the
     * helper started.
     */
    private fun <T : Activity> launch(starter: (Activity) -> Unit): T {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        starter(host)
        return started(host)
    }

    /** The device's state as the cloud holds it. */
    private fun state(home: Home, mac: String, name: String): Any? = AppHost.await(sdk.getDevice(mac, home.code)).getCmd(name)?.data

    /** A device of a new hub, of that type and kind, with that state. */
    private fun hubDevice(home: Home, type: String, kind: Int, vararg state: Pair<String, Any>): Device {
        // Every call adds the hub with mac(0x10), under the name "Hub".
        AppHost.await(sdk.addDevice(mac(0x10), "02000001", "Hub", null, home.code))
        // Asks the hub to add one child of the given type and kind. The trailing 1 is passed
        // through as the code has it.
        AppHost.await(sdk.doRequestDeviceAdd(mac(0x10), "02000001", "", type, kind, 1))
        // This sync brings in the hub's new child so that its mac can be read from the local
        // store.
        sync()
        // single() throws unless the hub has exactly one child, so this helper expects a hub with
        // no earlier children.
        val child = sdk.getDevice(mac(0x10)).childs.single().mac
        // The state is sent to the child's mac. With no pairs, the list sent is empty.
        AppHost.await(sdk.sendData(home.code, child, ArrayList(state.map { Cmd.Factory.createCmd(it.first, it.second) })))
        // A second sync, so the returned Device carries the state just sent.
        sync()
        return sdk.getDevice(child)
    }

    /**
     * Opens the settings for the device that the local store holds under that mac.
     */
    private fun settingsOf(mac: String): DeviceSettingActivity = launch { DeviceSettingActivity.start(it, sdk.getDevice(mac)) }

    /**
     * Casts to the generated binding so the tests can reach the individual rows and texts.
     */
    private fun DeviceSettingActivity.views() = binding as ActivityDeviceSettingBindingImpl

    /** The rows the list shows: a room's name, or a device's name after two spaces. */
    private fun rows(list: RecyclerView): List<String> {
        // Gives the list time to lay out its rows. Only laid-out children are read, so rows
        // scrolled out of view are not counted.
        AppHost.settle(200)
        // A room header keeps its plain name, and a device row gets two leading spaces. Any other
        // row reads "?", which no expected list contains.
        return (0 until list.childCount).map { i ->
            when (val row = ViewDataBinding.getBinding(list.getChildAt(i))) {
                is ItemDeviceManagerRoomBindingImpl -> row.nameText.text.toString()
                is ItemDeviceManagerBindingImpl -> "  " + row.nameText.text
                else -> "?"
            }
        }
    }

    @Test
    fun theDeviceListGroupsDevicesByRoomKeepsADraggedOrderAndOpensTheAddSheetAndSettings() {
        // Signs in and returns the home that every later call addresses by its code.
        val home = Phone.signIn()
        // The returned room is used only to place devices in it.
        val kitchen = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        wifiDevice(home, mac(0x01), "22000000", kitchen)
        wifiDevice(home, mac(0x02), "22000002", kitchen)
        wifiDevice(home, mac(0x03), "22000005")
        sync()

        // Main is opened first, because the device list is reached through its device button, not
        // started directly.
        val main = launch<MainActivity> { MainActivity.start(it) }
        (main.binding as ActivityMainBinding).model!!.deviceClick!!.onClick(View(main))
        // The device button's click starts this screen from main.
        val screen = started<DeviceManageActivity2>(main)
        val list = (screen.binding as ActivityDeviceManageBinding).recyclerView
        // Rows by index: 0 is the unassigned header, 1 is Device 03, 2 is Kitchen, 3 is Device 01
        // and 4 is Device 02. The moves below use these indexes.
        assertEquals(listOf(string(R.string.unassigned), "  Device 03", "Kitchen", "  Device 01", "  Device 02"), rows(list))

        // A drag moves the row over its neighbour, as the list's ItemTouchHelper does.
        assertTrue((list.adapter as WrapperAdapter).onItemMove(3, 4))
        // Moving row 3 onto row 4 swaps the two Kitchen devices on screen.
        assertEquals(listOf(string(R.string.unassigned), "  Device 03", "Kitchen", "  Device 02", "  Device 01"), rows(list))
        // The move changes no device's identity. The store holds the same three macs.
        assertEquals(listOf(mac(0x03), mac(0x02), mac(0x01)).sorted(), sdk.devices.map { it.mac }.sorted())
        // The swap is also written to the store's device order: 02 now comes before 01.
        assertTrue(sdk.devices.indexOfFirst { it.mac.endsWith("02") } < sdk.devices.indexOfFirst { it.mac.endsWith("01") })
        // A drag past the room's last device, onto the next room, or of a room's row leaves the list as it was.
        assertFalse((list.adapter as WrapperAdapter).onItemMove(1, 2))
        // Row 2 is the Kitchen header, so this is the drag of a room's row, which is refused.
        assertFalse((list.adapter as WrapperAdapter).onItemMove(2, 3))
        assertEquals(listOf(string(R.string.unassigned), "  Device 03", "Kitchen", "  Device 02", "  Device 01"), rows(list))
        // The order lasts across a new start and its sync.
        LocalDataStore.getInstance().init(RuntimeEnvironment.getApplication())
        // The store is set up again as at app start, and then synced, so the order must come back
        // from what was saved.
        sync()
        // Built directly, without an intent, as the app's own entry to this screen would be.
        val again = Robolectric.buildActivity(DeviceManageActivity2::class.java).setup().get()
        // The first list's rows are read again and compared with the new screen's rows.
        assertEquals(rows(list), rows((again.binding as ActivityDeviceManageBinding).recyclerView))

        (screen.binding as ActivityDeviceManageBinding).btnAdd.performClick()
        // The add button shows a ContentDialog. The cast fails if the latest dialog is of another
        // kind.
        assertTrue((ShadowDialog.getLatestDialog() as ContentDialog).isShowing)

        (ViewDataBinding.getBinding(list.getChildAt(1)) as ItemDeviceManagerBindingImpl).rootLayout.performClick()
        // Row 1 is Device 03, so its settings open with that device under the "object" extra.
        val settings = started<DeviceSettingActivity>(screen)
        assertEquals(mac(0x03), (settings.intent.getSerializableExtra("object") as Device).mac)

        // The other device list: a device dragged into the last row keeps its order among the home's devices; a room stays.
        val other = (Robolectric.buildActivity(DeviceManageActivity::class.java).setup().get().binding as ActivityDeviceManageBinding).recyclerView
        // The store now orders 02 before 01, so this list shows Kitchen, Device 02, Device 01, and
        // moving row 3 onto row 4 puts 01 back before 02.
        assertTrue((other.adapter as WrapperAdapter).onItemMove(3, 4))
        assertEquals(listOf(mac(0x03), mac(0x02), mac(0x01)).sorted(), sdk.devices.map { it.mac }.sorted())
        assertTrue(sdk.devices.indexOfFirst { it.mac.endsWith("01") } < sdk.devices.indexOfFirst { it.mac.endsWith("02") })
        // Row 1 onto row 2 drags Device 03 onto the Kitchen header, which this list also refuses.
        assertFalse((other.adapter as WrapperAdapter).onItemMove(1, 2))
        // The final rows show 01 before 02, matching the store order that the second list saved.
        assertEquals(listOf(string(R.string.unassigned), "  Device 03", "Kitchen", "  Device 01", "  Device 02"), rows(other))
    }

    @Test
    fun deviceSettingsShowTheDeviceRenameItListItsTimersDeleteOneAndOfferAFirmwareUpdate() {
        val home = Phone.signIn()
        val kitchen = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        wifiDevice(home, mac(0x01), "22000000", kitchen)
        wifiDevice(home, mac(0x02), "22000002")
        // The timer fires at 7:30 on days 1 to 5 and sets device 01's targetPosition to 40. It is
        // the only timer, so the settings list one row.
        AppHost.await(sdk.createTimer(Timer().apply {
            areaCode = home.code; time = "7:30:0"; days = "[1,2,3,4,5]"
            setRule(mac(0x01), "22000000", arrayListOf(Cmd.Factory.createCmd("targetPosition", 40)))
        }))
        sync()

        // The settings of the device in Kitchen, which the timer targets.
        val screen = settingsOf(mac(0x01))
        val views = screen.views()
        assertEquals("Device 01", views.textHeader.text.toString())
        // Row A shows the room's name, and the title shows the mac.
        assertEquals("Kitchen", views.textValueA.text.toString())
        assertEquals(mac(0x01), views.textTitle.text.toString())
        assertEquals(View.GONE, views.shadowA.visibility)
        // The adapter lists the timers that target this device, so it has one row.
        assertEquals(1, screen.requireAdapter().itemCount)

        val timer = screen.requireAdapter().getItem(0) as Timer
        (screen.createModel(0, timer, views) as SceneSettingItemXmlModel).cancelClick!!.onClick(null)
        confirm()
        // The row goes only once the delete has gone through, so this waits for it.
        AppHost.waitFor("the timer's row to go") { screen.requireAdapter().itemCount == 0 }
        // A fresh sync shows that the cloud no longer holds the timer, not just that the row was
        // removed.
        AppHost.await(sdk.doRequestSyncData())
        assertTrue(sdk.allTimers.isEmpty())

        // Another device's name is refused; a new one is saved.
        views.rowFirst.performClick()
        // The first row opens the name screen, with the current name to edit.
        val naming = started<NameActivity>(screen)
        naming.getViewModel().name.set("Device 02")
        // Menu item 2 submits the name. Device 02 already holds this name in the home, so it is
        // refused with a message and the screen stays open.
        shadowOf(naming).clickMenuItem(2)
        assertEquals(string(R.string.error_same_device_name), message())
        naming.getViewModel().name.set("Lounge curtain")
        shadowOf(naming).clickMenuItem(2)
        // The screen closes only after the new name is saved.
        AppHost.waitFor("the name saved") { naming.isFinishing }
        // Lets the settings refresh their header from the store after the name screen closes.
        AppHost.settle(100)
        assertEquals("Lounge curtain", views.textHeader.text.toString())
        // Read back from the cloud, so the rename is shown to have been sent and not only shown.
        assertEquals("Lounge curtain", AppHost.await(sdk.getDevice(mac(0x01), home.code)).deviceAlias)

        // The device reports no firmware version, so the cloud's latest one is offered.
        views.rowEleventh.performClick()
        // Row eleven starts the update screen. The wait inside also allows for the firmware lookup
        // to finish first.
        assertEquals(HubUpdateActivity::class.java.name, shadowOf(screen).also { s ->
            AppHost.waitFor("the update screen") { s.peekNextStartedActivity() != null }
        }.nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewDeviceIsSavedWithItsNameAndRoomButNotWithoutAName() {
        val home = Phone.signIn()
        val kitchen = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        wifiDevice(home, mac(0x02), "22000002")
        sync()

        // Starting with a room opens the settings in add mode, with Kitchen chosen before any
        // input.
        val screen = launch<DeviceSettingActivity> { DeviceSettingActivity.startWithRoom(it, sdk.getDevice(mac(0x02)), kitchen) }
        val views = screen.views()
        assertEquals(string(R.string.title_add_device), screen.title.toString())
        assertEquals("Kitchen", views.textValueA.text.toString())
        // Saving without a name gives a message and saves nothing.
        shadowOf(screen).clickMenuItem(2)
        assertEquals(string(R.string.dialog_message_input_name), message())

        // In add mode, the first row starts the name screen for a result instead of starting it
        // outright.
        views.rowFirst.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(NameActivity::class.java.name, request.intent.component!!.className)
        // The name comes back as the result's "object" extra, as the name screen returns it.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("object", "Lounge motor"))
        AppHost.settle(100)
        assertEquals("Lounge motor", views.textHeader.text.toString())
        // This save has a name, so it goes ahead.
        shadowOf(screen).clickMenuItem(2)

        // Any message other than the name prompt is taken as the firmware offer that follows the
        // save.
        AppHost.waitFor("the firmware offer") { message().let { it != null && it != string(R.string.dialog_message_input_name) } }
        // Declining the offer lets the screen close with the device saved.
        confirm(R.id.btnNegative)
        AppHost.waitFor("the screen to close") { screen.isFinishing }
        val saved = AppHost.await(sdk.getDevice(mac(0x02), home.code))
        assertEquals("Lounge motor", saved.deviceAlias)
        // The room is checked in the local store, against the room chosen at start.
        assertEquals(kitchen, sdk.getRoom(sdk.getDevice(mac(0x02))))
    }

    @Test
    fun aHubsDeviceIsDeletedOnceTheHubConfirmsAndNotWhileTheAppIsOffline() {
        val home = Phone.signIn()
        // The hub is added and synced before it is asked for children, unlike in hubDevice.
        AppHost.await(sdk.addDevice(mac(0x10), "02000001", "Hub", null, home.code))
        sync()
        // Two identical requests give the hub two children of the same type and kind.
        AppHost.await(sdk.doRequestDeviceAdd(mac(0x10), "02000001", "", "10000000", 1, 1))
        AppHost.await(sdk.doRequestDeviceAdd(mac(0x10), "02000001", "", "10000000", 1, 1))
        sync()
        // Destructuring takes the first two children and throws if there are fewer.
        val (first, second) = sdk.getDevice(mac(0x10)).childs

        val screen = settingsOf(first.mac)
        // Row A of a hub's child shows the hub's name.
        assertEquals("Hub", screen.views().textItemA.text.toString())
        screen.views().buttonSecondary.performClick()
        confirm()
        // The screen closes only when the hub confirms the delete.
        AppHost.waitFor("the hub's answer") { screen.isFinishing }
        // After the delete, the cloud lookup throws, and runCatching records that as a failure.
        assertTrue(runCatching { AppHost.await(sdk.getDevice(first.mac, home.code)) }.isFailure)

        // With MQTT down, the app can't reach the hub, so the second delete is refused at once
        // with a message.
        MqManager.getInstance().disconnect()
        AppHost.waitFor("the app offline") { !sdk.isMqttConnected }
        val other = settingsOf(second.mac)
        other.views().buttonSecondary.performClick()
        assertEquals(string(R.string.dialog_message_failed_delete_device), message())
        // The refused delete leaves the settings open.
        assertFalse(other.isFinishing)
    }

    @Test
    fun setTheOpenLimitAgainThroughTheWarningAndTellWhenTheDeviceNeverAnswers() {
        val home = Phone.signIn()
        // currentState 3 is the value this test expects back after the open limit is set again.
        wifiDevice(home, mac(0x02), "22000002", null, "currentState" to 3)
        sync()
        val settings = settingsOf(mac(0x02))

        // The same steps are run twice: the fifth row, its confirm, the warning's next button and
        // then the position screen's confirm.
        fun openPositionStep(): DevicePositionActivity {
            settings.views().rowFifth.performClick()
            confirm()
            val warning = started<DevicePositionWaringActivity>(settings)
            (warning.binding as ActivityDevicePositionWarningBindingImpl).nextButton.performClick()
            val position = started<DevicePositionActivity>(warning)
            // The warning screen closes itself once the position screen is started.
            assertTrue(warning.isFinishing)
            assertEquals(string(R.string.title_open_position), position.title.toString())
            AppHost.settle(100)
            // The position screen shows the device's name, read from the device it was given.
            assertEquals("Device 02", (position.binding as ActivityDevicePositionBindingImpl).deviceNameText.text.toString())
            (position.binding as ActivityDevicePositionBindingImpl).confirmButton.performClick()
            return position
        }

        val position = openPositionStep()
        // The position screen closes only once the device has answered the setting.
        AppHost.waitFor("the device's answer") { position.isFinishing }
        AppHost.waitFor("the open limit saved") { state(home, mac(0x02), "currentState") == 3 }
        // The device's later report of that setting arrives before the next screen opens.
        AppHost.settle(1500)

        // Cuts the device off at the cloud, so the next setting gets no answer.
        cloud.javaClass.getMethod("devicePoweredOff", String::class.java).invoke(cloud, mac(0x02))
        val unanswered = openPositionStep()
        // The second argument gives this wait a longer limit than the default, to cover the
        // screen's own timeout before it shows the failure message.
        AppHost.waitFor("the timeout", 30) { message() == string(R.string.dialog_top_position_failure_des) }
        // On timeout, the screen stays open behind the message.
        assertFalse(unanswered.isFinishing)
    }

    @Test
    fun aTopDownBottomUpBlindSetsItsTopLimitAgain() {
        val home = Phone.signIn()
        // A blind of kind 9 behind a new hub, with currentState_B already at 3.
        val blind = hubDevice(home, "10000001", 9, "currentState_B" to 3)
        val settings = settingsOf(blind.mac)
        settings.views().rowFifth.performClick()
        // Accepts the prompt that the fifth row shows before the limit steps start.
        confirm()

        val step = started<DeviceTDBUSetLimitStepActivity>(settings)
        val stepViews = step.binding as ActivityDeviceTdbuSetLimitStepBindingImpl
        // On the top-limit step, only the top-limit text is shown.
        assertEquals(string(R.string.title_tdbu_set_top_limit_step), stepViews.titleText.text.toString())
        assertEquals(View.VISIBLE, stepViews.topLimitText.visibility)
        assertEquals(View.GONE, stepViews.bottomLimitText.visibility)
        stepViews.startButton.performClick()

        val position = started<DeviceTDBUPositionActivity>(step)
        val views = position.binding as ActivityDeviceTdbuPositionBindingImpl
        // The position screen counts its steps. The first confirm moves it from step 1 to step 2.
        assertEquals(app.getString(R.string.stepFormat, 1), views.stepText.text.toString())
        views.confirmButton.performClick()
        AppHost.settle(100)
        assertEquals(app.getString(R.string.stepFormat, 2), views.stepText.text.toString())
        views.confirmButton.performClick()
        // The second confirm ends the steps, and the screen closes on the device's answer.
        AppHost.waitFor("the device's answer") { position.isFinishing }
        assertEquals(3, state(home, blind.mac, "currentState_B"))
    }

    @Test
    fun tiltAngleAndSwitchModeAreSetOnTheDevice() {
        val home = Phone.signIn()
        // wirelessMode 4 and currentState 3 are the device state this test starts from.
        wifiDevice(home, mac(0x02), "22000002", null, "wirelessMode" to 4, "currentState" to 3)
        sync()
        val settings = settingsOf(mac(0x02))

        // Row fourteen opens the tilt setting after a confirm.
        settings.views().rowFourteenth.performClick()
        confirm()
        val tilt = started<DeviceTiltActivity>(settings)
        val tiltViews = tilt.binding as ActivityDeviceTiltBindingImpl
        assertEquals(string(R.string.tilt_position_des1), tiltViews.descriptionText.text.toString())
        tiltViews.confirmButton.performClick()
        // The tilt screen has two steps. The second is shown once the first confirm has gone
        // through.
        AppHost.waitFor("the second step") { tiltViews.descriptionText.text.toString() == string(R.string.tilt_position_des2) }
        tiltViews.confirmButton.performClick()
        AppHost.waitFor("the device's answer") { tilt.isFinishing }
        // The finished tilt leaves the operation command at 22 on the device.
        assertEquals(22, state(home, mac(0x02), "operation"))

        // Row ten starts the switch-mode screen, and its intent is taken below to build that
        // screen.
        settings.views().rowTenth.performClick()
        // The mode is chosen on the screen recreated after a rotation.
        val modes = Robolectric.buildActivity(DeviceSwitchModeActivity::class.java, shadowOf(settings).nextStartedActivity).setup().recreate().get()
        // Gives the recreated list time to lay out its rows before row 1 is read.
        AppHost.settle(200)
        val list = (modes.binding as ActivityDeviceSwitchModeBinding).rv
        (ViewDataBinding.getBinding(list.getChildAt(1)) as ItemDeviceSwitchModeBindingImpl).rootLayout.performClick()
        // Picking a mode saves it and closes the screen.
        AppHost.waitFor("the mode saved") { modes.isFinishing }
        AppHost.settle(100)
        // The shown name and the stored type are both read at index 1, so the two arrays must stay
        // in the same order.
        assertEquals(app.resources.getStringArray(R.array.device_switch_mode)[1], settings.views().textSecondary.text.toString())
        assertEquals(app.resources.getIntArray(R.array.device_switch_mode_type)[1], state(home, mac(0x02), "switchMode"))
    }

    @Test
    fun aRemoteIsPairedOnceTheDeviceHearsItAndNotAfterThePairingIsLeft() {
        val home = Phone.signIn()
        // Device 01 joins the Wi-Fi and answers. Device 03, below, is only added, so it never
        // answers.
        wifiDevice(home, mac(0x01), "22000000")
        AppHost.await(sdk.addDevice(mac(0x03), "22000000", "Device 03", null, home.code))
        sync()

        // The pairing with a device that does not answer is left; the device's later report of state 0 does not end it.
        val left = launch<DeviceAddRemoteActivity> { DeviceAddRemoteActivity.start(it, sdk.getDevice(mac(0x03))) }
        // The left pairing's views are kept to check them after back is pressed.
        val leftViews = left.binding as ActivityDeviceAddRemoteBindingImpl
        leftViews.nextButton.performClick()
        AppHost.waitFor("the pairing") { leftViews.descriptionText.text.toString() == string(R.string.device_remote_progress) }
        // Back leaves the pairing while it is still in progress.
        left.onBackPressed()
        // Sends device 03 a state of 0, the value the existing comment says must not end a pairing
        // that was left.
        AppHost.await(sdk.sendData(home.code, mac(0x03), arrayListOf<Cmd.DataCmd<*>>(Cmd.Factory.createCmd("state", 0))))
        AppHost.waitFor("the device's report") { sdk.getDevice(mac(0x03)).getCmd("state")?.data == 0 }
        // After the report, the screen shows its first description again, not a pairing result.
        assertEquals(string(R.string.add_remote_for_device_des), leftViews.descriptionText.text.toString())

        val settings = settingsOf(mac(0x01))
        // Row nine opens the remote pairing after a confirm.
        settings.views().rowNinth.performClick()
        confirm()

        val pairing = started<DeviceAddRemoteActivity>(settings)
        val views = pairing.binding as ActivityDeviceAddRemoteBindingImpl
        assertEquals(string(R.string.add_remote_for_device_title), views.titleText.text.toString())
        views.nextButton.performClick()
        // The title turns to the paired text once device 01 answers.
        AppHost.waitFor("the device's answer") { views.titleText.text.toString() == string(R.string.device_pair_ok) }
        assertEquals(string(R.string.add_remote_for_device_ok_des), views.descriptionText.text.toString())
        // The progress view is hidden when pairing succeeds.
        assertEquals(View.GONE, views.moreProgress.visibility)
    }

    @Test
    fun aReceiversLimitPointsAndVirtualLimitsAreSet() {
        val home = Phone.signIn()
        // currentPosition 255 is the state that leads the settings to offer to set the limit
        // points.
        wifiDevice(home, mac(0x05), "22000001", null, "currentPosition" to 255)
        sync()
        val settings = settingsOf(mac(0x05))

        // Its limit points are not set, so the settings offer to set them.
        confirm()
        // The confirm accepts that offer, which opens the point screen.
        val points = started<DevicePointActivity>(settings)
        val pointViews = points.binding as ActivityDevicePointBindingImpl
        // The first step sets the close point, which the device records as operation 0.
        pointViews.operateButton.performClick()
        AppHost.waitFor("the close point") { state(home, mac(0x05), "operation") == 0 }
        pointViews.nextButton.performClick()
        AppHost.settle(100)
        // After next, the same button turns to Open for the second point.
        assertEquals(string(R.string.open), pointViews.operateButton.text.toString())
        pointViews.operateButton.performClick()
        // The second step sets the open point, recorded as operation 1.
        AppHost.waitFor("the open point") { state(home, mac(0x05), "operation") == 1 }
        pointViews.nextButton.performClick()
        // The second next ends the steps and closes the screen.
        assertTrue(points.isFinishing)

        // Row thirteen starts the virtual-limit screen after a confirm.
        settings.views().rowThirteenth.performClick()
        confirm()
        val limits = started<DeviceWifiReceiverPositionActivity>(settings)
        val views = limits.binding as ActivityDeviceWifiReceiverPositionBindingImpl
        views.nextButton.performClick()
        AppHost.settle(100)
        // Next shows the yes and no choice.
        assertEquals(View.VISIBLE, views.confirmLayout.visibility)
        views.yesButton.performClick()
        confirm()
        AppHost.waitFor("the limits saved") { limits.isFinishing }
        // Saving the limits leaves the operation at 4.
        assertEquals(4, state(home, mac(0x05), "operation"))
    }

    @Test
    fun settingsOpenWithoutADevice() {
        Phone.signIn()
        // The settings are started with no device at all.
        val screen = launch<DeviceSettingActivity> { DeviceSettingActivity.start(it, null) }
        // With no device, the mac title is empty.
        assertEquals("", screen.views().textTitle.text.toString())
    }

    @Test
    fun motorButtonsStopOnACancelledTouchAndAFailedTiltStepLeavesNoSpinner() {
        val home = Phone.signIn()
        wifiDevice(home, mac(0x02), "22000002")
        val blind = hubDevice(home, "10000001", 9)
        // Each touch is a new event at (1, 1), with its down and event times both at 0.
        fun touch(button: View, action: Int) = button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        // Waits until the cloud reports the named command at that value.
        fun awaitState(mac: String, name: String, value: Int) = AppHost.waitFor("$name $value") { state(home, mac, name) == value }

        val position = launch<DevicePositionActivity> { DevicePositionActivity.launchOpenPosition(it, sdk.getDevice(mac(0x02))) }
        // Holding the button sends operation 1 to the device.
        touch((position.binding as ActivityDevicePositionBindingImpl).btnOpen, MotionEvent.ACTION_DOWN)
        awaitState(mac(0x02), "operation", 1)
        // A cancelled touch sends the stop, operation 2, just as a release would.
        touch((position.binding as ActivityDevicePositionBindingImpl).btnOpen, MotionEvent.ACTION_CANCEL)
        awaitState(mac(0x02), "operation", 2)

        // The blind's bottom rail stops on the first step; its top rail on a cancelled touch.
        val rails = launch<DeviceTDBUPositionActivity> { DeviceTDBUPositionActivity.start(it, blind, null) }
        val railViews = rails.binding as ActivityDeviceTdbuPositionBindingImpl
        // The first step works the bottom rail, through the _B commands: open point 7, then stop
        // 2.
        railViews.openPointButton.performClick()
        awaitState(blind.mac, "operation_B", 7)
        railViews.stopButton.performClick()
        awaitState(blind.mac, "operation_B", 2)
        // Confirm moves to the top rail, whose commands end in _T.
        railViews.confirmButton.performClick()
        touch(railViews.btnOpen, MotionEvent.ACTION_DOWN)
        awaitState(blind.mac, "operation_T", 1)
        touch(railViews.btnOpen, MotionEvent.ACTION_CANCEL)
        awaitState(blind.mac, "operation_T", 2)

        val tilt = launch<DeviceTiltActivity> { DeviceTiltActivity.start(it, blind) }
        val tiltViews = tilt.binding as ActivityDeviceTiltBindingImpl
        // The tilt buttons send the unsuffixed operation command to the blind.
        touch(tiltViews.btnTiltUp, MotionEvent.ACTION_DOWN)
        awaitState(blind.mac, "operation", 1)
        touch(tiltViews.btnTiltUp, MotionEvent.ACTION_CANCEL)
        awaitState(blind.mac, "operation", 2)
        // The hub leaves the home on another phone: the tilt's step fails, and its spinner goes with the message.
        AppHost.await(sdk.removeDevice(sdk.getDevice(mac(0x10))))
        // The step is sent after the hub has left the home, so it fails.
        tiltViews.confirmButton.performClick()
        AppHost.waitFor("the failure") { message() != null }
        // The failure hides the spinner, so it is no longer showing once the message appears.
        assertFalse(tilt.loadingDialog!!.isShowing)
    }

    @Test
    fun aWifiModuleWithNewerFirmwareIsNotOfferedTheCloudsOlderOneAfterItsLimits() {
        val home = Phone.signIn()
        wifiDevice(home, mac(0x06), "22000005")
        sync()
        // The screens are built as controllers here, not through started(), so the test can pause
        // and resume them the way switching screens would.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeviceSettingActivity.start(host, sdk.getDevice(mac(0x06)))
        val settings = Robolectric.buildActivity(DeviceSettingActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // Row thirteen starts the virtual-limit screen after the confirm.
        settings.get().views().rowThirteenth.performClick()
        confirm()
        // The limit screen's controller is built from settings' start intent and is set up only
        // after settings is paused.
        val limits = Robolectric.buildActivity(DeviceWifiReceiverPositionActivity::class.java, shadowOf(settings.get()).nextStartedActivity)
        // Settings are paused, as they would be once the limit screen covers them.
        settings.pause()
        val views = limits.setup().get().binding as ActivityDeviceWifiReceiverPositionBindingImpl
        views.nextButton.performClick()
        AppHost.settle(100)
        // Version 1.10.0 is newer than 1.2.0 when compared part by part (10 is greater than 2),
        // though it sorts before it as text.
        sdk.findDevice(mac(0x06)).fwVersion = "1.10.0"
        views.yesButton.performClick()
        confirm()
        // Back on the settings, the device's report checks its firmware against the cloud's latest, 1.2.0.
        AppHost.waitFor("the limits saved") { limits.get().isFinishing }
        // The limit screen is paused and settings resumed, as when the app returns to the
        // settings.
        limits.pause()
        settings.resume()
        // A command's report reaches the settings, should the limits' report have come between the two screens.
        AppHost.await(sdk.sendData(home.code, mac(0x06), arrayListOf<Cmd.DataCmd<*>>(Cmd.Factory.createCmd("operation", 2))))
        // The store's flag clears once the settings have run the firmware check for this mac.
        AppHost.waitFor("the firmware check") { !DevicePositionStore.getInstance().needsVersionCheck(mac(0x06)) }
        // Leaves time for an offer dialog to appear if the check chose to show one.
        AppHost.settle(1000)
        // orEmpty() lets this pass with no message at all, and it fails only if a message offers
        // 1.2.0.
        assertFalse(message().orEmpty().contains("1.2.0"))
    }

    /** The picker's device rows by name. */
    private fun pickerRows(picker: DeviceExistActivity): Map<String, ItemDeviceExistChildBindingImpl> {
        // Gives the picker's nested list time to lay out its rows.
        AppHost.settle(200)
        val list = (picker.binding as ActivityDeviceExistBinding).recyclerView.recyclerView
        // Rows that aren't device rows are skipped. Two devices with the same name would keep only
        // the last row.
        return (0 until list.childCount).mapNotNull { ViewDataBinding.getBinding(list.getChildAt(it)) as? ItemDeviceExistChildBindingImpl }
            .associateBy { it.nameText.text.toString() }
    }

    @Test
    fun devicesPickedForARoomAskBeforeLeavingAnotherRoom() {
        val home = Phone.signIn()
        // Two rooms are created, so picking for Kitchen can involve a device from Bedroom.
        val kitchen = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        val bedroom = AppHost.await(sdk.createRoom(home.code, "Bedroom", "2"))
        wifiDevice(home, mac(0x01), "22000000")
        wifiDevice(home, mac(0x02), "22000002", bedroom)
        // Device 03 is already in Kitchen, so the picker for Kitchen does not list it.
        wifiDevice(home, mac(0x03), "22000005", kitchen)
        sync()

        var picked: List<Device>? = null
        val picker = launch<DeviceExistActivity> { DeviceExistActivity.startWithRoom(it, kitchen, arrayListOf()) { list -> picked = list } }
        // Only devices outside the chosen room are listed: unassigned Device 01 and Bedroom's
        // Device 02.
        assertEquals(setOf("Device 01", "Device 02"), pickerRows(picker).keys)
        // An unassigned device is checked at once, with no question.
        pickerRows(picker).getValue("Device 01").itemLayout.performClick()
        assertTrue(pickerRows(picker).getValue("Device 01").checkBox.isChecked)

        pickerRows(picker).getValue("Device 02").itemLayout.performClick()
        // A device from another room asks first, with the message built from its room's name and
        // the new-room text.
        assertEquals(app.getString(R.string.dialog_message_move_device, "Bedroom", string(R.string.newRoom)), message())
        // Refusing the move leaves the device unchecked.
        confirm(R.id.btnNegative)
        assertFalse(pickerRows(picker).getValue("Device 02").checkBox.isChecked)
        pickerRows(picker).getValue("Device 02").itemLayout.performClick()
        // Accepting the move checks the device.
        confirm()
        assertTrue(pickerRows(picker).getValue("Device 02").checkBox.isChecked)

        // Saving hands the checked devices to the callback in list order: 01, then 02.
        shadowOf(picker).clickMenuItem(2)
        assertEquals(listOf(mac(0x01), mac(0x02)), picked!!.map { it.mac })
        // The picker waits on the static notifier's ok callback. Invoking it finishes the screen.
        DeviceExistActivity.noti!!.ok!!.invoke()
        assertTrue(picker.isFinishing)
    }

    @Test
    fun aScenesRuleTakesThePositionItsBarIsDraggedTo() {
        val home = Phone.signIn()
        val bedroom = AppHost.await(sdk.createRoom(home.code, "Bedroom", "2"))
        // Both devices are in Bedroom and both are listed, because this picker starts with no
        // room.
        wifiDevice(home, mac(0x02), "22000002", bedroom)
        wifiDevice(home, mac(0x03), "22000000", bedroom)
        sync()

        var rules: List<Rule>? = null
        // This picker returns rules, one for each checked device, through its callback.
        val picker = launch<DeviceExistActivity> { DeviceExistActivity.startForRulesResult(it, arrayListOf()) { list -> rules = list } }
        pickerRows(picker).getValue("Device 02").itemLayout.performClick()
        val row = pickerRows(picker).getValue("Device 02")
        // Checking a device shows its position bar.
        assertEquals(View.VISIBLE, row.statusLayout.visibility)

        // All three events share one timestamp. The press starts at 10% of the bar's width and
        // moves to 60%, where it is released.
        val bar = row.seekBar
        val time = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0.1f, MotionEvent.ACTION_MOVE to 0.6f, MotionEvent.ACTION_UP to 0.6f)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bar.width * at, bar.height / 2f, 0))
        }
        AppHost.settle(100)
        // The drag leaves the bar at 60%, and the status shows it.
        assertEquals("60%", row.statusText.text.toString())
        // A device checked without a drag takes the position its bar shows.
        pickerRows(picker).getValue("Device 03").itemLayout.performClick()
        // Device 03 is checked with its bar untouched.
        assertTrue(pickerRows(picker).getValue("Device 03").checkBox.isChecked)

        shadowOf(picker).clickMenuItem(2)
        // The rules come out in the order the devices were checked.
        assertEquals(listOf(mac(0x02), mac(0x03)), rules!!.map { it.mac })
        // The dragged bar gives 60 and the untouched bar gives 0, each as the rule's
        // targetPosition.
        assertEquals(60, rules!![0].getCmd("targetPosition")!!.data)
        assertEquals(0, rules!![1].getCmd("targetPosition")!!.data)
    }
}
