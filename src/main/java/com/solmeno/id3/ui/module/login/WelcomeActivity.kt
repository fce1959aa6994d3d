/*
 * Shows a splash screen for three seconds, then routes to the main screen or the sign-in screen.
 * Below Android 10 the storage permission is requested first, and the splash is scheduled from the
 * permission callbacks. The delayed runnable is kept in a field so onDestroy can remove it.
 */
package com.solmeno.id3.ui.module.login

import android.Manifest
import android.os.Build
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityWelcomeBinding
import com.solmeno.id3.ui.module.home.MainActivity
import com.smarthome.app.amigoconnect.R
import pub.devrel.easypermissions.EasyPermissions
import unnamed.PermissionUtils

class WelcomeActivity : BaseBindingActivity<ActivityWelcomeBinding>(), EasyPermissions.PermissionCallbacks  {

    var runnable: Runnable? = null

    override fun isDataBindingEnabled(): Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_welcome
    override fun initViews() {
    }

    override fun initData() {
        // storage permission is only requested below Android 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scheduleSplash()
        } else {
            PermissionUtils.requestPermissions(
                this,
                102,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionUtils.Callback {
                    override fun onResult() {
                        scheduleSplash()
                    }
                })
        }

    }

    override fun initListeners() {
    }

    fun scheduleSplash() {
        val RUNNABLE_TIME: Long = 3000
        // Stored so onDestroy can cancel it if the activity goes away before the delay ends.
        runnable = Runnable { navigateAfterSplash() }
        window.decorView.postDelayed(runnable, RUNNABLE_TIME)
    }

    private fun navigateAfterSplash() {
        // The logged-in flag alone is not enough. The login state is fetched, only success leads
        // to MainActivity, and an error falls back to SignInActivity.
        if (true == id3Sdk.isLoggedIn()) {
            observe(id3Sdk.getLoginState()
                .onSuccess {
                    // Skips navigation if the activity is already finishing, for example if it was
                    // closed while the request was pending.
                    if (isFinishing) {
                        return@onSuccess
                    }
                    MainActivity.start(this)
                    finish()
                }
                .onError {
                    if (isFinishing) {
                        return@onError
                    }
                    SignInActivity.start(this)
                    finish()
                }
            )
        } else {
            SignInActivity.start(this)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        window.decorView.removeCallbacks(runnable)
    }

    /**
     * Denial does not block startup, because the splash proceeds either way.
     */
    override fun onPermissionsDenied(rc: Int, perms: List<String>) {
        scheduleSplash()
    }

    override fun onPermissionsGranted(rc: Int, perms: List<String>) {
        scheduleSplash()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system result to EasyPermissions, which reports back through
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
