/*
 * Runs the user settings screen: it fills a SettingXmlModel from the current user and the app
 * version, binds it, and connects each settings row to a handler. Most handlers start an id3Sdk
 * call, pass its disposable to observe, and then update the model, a dialog or a toast from the
 * success or error callback. Changing the avatar takes several activity round trips: camera or
 * gallery, then PictureCropActivity, then an upload, and onActivityResult routes each result by
 * its request code. photoUri is the one piece of state shared by those steps, and it is kept
 * across recreation through the saved instance state.
 */
package com.solmeno.id3.ui.module.user

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import com.solmeno.id3.sdk.data.AppVersion
import com.solmeno.id3.sdk.data.User
import com.solmeno.id3.ui.app.DownloadManagerReceiver
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivitySettingBinding
import com.solmeno.id3.ui.module.feedback.FeedbackActivity
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.home.PictureCropActivity
import com.solmeno.id3.ui.module.user.xmlmodel.SettingXmlModel
import com.solmeno.id3.ui.view.BottomMenuDialog
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

import com.solmeno.id3.sdk.data.Device
import unnamed.ApiException
import unnamed.ClientInfo
import unnamed.CrashFileStore
import unnamed.DeviceUtils
import unnamed.FileUtils
import unnamed.PermissionUtils
import unnamed.ResourceUtils
import unnamed.ToastUtils

/**
 * @功能:设置中心
 */
class SettingActivity : BaseBindingActivity<ActivitySettingBinding>() {

    /**
     * Built on first use in initListeners; the same instance stays bound to the layout, and later
     * callbacks update its fields.
     */
    private val xmlModel: SettingXmlModel by lazy { SettingXmlModel() }

    /**
     * These codes are matched in onActivityResult, along with 1 and
     * PictureCropActivity.getRequestCode().
     */
    private val requestCodeCamera = 256
    private val requestCodeGallery = 257
    /**
     * Holds the capture target or the picked gallery image, and is null until one of them is
     * chosen. The camera result carries no Uri of its own, so this field is read back when that
     * result arrives.
     */
    private var photoUri: Uri? = null

    companion object {
        /**
         * Opens the screen with no extras; everything it shows comes from id3Sdk.currentUser and
         * ClientInfo.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, SettingActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun initListeners() {
        // When currentUser is null, the icon is set to null. All fields and click handlers are set
        // before the model is bound on the last line.
        xmlModel.name.set(DeviceUtils.getUserDisplayName(id3Sdk.currentUser))
        xmlModel.icon.set(id3Sdk.currentUser?.logo)
        xmlModel.setNameClick { showNameDialog() }
        xmlModel.setIconClick { showMoreMenu() }
        xmlModel.setChangePasswordClick { openChangePassword() }
        xmlModel.setCheckUpdateClick { checkAppVersion() }
        xmlModel.setReportClick { uploadLocalData() }
        xmlModel.setAboutClick { openAbout() }
        xmlModel.setSignOutClick { logout() }
        xmlModel.setCancellationClick { showCancellationDialog() }
        xmlModel.setPermissionClick{ openPermissions() }
        xmlModel.setFeedbackClick{ openFeedback() }
        xmlModel.clientInfo.set(ClientInfo.getVersionName())
        binding?.setModel(xmlModel)
    }

    private fun showCancellationDialog() {
        // The red-titled dialog routes the delete button to deleteAccount and the cancel button to
        // ignoreDialogClick, which does nothing.
        CustomDialog.showDialogWithTitleColor(
            this,
            getString(R.string.dialog_cancellation_title),
            ResourceUtils.getColor(this, R.color.red),
            getString(R.string.dialog_cancellation_message),
            getString(R.string.delete),
            ::deleteAccount,
            getString(R.string.cancel),
            ::ignoreDialogClick
        )
    }

    private fun deleteAccount(dialog: DialogInterface, which: Int) {
        // Passes the first two entries of the saved login info, and getSavedLoginInfo() is called
        // once for each entry.
        val disposable = id3Sdk.clearAccount(id3Sdk.getSavedLoginInfo()[0], id3Sdk.getSavedLoginInfo()[1])
            .onSuccess(::onDeleteAccountSuccess)
            .onError(::showDeleteError)
        observe(disposable)
    }

    private fun onDeleteAccountSuccess(result: Boolean) {
        // The Boolean is not checked, so any success callback returns to MainActivity and closes
        // this screen.
        MainActivity.startWithTag(this)
        finish()
    }

    private fun showDeleteError(throwable: ApiException) {
        CustomDialog.showReminder(this, throwable.message)
    }

    private fun uploadLocalData() {
        // Below Android 10, write permission is needed first. Without it, the permission is
        // requested with code 102 and a null callback, and nothing is uploaded on this tap. From
        // Android 10 on, no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            !EasyPermissions.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PermissionUtils.requestPermissions(
                this,
                102,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                null
            )
            return
        }
        // The loading dialog stays up across both steps, the log upload and then the device sync.
        // It is dismissed only in their final callbacks.
        showDefaultLoading()
        val disposable = id3Sdk.doRequestUploadLog()
            .onSuccess(::onUploadLocalDataReady)
            .onError(::onUploadLocalDataError)
        observe(disposable)
    }

    private fun onUploadLocalDataReady(result: Boolean) {
        // Collects every hub of every home, plus only those devices for which isSingleItem() is
        // true, into one list.
        val list = ArrayList<Device>()
        // For example, one home with 2 hosts from getHostList and 3 devices, one of them
        // single-item, gives a list of 3. With no homes, an empty list is still synced.
        id3Sdk.homes.forEach { home ->
            val hubList = id3Sdk.getHostList(home.code)
            list.addAll(hubList)
            val deviceList = id3Sdk.getDevicesByHome(home.code)
            deviceList.forEach { device ->
                if (device.isSingleItem()) {
                    list.add(device)
                }
            }
        }
        val disposable = id3Sdk.syncDevices(list)
            .onSuccess(::onUploadLocalDataSuccess)
            .onError(::onUploadLocalDataFail)
        observe(disposable)
    }
    private fun onUploadLocalDataSuccess(result: Boolean) {
        dismissLoadingDialog()
        ToastUtils.showToast(this, R.string.report_result)
    }

    /**
     * A sync failure shows the same toast as success and no error text. Only a failure of the
     * first step, in onUploadLocalDataError, shows the message.
     */
    private fun onUploadLocalDataFail(throwable: ApiException?) {
        dismissLoadingDialog()
        ToastUtils.showToast(this, R.string.report_result)
    }


    private fun onUploadLocalDataError(throwable: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, throwable?.message)
    }

