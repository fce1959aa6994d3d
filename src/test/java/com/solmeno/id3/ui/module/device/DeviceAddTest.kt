/*
 * Robolectric tests for the Wi-Fi add wizards, sub-device pairing through a hub and the Wi-Fi
 * change screen, with Phone as the shared fixture for the account, the Wi-Fi scan, the current
 * network and devices already owned. A typical test signs in with Phone.signIn, starts a device in
 * the cloud with AppHost.startDevice, fakes the scan and the joined network, and builds the wizard
 * with the intent the app would send. It then taps through the steps and comes back on the
 * device's hotspot with returnsOnHotspot. After that it polls the view model's title or connecting
 * flag with AppHost.waitFor and checks the stored device and the extras of the next screen. setUp
 * and tearDown give every test its own cloud, MQTT service and process.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.databinding.ActivityDeviceSettingBindingImpl
import com.solmeno.id3.ui.module.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import unnamed.AppHost
import unnamed.SdkFacade
import java.time.Duration
import java.util.UUID

/** The phone as the add and Wi-Fi change flows see it: its account, home and Wi-Fi. */
object Phone {
    /**
     * These are getters rather than stored values, so each access fetches the current application
     * and SDK. The object outlives a test, while Robolectric creates a new application for each
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val sdk get() = SdkFacade.getInstance()

    /** Signs a new account in as the sign-in screen does, and syncs its home as the main screen does. */
    fun signIn(): Home {
        val email = "user-${UUID.randomUUID()}@mail.example"
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        // getUserInfo signs the new account in and doRequestSyncData loads its homes. The first
        // home becomes current, and signIn returns only once MQTT is connected, so the flows start
        // with a live connection.
        AppHost.await(sdk.getUserInfo(email, "password1"))
        AppHost.await(sdk.doRequestSyncData())
        sdk.setCurrentHomeId(sdk.homes[0].code)
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }
        return sdk.homes[0]
    }

    /** The networks a scan finds: 2.4 GHz ones, and one on 5 GHz that the wizards leave out. */
    fun scanFinds(vararg ssids: String) {
        // Network i gets BSSID 00:00:00:00:00:0i, level -50 - 10*i and a frequency of 2437 MHz.
        // "HomeNet" and "Neighbour" get -50 and -60. Office5G is at 5180 MHz with -40, the
        // strongest signal, yet the tests expect it in no list.
        val results = ssids.mapIndexed { i, ssid -> ShadowScanResult.newInstance(ssid, "00:00:00:00:00:0$i", "", -50 - 10 * i, 2437) } +
                ShadowScanResult.newInstance("Office5G", "00:00:00:00:01:00", "", -40, 5180)
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(results)
    }

    /** The phone joins that Wi-Fi: a home network, or a device's hotspot. */
    fun joins(ssid: String) {
        // Both WifiManager's connection info and ConnectivityManager's active network are set, as
        // a connected Wi-Fi network, so code that checks either one sees the same state.
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** A device that is on the home Wi-Fi and bound to the home, as after its add flow. */
    fun owns(home: Home, mac: String, type: String, name: String, online: Boolean = true): Device {
        // An online device first reports to the cloud, through the reflective deviceJoined call
        // with mac, type and "HomeNet". An offline one skips this, which the hub list shows as
        // "(offline)". Either way addDevice binds it to the home and the awaited Device is
        // returned.
        if (online) {
            val cloud = AppHost.startCloud()
            cloud.javaClass.getMethod("deviceJoined", String::class.java, String::class.java, String::class.java, String::class.java)
                .invoke(cloud, mac, type, "HomeNet", null)
        }
        return AppHost.await(sdk.addDevice(mac, type, name, null, home.code))
    }

    fun click(activity: Activity, id: Int) = click(activity.findViewById(id))

    /** Taps the view, then lets the screen redraw. */
    fun click(view: View) {
        // performClick would still run the listener of a hidden view. This assertion makes a tap
        // on a button that belongs to another step fail.
        assertEquals(View.VISIBLE, view.visibility)
        Screens.click(view)
    }

    fun rowTexts(list: RecyclerView): List<String> {
        // measure(0, 0) passes UNSPECIFIED specs. The layout at 1000 by 5000 then creates the
        // rows, and each row becomes its TextViews' texts, depth-first, joined by spaces.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { row -> allTexts(row).joinToString(" ") }
    }

    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The SoftAP half of a wizard: back from the system's Wi-Fi settings on the device's hotspot. */
    fun <A : Activity> returnsOnHotspot(controller: ActivityController<A>, hotspot: String) {
        // Joining the hotspot, then pause, resume and window focus replay a return from the system
        // Wi-Fi settings, which is when the wizard looks at the network again.
        joins(hotspot)
        controller.pause().resume()
        controller.windowFocusChanged(true)
    }

    /** A wizard's Wi-Fi steps: the first network found, its password, Next twice, then back on the device's hotspot. */
    fun <A : Activity> wizardOnHotspot(controller: ActivityController<A>, password: String, hotspot: String) {
        val screen = controller.get()
        // Taps the first network row, then fills the password. btnAction and two Next taps reach
        // the settings step; the tests that call this go on to the hotspot return afterwards.
        click(screen.findViewById<android.view.ViewGroup>(R.id.recyclerView).getChildAt(0))
        screen.findViewById<EditText>(R.id.etPassword).setText(password)
        click(screen, R.id.btnAction)
        click(screen, R.id.btnNext)
        click(screen, R.id.btnNext)
        returnsOnHotspot(controller, hotspot)
    }
}

