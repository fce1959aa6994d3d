/*
 * Drives the homes list, a home's settings, the account-sharing screen and the hub rows inside a
 * home under Robolectric, checking each UI action against what SdkFacade reports afterwards.
 * Before each test the cloud and the MQTT service are started, location permissions are granted
 * and the GPS provider is fed one fixed point, so a home being added takes that point's
 * coordinates. ShadowPlaces, registered through @Config, answers every geocoder lookup with one
 * address, shown by settings as "Lakeside,Pier road". Some tests reach the object
 * AppHost.startCloud returns by reflection, to make a hub join or leave.
 */
package com.solmeno.id3.ui.module.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.ui.app.SmartHomeApp
import com.solmeno.id3.ui.databinding.ItemHubBinding
import com.solmeno.id3.ui.databinding.ItemLocationAccountBinding
import com.solmeno.id3.ui.databinding.ItemLocationBinding
import com.solmeno.id3.ui.module.Screens
import com.solmeno.id3.ui.module.hub.HubAddActivity
import com.solmeno.id3.ui.module.hub.HubManageActivity
import com.solmeno.id3.ui.module.hub.HubSettingActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import unnamed.AppHost
import unnamed.SdkFacade
import java.util.Locale
import java.util.UUID

/** The homes list and a home's settings, as the drawer's "Homes" starts them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlaces::class])
class HomesTest {
    /**
     * JUnit builds a new test instance for each test, so this reads the application again every
     * time.
     */
    private val app = RuntimeEnvironment.getApplication() as SmartHomeApp
    private val sdk = SdkFacade.getInstance()
    /**
     * The point every new home should take, compared within 1e-6 after an add.
     */
    private val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.76; longitude = 4.84; time = System.currentTimeMillis() }

    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(app)
        // Both location permissions are granted before any location is fed in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider is enabled first, then simulateLocation gives it this point as its last
        // known location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(here)
    }

    @After
    fun tearDown() = AppHost.endProcess()

    /**
     * A null homeCode leaves out "object", which is how the list's add button starts settings, so
     * it opens in add mode.
     */
    private fun settings(homeCode: String?): LocationSettingActivity {
        val intent = Intent(app, LocationSettingActivity::class.java)
        if (homeCode != null) intent.putExtra("object", homeCode)
        return Robolectric.buildActivity(LocationSettingActivity::class.java, intent).setup().get()
    }

    @Test
    fun theHomesAreListedAndATappedOneBecomesCurrentUpToFiveHomes() {
        Screens.signIn()
        val cottage = AppHost.await(sdk.createHome("Cottage", null, null, 0.0, 0.0))
        val screen = Robolectric.buildActivity(LocationManageActivity::class.java, Screens.fromDrawer(R.string.location, LocationManageActivity::class.java)).setup().get()
        var rows = Screens.rows<ItemLocationBinding>(screen.binding!!.recyclerView)
        assertEquals(listOf("My Home", "Cottage"), rows.map { it.nameText.text.toString() })
        // Only the current home shows its selected mark, and after sign-in that is My Home.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.selectedText.visibility })

        // Tapping a row makes that home current; rows are fetched again below because they are
        // rebound.
        rows[1].root.performClick()

        assertEquals(cottage.code, sdk.currentHome.code)
        rows = Screens.rows(screen.binding!!.recyclerView)
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.selectedText.visibility })

        // A sixth home is refused before its screen opens.
        repeat(3) { AppHost.await(sdk.createHome("Home $it", null, null, 0.0, 0.0)) }
        // My Home, Cottage, Home 0, Home 1 and Home 2 make five, so add is refused.
        screen.binding!!.btnAdd.performClick()
        assertEquals(app.getString(R.string.max_limit_home), Screens.message())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aHomeIsAddedWithItsNameAndTheDevicesLocationButNotWithoutAName() {
        Screens.signIn()
        val homes = Robolectric.buildActivity(LocationManageActivity::class.java).setup().get()
        homes.binding!!.btnAdd.performClick()
        val started = shadowOf(homes).nextStartedActivity
        // The add button passes no "object", so settings opens for a new home.
        assertFalse(started.hasExtra("object"))
        val screen = Robolectric.buildActivity(LocationSettingActivity::class.java, started).setup().get()
        // The text joins the shadow geocoder's locality and thoroughfare with a comma and no
        // space.
        AppHost.waitFor("the place") { screen.binding!!.locationText.text.toString() == "Lakeside,Pier road" }

        // Menu item 2 saves; with no name it only shows a dialog and the screen stays open.
        shadowOf(screen).clickMenuItem(2)
        assertEquals(app.getString(R.string.dialog_message_input_name), Screens.message())
        assertFalse(screen.isFinishing)

        screen.binding!!.nameText.performClick()
        Screens.enterName(screen, "Cottage")
        // A short pause lets the entered name reach the view.
        AppHost.settle(100)
        assertEquals("Cottage", screen.binding!!.nameText.text.toString())
        shadowOf(screen).clickMenuItem(2)

        AppHost.waitFor("the new home") { screen.isFinishing }
        val home = sdk.homes.single { it.name == "Cottage" }
        // The new home has the simulated GPS point, not the 0.0 values the other tests create
        // homes with.
        assertEquals(here.latitude, home.lat, 1e-6)
        assertEquals(here.longitude, home.lng, 1e-6)
    }

    @Test
    fun aHomeIsRenamedAndMovedOnTheServerWhileASharedOneIsReadOnly() {
        // signIn returns the account's email, used later to share with it and to log back in.
        val email = Screens.signIn()
        val cottage = AppHost.await(sdk.createHome("Cottage", null, null, 10.0, 20.0))
        val screen = settings(cottage.code)
        AppHost.waitFor("the place") { screen.binding!!.locationText.text.toString() == "Lakeside,Pier road" }

        screen.binding!!.nameText.performClick()
        val names = Screens.enterName(screen, "Lake house")
        Screens.end(names)
        // Ending the name screen has already written the new name to the server.
        assertEquals("Lake house", sdk.getHome(cottage.code).name)
        assertEquals("Lake house", screen.binding!!.nameText.text.toString())

        screen.binding!!.locationRow.performClick()
        val map = shadowOf(screen).nextStartedActivityForResult
        // The map screen is started for a result with the home's current point as "object".
        assertEquals(LatLng(10.0, 20.0), map.intent.getParcelableExtra<LatLng>("object"))
        shadowOf(screen).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("object", LatLng(30.0, 40.0)))
        // The returned point is sent to the server; the wait ends when the SDK reports the new
        // latitude.
        AppHost.waitFor("the new place") { sdk.getHome(cottage.code).lat == 30.0 }
        assertEquals(40.0, sdk.getHome(cottage.code).lng, 1e-6)
        // Moving the home leaves its new name unchanged.
        assertEquals("Lake house", sdk.getHome(cottage.code).name)

        // Another account shares its home with this one, which may look but not change.
        val owner = "owner-${UUID.randomUUID()}@mail.example"
        // The other account registers, logs in and syncs, so sdk.homes holds only its own home
        // when it is shared.
        AppHost.await(sdk.doRequestRegist(owner, "password1"))
        AppHost.await(sdk.login(owner, "password1", true))
        AppHost.await(sdk.doRequestSyncData())
        AppHost.await(sdk.shareHomes(email, arrayListOf(sdk.homes.single())))
        // Logging back in and syncing brings the shared home into this account's list.
        AppHost.await(sdk.login(email, "password1", true))
        AppHost.await(sdk.doRequestSyncData())
        // Cleared so that the null below can only come from the shared screen.
        shadowOf(app).clearNextStartedActivities()
        val shared = settings(sdk.homes.single { it.isShared }.code)
        assertEquals(View.GONE, shared.binding!!.btnDelete.visibility)
        assertEquals(View.GONE, shared.binding!!.btnAddAccount.visibility)
        shared.binding!!.nameText.performClick()
        // On a shared home, tapping the name starts nothing.
        assertNull(shadowOf(shared).nextStartedActivity)
    }

    @Test
    fun aHomeWithAHubIsKeptAnEmptyOneIsDeletedAndTheDefaultOneCannotBe() {
        Screens.signIn()
        // The default home shows no delete button.
        assertEquals(View.GONE, settings(sdk.currentHome.code).binding!!.btnDelete.visibility)
        val cottage = AppHost.await(sdk.createHome("Cottage", null, null, 0.0, 0.0))
        AppHost.await(sdk.addDevice("aa:bb:cc:00:01:01", "02000001", "Hub", null, cottage.code))
        // The sync lets settings see the hub in Cottage.
        AppHost.await(sdk.doRequestSyncData())
        val withHub = settings(cottage.code)
        withHub.binding!!.btnDelete.performClick()
        // A home with a hub gets a not-deletable message in place of the delete confirmation.
        assertEquals(app.getString(R.string.dialog_message_not_delete_home_host), Screens.message())

        val barn = AppHost.await(sdk.createHome("Barn", null, null, 0.0, 0.0))
        val screen = settings(barn.code)
        screen.binding!!.btnDelete.performClick()
        assertEquals(app.getString(R.string.dialog_message_delete_location), Screens.message())
        Screens.confirm()

        AppHost.waitFor("the home to go") { screen.isFinishing }
        // After the delete the SDK no longer finds Barn, and the other two homes remain in order.
        assertNull(sdk.getHome(barn.code))
        assertEquals(listOf("My Home", "Cottage"), sdk.homes.map { it.name })
    }

    @Test
    fun theHubsOfAHomeShowWhenTheyGoOfflineAndOpenTheirScreensUpToFiveDevices() {
        Screens.signIn()
        val cottage = AppHost.await(sdk.createHome("Cottage", null, null, 0.0, 0.0))
        val cloud = AppHost.startCloud()
        AppHost.await(sdk.addDevice("aa:bb:cc:00:05:01", "02000001", "Hub", null, cottage.code))
        // deviceJoined is called by reflection with MAC, type code, SSID and null, putting the hub
        // online.
        cloud.javaClass.getMethod("deviceJoined", String::class.java, String::class.java, String::class.java, String::class.java)
            .invoke(cloud, "aa:bb:cc:00:05:01", "02000001", "Home Wi-Fi", null)
        AppHost.await(sdk.doRequestSyncData())
        // The offline mark below has to arrive while the screen is open, so the MQTT connection is
        // awaited first.
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }
        val screen = settings(cottage.code)
        val hubs = screen.binding!!.rvHub
        assertEquals("Hub", Screens.rows<ItemHubBinding>(hubs).single().model!!.title.get())

        // Once the hub leaves, its row title gains the offline suffix in parentheses.
        cloud.javaClass.getMethod("deviceLeft", String::class.java).invoke(cloud, "aa:bb:cc:00:05:01")
        AppHost.waitFor("the offline mark") {
            Screens.rows<ItemHubBinding>(hubs).single().model!!.title.get() == "Hub(" + app.getString(R.string.offline) + ")"
        }

        Screens.rows<ItemHubBinding>(hubs).single().root.performClick()
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(HubSettingActivity::class.java.name, settings.component!!.className)
        screen.binding!!.btnAddHub.performClick()
        val add = shadowOf(screen).nextStartedActivity
        assertEquals(HubAddActivity::class.java.name, add.component!!.className)
        // The add button passes this home's code as "extra", not the current home's.
        assertEquals(cottage.code, add.getStringExtra("extra"))

        // A home holds five devices at most: no sixth hub is added.
        for (n in 2..5) AppHost.await(sdk.addDevice("aa:bb:cc:00:05:0$n", "22000002", "Motor", null, cottage.code))
        // The sync lets the screen's count include the new devices.
        AppHost.await(sdk.doRequestSyncData())
        screen.binding!!.btnAddHub.performClick()
        assertEquals(app.getString(R.string.max_limit_hub), Screens.message())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aHubOnFirmwarePastTheLatestKnownIsNotMarkedForUpdate() {
        Screens.signIn()
        val cloud = AppHost.startCloud()
        AppHost.await(sdk.addDevice("aa:bb:cc:00:06:01", "02000001", "Hub", null, sdk.currentHome.code))
        cloud.javaClass.getMethod("deviceJoined", String::class.java, String::class.java, String::class.java, String::class.java)
            .invoke(cloud, "aa:bb:cc:00:06:01", "02000001", "Home Wi-Fi", null)
        AppHost.await(sdk.doRequestSyncData())
        // The hub reports 0.10.0; the latest the app knows for it is 0.6.8.
        sdk.findDevice("aa:bb:cc:00:06:01").fwVersion = "0.10.0"
        val homes = Robolectric.buildActivity(LocationManageActivity::class.java).setup().get()
        // The mark stays hidden in all three places that show it: the homes list, the home's hub
        // rows and the hub list.
        assertEquals(View.GONE, Screens.rows<ItemLocationBinding>(homes.binding!!.recyclerView)[0].updateText.visibility)
        val hubs = settings(sdk.currentHome.code).binding!!.rvHub
        assertFalse(Screens.rows<ItemHubBinding>(hubs).single().model!!.showFirmwareUpdate.get())
        val hubList = Robolectric.buildActivity(HubManageActivity::class.java).setup().get().binding!!.recyclerView
        assertFalse(Screens.rows<ItemHubBinding>(hubList).single().model!!.showFirmwareUpdate.get())
    }

    @Test
    fun aHomeIsSharedWithAnotherAccountButNotWithItsOwnerAndUnshared() {
        val email = Screens.signIn()
        val friend = "friend-${UUID.randomUUID()}@mail.example"
        AppHost.await(sdk.doRequestRegist(friend, "password1"))
        val cottage = AppHost.await(sdk.createHome("Cottage", null, null, 0.0, 0.0))
        val screen = settings(cottage.code)

        screen.binding!!.btnAddAccount.performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        // The account screen is started for a result with request code 3.
        assertEquals(3, started.requestCode)
        val sharing = Robolectric.buildActivity(LocationAccountActivity::class.java, started.intent).setup()
        val share = sharing.get()
        assertEquals(app.getString(R.string.add_account), share.title)
        assertEquals(app.getString(R.string.enter_account_email), share.getViewModel().hint.get())

        // The home's own account is entered first; it is refused with a dialog and the screen
        // stays open.
        share.getViewModel().name.set(email)
        shadowOf(share).clickMenuItem(2)
        assertEquals(app.getString(R.string.dialog_error_account_added), Screens.message())
        assertFalse(share.isFinishing)

        share.getViewModel().name.set(friend)
        shadowOf(share).clickMenuItem(2)
        Screens.end(sharing)
        assertEquals(friend, shadowOf(share).resultIntent.getStringExtra("object"))
        // The two activities are built separately by Robolectric, so the account screen's result
        // is handed to settings by hand.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(share).resultIntent)
        AppHost.waitFor("the shared account") { screen.binding!!.rvAccount.adapter!!.itemCount == 1 }
        val row = Screens.rows<ItemLocationAccountBinding>(screen.binding!!.rvAccount).single()
        assertEquals(friend, row.nameText.text.toString())

        row.deleteText.performClick()
        Screens.confirm()
        AppHost.waitFor("the account to go") { screen.binding!!.rvAccount.adapter!!.itemCount == 0 }
        // Removing the row also removes the account from the home's authorized accounts on the
        // server.
        assertTrue(AppHost.await(sdk.getAuthorizedAccounts(cottage.code)).isEmpty())
    }
}

/** The platform's geocoder as a device has it: every point lies in Lakeside, on Pier road. */
@Implements(Geocoder::class)
class ShadowPlaces {
    /**
     * Replaces Geocoder.getFromLocation and returns one address at the queried point whatever
     * maxResults is.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).also {
            it.latitude = latitude
            it.longitude = longitude
            // Settings joins locality and thoroughfare into the place text the tests wait for.
            it.locality = "Lakeside"
            it.thoroughfare = "Pier road"
        })
}