    private fun logout() {
        // The screen leaves at once without waiting for the call. Both callbacks are empty, so the
        // result of logoutAll is never acted on.
        val disposable = id3Sdk.logoutAll()
            .onSuccess(::ignoreLogoutSuccess)
            .onError(::ignoreLogoutError)
        observe(disposable)
        MainActivity.startWithTag(this)
        finish()
    }

    private fun ignoreLogoutSuccess(result: Boolean) {
    }

    private fun ignoreLogoutError(throwable: ApiException?) {
    }

    private fun openAbout() {
        AboutActivity.start(this)
    }

    private fun openChangePassword() {
        ChangePasswordActivity.start(this)
    }

    private fun openPermissions() {
        PermissionsActivity.start(this)
    }

    private fun openFeedback() {
        FeedbackActivity.start(this)
    }

    private fun showNameDialog() {
        // Opens the name editor with the current name and passes the 0 through as is; the edited
        // name comes back through onNameChanged.
        NameActivity.startWithCallback(this, xmlModel.name.get(), 0, ::onNameChanged)
    }

    private fun onNameChanged(value: String?){
        updateName(value)
    }

    private fun updateName(value: String?) {
        // Only the first argument is set and the other eight are null. The name shown changes in
        // onNameUpdateSuccess, not here.
        val disposable = id3Sdk.registerUser(value, null,null, null, null, null, null, null, null)
            .onSuccess { user -> onNameUpdateSuccess(user, value) }
            .onError(::onNameUpdateError)
        observe(disposable)
    }

    private fun onNameUpdateSuccess(user: User?, value: String?) {
        // getNotifier() is null when no name screen is listening, and then nothing is notified.
        // The model only takes the new name after the server accepts it.
        NameActivity.getNotifier()?.ok?.invoke()
        xmlModel.name.set(value)
    }

    private fun onNameUpdateError(throwable: ApiException?) {
        // Forwards the error text, which may be null, to the name screen if one is listening; the
        // model keeps the old name.
        NameActivity.getNotifier()?.fail?.invoke(throwable?.message)
    }

    private fun showMoreMenu() {
        // Each item receives the tapped View, and both lead back to onActivityResult with their
        // own request code.
        BottomMenuDialog.Builder()
            .setTitle(getString(R.string.more), ResourceUtils.getDrawable(this, R.drawable.ic_back))
            .addItem(getString(R.string.take_photo)) { view -> openCamera(view) }
            .addItem(getString(R.string.photo_library)) { view -> openGallery(view) }
            .build()
            .show(supportFragmentManager)
    }

