/*
 * Drives LocationMapActivity under Robolectric in two modes. Started with a LatLng under "object",
 * it acts as a picker that hands back the tapped point. Started with a home under "extra", it
 * saves the device's current location to that home. setUp runs AppHost.startCloud and
 * hostMqttService and grants both location permissions before any activity is built, and tearDown
 * ends the process after each test. The mapView and tap helpers find the map fragment's root view
 * and send it a touch.
 */
package com.solmeno.id3.ui.module.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.ui.app.SmartHomeApp
import com.solmeno.id3.ui.module.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppHost
import unnamed.SdkFacade

/** The map screen, as the home settings (for a result) and the timers (for a home) start it. */
@RunWith(RobolectricTestRunner::class)
class LocationMapActivityTest {
    /**
     * Cast to SmartHomeApp, then used as the context for intents and for the LocationManager
     * lookup.
     */
    private val app = RuntimeEnvironment.getApplication() as SmartHomeApp
    private val sdk = SdkFacade.getInstance()

    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(app)
        // Granted on the application's shadow in setUp, so both permissions are already in place
        // when each test builds its activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() = AppHost.endProcess()

    /**
     * The fragment with id map2 must exist and have a view, or the !! and requireView throw. Its
     * root is a FrameLayout whose direct children the second test searches for the location
     * button.
     */
    private fun mapView(activity: LocationMapActivity): FrameLayout =
        activity.supportFragmentManager.findFragmentById(R.id.map2)!!.requireView() as FrameLayout

    /**
     * A down and an up event share one down time and one point, with the up 50 ms later, so the
     * map sees a tap rather than a drag.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun aTappedPointIsHandedBackAndNoPointHandsBackNothing() {
        val start = LatLng(48.85, 2.35)
        val picking = Robolectric.buildActivity(LocationMapActivity::class.java,
            Intent(app, LocationMapActivity::class.java).putExtra("object", start)).setup().get()
        // Lets the map lay out; the width check below fails if it still has no size.
        AppHost.settle(300)
        val map = mapView(picking)
        assertTrue(map.width > 0)

        // The tap is 100 px right of centre on the same row, so only the longitude should grow.
        // For example, starting at 48.85, 2.35, the test expects a latitude within 0.01 of 48.85
        // and a longitude above 2.35.
        tap(map, map.width / 2f + 100, map.height / 2f)
        // Menu item 2 is the Done action these tests press to close the screen.
        shadowOf(picking).clickMenuItem(2)

        assertTrue(picking.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picking).resultCode)
        // The result comes back under the same "object" key that carried the starting point in.
        val picked = shadowOf(picking).resultIntent.getParcelableExtra<LatLng>("object")!!
        assertEquals(start.latitude, picked.latitude, 0.01)
        assertTrue(picked.longitude > start.longitude)

        // Done with no point chosen closes the screen with nothing handed back.
        val empty = Robolectric.buildActivity(LocationMapActivity::class.java,
            Intent(app, LocationMapActivity::class.java)).setup().get()
        AppHost.settle(300)
        shadowOf(empty).clickMenuItem(2)
        assertTrue(empty.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).resultCode)
        assertNull(shadowOf(empty).resultIntent)
    }

    @Test
    fun theCurrentLocationIsSavedToTheHome() {
        // Signing in leaves sdk with a current home. That home is passed under "extra" rather than
        // "object", which opens the home-saving mode instead of the picker.
        Screens.signIn()
        val home = sdk.currentHome
        // The fix carries the current time along with its coordinates.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.76; longitude = 4.84; time = System.currentTimeMillis() }
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider is enabled and the location is simulated before the activity is built, so
        // the location already exists when the screen starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(here)

        val activity = Robolectric.buildActivity(LocationMapActivity::class.java,
            Intent(app, LocationMapActivity::class.java).putExtra("extra", home)).setup().get()
        AppHost.settle(300)
        // single throws unless exactly one direct child of the map view is a Button, so an added
        // or missing button fails here.
        val myLocation = (0 until mapView(activity).childCount).map { mapView(activity).getChildAt(it) }.single { it is Button }
        assertEquals(View.VISIBLE, myLocation.visibility)
        myLocation.performClick()
        AppHost.settle(500)
        shadowOf(activity).clickMenuItem(2)

        // The save finishes asynchronously, so the test polls until the activity is finishing
        // instead of asserting at once.
        AppHost.waitFor("the home to be saved") { activity.isFinishing }
        // The home is read back by code. Its coordinates must match to 1e-6, and its unchanged
        // name shows that only the location was written.
        val saved = sdk.getHome(home.code)
        assertEquals(45.76, saved.lat, 1e-6)
        assertEquals(4.84, saved.lng, 1e-6)
        assertEquals(home.name, saved.name)
    }
}
