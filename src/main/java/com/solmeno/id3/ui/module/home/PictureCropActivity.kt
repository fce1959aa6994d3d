/*
 * Lets the user crop an image, given as a Uri, to a square and hands the saved file's path back to
 * the calling activity. start launches it for a result and passes the Uri under the "object"
 * extra. initViews reads that Uri back, and initData configures the crop view and its listeners.
 * Choosing a menu item posts a delayed save that writes a 300x300 PNG, and the crop view's
 * save-complete callback returns the path under the same "object" key with RESULT_OK.
 */
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityPictureCropBinding
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import com.steelkiwi.cropiwa.AspectRatio
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig
import java.io.File
import unnamed.FileUtils

class PictureCropActivity : BaseBindingActivity<ActivityPictureCropBinding>() {

    companion object {
        /**
         * Callers compare this value in onActivityResult to recognise the crop result.
         */
        const val requestCode = 258
        @JvmStatic
        fun getRequestCode() = requestCode

        private val WIDTH = 300

        @JvmStatic
        fun start(activity: Activity, uri: Uri?) {
            val intent = Intent(
                activity,
                PictureCropActivity::class.java
            )
            // A null uri puts no extra at all
            uri?.let { intent.putExtra("object", it) }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    var imageUri: Uri? = null
    /**
     * Set in saveCroppedImage before the crop begins, then read by returnCropResult once the save
     * completes.
     */
    var croppedFile: File? = null


    private val handler = Handler()
    private fun returnCropResult(uri: Uri?) {
        val intent = Intent()
        // The result carries croppedFile's path rather than the uri argument.
        intent.putExtra("object", croppedFile?.absolutePath)
        setResult(RESULT_OK, intent);
        finish()
    }

    private fun saveCroppedImage() {
        var dirPath = getExternalFilesDir(null)?.absolutePath + File.separator + "image"
        val dataFile = File(dirPath)
        if (!dataFile.exists()) {
            dataFile.mkdirs()
        }
        // The millisecond timestamp gives each save its own file name.
        val path = "${dataFile?.absolutePath}${File.separator}${System.currentTimeMillis()}.png"
        croppedFile = File(path)
        // FileUtils turns the file into a Uri for the crop view to write to, at a fixed WIDTH x
        // WIDTH size and PNG quality 100.
        binding?.cropIwaView?.crop(
            CropIwaSaveConfig.Builder(FileUtils.getUriForFile(this, croppedFile!!))
                .setCompressFormat(Bitmap.CompressFormat.PNG)
                .setSize(WIDTH,WIDTH)
                .setQuality(100)
                .build()
        )

    }


    override fun initData() {
        try {
            // Equal sides give a 1:1 overlay, for example 1080 px wide gives 720:720.
            val maxWidth = (this.resources.displayMetrics.widthPixels*2)/3
            binding?.cropIwaView?.setImageUri(imageUri)

            binding?.cropIwaView?.configureOverlay()
                ?.setAspectRatio(AspectRatio(maxWidth, maxWidth))
                ?.apply()

            binding?.cropIwaView?.configureImage()
                ?.setMinScale(0.3f)
                ?.apply()

            binding?.cropIwaView?.setCropSaveCompleteListener {
                returnCropResult(it)
            }
            // Crop view errors appear in a reminder dialog showing the error's message.
            binding?.cropIwaView?.setErrorListener {
                showErrorDialog(it)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int = R.layout.activity_picture_crop

    override fun initViews() {
        imageUri = intent.getParcelableExtra<Uri>("object")
        // Without a Uri there is nothing to crop, so the screen closes.
        if (imageUri==null){
            finish()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(
            Menu.NONE,
            Menu.FIRST + 1,
            Menu.NONE,
            getString(R.string.done)
        ).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed save so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected menu item schedules the save after 200 ms, since the item id is not
        // checked.
        handler.postDelayed({
            saveCroppedImage()
        },200)
        return super.onOptionsItemSelected(item)
    }

    private fun showErrorDialog(e: Throwable) {
        CustomDialog.showReminder(this,e.message)

    }

}
