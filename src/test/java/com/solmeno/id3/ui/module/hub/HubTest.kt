/*
 * Drives the hub screens under Robolectric: the hub list, the add wizard, the settings, the
 * firmware update and the Wi-Fi change, each started with the intent extras the app itself passes.
 * The cloud and the MQTT service are brought up before each test and the process is ended after
 * it, so every test signs in and builds its own home first. Phone seeds devices and performs taps,
 * Screens reads dialogs and started intents, and AppHost's waitFor and settle give background SDK
 * work time to land before the SDK is asked what the server now holds.
 */
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.AppVersion
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.databinding.ActivityHubSettingBindingImpl
import com.solmeno.id3.ui.module.Screens
import com.solmeno.id3.ui.module.device.Phone
import com.solmeno.id3.ui.module.home.NameActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ApiException
import unnamed.AppHost
import unnamed.SdkFacade

/** The hub screens as the app starts them, against the cloud and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class HubTest {
    /**
     * The SDK singleton, read directly to check what a screen's action left on the server.
     */
    private val sdk = SdkFacade.getInstance()
    /**
     * A getter, so each use asks RuntimeEnvironment for the current application instead of keeping
     * one captured when the test instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The cloud is started before the MQTT service is hosted, and every test below relies on
        // both.
        AppHost.startCloud()
        AppHost.hostMqttService(app)
    }

    @After
    fun tearDown() = AppHost.endProcess()

    /**
     * setup() takes the activity through create, start, resume and visible, so its binding and
     * views are ready when this returns.
     */
    private fun settings(intent: Intent) = Robolectric.buildActivity(HubSettingActivity::class.java, intent).setup().get()

    /**
     * The mboundViewN fields exist only on the generated Impl class, so the cast is what lets the
     * tests reach views that carry no id.
     */
    private fun HubSettingActivity.views() = binding as ActivityHubSettingBindingImpl

    @Test
    fun theHubListShowsTheHomesHubsAndLeadsToTheirSettingsAndToAddingOne() {
        val home = Phone.signIn()
        // Two devices share one type code and the third has another; only the first two appear in
        // the hub list below.
        Phone.owns(home, "aa:bb:cc:00:00:b1", "02000001", "Hall hub")
        Phone.owns(home, "aa:bb:cc:00:00:b2", "02000001", "Garage hub", online = false)
        Phone.owns(home, "aa:bb:cc:00:10:b3", "22000000", "Curtain")

        // As the drawer's Hubs item starts it.
        val screen = Robolectric.buildActivity(HubManageActivity::class.java).setup().get()
        val list = screen.binding!!.recyclerView
        // An offline hub's row is its name followed by the offline string in parentheses, and the
        // Curtain, of the other type code, is not listed.
        assertEquals(listOf("Hall hub", "Garage hub(" + Screens.string(R.string.offline) + ")"), Phone.rowTexts(list))
        // The tapped row opens settings with the Device as "object" and the home code as "extra".
        Phone.click(list.getChildAt(0))
        val hubSettings = Screens.started(screen)
        assertEquals(HubSettingActivity::class.java.name, hubSettings.component!!.className)
        assertEquals("aa:bb:cc:00:00:b1", (hubSettings.getSerializableExtra("object") as Device).mac)
        assertEquals(home.code, hubSettings.getStringExtra("extra"))

        Phone.click(screen, R.id.addBtn)
        val add = Screens.started(screen)
        assertEquals(HubAddActivity::class.java.name, add.component!!.className)
        assertEquals(home.code, add.getStringExtra("extra"))

        // A home holds at most 5 devices and hubs: the sixth is refused before its add flow.
        Phone.owns(home, "aa:bb:cc:00:10:b4", "22000000", "Curtain 2")
        // Hall hub, Garage hub, Curtain, Curtain 2 and Curtain 3 now make five, so the next add is
        // refused.
        Phone.owns(home, "aa:bb:cc:00:10:b5", "22000000", "Curtain 3")
        Phone.click(screen, R.id.addBtn)
        assertEquals(Screens.string(R.string.max_limit_hub), Screens.message())
        // peek leaves the queue untouched; null shows the refusal started no screen.
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun aHubJoinsTheHomeWifiThenIsNamedAndOffersItsFirmware() {
        val home = Phone.signIn()
        // The phone sees HomeNet in a scan and is joined to it, the network the hub is then sent
        // to.
        AppHost.startDevice("aa:bb:cc:00:00:c1", "02000001")
        Phone.scanFinds("HomeNet")
        Phone.joins("HomeNet")

        // As the hub list starts it for the current home.
        val controller = Robolectric.buildActivity(HubAddActivity::class.java,
            Intent(app, HubAddActivity::class.java).putExtra("extra", home.code)).setup()
        val screen = controller.get()
        // The hotspot's name says another kind of device: asked, the user goes on with the hub.
        Phone.wizardOnHotspot(controller, "secret12", "Amigo_x_22000000")
        assertEquals(Screens.string(R.string.dialog_message_check_device_type, Screens.string(R.string.hub), Screens.string(R.string.wifiCurtain)),
            Screens.message())
        // Here the negative button is the one that goes on with the hub.
        Screens.confirm(R.id.btnNegative)
        // The longer limit of 40 covers the hub joining the network and being bound before the
        // wizard's title changes.
        AppHost.waitFor("the hub online and bound", 40) { screen.xmlModel.title.get() == Screens.string(R.string.connect_hub_successful_title) }
        Phone.click(screen, R.id.btnNext)
        // Next starts settings with the wizard's own intent and the wizard finishes itself.
        val hub = settings(Screens.started(screen))
        assertTrue(screen.isFinishing)

        // Add mode: named through NameActivity, then saved with Done, which checks the firmware.
        assertEquals(Screens.string(R.string.add_hub), hub.title)
        // In add mode mboundView8 is hidden.
        assertEquals(android.view.View.GONE, hub.views().mboundView8.visibility)
        Phone.click(hub.views().mboundView1)
        val name = shadowOf(hub).nextStartedActivityForResult
        assertEquals(NameActivity::class.java.name, name.intent.component!!.className)
        // NameActivity's answer comes back as "object" on a RESULT_OK intent.
        shadowOf(hub).receiveResult(name.intent, Activity.RESULT_OK, Intent().putExtra("object", "Hall hub"))
        // Menu item 2 is Done.
        shadowOf(hub).clickMenuItem(2)
        AppHost.waitFor("the firmware offer") { Screens.message()?.contains("Firmware 1.2.0") == true }
        // By the time the offer shows, the name and online state are already saved on the server.
        val saved = AppHost.await(sdk.getDevice("aa:bb:cc:00:00:c1", home.code))
        assertEquals("Hall hub", saved.deviceAlias)
        assertTrue(saved.isOnline)
        // Taking the offer opens the update screen with the AppVersion in "extra" and closes
        // settings.
        Screens.confirm()
        val update = Screens.started(hub)
        assertEquals(HubUpdateActivity::class.java.name, update.component!!.className)
        assertEquals("1.2.0", (update.getSerializableExtra("extra") as AppVersion).lastVersion)
        assertTrue(hub.isFinishing)
    }

    @Test
    fun hubSettingsShowTheHubRenameItOfferItsFirmwareAndDeleteIt() {
        val home = Phone.signIn()
        val device = Phone.owns(home, "aa:bb:cc:00:00:d1", "02000001", "Hall hub")
        Phone.owns(home, "aa:bb:cc:00:10:d2", "22000000", "Curtain")

        // Settings mode, started with the Device as "object" and the home code as "extra".
        val hub = settings(Intent(app, HubSettingActivity::class.java).putExtra("object", device).putExtra("extra", home.code))
        assertEquals("Hall hub", hub.views().mboundView2.text.toString())
        assertEquals(home.name, hub.views().mboundView9.text.toString())
        assertEquals("aa:bb:cc:00:00:d1", hub.views().mboundView10.text.toString())
        assertEquals("HomeNet", hub.views().mboundView6.text.toString())

        // NameActivity's answer: a name another device of the home has is refused.
        hub.renameDevice("Curtain")
        // A refused rename has nothing to wait for, so a fixed pause lets any stray request land
        // before the alias is checked unchanged.
        AppHost.settle(500)
        assertEquals("Hall hub", AppHost.await(sdk.getDevice("aa:bb:cc:00:00:d1", home.code)).deviceAlias)
        hub.renameDevice("Landing hub")
        AppHost.waitFor("the new name") { hub.views().mboundView2.text.toString() == "Landing hub" }
        assertEquals("Landing hub", AppHost.await(sdk.getDevice("aa:bb:cc:00:00:d1", home.code)).deviceAlias)

        Phone.click(hub.views().mboundView14)
        val update = Screens.started(hub)
        assertEquals(HubUpdateActivity::class.java.name, update.component!!.className)
        // The versionCode "120" goes with the lastVersion "1.2.0" offered in the add test.
        assertEquals("120", (update.getSerializableExtra("extra") as AppVersion).versionCode)

        Phone.click(hub.views().mboundView18)
        assertEquals(Screens.string(R.string.dialog_message_delete_hub), Screens.message())
        Screens.confirm()
        AppHost.waitFor("the hub deleted") { hub.isFinishing }
        // A deleted device is no longer found, so fetching it fails with ApiException.
        assertTrue(runCatching { AppHost.await(sdk.getDevice("aa:bb:cc:00:00:d1", home.code)) }.exceptionOrNull() is ApiException)
        // The Curtain still belongs to the home, so an empty host list shows that only the one hub
        // went.
        assertTrue(sdk.getHostList(home.code).isEmpty())
    }

    @Test
    fun theFirmwareUpdateShowsItsProgressForThisHubOnlyAndHandsBackTheVersion() {
        val home = Phone.signIn()
        val hub = Phone.owns(home, "aa:bb:cc:00:00:e1", "02000001", "Hall hub")
        Phone.owns(home, "aa:bb:cc:00:00:e2", "02000001", "Garage hub")
        // The same AppVersion the settings screen passes on, fetched here so the update screen can
        // be started on its own.
        val version = AppHost.await(sdk.getAppVersion("", hub.mac, hub.deviceType))

        // As the hub's settings start it.
        val screen = Robolectric.buildActivity(HubUpdateActivity::class.java,
            Intent(app, HubUpdateActivity::class.java).putExtra("object", hub).putExtra("extra", version)).setup().get()
        val views = screen.binding!!
        assertEquals(Screens.string(R.string.firmware_version, "1.2.0"), screen.binding!!.model!!.versionText.get())

        // Another hub's update ends while this screen waits: it is not this hub's.
        AppHost.await(sdk.doRequestDeviceVersionUpdate("aa:bb:cc:00:00:e2", "02000001", "120"))
        AppHost.waitFor("the other hub updated") { AppHost.await(sdk.getDevice("aa:bb:cc:00:00:e2", home.code)).fwVersion == "1.2.0" }
        // After the other hub reaches 1.2.0, the pause gives its completion time to arrive; the
        // button still reads Update, so this screen ignored it.
        AppHost.settle(500)
        assertEquals(Screens.string(R.string.update), views.updateButton.text.toString())

        Phone.click(views.updateButton)
        // The button stays disabled while the update runs, so it cannot be started twice.
        assertFalse(views.updateButton.isEnabled)
        // On success progress reads 100, the status text changes and the button turns into Done.
        AppHost.waitFor("the update done", 30) { views.model!!.isSuccess.get() }
        assertEquals(100, views.model!!.progress.get())
        assertEquals(Screens.string(R.string.update_firmware_successful), views.statusText.text.toString())
        assertEquals(Screens.string(R.string.done), views.updateButton.text.toString())
        Phone.click(views.updateButton)
        // Done hands back RESULT_OK with the AppVersion in "extra" for the settings screen to
        // read.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("1.2.0", (shadowOf(screen).resultIntent.getSerializableExtra("extra") as AppVersion).lastVersion)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theHubMovesToANewWifiAndIsOnlineThere() {
        val home = Phone.signIn()
        val hub = Phone.owns(home, "aa:bb:cc:00:00:f1", "02000001", "Hall hub")
        AppHost.startDevice("aa:bb:cc:00:00:f1", "02000001")
        // The scan shows NewNet while the phone stays joined to HomeNet, so the hub is moved to a
        // network other than the current one.
        Phone.scanFinds("NewNet")
        Phone.joins("HomeNet")

        val controller = Robolectric.buildActivity(HubUpdateWifiActivity::class.java,
            Intent(app, HubUpdateWifiActivity::class.java).putExtra("object", hub)).setup()
        val screen = controller.get()
        // The first scanned row is NewNet, the only network the scan returns.
        Phone.click(screen.binding!!.recyclerView.getChildAt(0))
        // Going on with no password raises the empty-password dialog; its negative button returns
        // to the input.
        Phone.click(screen, R.id.btnAction)
        assertEquals(Screens.string(R.string.dialog_message_password_empty), Screens.message())
        Screens.confirm(R.id.btnNegative)
        screen.findViewById<EditText>(R.id.etPassword).setText("secret56")
        Phone.click(screen, R.id.btnAction)
        // Two Next taps go through the wizard's steps to the hotspot.
        Phone.click(screen, R.id.btnNext)
        Phone.click(screen, R.id.btnNext)
        Phone.returnsOnHotspot(controller, "Amigo_x_02000001")

        AppHost.waitFor("the hub online on the new Wi-Fi", 40) { screen.xmlModel.title.get() == Screens.string(R.string.wifi_update_successful_title) }
        // The one-argument getDevice returns the device directly, its ssid already updated to
        // NewNet.
        assertEquals("NewNet", sdk.getDevice("aa:bb:cc:00:00:f1").ssid)
        Phone.click(screen, R.id.btnNext)
        // Idling the main looper runs what the Next click posted, after which the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}
