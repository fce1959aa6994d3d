/*
 * Shows a three-column grid of icons chosen by the "pictype" extra and returns the user's choice:
 * a tapped icon, or a photo taken with the camera or picked from the gallery and then cropped in
 * PictureCropActivity. The companion holds static state shared with callers: an optional pick
 * callback and a Notifier rebuilt in each onStart. If a callback is set, the activity stays open
 * after a pick and shows a loading dialog; the caller then calls getNoti's ok to finish or fail to
 * show a reminder. If no callback is set, the result goes back through setResult and the activity
 * finishes. onDestroy clears both static fields.
 */
package com.solmeno.id3.ui.module.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.ui.app.Notifier
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityPictureBinding
import com.solmeno.id3.ui.module.home.xmlmodel.PictureXmlModel
import com.solmeno.id3.ui.view.BottomMenuDialog
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import java.io.File
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ToastUtils
import unnamed.ImageLoader
import unnamed.ResourceUtils
import unnamed.PermissionUtils
import unnamed.FileUtils
import unnamed.CrashFileStore

class PictureActivity : BaseSingleRecyclerViewActivity<ActivityPictureBinding>() {
  /**
   * Static state lives here, so only one pick callback and one Notifier exist at a time. The
   * extension functions here can reach the activity's private members such as photoUri and the
   * request codes.
   */
  companion object Launcher {

    /**
     * Launches with request code 2 and leaves any callback stored earlier in place.
     */
    fun start(activity: Activity, picType: Int) {
      val intent = Intent(activity, PictureActivity::class.java)
      intent.putExtra("pictype", picType)
      activity.startActivityForResult(intent, 2)
    }

    private var pickCallback: ((HashMap<String, Any>) -> Unit)? = null
    /**
     * The callback is kept in a static field and read later by finishWithItem and
     * onActivityResult.
     */
    fun startForResult(activity: Activity, picType: Int, callback: ((HashMap<String, Any>) -> Unit)?) {
      val intent = Intent(activity, PictureActivity::class.java)
      intent.putExtra("pictype", picType)
      activity.startActivityForResult(intent, 2)
      setCallback(callback)
    }

    private var noti: Notifier? = null

    fun setCallback(callback: ((HashMap<String, Any>) -> Unit)?) {
      this.pickCallback = callback
    }

    /**
     * Both camera branches store the target Uri in photoUri before launching, so onActivityResult
     * can crop it.
     */
    fun PictureActivity.onTakePhotoClick(view: View) {
      // The Q-and-later branch asks for no storage permission and writes into the directory
      // returned by CrashFileStore.getDirPath.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // 沙盒路劲
        val sandboxPath = CrashFileStore.getDirPath(this@onTakePhotoClick, Environment.DIRECTORY_PICTURES)
        // The file name is the current time in milliseconds plus ".png".
        val out = File(sandboxPath + File.separator + System.currentTimeMillis() + ".png")
        photoUri = FileUtils.getUriForFile(this@onTakePhotoClick, out)

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        this.startActivityForResult(captureIntent, this.captureRequestCode)
        return
      }

      // Before Q the photo goes to the public DCIM folder, which needs WRITE_EXTERNAL_STORAGE.
      if (EasyPermissions.hasPermissions(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)
      ) {

        val sandboxPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
        val out =
          File(sandboxPath + File.separator + System.currentTimeMillis().toString() + ".png")
        photoUri = FileUtils.getUriForFile(this@onTakePhotoClick, out)
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        this.startActivityForResult(captureIntent, this.captureRequestCode)
      } else {
        // When the permission is missing, only the request (code 102) is made and the camera isn't
        // started in this call.
        PermissionUtils.requestPermissions(
            this,
          102,
          arrayOf(
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          ),
          null
        )
      }
    }

    fun PictureActivity.onPickPhotoClick(view: View) {
      val intent = Intent(Intent.ACTION_PICK, null)
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
      this.startActivityForResult(intent, this.pickRequestCode)
    }

    fun PictureActivity.onItemClick(item: Any?, pos: Int, view: View) {
      // Passes a one-based position, so the first icon is reported as 1.
      finishWithItem(item, pos + 1)
    }