/** The Wi-Fi add flows, the sub-device pairing and the Wi-Fi change, as the app starts them. */
@RunWith(RobolectricTestRunner::class)
class DeviceAddTest {
    private val sdk = SdkFacade.getInstance()

    @Before
    fun setUp() {
        // No account is created here. Each test calls Phone.signIn itself, and the sub-device
        // tests first add their hubs.
        AppHost.startCloud()
        AppHost.hostMqttService(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppHost.endProcess()

    @Test
    fun aWifiCurtainJoinsTheHomeWifiAndOpensItsSettings() {
        val home = Phone.signIn()
        val room = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        AppHost.startDevice("aa:bb:cc:00:10:01", "22000000")
        Phone.scanFinds("HomeNet", "Neighbour")
        Phone.joins("HomeNet")

        // As the add-device sheet starts it for a room.
        val controller = Robolectric.buildActivity(DeviceAddWifiCurtainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DeviceAddWifiCurtainActivity::class.java).putExtra("object", room)).setup()
        val screen = controller.get()
        // Only the two 2.4 GHz networks are listed, in scan order. Office5G is left out.
        assertEquals(listOf("HomeNet", "Neighbour"), Phone.rowTexts(screen.binding!!.recyclerView))
        Phone.click(screen.binding!!.recyclerView.getChildAt(0))
        assertEquals("HomeNet", screen.findViewById<EditText>(R.id.etSsid).text.toString())
        screen.findViewById<EditText>(R.id.etPassword).setText("secret12")
        Phone.click(screen, R.id.btnAction)
        // btnAction accepts the password and moves on to the step with the step01 title. The
        // second Next later launches the system Wi-Fi settings.
        assertEquals(Screens.string(R.string.add_wifi_curtain_step01_title), screen.xmlModel.title.get())
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Screens.started(screen).action)

        // The user first joins another Wi-Fi: the screen asks for the device's hotspot.
        Phone.returnsOnHotspot(controller, "CafeNet")
        // When the phone returns on a network that is not the device's hotspot, a dialog asks for
        // the hotspot. Returning on the device's SSID then starts connecting.
        assertEquals(Screens.string(R.string.dialog_message_softap_wifi), Screens.message())
        Screens.confirm()
        Phone.returnsOnHotspot(controller, "Amigo_x_22000000")
        assertTrue(screen.xmlModel.isConnecting.get())

        // The limit of 40 passed to waitFor allows for the device joining the home network and
        // being bound.
        AppHost.waitFor("the device online and bound", 40) { !screen.xmlModel.isConnecting.get() }
        assertEquals(Screens.string(R.string.add_wifi_curtain_step04_title_success), screen.xmlModel.title.get())
        val device = AppHost.await(sdk.getDevice("aa:bb:cc:00:10:01", home.code))
        assertTrue(device.isOnline)
        // Read back from the cloud, the device is online and its ssid is the home network chosen
        // in the wizard, not the hotspot.
        assertEquals("HomeNet", device.ssid)

        Phone.click(screen, R.id.btnNext)
        val settings = Screens.started(screen)
        assertEquals(DeviceSettingActivity::class.java.name, settings.component!!.className)
        // The settings intent carries the Device under "object", the room passed in under "extra",
        // and true under "tag".
        assertEquals("aa:bb:cc:00:10:01", (settings.getSerializableExtra("object") as Device).mac)
        assertEquals(room, settings.getSerializableExtra("extra") as Room)
        assertTrue(settings.getBooleanExtra("tag", false))
    }

