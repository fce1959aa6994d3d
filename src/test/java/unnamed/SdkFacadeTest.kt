/*
 * Robolectric tests that drive the SDK singleton through its public calls against a cloud started
 * for each test: sign-in, a full sync into the local store, a device command echoed back over
 * MQTT, and the timeouts of device setup and Wi-Fi change. Each test starts the cloud and hosts
 * the MQTT service first and ends the process after, so every test builds its own account with
 * calls awaited one after another through AppHost.await. The listener tests install a dynamic
 * proxy that records only the callbacks they check.
 */
package unnamed

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.app.SmartHomeApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.UUID

/** The SDK as the app's start sets it up, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class SdkFacadeTest {
    private val app = RuntimeEnvironment.getApplication() as SmartHomeApp
    private val sdk = SdkFacade.getInstance()
    /**
     * A random address for each test instance, so registration does not meet an email that an
     * earlier test already used.
     */
    private val email = "user-${UUID.randomUUID()}@mail.example"

    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(app)
    }

    @After
    fun tearDown() = AppHost.endProcess()

    private fun signIn() {
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        AppHost.await(sdk.login(email, "password1", true))
    }

    @Test
    fun signInKeepsTheUserAndRefusesAWrongPassword() {
        AppHost.await(sdk.doRequestRegist(email, "password1"))

        // runCatching keeps the failure; the cast below fails the test with ClassCastException if
        // login fails in any other way, and the test expects code 20102 for this wrong password.
        val refused = runCatching { AppHost.await(sdk.login(email, "wrong-password", true)) }
        assertEquals("20102", (refused.exceptionOrNull() as ApiException).code)
        assertFalse(sdk.isLoggedIn)

        assertTrue(AppHost.await(sdk.login(email, "password1", true)))
        assertTrue(sdk.isLoggedIn)
        assertEquals(email, sdk.currentUser.email)
        assertTrue(sdk.currentUser.accessToken.length >= 16)
    }

    @Test
    fun syncFillsTheStoreWithTheAccountsData() {
        signIn()
        // The asserts below read the local store after the sync, so each record made here must
        // come back through doRequestSyncData.
        val home = AppHost.await(sdk.createHome("Cottage", "Lake road", "Lakeside", 1.5, 2.5))
        val room = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        AppHost.await(sdk.addDevice("AA:BB:CC:00:00:01", "22000000", "Curtain", null, home.code))
        // The device is added with an upper-case MAC but updated and read with lower case; the
        // assertions expect the synced device under the lower-case form.
        AppHost.await(sdk.updateDevice("aa:bb:cc:00:00:01", "22000000", null, null, room.code))
        val rule = Rule().apply { mac = "aa:bb:cc:00:00:01"; deviceType = "22000000"; addCmd(Cmd.Factory.createCmd("targetPosition", 30)) }
        AppHost.await(sdk.createSceneWithTimers(home.code, "Morning", "2", arrayListOf(rule), arrayListOf()))
        // Time is written as hour:minute:second and days as a bracketed list; the asserts below
        // expect 7, 30 and [1, 2, 3, 4, 5] back.
        AppHost.await(sdk.createTimer(Timer().apply { areaCode = home.code; time = "7:30:0"; days = "[1,2,3,4,5]" }))

        assertTrue(AppHost.await(sdk.doRequestSyncData()))
        sdk.setCurrentHomeId(home.code)

        // The account already has a home called My Home before Cottage is made, and the sync keeps
        // that order.
        assertEquals(listOf("My Home", "Cottage"), sdk.homes.map { it.name })
        assertEquals(listOf("aa:bb:cc:00:00:01"), sdk.devices.map { it.mac })
        assertEquals("Curtain", sdk.getDevice("aa:bb:cc:00:00:01").deviceAlias)
        assertEquals(listOf("Kitchen"), sdk.rooms.map { it.name })
        assertEquals(room, sdk.getRoom(sdk.getDevice("aa:bb:cc:00:00:01")))
        assertEquals(listOf("Morning"), sdk.scenes.map { it.sceneName })
        assertEquals(30, sdk.scenes[0].sceneRuleList[0].getCmd("targetPosition").data.toString().toDouble().toInt())
        val timer = sdk.allTimers.single()
        assertEquals(7 to 30, timer.hour to timer.minute)
        assertEquals(listOf(1, 2, 3, 4, 5), timer.loopMark)
    }

    @Test
    fun aDeviceCommandChangesTheDeviceAndComesBackOverMqtt() {
        var reported: List<Any?>? = null
        // The proxy answers every SdkListener call with null, which suits void callbacks; a
        // callback with a primitive return type would throw NullPointerException on unboxing.
        sdk.setListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SdkListener::class.java)) { _, method, args ->
            if (method.name == "onDeviceCommands") reported = args.toList()
            null
        } as SdkListener)
        signIn()
        AppHost.await(sdk.doRequestSyncData())
        val home = sdk.homes.single()
        sdk.setCurrentHomeId(home.code)
        AppHost.await(sdk.addDevice("aa:bb:cc:00:00:02", "22000002", "Motor", null, home.code))
        AppHost.await(sdk.doRequestSyncData())
        // The command is sent only after the MQTT connection is up and pending work has run, so
        // the report it causes can be received.
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }
        AppHost.settle()

        AppHost.await(sdk.sendData(home.code, "aa:bb:cc:00:00:02", arrayListOf(Cmd.Factory.createCmd("targetPosition", 40))))

        // Read from the cloud, whose current position already matches the target sent.
        assertEquals(40, AppHost.await(sdk.getDevice("aa:bb:cc:00:00:02", home.code)).getCmd("currentPosition").data)
        AppHost.waitFor("the P013 message") { reported != null }
        assertEquals("aa:bb:cc:00:00:02", reported!![0])
        // The local store shows both positions at 40 once the report has arrived.
        assertEquals(40, sdk.getDevice("aa:bb:cc:00:00:02").getCmd("currentPosition").data)
        assertEquals(40, sdk.getDevice("aa:bb:cc:00:00:02").getCmd("targetPosition").data)
    }

    @Test
    fun aDeviceSetupAndAWifiChangeThatNoDeviceAnswersEachFailOnce() {
        val results = ArrayList<String>()
        sdk.setListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SdkListener::class.java)) { _, method, args ->
            if (method.name == "onApConfigResult" || method.name == "onWifiUpdateResult") results += method.name + " " + (args[1] as ApiException).code
            null
        } as SdkListener)

        // As the add wizard and the Wi-Fi change send them; the resends run out after about a minute.
        sdk.startApConfig("HomeNet", "secret12", "22000000")
        // With the main looper paused, idleFor runs each task due within the next 70 seconds of
        // fake time, long enough for the resends to run out and the failure to be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70))
        // The closed socket's receiving thread ends before the next setup starts, as it does long before a user's next tap.
        AppHost.settle()
        sdk.startWifiUpdate("NewNet", "secret34", "aa:bb:cc:00:10:04", "22000000")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70))
        // Each attempt reports exactly one failure with code 30103, in call order; a second
        // callback for either one would fail this.
        assertEquals(listOf("onApConfigResult 30103", "onWifiUpdateResult 30103"), results)
    }
}