    fun getNoti(): Notifier? {
      return noti
    }
  }

  /**
   * Assumes item is an Int resource id, as every entry of iconResIds is. With a callback, the map
   * holds the id under "ico", the position under "uri" and false under "file". The activity stays
   * open, waiting for the Notifier.
   */
  private fun finishWithItem(item: Any?, pos: Int) {
    if (pickCallback != null) {
      showDefaultLoading()
      pickCallback?.invoke(hashMapOf(
        "ico" to (item as Int),
        "uri" to pos,
        "file" to false
      ))
    } else {
      val intent = Intent()
      intent.putExtra("object", item as Int)
      intent.putExtra("picInex", pos)
      setResult(Activity.RESULT_OK, intent)
      finish()
    }
  }

  private fun showPictureMenu() {
    BottomMenuDialog.Builder()
        .setTitle(getString(R.string.more), ResourceUtils.getDrawable(this, R.drawable.ic_back))
        .addItem(getString(R.string.take_photo)) {
          onTakePhotoClick(it)
        }
        .addItem(getString(R.string.photo_library)) {
          onPickPhotoClick(it)
        }
        .build()
        .show(supportFragmentManager)
  }

  private fun showFailure(msg: String?) {
    dismissLoadingDialog()
    CustomDialog.showReminder(this@PictureActivity, msg)
  }

  private fun dismissAndFinish() {
    dismissLoadingDialog()
    finish()
  }
  /**
   * Stays -1 when the extra is absent, so no array matches and the grid is empty.
   */
  private var picType = -1

  override fun initData() {
    picType = intent.getIntExtra("pictype", -1)
    // Matches picType against each ImageLoader type; any other value gives null and no icons.
    val typedArray = when(picType) {
      ImageLoader.getScenePicType() -> {
        resources.obtainTypedArray(R.array.scene_icos)
      }
      ImageLoader.getRoomPicType() -> {
        resources.obtainTypedArray(R.array.room_icos)
      }
      ImageLoader.getTimerPicType() -> {
        resources.obtainTypedArray(R.array.timer_icos)
      }
      ImageLoader.getDevicePicType() -> {
        resources.obtainTypedArray(R.array.device_icos)
      }
      else -> {
        null
      }
    }

    typedArray?.let {
      for (i in 0 until it.length()) {
        // An entry that isn't a resource reference reads as 0.
        iconResIds.add(it.getResourceId(i, 0))
      }
    }
    // The TypedArray must be recycled once its ids are copied out.
    typedArray?.recycle()
  }

  override fun onBindingCreated(binding: ViewDataBinding) {
    // Three tiles per row with six 16 dp gaps removed. For example, if the screen is 1080 px and
    // dp2px gives 48, the width is (1080 - 288) / 3 = 264.
    binding.root.layoutParams.width =
      (resources.displayMetrics.widthPixels - 6 * ToastUtils.dp2px(this@PictureActivity, 16f)) / 3
    // Height copies width, so each tile is square.
    binding.root.layoutParams.height = binding.root.layoutParams.width
  }

  override fun getLayoutId(): Int  = R.layout.activity_picture
  override fun getItemLayoutId(): Int = R.layout.item_picture

  override fun createModel(
    pos: Int,
    item: Any?,
    binding: ViewDataBinding
  ): BaseXmlModel {

    val model = PictureXmlModel()
    // A non-Int item leaves the icon unset, but the click still goes through onItemClick.
    if (item is Int) {
      model.icon.set(item)
    }
    model.setItemClick {
      onItemClick(item, pos, it)
    }
    return model
  }

  private var photoUri: Uri? = null
  /**
   * 256 and 257 tell camera results apart from gallery results in onActivityResult.
   */
  private val captureRequestCode = 256
  private val pickRequestCode = 257

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == RESULT_OK) {
      if (requestCode == captureRequestCode) {
        // 成功捕获相机
        cropPhoto(photoUri)

      } else if (requestCode == pickRequestCode) {
        // 选择照片
        val pickImageUri = data?.data
        if (pickImageUri != null) {
          // The picked Uri replaces any earlier camera Uri before cropping.
          photoUri = pickImageUri
          cropPhoto(pickImageUri)
        }

      } else if (requestCode == PictureCropActivity.getRequestCode()) {
        // A crop result with no data is ignored.
        if (data == null) return
        if (Launcher.pickCallback != null) {
          showDefaultLoading()
          // A missing "object" extra becomes an empty string. The same string is sent as both
          // "ico" and "uri", with "file" true.
          val uri = data.getStringExtra("object") ?: ""
          pickCallback?.invoke(hashMapOf(
            "ico" to uri,
            "uri" to uri,
            "file" to true
          ))
        } else {
          // Without a callback, the crop activity's own result intent is passed straight back to
          // the caller.
          setResult(RESULT_OK, data)
          finish()
        }
      }
    }
  }

  private fun cropPhoto(uri: Uri?) {
    PictureCropActivity.start(this, uri)
  }

  private val iconResIds = ArrayList<Int>()

  override fun getLayoutManager(): RecyclerView.LayoutManager {
    return GridLayoutManager(this@PictureActivity, 3)
  }

  override fun getRecyclerView(): RecyclerView {
    return binding?.recyclerView!!
  }

  override fun getItemDecoration(): RecyclerView.ItemDecoration? {
    return object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every side gets the same divider dimension, so the gap between neighbouring tiles is
        // twice that value.
        outRect.right = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
        outRect.bottom = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
        outRect.top = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
        outRect.left = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    // Item id 2 is the only item added here; selecting it opens the take-photo / photo-library
    // menu.
    menu?.add(0, 2, 0, this@PictureActivity.getString(R.string.picture))?.setShowAsActionFlags(
      MenuItem.SHOW_AS_ACTION_IF_ROOM)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears the static fields so a later start() delivers no result to a stale callback and the
    // Notifier doesn't keep this activity.
    noti = null
    pickCallback = null
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    showPictureMenu()
    return super.onOptionsItemSelected(item)
  }

  override fun onStart() {
    super.onStart()
    // Refills the adapter with the ids loaded in initData each time the activity starts.
    requireAdapter().replaceAll(iconResIds)
    // ok dismisses the loading dialog and finishes the activity; fail dismisses it and shows the
    // message in a reminder dialog.
    noti = object : Notifier {
      override var ok: (() -> Unit)? = {
        dismissAndFinish()
      }
      override var fail: ((String?) -> Unit)? = {
        showFailure(it)
      }
    }
  }

  override fun initViews() {

  }

  override fun initListeners() {
  }
}