    @Test
    fun aWifiTubularMotorOfTheChosenKindPairsByItsMotorAndOpensItsLimitSetting() {
        val home = Phone.signIn()
        val room = AppHost.await(sdk.createRoom(home.code, "Bedroom", "2"))
        AppHost.startDevice("aa:bb:cc:00:20:02", "22000002")
        Phone.scanFinds("HomeNet")
        Phone.joins("HomeNet")

        val controller = Robolectric.buildActivity(DeviceAddWifiTubularMotorActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DeviceAddWifiTubularMotorActivity::class.java).putExtra("object", room)).setup()
        val screen = controller.get()
        val views = screen.binding!!
        assertEquals(listOf("Roller blind", "Venetian blind"), Phone.rowTexts(views.deviceList))
        // The second kind is chosen before Next shows the network list. This list again leaves out
        // the 5 GHz network.
        Phone.click(views.deviceList.getChildAt(1))
        Phone.click(screen, R.id.btnNext)
        assertEquals(listOf("HomeNet"), Phone.rowTexts(views.wifiList))
        Phone.click(views.wifiList.getChildAt(0))

        // A password that ends with a space is asked about; "No" keeps the password step.
        screen.findViewById<EditText>(R.id.etPassword).setText("secret12 ")
        Phone.click(screen, R.id.btnAction)
        assertEquals(Screens.string(R.string.dialog_message_password_first_last_space), Screens.message())
        Screens.confirm(R.id.btnNegative)
        screen.findViewById<EditText>(R.id.etPassword).setText("secret12")
        Phone.click(screen, R.id.btnAction)
        // btnMotor picks pairing by the motor, which the by-motor title confirms. Two Next taps
        // then reach the system Wi-Fi settings.
        Phone.click(screen, R.id.btnMotor)
        assertEquals(Screens.string(R.string.add_wifi_tubular_by_motor), screen.binding!!.viewModel!!.title.get())
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Screens.started(screen).action)
        Phone.returnsOnHotspot(controller, "Amigo_x_22000002")

        // This wizard gets a limit of 60 and is checked through the shared success title.
        AppHost.waitFor("the motor online and bound", 60) { views.viewModel!!.title.get() == Screens.string(R.string.add_wifi_curtain_step04_title_success) }
        assertTrue(AppHost.await(sdk.getDevice("aa:bb:cc:00:20:02", home.code)).isOnline)
        Phone.click(screen, R.id.btnNext)
        val next = Screens.started(screen)
        // A tubular motor goes on to DeviceSetLimitStepActivity rather than the settings screen,
        // with the same Device and Room extras.
        assertEquals(DeviceSetLimitStepActivity::class.java.name, next.component!!.className)
        assertEquals("aa:bb:cc:00:20:02", (next.getSerializableExtra("object") as Device).mac)
        assertEquals(room, next.getSerializableExtra("extra") as Room)
    }

    @Test
    fun aWifiModuleConfirmsAnEmptyPasswordAndOpensItsSettings() {
        val home = Phone.signIn()
        AppHost.startDevice("aa:bb:cc:00:50:05", "22000005")
        Phone.scanFinds("OpenNet")
        Phone.joins("OpenNet")

        // The add-device sheet passes no room for the unassigned one.
        val controller = Robolectric.buildActivity(DeviceAddWifiModuleActivity::class.java).setup()
        val screen = controller.get()
        Phone.click(screen.binding!!.recyclerView.getChildAt(0))
        Phone.click(screen, R.id.btnAction)
        // An empty password shows a confirmation; the positive answer goes on. After the hotspot
        // return, a second dialog about the empty password must also be confirmed before the bind
        // starts.
        assertEquals(Screens.string(R.string.dialog_message_password_empty), Screens.message())
        Screens.confirm()
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        Phone.returnsOnHotspot(controller, "Amigo_x_22000005")
        assertEquals(Screens.string(R.string.dialog_message_wifi_password_null), Screens.message())
        Screens.confirm()

        AppHost.waitFor("the module online and bound", 40) { screen.xmlModel.title.get() == Screens.string(R.string.add_wifi_receiver_step04_title_success) }
        assertEquals("OpenNet", AppHost.await(sdk.getDevice("aa:bb:cc:00:50:05", home.code)).ssid)
        Phone.click(screen, R.id.btnNext)
        val settings = Screens.started(screen)
        assertEquals(DeviceSettingActivity::class.java.name, settings.component!!.className)
        assertEquals("aa:bb:cc:00:50:05", (settings.getSerializableExtra("object") as Device).mac)
        // The module screen finishes itself after starting the settings screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theModuleFlowOffersAWifiReceiverByItsHotspotAndItsWizardAddsItNamedInTheRoom() {
        val home = Phone.signIn()
        val room = AppHost.await(sdk.createRoom(home.code, "Hall", "4"))
        AppHost.startDevice("aa:bb:cc:00:60:01", "22000001")
        Phone.scanFinds("HomeNet")
        Phone.joins("HomeNet")

        val module = Robolectric.buildActivity(DeviceAddWifiModuleActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DeviceAddWifiModuleActivity::class.java).putExtra("object", room)).setup()
        Phone.wizardOnHotspot(module, "secret12", "Amigo_x_22000001")
        val receiver = Screens.string(R.string.wifiReceiver)
        // The check-device-type message is formatted with the receiver label twice. Confirming it
        // starts the receiver's wizard, built from that intent.
        assertEquals(Screens.string(R.string.dialog_message_check_device_type, receiver, receiver), Screens.message())
        Screens.confirm()

        // The receiver's wizard, for the room; the curtain's hotspot check it inherits is answered No.
        val controller = Robolectric.buildActivity(DeviceAddWifiReceiverActivity::class.java, Screens.started(module.get())).setup()
        val screen = controller.get()
        Phone.wizardOnHotspot(controller, "secret12", "Amigo_x_22000001")
        // This answers the hotspot check after the receiver's wizard with No, and the add still
        // reaches the success title.
        Screens.confirm(R.id.btnNegative)
        AppHost.waitFor("the receiver online and bound", 40) { screen.xmlModel.title.get() == Screens.string(R.string.add_wifi_receiver_step04_title_success) }

        Phone.click(screen, R.id.btnNext)
        val settings = Robolectric.buildActivity(DeviceSettingActivity::class.java, Screens.started(screen)).setup().get()
        (settings.binding as ActivityDeviceSettingBindingImpl).rowFirst.performClick()
        // The first settings row starts a screen for result. Its result returns the new name under
        // "object", and menu item id 2 saves it.
        val naming = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(naming.intent, Activity.RESULT_OK, Intent().putExtra("object", "Hall receiver"))
        shadowOf(settings).clickMenuItem(2)
        // Polled until the locally stored device belongs to the room. The alias must then match
        // both locally and in the cloud.
        AppHost.waitFor("the receiver saved in the room") { sdk.getRoom(sdk.getDevice("aa:bb:cc:00:60:01")) == room }
        assertEquals("Hall receiver", sdk.getDevice("aa:bb:cc:00:60:01").deviceAlias)
        assertEquals("Hall receiver", AppHost.await(sdk.getDevice("aa:bb:cc:00:60:01", home.code)).deviceAlias)
    }

    @Test
    fun aSubDevicePairsThroughAnOnlineHubAndOpensItsSettings() {
        val home = Phone.signIn()
        val room = AppHost.await(sdk.createRoom(home.code, "Study", "3"))
        // Two hubs of the same type are owned. Only the first joins the cloud, so the second is
        // listed as offline.
        Phone.owns(home, "aa:bb:cc:00:00:a1", "02000001", "Hall hub")
        Phone.owns(home, "aa:bb:cc:00:00:a2", "02000001", "Garage hub", online = false)

        val controller = Robolectric.buildActivity(DeviceAddActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DeviceAddActivity::class.java).putExtra("object", room)).setup()
        val screen = controller.get()
        val list = screen.binding!!.recyclerView
        // Four sub-device kinds are listed. btnSecondary then replaces them with the hubs, and the
        // offline hub's name carries the offline suffix in parentheses.
        assertEquals(listOf("Roller blind", "Venetian blind", "Top-down/bottom-up blind", "Receiver"), Phone.rowTexts(list))
        Phone.click(screen, R.id.btnSecondary)
        assertEquals(listOf("Hall hub", "Garage hub(" + Screens.string(R.string.offline) + ")"), Phone.rowTexts(list))

        // The offline hub cannot be chosen: Next stays on the hub step.
        Phone.click(list.getChildAt(1))
        Phone.click(screen, R.id.btnSecondary)
        // Step 2 is the hub step. Tapping the offline hub and then Next leaves the wizard there.
        assertEquals(2, screen.binding!!.model!!.step.get())
        Phone.click(list.getChildAt(0))
        Phone.click(screen, R.id.btnSecondary)
        Phone.click(screen, R.id.btnMain)
        Phone.click(screen, R.id.btnMain)
        // Back from the background, the wizard is where it was.
        controller.pause().stop().start().resume()
        // After two btnMain taps the wizard is at step 5, and a stop and start keeps it there.
        assertEquals(5, screen.binding!!.model!!.step.get())

        AppHost.waitFor("the child paired and bound", 30) { screen.binding!!.model!!.title.get() == Screens.string(R.string.device_pair_ok) }
        // The paired child is found under the online hub's childs, and single() asserts that there
        // is exactly one.
        val child = sdk.getDevicesByHome(home.code).first { it.mac == "aa:bb:cc:00:00:a1" }.childs.single()
        assertEquals("10000000", child.deviceType)
        Phone.click(screen, R.id.btnMain)
        val settings = Screens.started(screen)
        assertEquals(DeviceSettingActivity::class.java.name, settings.component!!.className)
        assertEquals(child.mac, (settings.getSerializableExtra("object") as Device).mac)
        assertEquals(room, settings.getSerializableExtra("extra") as Room)
    }

    @Test
    fun theHubStepRefusesAHubWithThirtyDevicesAndStaysOnceNoHubIsLeft() {
        val home = Phone.signIn()
        val hub = Phone.owns(home, "aa:bb:cc:00:00:b1", "02000001", "Full hub")
        // Thirty children are added to the hub, and a sync brings them into local state before the
        // wizard opens.
        repeat(30) { AppHost.await(sdk.doRequestDeviceAdd(hub.mac, hub.deviceType, "", "10000000", 1, 1)) }
        AppHost.await(sdk.doRequestSyncData())

        val screen = Robolectric.buildActivity(DeviceAddActivity::class.java).setup().get()
        Phone.click(screen, R.id.btnSecondary)
        Phone.click(screen, R.id.btnSecondary)
        // The first btnSecondary reaches the hub step. The second one shows the max-limit message
        // and stays at step 2.
        assertEquals(Screens.string(R.string.max_limit_device), Screens.message())
        assertEquals(2, screen.binding!!.model!!.step.get())
        // The hub leaves the home on another phone: Next finds no hub and stays.
        AppHost.await(sdk.removeDevice(hub))
        // Back returns a step. The same two taps, with the hub removed, again leave the wizard at
        // step 2.
        screen.onBackPressed()
        Phone.click(screen, R.id.btnSecondary)
        Phone.click(screen, R.id.btnSecondary)
        assertEquals(2, screen.binding!!.model!!.step.get())
    }

    @Test
    fun aCurtainNotBoundFailsAndTryAgainWithNoNetworkFoundGoesOn() {
        val home = Phone.signIn()
        AppHost.startDevice("aa:bb:cc:00:10:07", "22000000")
        // With no names, the scan holds only the 5 GHz network, so no network is listed and the
        // wizard opens at step 2, the password step.
        Phone.scanFinds()
        Phone.joins("HomeNet")
        val controller = Robolectric.buildActivity(DeviceAddWifiCurtainActivity::class.java).setup()
        val screen = controller.get()
        assertEquals(2, screen.xmlModel.step.get())
        screen.findViewById<EditText>(R.id.etPassword).setText("secret12")
        Phone.click(screen, R.id.btnAction)
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        // The home is deleted on another phone before the device joins it.
        AppHost.await(sdk.deleteHome(home.code))
        Phone.returnsOnHotspot(controller, "Amigo_x_22000000")
        assertTrue(screen.xmlModel.isConnecting.get())

        AppHost.waitFor("the bind's answer", 40) { !screen.xmlModel.isConnecting.get() }
        assertEquals(Screens.string(R.string.add_wifi_curtain_step04_title_error), screen.xmlModel.title.get())
        Phone.click(screen, R.id.btnTryAgain)
        // Try again returns to step 2, not step 1, because there is still no network to list;
        // btnAction then moves to step 3.
        assertEquals(2, screen.xmlModel.step.get())
        Phone.click(screen, R.id.btnAction)
        assertEquals(3, screen.xmlModel.step.get())
    }

    @Test
    fun aTubularMotorNotBoundFails() {
        val home = Phone.signIn()
        AppHost.startDevice("aa:bb:cc:00:20:08", "22000002")
        Phone.scanFinds("HomeNet")
        Phone.joins("HomeNet")
        val controller = Robolectric.buildActivity(DeviceAddWifiTubularMotorActivity::class.java).setup()
        val screen = controller.get()
        val model = screen.binding!!.viewModel!!
        // Next is tapped without choosing a kind, so the wizard goes on with the kind preselected
        // on the device list.
        Phone.click(screen, R.id.btnNext)
        assertEquals(listOf("HomeNet"), Phone.rowTexts(screen.binding!!.wifiList))
        Phone.click(screen.binding!!.wifiList.getChildAt(0))
        screen.findViewById<EditText>(R.id.etPassword).setText("secret12")
        Phone.click(screen, R.id.btnAction)
        Phone.click(screen, R.id.btnMotor)
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        // The home is deleted on another phone before the motor joins it.
        AppHost.await(sdk.deleteHome(home.code))
        Phone.returnsOnHotspot(controller, "Amigo_x_22000002")
        assertTrue(model.isConnecting.get())

        AppHost.waitFor("the bind's answer", 60) { !model.isConnecting.get() }
        // A failed motor bind shows the same error title as the curtain wizard.
        assertEquals(Screens.string(R.string.add_wifi_curtain_step04_title_error), model.title.get())
    }

    @Test
    fun aCurtainMovesToANewWifiAndIsOnlineThere() {
        val home = Phone.signIn()
        val curtain = Phone.owns(home, "aa:bb:cc:00:10:04", "22000000", "Curtain")
        // The curtain is already bound and online. startDevice runs it again, so it can move to
        // NewNet while the phone is still on HomeNet.
        AppHost.startDevice("aa:bb:cc:00:10:04", "22000000")
        Phone.scanFinds("NewNet")
        Phone.joins("HomeNet")

        // As the device's settings start it.
        val controller = Robolectric.buildActivity(DeviceUpdateWifiCurtainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DeviceUpdateWifiCurtainActivity::class.java).putExtra("object", curtain)).setup()
        val screen = controller.get()
        Phone.click(screen.binding!!.recyclerView.getChildAt(0))
        // An empty password is asked about; "No" keeps the password step.
        Phone.click(screen, R.id.btnAction)
        assertEquals(Screens.string(R.string.dialog_message_password_empty), Screens.message())
        Screens.confirm(R.id.btnNegative)
        // After No the wizard stays at step 2. Once a password is entered, the same taps go on.
        assertEquals(2, screen.xmlModel.step.get())
        screen.findViewById<EditText>(R.id.etPassword).setText("secret34")
        Phone.click(screen, R.id.btnAction)
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        Phone.returnsOnHotspot(controller, "Amigo_x_22000000")

        AppHost.waitFor("the curtain online on the new Wi-Fi", 40) { screen.xmlModel.title.get() == Screens.string(R.string.wifi_update_successful_title) }
        // The change is checked on the locally stored device, which must show NewNet and be
        // online.
        val device = sdk.getDevice("aa:bb:cc:00:10:04")
        assertEquals("NewNet", device.ssid)
        assertTrue(device.isOnline)
        Phone.click(screen, R.id.btnNext)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aDeviceThatNeverAnswersFailsAfterAMinuteAndTryAgainStartsOver() {
        // No device is started, so nothing answers the wizard.
        Phone.signIn()
        Phone.scanFinds("HomeNet")
        Phone.joins("HomeNet")
        val controller = Robolectric.buildActivity(DeviceAddWifiCurtainActivity::class.java).setup()
        val screen = controller.get()
        Phone.click(screen.binding!!.recyclerView.getChildAt(0))
        screen.findViewById<EditText>(R.id.etPassword).setText("secret12")
        Phone.click(screen, R.id.btnAction)
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        Phone.returnsOnHotspot(controller, "Amigo_x_22000000")
        assertTrue(screen.xmlModel.isConnecting.get())

        // Advances the main looper's clock by 61 seconds. The wizard fails with the countdown at
        // "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(Screens.string(R.string.add_wifi_curtain_step04_title_error), screen.xmlModel.title.get())
        assertEquals("0", screen.xmlModel.countDown.get())
        Phone.click(screen, R.id.btnTryAgain)
        // Try again goes back to step 1 with the network list visible, since here the scan finds
        // HomeNet.
        assertEquals(1, screen.xmlModel.step.get())
        assertEquals(View.VISIBLE, screen.binding!!.recyclerView.visibility)
    }
}
