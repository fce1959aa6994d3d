/*
 * Lets the user pick a point on a Google map, then either saves it to an existing home through the
 * SDK or returns it to the caller as an activity result. initListeners loads the map
 * asynchronously, and onMapReady asks for location permission, sets up the map controls, wires the
 * click handlers and shows any preset point. Taps replace selectedLatLng and its single marker,
 * and the my-location button starts LocationHelper, whose resolved address becomes the selection.
 * The menu action calls saveLocation, which branches on isEditMode, set in initViews when the
 * intent carries a Home under "extra".
 */
package com.solmeno.id3.ui.module.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.view.Menu
import android.view.MenuItem
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityLocationMapBinding
import com.solmeno.id3.ui.view.CustomDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.smarthome.app.amigoconnect.R
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ApiException
import unnamed.LocationHelper

class LocationMapActivity : BaseBindingActivity<ActivityLocationMapBinding>(),
    OnMapReadyCallback,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMapLongClickListener {

    /**
     * Assigned only in onMapReady, so showLocation and enableMyLocation must not run before the
     * map is ready.
     */
    private lateinit var map: GoogleMap
    /**
     * Holds the point that saveLocation uses. It comes from the "object" extra, a tap or a
     * resolved address, and stays null until one of these sets it.
     */
    private var selectedLatLng: LatLng? = null
    private var locationClient: LocationHelper? = null
    /**
     * In edit mode the home's code, name and logo are sent back unchanged along with the new
     * coordinates.
     */
    private var home: Home? = null
    // set when a home is passed in; the chosen location is then saved to that home
    private var isEditMode: Boolean = false

    companion object Launcher {
        /**
         * Edit mode: the activity finishes by itself after the home update succeeds, and no result
         * is returned.
         */
        fun start(activity: Activity, home: Home) {
            Intent(activity, LocationMapActivity::class.java)
                .putExtra("extra", home)
                .also {
                    activity.startActivity(it)
                }
        }

        /**
         * Picker mode uses request code 2. The optional initial point and the returned point both
         * use the "object" key.
         */
        fun startForResult(activity: Activity, location: LatLng?) {
            Intent(activity, LocationMapActivity::class.java)
                .apply { if (location != null) putExtra("object", location) }
                .also {
                    activity.startActivityForResult(it, 2)
                }
        }
    }

    /**
     * The request code 123 ties this annotation to the requestPermissions call below.
     */
    @AfterPermissionGranted(123)
    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        if (hasLocationPermission()) {
            // Turns on the map's my-location layer, which the my-location button set in onMapReady
            // needs in order to appear.
            map.isMyLocationEnabled = true
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.location),
                123,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what runs enableMyLocation again once 123 is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun onHomeUpdated(home: Home) {
        dismissLoadingDialog()
        finish()
    }

    private fun onHomeUpdateError(error: ApiException) {
        dismissLoadingDialog()
        // After a failed update the screen still closes, once the reminder is dismissed.
        CustomDialog.showReminder(this, error.message)
            ?.setOnDismissListener { onErrorDialogDismissed(it) }
    }

    /**
     * Called by LocationHelper after the my-location button is pressed. Unlike a tap, this also
     * moves the camera.
     */
    private fun onAddressResolved(address: Address) {
        selectedLatLng = LatLng(address.latitude, address.longitude)
        showLocation(selectedLatLng, move = true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_location_map
    }

    override fun initViews() {
        // Returns null when the caller passed no point, which leaves the map with no marker at
        // first.
        selectedLatLng = intent.getParcelableExtra("object")
        intent.getSerializableExtra("extra")
            ?.let {
                home = it as Home
                isEditMode = true
            }
    }

    override fun initListeners() {
        // The layout's map2 must be a SupportMapFragment, or the cast throws. onMapReady arrives
        // later through this callback.
        supportFragmentManager.findFragmentById(R.id.map2)
            .let { it as SupportMapFragment }
            .getMapAsync(this)
    }

    override fun initData() {
        setupLocationClient()
    }

    private fun showLocation(location: LatLng?, move: Boolean = false) {
        if (location == null) {
            return
        }

        // Clearing first keeps at most one marker: after tapping A and then B, only B is marked.
        map.clear()
        map.addMarker(MarkerOptions().position(location))
        if (move) {
            // Zoom 14 is used only when move is true, that is for a preset point or a resolved
            // address.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14f))
        }
    }

    /**
     * Has three outcomes. With no selection the screen just finishes and the caller gets no
     * RESULT_OK. In edit mode the home is updated and the screen finishes on success. Otherwise
     * RESULT_OK is returned with the LatLng.
     */
    private fun saveLocation() {
        selectedLatLng?.let {
            if (isEditMode) {
                showDefaultLoading()
                // Longitude is passed before latitude here.
                id3Sdk.doRequestUpdateHome(
                    home?.code,
                    home?.name,
                    home?.logo,
                    selectedLatLng!!.longitude,
                    selectedLatLng!!.latitude
                ).onSuccess {
                    onHomeUpdated(it)
                }.onError {
                    onHomeUpdateError(it)
                }.also { observe(it) }
            } else {
                Intent().apply { putExtra("object", selectedLatLng) }
                    .also { setResult(Activity.RESULT_OK, it) }
                    .also { finish() }
            }
        } ?: finish()
    }

    private fun setupLocationClient() {
        // Created in initData but idle until start() is called from the my-location button.
        locationClient = LocationHelper(applicationContext)
            .onLocation { onAddressResolved(it) }
            .onError { onLocationError(it) }
    }

    // closing screen when an api error dialog is dismissed
    private fun onErrorDialogDismissed(di: DialogInterface) {
        finish()
    }

    private fun onLocationError(e: Exception?) {
        CustomDialog.showReminder(this, getString(R.string.dialog_message_gps_error))
    }

    private fun onMyLocationButtonClick(): Boolean {
        // Returning true consumes the click, so the map's default jump to the device location does
        // not happen. The camera moves only when onAddressResolved runs.
        locationClient?.start()
        return true
    }

    private fun hasLocationPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // This is the done action that leads to saveLocation.
        menu?.add(
            /* groupId = */ Menu.NONE,
            /* itemId = */ 2,
            /* order = */ Menu.NONE,
            /* title = */ getString(R.string.done)
        )?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        saveLocation()
        return super.onOptionsItemSelected(item)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap == null) {
            return
        }
        this.map = googleMap

        // Requesting permission here, once the map exists, lets enableMyLocation set
        // map.isMyLocationEnabled directly.
        enableMyLocation()

        map.uiSettings.apply {
            isZoomControlsEnabled = true
            isCompassEnabled = false
            isMyLocationButtonEnabled = true
            isIndoorLevelPickerEnabled = false
            isMapToolbarEnabled = false
            isZoomGesturesEnabled = true
            isScrollGesturesEnabled = true
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
        }

        map.setOnMyLocationButtonClickListener {
            return@setOnMyLocationButtonClickListener onMyLocationButtonClick()
        }
        map.setOnMapClickListener(this)
        map.setOnMapLongClickListener(this)

        // A preset point can only be drawn now, because the map did not exist when initViews read
        // it.
        selectedLatLng?.let {
            showLocation(it, move = true)
        }
    }

    /**
     * A tap replaces the selection and its marker without moving the camera.
     */
    override fun onMapClick(location: LatLng?) {
        selectedLatLng = location
        showLocation(location)
    }

    /**
     * A long press behaves the same as a tap.
     */
    override fun onMapLongClick(location: LatLng?) {
        selectedLatLng = location
        showLocation(location)
    }
}