    private fun openCamera(view: View) {
        // From Android 10 on, the file goes under the directory from CrashFileStore for
        // DIRECTORY_PICTURES, with no permission check. The name is the current millisecond count
        // plus ".png", so each capture gets a new file.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val tempFile = CrashFileStore.getDirPath(
                this,
                Environment.DIRECTORY_PICTURES
            ) + File.separator + System.currentTimeMillis() + ".png"
            photoUri = FileUtils.getUriForFile(this, File(tempFile))
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, requestCodeCamera)
        } else {
            // Below Android 10, the photo is written to the public DCIM directory, which needs
            // write permission.
            if (EasyPermissions.hasPermissions(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val imagePath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator +
                            System.currentTimeMillis() + ".png"
                photoUri = FileUtils.getUriForFile(this, File(imagePath))
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(intent, requestCodeCamera)
            } else {
                // Uses the same code 102 as uploadLocalData; the camera is not opened on this tap.
                PermissionUtils.requestPermissions(
                    this,
                    102,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    null
                )
            }
        }
    }

    private fun openGallery(view: View) {
        // The result Uri arrives in data.data and is handled under requestCodeGallery.
        val intent = Intent(
            Intent.ACTION_PICK,
            null
        )
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, requestCodeGallery)
    }


    private fun checkAppVersion() {
        showDefaultLoading()
        val disposable = id3Sdk.checkAppUpdate("")
            .onSuccess(::onVersionChecked)
            .onError(::onVersionCheckError)
        observe(disposable)
    }

    private fun onVersionChecked(version: AppVersion?) {
        dismissLoadingDialog()
        // Any exception thrown inside, including one from the comparison or from building a
        // dialog, is caught and dropped, and then no dialog appears.
        try {
            // A null version also gives a null newVersion here, which leads to the "already
            // newest" branch.
            val newVersion = version?.lastVersion
            val localVersion = ClientInfo.getVersionName()
            // The versions are compared number by number, so "1.10.0" is newer than "1.9.0" and
            // the update dialog is shown. A null lastVersion always leads to the "already newest"
            // dialog.
            if (newVersion != null && DeviceUtils.compareVersion(newVersion, localVersion) > 0) {
                CustomDialog.showOkCancel(
                    this,
                    getString(R.string.dialog_title_tips),
                    getString(R.string.dialog_message_version, version?.description ?: ""),
                    { dialog, which ->
                        startAppDownload(
                            version,
                            dialog,
                            which
                        )
                    })
            } else {
                CustomDialog.showInfo(
                    this,
                    getString(R.string.dialog_title_tips),
                    getString(R.string.dialog_message_version_isnew))
            }
        } catch (ignore: Exception) {
        }
    }

    private fun startAppDownload(version: AppVersion?, dialog: DialogInterface, which: Int) {
        // A null url is passed on as an empty string.
        val downloadId = DeviceUtils.downloadApk(
            this,
            version?.url ?: "",
            getString(R.string.app_name),
            ""
        )
        // The id returned by downloadApk is handed to DownloadManagerReceiver; only a toast is
        // shown here.
        DownloadManagerReceiver.setDownLoadId(downloadId)
        ToastUtils.showToast(this, R.string.new_download_start)
    }

    private fun onVersionCheckError(throwable: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, throwable?.message)
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {
    }

    private fun openCropper(uri: Uri?) {
        // Both the camera and the gallery results pass through this crop step, and its result
        // comes back under PictureCropActivity.getRequestCode().
        PictureCropActivity.start(this, uri)
    }

    private fun uploadIcon(icon: String) {
        showDefaultLoading()
        // The path is the "object" extra of the crop result, and it is uploaded as a File.
        val disposable = id3Sdk.doRequestUploadUserIcon(File(icon))
            .onSuccess(::onIconUploadSuccess)
            .onError(::onIconUploadError)
        observe(disposable)
    }

    private fun onIconUploadSuccess(icon: String?) {
        dismissLoadingDialog()
        // The string returned by the upload replaces the model's icon, and a null result clears
        // it.
        xmlModel.icon.set(icon)
    }

    private fun onIconUploadError(throwable: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, throwable?.message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result, such as a cancel, is ignored, and photoUri keeps its last value.
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 takes the name from the "object" extra and sets it directly, with no server
            // call.
            if (requestCode == 1) {
                val name = data?.getStringExtra("object")
                xmlModel.name.set(name)
            } else if (requestCode == requestCodeCamera) {
                // A camera capture with EXTRA_OUTPUT returns no Uri, so the one stored in
                // openCamera is cropped.
                openCropper(photoUri)
            } else if (requestCode == requestCodeGallery) {
                // A gallery result without a Uri is ignored, and then no cropper is opened.
                if (data?.data != null) {
                    photoUri = data.data
                    openCropper(photoUri)
                }
            } else if (requestCode == PictureCropActivity.getRequestCode()) {
                if (data == null) return
                // The !! throws if the crop result lacks the "object" extra.
                uploadIcon(data.getStringExtra("object")!!)
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept so that a recreated activity can still find the capture target when the camera
        // result arrives.
        outState.putParcelable("photoUri", photoUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        photoUri = savedInstanceState.getParcelable("photoUri")
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * Everything the screen shows is set up in initListeners.
     */
    override fun initViews() {}
}
