/*
 * Shows one on/off switch for a single permission or consent, picked by the integer that the
 * companion starters put under the "extra" intent key. The switch follows either a saved GDPR
 * consent of the current user or a live Android runtime grant. refreshSettingState fills the bound
 * model, and a tap goes through onSwitchToggled to showConfirmDialog. That dialog's confirm
 * handler saves the consent with updateGdprPolicy, asks for a runtime permission through
 * EasyPermissions, or opens the app's system details page. The actionTaken flag links each confirm
 * handler to its dismiss listener, and that listener or a failed save puts the switch back.
 */
package com.solmeno.id3.ui.module.user

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityPermissionSettingBinding
import com.solmeno.id3.ui.module.user.xmlmodel.PermissionSettingXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ApiException
import java.util.HashMap

/**
 * 系统权限设置
 */
class PermissionSettingActivity : BaseBindingActivity<ActivityPermissionSettingBinding>(),
    EasyPermissions.PermissionCallbacks {
    /**
     * Set by every confirm handler, then read and cleared by the matching dismiss listener. This
     * works only if the confirm click is delivered before the dialog's dismiss. A cancel or an
     * outside tap leaves it false, so the switch reverts.
     */
    private var actionTaken = false
    /**
     * Holds one of the PERMISSION_TYPE_ values from the launching intent. With -1 or any unknown
     * value, neither refreshSettingState nor showConfirmDialog matches a branch, so nothing is
     * filled in or shown.
     */
    private var settingType = -1

    /**
     * Its checked field is both what the switch shows and the value read as the requested state
     * when the switch is tapped.
     */
    val xmlModel by lazy { PermissionSettingXmlModel() }

    companion object {
        /**
         * Values carried by the "extra" intent key; -1 in initViews means none was given.
         */
        private const val PERMISSION_TYPE_INTEGRATION = 1
        private const val PERMISSION_TYPE_LOCATION = 2
        private const val PERMISSION_TYPE_CAMERA = 3
        /**
         * Selects the storage branch. Its state is read from WRITE_EXTERNAL_STORAGE, and its
         * confirm handler asks for that permission with request code 101.
         */
        private const val PERMISSION_TYPE_PHONE_LIBRARY = 4
        private const val PERMISSION_TYPE_USER_EXPERIENCE = 5

        /**
         * 授权相机开关
         * @param activity 上下文
         */
        fun startCamera(activity: Activity) {
            // Each starter builds the same explicit intent and differs only in the type value, so
            // the "extra" key alone decides which switch the screen shows.
            val intent = Intent(activity, PermissionSettingActivity::class.java)
            intent.putExtra("extra", PERMISSION_TYPE_CAMERA)
            activity.startActivity(intent)
        }

        /**
         * 授权集成开关
         * @param activity 上下文
         */
        fun startIntegration(activity: Activity) {
            val intent = Intent(activity, PermissionSettingActivity::class.java)
            intent.putExtra("extra", PERMISSION_TYPE_INTEGRATION)
            activity.startActivity(intent)
        }

        /**
         * 授权位置开关
         * @param activity 上下文
         */
        fun startLocation(activity: Activity) {
            val intent = Intent(activity, PermissionSettingActivity::class.java)
            // For example, this puts 2, so initViews stores 2 and refreshSettingState reads the
            // user's saved location consent.
            intent.putExtra("extra", PERMISSION_TYPE_LOCATION)
            activity.startActivity(intent)
        }

        /**
         * 授权用户体验计划开关
         * @param activity 上下文
         */
        fun startUserExperience(activity: Activity) {
            val intent = Intent(activity, PermissionSettingActivity::class.java)
            intent.putExtra("extra", PERMISSION_TYPE_USER_EXPERIENCE)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_permission_setting
    }

    override fun initViews() {
        // The default -1 marks an intent that carried no type.
        settingType = intent.getIntExtra("extra", -1)
        if (settingType == -1) finish()
    }
    /**
     * Loads the current state into the model before binding it to the layout, then routes switch
     * taps to onSwitchToggled.
     */
    override fun initListeners() {
        //刷新
        refreshSettingState()

        //监听器
        xmlModel.setSwitchClick { onSwitchToggled(it) }
        binding?.setModel(xmlModel)
    }

    private fun onSwitchToggled(view: View?) {
        // The value read here is taken as the state the user asks for, and dismiss or failure
        // handlers undo it by setting !enable. For example, a switch moved from off to on gives
        // enable true, and a cancelled dialog sets it back to false.
        val enable = xmlModel.checked.get()
        showConfirmDialog(enable)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Turns the switch on for any request code, so a grant under 100, 101 or 102 all show as
        // on.
        xmlModel.checked.set(true)
    }

    /**
     * Only the storage switch (code 101) shows the grant; location (100) and user experience (102)
     * show the consent already saved, so a denial leaves them as they are.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        EasyPermissions.somePermissionPermanentlyDenied(this, perms)
        if (requestCode == 101) xmlModel.checked.set(false)
    }

    /** Back from the system settings, the switch shows the grant as it now is. */
    override fun onRestart() {
        super.onRestart()
        refreshSettingState()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 刷新不同情况下设置的UI
     */
    fun refreshSettingState() {
        // Every branch sets the page title and model title from one string, then a description,
        // the checked flag and switch visibility. Integration, location and user experience read a
        // saved GDPR consent from id3Sdk.currentUser. Camera and phone library read the runtime
        // grant, so a call from onRestart shows what the user changed in system settings.
        when (settingType) {
            PERMISSION_TYPE_INTEGRATION -> {
                //授权集成开关
                val title = getString(R.string.permission_integration)
                title.also {
                    setTitle(it)
                    xmlModel.title.set(it)
                }
                xmlModel.description.set(getString(R.string.permission_integration_set_des))
                if (id3Sdk.currentUser.getGdprPolicyStatus(GdprPolicyType.oauthed)) {
                    xmlModel.checked.set(true)
                } else {
                    xmlModel.checked.set(false)
                }
                xmlModel.switchVisible.set(true)
            }
            PERMISSION_TYPE_LOCATION -> {
                //授权位置开关
                val title = getString(R.string.permission_location)
                title.also {
                    setTitle(it)
                    xmlModel.title.set(it)
                }
                xmlModel.description.set(getString(R.string.permission_location_set_des))
                if (id3Sdk.currentUser.getGdprPolicyStatus(GdprPolicyType.location)) {
                    xmlModel.checked.set(true)
                } else {
                    xmlModel.checked.set(false)
                }
                xmlModel.switchVisible.set(true)
            }
            PERMISSION_TYPE_CAMERA -> {
                //授权相机开关
                val title = getString(R.string.permission_camera)
                title.also {
                    setTitle(it)
                    xmlModel.title.set(it)
                }
                xmlModel.description.set(getString(R.string.permission_camera_set_des))
                xmlModel.checked.set(false)
                // The set(false) just above is always overwritten here: checked ends true only
                // while the camera permission is granted.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    xmlModel.checked.set(true)
                } else {
                    xmlModel.checked.set(false)
                }
                xmlModel.switchVisible.set(true)
            }
            PERMISSION_TYPE_PHONE_LIBRARY -> {
                //授权本地相册开关
                val title = getString(R.string.permission_phone_library)
                title.also {
                    setTitle(it)
                    xmlModel.title.set(it)
                }
                xmlModel.description.set(getString(R.string.permission_phone_library_set_des))
                xmlModel.checked.set(false)
                // Same pattern for storage: checked ends true only while WRITE_EXTERNAL_STORAGE is
                // granted.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    xmlModel.checked.set(true)
                } else {
                    xmlModel.checked.set(false)
                }
                xmlModel.switchVisible.set(true)
            }
            PERMISSION_TYPE_USER_EXPERIENCE -> {
                //授权用户体验计划开关
                val title = getString(R.string.permission_user_experience_improvement)
                title.also {
                    setTitle(it)
                    xmlModel.title.set(it)
                }
                xmlModel.description.set(getString(R.string.permission_user_experience_improvement_set_des))
                if (id3Sdk.currentUser.getGdprPolicyStatus(GdprPolicyType.userDataUse)) {
                    xmlModel.checked.set(true)
                } else {
                    xmlModel.checked.set(false)
                }
                xmlModel.switchVisible.set(true)
            }
            else -> {

            }
        }
    }

    /**
     * 显示询问对话框
     * @param enable 功能开关（ON为true）
     */
    fun showConfirmDialog(enable: Boolean) {
        // Each branch picks an enable or disable message and attaches both a confirm handler and a
        // dismiss listener to one dialog. Both capture enable, so they agree on which state was
        // requested. Integration uses the yes text as its confirm label, and the others use the
        // settings text.
        when (settingType) {
            PERMISSION_TYPE_INTEGRATION -> {
                val switchTitle = getString(R.string.reminder)
                val switchMessage = if (enable) {
                    getString(R.string.dialog_permission_integration_enable)
                } else {
                    getString(R.string.dialog_permission_integration_disable)
                }
                val switchConfirmText = getString(R.string.yes)
                CustomDialog.showYesCancel(
                    this,
                    switchTitle,
                    switchMessage,
                    switchConfirmText
                ) { d: DialogInterface, w: Int ->
                    onOauthConfirmed(
                        enable, d, w
                    )
                }.setOnDismissListener { dialog: DialogInterface ->
                    onOauthDialogDismissed(
                        enable,
                        dialog
                    )
                }
            }
            PERMISSION_TYPE_LOCATION -> {
                val switchTitle = getString(R.string.reminder)
                val switchMessage = if (enable) {
                    getString(R.string.dialog_permission_location_enable)
                } else {
                    getString(R.string.dialog_permission_location_disable)
                }
                val switchConfirmText = getString(R.string.dialog_permission_setting)
                CustomDialog.showYesCancel(
                    this,
                    switchTitle,
                    switchMessage,
                    switchConfirmText
                ) { d: DialogInterface, w: Int ->
                    onLocationConfirmed(
                        enable, d, w
                    )
                }.setOnDismissListener { dialog: DialogInterface ->
                    onLocationDialogDismissed(
                        enable,
                        dialog
                    )
                }
            }
            // The camera confirm handler takes no enable, because it opens the system page whether
            // the switch went on or off.
            PERMISSION_TYPE_CAMERA -> {
                //授权相机开关
                val switchTitle = getString(R.string.reminder)
                val switchMessage = if (enable) {
                    getString(R.string.dialog_permission_camera_enable)
                } else {
                    getString(R.string.dialog_permission_camera_disable)
                }
                val switchConfirmText = getString(R.string.dialog_permission_setting)
                CustomDialog.showYesCancel(
                    this,
                    switchTitle,
                    switchMessage,
                    switchConfirmText
                ) { d: DialogInterface, w: Int ->
                    onCameraConfirmed(
                        d, w
                    )
                }.setOnDismissListener { dialog: DialogInterface ->
                    onCameraDialogDismissed(
                        enable,
                        dialog
                    )
                }
            }
            PERMISSION_TYPE_PHONE_LIBRARY -> {
                val switchTitle = getString(R.string.reminder)
                val switchMessage = if (enable) {
                    getString(R.string.dialog_permission_phone_library_enable)
                } else {
                    getString(R.string.dialog_permission_phone_library_disable)
                }
                val switchConfirmText = getString(R.string.dialog_permission_setting)
                CustomDialog.showYesCancel(
                    this,
                    switchTitle,
                    switchMessage,
                    switchConfirmText
                ) { d: DialogInterface, w: Int ->
                    onStorageConfirmed(
                        enable, d, w
                    )
                }.setOnDismissListener { dialog: DialogInterface ->
                    onStorageDialogDismissed(
                        enable,
                        dialog
                    )
                }
            }
            PERMISSION_TYPE_USER_EXPERIENCE -> {
                val switchTitle = getString(R.string.reminder)
                val switchMessage = if (enable) {
                    getString(R.string.dialog_permission_log_enable)
                } else {
                    getString(R.string.dialog_permission_log_disable)
                }
                val switchConfirmText = getString(R.string.dialog_permission_setting)
                CustomDialog.showYesCancel(
                    this,
                    switchTitle,
                    switchMessage,
                    switchConfirmText
                ) { d: DialogInterface, w: Int ->
                    onUserDataUseConfirmed(
                        enable, d, w
                    )
                }.setOnDismissListener { dialog: DialogInterface ->
                    onUserDataUseDialogDismissed(
                        enable,
                        dialog
                    )
                }
            }
            else -> {

            }
        }
    }

    /**
     * Turning storage on without the grant asks for it in-app with code 101. Turning it off, or
     * turning it on while it is already granted, opens the system details page instead.
     */
    private fun onStorageConfirmed(enable: Boolean, d: DialogInterface?, w: Int) {
        actionTaken = true
        if (enable && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_storage_des),
                101,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            // 需要跳转至该APP的应用详情页
            openAppDetailsSettings()
        }
    }

    /**
     * Camera has no in-app request here, so both directions go to the system page, and onRestart
     * reads the result when the user comes back.
     */
    private fun onCameraConfirmed(d: DialogInterface?, w: Int) {
        actionTaken = true
        // 需要跳转至该APP的应用详情页
        openAppDetailsSettings()
    }

    /**
     * Sends a map with only the location key. On success, onLocationSaved may still ask for the
     * runtime permission; on error, onLocationFailed reverts the switch.
     */
    private fun onLocationConfirmed(enable: Boolean, d: DialogInterface?, w: Int) {
        actionTaken = true
        val upData = HashMap<GdprPolicyType, Boolean>()
        upData[GdprPolicyType.location] = enable
        id3Sdk.updateGdprPolicy(upData).onSuccess {
            onLocationSaved(
                enable, it
            )

        }.onError { onLocationFailed(enable, it) }.run { observe(this) }
    }

    private fun onLocationSaved(enable: Boolean, res: Boolean) {
        // Asks for coarse and fine location together with code 100, but only when enabling and not
        // both are already granted. A denial keeps the switch on, because the consent was already
        // saved.
        if (enable && !EasyPermissions.hasPermissions(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_location_des),
                100,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
        // loginState is observed after every successful save, whether or not a permission request
        // was started.
        id3Sdk.loginState.run { observe(this) }
    }

    private fun onLocationFailed(enable: Boolean, e: ApiException) {
        CustomDialog.showReminder(this, e.message)
        // Puts the switch back to its state before the tap, so a failed attempt to enable leaves
        // it off.
        xmlModel.checked.set(!enable)
    }

    /**
     * Same save flow as location but with the oauthed key. Success only observes loginState and
     * asks for no runtime permission.
     */
    private fun onOauthConfirmed(enable: Boolean, d: DialogInterface?, w: Int) {
        actionTaken = true
        val upData = HashMap<GdprPolicyType, Boolean>()
        upData[GdprPolicyType.oauthed] = enable
        id3Sdk.updateGdprPolicy(upData).onSuccess {
            onOauthSaved(it)
        }.onError {
            onOauthFailed(enable, it)
        }.run { observe(this) }
    }

    private fun onOauthSaved(res: Boolean) {
        id3Sdk.loginState.run { observe(this) }
    }

    /**
     * As with location, shows the error message and undoes the tap.
     */
    private fun onOauthFailed(enable: Boolean, e: ApiException) {
        CustomDialog.showReminder(this, e.message)
        xmlModel.checked.set(!enable)
    }

    /**
     * Runs after the dialog closes for any reason. If no confirm ran, the tap is undone. Clearing
     * actionTaken readies the flag for the next dialog, so one confirm never protects a later
     * cancel.
     */
    private fun onLocationDialogDismissed(enable: Boolean, dialog: DialogInterface) {
        if (!actionTaken) {
            xmlModel.checked.set(!enable)
        }
        actionTaken = false
    }

    private fun onOauthDialogDismissed(enable: Boolean, dialog: DialogInterface) {
        if (!actionTaken) {
            xmlModel.checked.set(!enable)
        }
        actionTaken = false
    }

    /**
     * Same revert rule as the location dialog. On confirm the switch keeps its tapped state until
     * onRestart reads the real grant.
     */
    private fun onCameraDialogDismissed(enable: Boolean, dialog: DialogInterface) {
        if (!actionTaken) {
            xmlModel.checked.set(!enable)
        }
        actionTaken = false
    }

    /**
     * Same revert rule. After a confirm, the permission callbacks or onRestart settle the final
     * state.
     */
    private fun onStorageDialogDismissed(enable: Boolean, dialog: DialogInterface) {
        if (!actionTaken) {
            xmlModel.checked.set(!enable)
        }
        actionTaken = false
    }

    /**
     * 打开APP设置页面
     */
    fun openAppDetailsSettings() {
        // Opens this app's own details page. If it cannot start, the exception is dropped, and
        // actionTaken stays set by the confirm handler, so the switch keeps its tapped state until
        // refreshSettingState runs again.
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            ).setData(Uri.parse("package:$packageName"))
            startActivity(intent)
        } catch (ex: Exception) {
            // 无法打开设置页面时忽略
        }
    }

    /**
     * Same revert rule as the other dismiss listeners, applied to the user experience dialog.
     */
    private fun onUserDataUseDialogDismissed(enable: Boolean, dialog: DialogInterface) {
        if (!actionTaken) {
            xmlModel.checked.set(!enable)
        }
        actionTaken = false
    }

    /**
     * Shows the error and sets the switch back to its state before the tap.
     */
    private fun onUserDataUseFailed(enable: Boolean, e: ApiException) {
        CustomDialog.showReminder(this, e.message)
        xmlModel.checked.set(!enable)
    }

    private fun onUserDataUseSaved(enable: Boolean, res: Boolean) {
        // Enabling user experience also asks for storage with code 102 when it is not held. A
        // denial there keeps the switch on, because onPermissionsDenied only unchecks for 101.
        if (enable && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_storage_des),
                102,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        id3Sdk.loginState.run { observe(this) }
    }

    /**
     * Same save flow with the userDataUse key. The flag is set first so that the dismiss listener,
     * which follows the confirm click, does not undo the tap while the request is running.
     */
    private fun onUserDataUseConfirmed(enable: Boolean, dialog: DialogInterface?, which: Int) {
        actionTaken = true
        val upData = HashMap<GdprPolicyType, Boolean>()
        upData[GdprPolicyType.userDataUse] = enable
        id3Sdk.updateGdprPolicy(upData).onSuccess {
            onUserDataUseSaved(enable, it)
        }.onError {
            onUserDataUseFailed(enable, it)
        }.run { observe(this) }
    }
}
