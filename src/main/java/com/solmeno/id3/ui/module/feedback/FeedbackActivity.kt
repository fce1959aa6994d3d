/*
 * Runs a feedback screen where the user writes a description, attaches up to nine photos or
 * videos, and sends them by email after starting a log upload and a device sync. Attachments live
 * in one list that feeds a three-column grid adapter; createModel turns each cell into either an
 * "add" tile or a media tile. Camera, picker and media-screen results change that list in
 * onActivityResult, and the grid is then rebuilt from it. The description and list are written to
 * a per-user disk cache on each pause and read back in initViews. Finishing through the clean
 * dialog clears that cache instead.
 */
package com.solmeno.id3.ui.module.feedback

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheDiskUtils
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.base.BaseAdapter
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityFeedbackBinding
import com.solmeno.id3.ui.module.feedback.xmlmodel.FeedbackItemXmlModel
import com.solmeno.id3.ui.module.feedback.xmlmodel.FeedbackXmlModel
import com.solmeno.id3.ui.view.BottomMenuDialog
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import org.jetbrains.anko.AnkoLogger
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ApiException
import unnamed.BindingInflater
import unnamed.CrashFileStore
import unnamed.EmailBuilder
import unnamed.FeedbackMedia
import unnamed.FileUtils
import unnamed.PermissionUtils
import unnamed.ResourceUtils
import unnamed.ToastUtils
import java.io.File
import java.net.URLConnection

class FeedbackActivity : BaseSingleRecyclerViewActivity<ActivityFeedbackBinding>(), AnkoLogger {

    /**
     * Target file for the next camera capture, set before the capture intent starts and read when
     * its result comes back; saved and restored through the instance state bundle.
     */
    var photoPath: String? = null

    /**
     * Binds the description text and the send click to the layout; created on first use, which
     * initListeners triggers.
     */
    val xmlModel: FeedbackXmlModel by lazy {
        FeedbackXmlModel()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FeedbackActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    // Sizes each grid cell to a third of the screen width
    override fun onBindingCreated(binding: ViewDataBinding) {
        // The cell size subtracts six 16dp margins before dividing by three, e.g. 1080px wide at
        // density 3 gives (1080 - 6*48) / 3 = 264px, and the height copies the width so cells are
        // square.
        binding.root.layoutParams.width =
            (resources.displayMetrics.widthPixels - ToastUtils.dp2px(this, 16F) * 6) / 3
        binding.root.layoutParams.height = binding.root.layoutParams.width
    }

    fun onAddAttachmentClick(view: View) {
        showAttachMenu()
    }

    fun onAttachmentClick(feedbackItem: FeedbackMedia, view: View) {
        openAttachment(feedbackItem)
    }

    fun openAttachment(feedbackItem: FeedbackMedia) {
        FeedbackMediaActivity.start(this, feedbackItem)
    }

    val cache: CacheDiskUtils by lazy {
        // Cache is keyed by the current user's code with dashes removed, so "ab-cd" and "abcd"
        // share one cache and each distinct user keeps a separate draft.
        CacheDiskUtils.getInstance(id3Sdk.currentUser.userCode.replace("-", ""))
    }

    fun onSendClick(view: View) {
        sendFeedbackEmail()
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_feedback
    }

    override fun getRecyclerView(): RecyclerView {
        return binding!!.recyclerView
    }

    override fun initBaseAdapter(): BaseAdapter {
        return object : BaseAdapter() {
            // One extra cell for the "add" button until 9 attachments are present
            override fun getItemCount(): Int {
                // With 3 attachments this gives 4 cells, the last being the add button; at 9 the
                // add cell is dropped.
                return if (items?.size == 9) {
                    9
                } else {
                    (items?.size ?: 0) + 1
                }
            }

            override fun onBindViewHolder(viewHolder: BaseBindingViewHolder, position: Int) {
                // The add cell is bound with a null item, so createModel must detect it by
                // position rather than by item.
                if (!(items?.size == 9) && (position == itemCount - 1)) {
                    viewHolder.bind(position, null)
                } else {
                    viewHolder.bind(position, getItem(position))
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                // Each holder sizes its root once at creation through onBindingCreated and builds
                // its model from the activity's createModel on each bind.
                val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(this@FeedbackActivity), getItemLayoutId(), parent, false)
                return object : BaseBindingViewHolder(binding) {
                    init {
                        this@FeedbackActivity.onBindingCreated(binding)
                    }

                    override fun createModel(position: Int, item: Any?): BaseXmlModel {
                        return this@FeedbackActivity.createModel(position, item, binding)
                    }
                }
            }
        }
    }

    fun sendFeedbackEmail() {
        // The log upload is started and observed, and only on success does it chain into the
        // device sync; the email below is built without waiting for either request.
        val request = id3Sdk.doRequestUploadLog().onSuccess { logUploaded ->
            uploadDeviceList(logUploaded)
        }.onError { e ->
            onLogUploadError(e)
        }
        observe(request)
        val builder = EmailBuilder.create().to("feedback@mail.example")
        // The subject format string receives the current user's email as its argument.
        val title = String.format(getString(R.string.feedback_subject), id3Sdk.currentUser.email)
        val mail = builder.subject(title).body(xmlModel.description.get())

        // Only FeedbackMedia entries become attachments, each turned into a content URI from its
        // stored path.
        for (item in attachments) {
            if (item is FeedbackMedia) {
                mail.attachment(FileUtils.getUriForFile(this, File(item.path)))
            }
        }
        mail.send(this, getString(R.string.feedback))
    }

    fun onLogUploadError(e: ApiException) {

    }

    fun onDeviceUploadError(e: ApiException) {

    }

    fun onDeviceUploadDone(result: Boolean?) {

    }

    private fun uploadDeviceList(logUploaded: Boolean?) {
        // Collects, across every home, only devices that are online and are either a host or a
        // single item, then sends that list in one sync request.
        val list: ArrayList<Device> = ArrayList()
        val homes = id3Sdk.getHomes()
        for (home in homes) {
            val devices = id3Sdk.getDevicesFiltered(home.code, true)
            for (device in devices) {
                if ((device.isHost || device.isSingleItem) && device.isOnline) {
                    list.add(device)
                }
            }
        }
        val request = id3Sdk.syncDevices(list).onSuccess { result ->
            onDeviceUploadDone(result)
        }.onError { e ->
            onDeviceUploadError(e)
        }
        observe(request)
    }

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = FeedbackItemXmlModel()
        // Matches the add cell from the adapter: the position one past the last attachment,
        // present only while fewer than 9 are attached.
        if (position == (requireAdapter().items?.size ?: 0) && !(requireAdapter().items?.size == 9)) {
            model.showAdd.set(true)

            model.setItemClick(this::onAddAttachmentClick)
        } else {
            model.showAdd.set(false)
            // A missing file still gets a tile and a click handler, but shows a placeholder in
            // place of the image path.
            if (item is FeedbackMedia) {
                if (File(item.path).exists()) {
                    model.imagePath.set(item.path)

                    model.placeholder.set(ResourceUtils.getDrawable(this, R.drawable.ic_placeholder))
                } else {
                    model.placeholder.set(ResourceUtils.getDrawable(this, R.drawable.ic_photo_not_exist))
                }

                model.setItemClick{
                    v ->
                    onAttachmentClick(item,v)
                }
            }
        }
        return model
    }

    private fun showAttachMenu() {
        BottomMenuDialog.Builder()
            .setTitle(getString(R.string.more), ResourceUtils.getDrawable(this, R.drawable.ic_back))
            .addItem(getString(R.string.take_photo), this::takePhoto)
            .addItem(getString(R.string.photo_library), this::pickFromLibrary)
            .build()
            .show(supportFragmentManager)
    }

    fun takePhoto(view: View) {
        // From Q on, the photo goes into the app's Pictures directory with no permission check;
        // before Q it goes to public DCIM and needs the storage write permission first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The file name is the current time in milliseconds with a .png suffix.
            photoPath = CrashFileStore.getDirPath(this, Environment.DIRECTORY_PICTURES) + File.separator + System.currentTimeMillis() + ".png"
            val uri = FileUtils.getUriForFile(this, File(photoPath))

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, requestCamera)
        } else {
            if (EasyPermissions.hasPermissions(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                photoPath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .toString() + File.separator + System.currentTimeMillis() + ".png"

                val uri = FileUtils.getUriForFile(this, File(photoPath))

                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(intent, requestCamera)
            } else {

                // Without the permission nothing is launched; the user must tap the menu item
                // again after granting it.
                PermissionUtils.requestPermissions(
                    this,
                    102,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    null
                )
            }
        }
    }

    fun pickFromLibrary(view: View) {
        // Before Q the picker also needs the storage write permission and returns early without
        // it; from Q on it opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!EasyPermissions.hasPermissions(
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
        }
        val intent = Intent(Intent.ACTION_PICK, null)
        // Picks any file type from external storage; the result is sorted into image or video by
        // name in onActivityResult.
        intent.setDataAndType(MediaStore.Files.getContentUri("external"), "*/*")
        startActivityForResult(intent, requestPick)
    }

    private val requestCamera = 256
    private val requestPick = 257

    private fun isImagePath(path: String): Boolean {
        // The guess is made from the file name's extension only, e.g. "a.png" gives "image/png",
        // and null means an unknown extension.
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("image")
    }

    private fun isVideoPath(path: String): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }

    /**
     * Set on every stop, so returning from the email app finds it true and shows the clean dialog
     * once, then resets it.
     */
    var showCleanDialog = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results leave the list unchanged and skip the grid refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCamera) {
                val item = FeedbackMedia()
                // The camera result carries no path, so this relies on the photoPath stored by
                // takePhoto before the capture intent was launched, kept in the saved state.
                item.path = photoPath!!
                // 1 = image, 2 = video
                item.type = 1
                attachments.add(item)
            } else if (requestCode == requestPick) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // A URI that cannot be resolved to a path is dropped without any message.
                        val filePath = FileUtils.getPath(this, uri)
                        if (filePath != null) {
                            val item = FeedbackMedia()
                            // From Q on, the stored path comes from getFilePath with a flag for
                            // an image or any other file. A file that is neither an image nor a
                            // video is added with its type left unset.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (isImagePath(filePath)) {
                                    item.path = FileUtils.getFilePath(this, uri, true)
                                } else {
                                    item.path = FileUtils.getFilePath(this, uri, false)
                                }
                            } else {
                                item.path = filePath
                            }
                            // Type is chosen from the resolved filePath even when a different path
                            // was stored above.
                            if (isImagePath(filePath)) {
                                item.type = 1
                            } else if (isVideoPath(filePath)) {
                                item.type = 2
                            }
                            attachments.add(item)
                        }
                    }
                }
            } else if (requestCode == 1) {
                // The media screen's result carries the attachment as a serializable extra under
                // "object".
                val attach =
                    data?.getSerializableExtra("object") as FeedbackMedia?
                if (attach != null) {
                    // remove the attachment returned by the media screen
                    for (item in attachments) {
                        // Attachments are matched by path, so only the first entry with that path
                        // is removed.
                        if (item is FeedbackMedia && attach.path == item.path) {
                            attachments.remove(item)
                            // Leaving the loop right after removal keeps the iterator from running
                            // on a changed list.
                            break
                        }
                    }
                }
            }
            // Runs after any OK result, including an unrecognised request code, so the grid always
            // reflects the list.
            requireAdapter().replaceAll(attachments)
        }

        // Checked outside the OK branch, because the email app's result code is not relied on.
        if (requestCode == EmailBuilder.REQUEST_CODE && showCleanDialog) {
            showCleanDialog = false
            CustomDialog.showDialogCancelable(
                this,
                getString(R.string.reminder),
                getString(R.string.dialog_message_feedback_clean),
                getString(R.string.yes),
                DialogInterface.OnClickListener { dialog, which ->
                    onCleanConfirm(
                        dialog,
                        which
                    )
                },
                getString(R.string.no),
                DialogInterface.OnClickListener { dialog, which ->
                    onCleanCancel(
                        dialog,
                        which
                    )
                },
                false,
                false
            )
        }
    }

    fun onCleanConfirm(dialog: DialogInterface, which: Int) {
        // Marks the draft for deletion so the following onPause clears the cache instead of saving
        // it.
        exitRequested = true
        finish()
    }

    fun onCleanCancel(dialog: DialogInterface, which: Int) {
    }

    override fun onPause() {

        // The draft is saved on every pause under "feedbackDes" and "feedbackList", and initViews
        // reads it back under the same keys.
        if (exitRequested) {
            // Clearing drops every entry in this user's cache, not only the two draft keys.
            cache.clear()
        }else {
            // A null description is stored as an empty string so initViews reads back a string.
            cache.put("feedbackDes", xmlModel.description.get() ?: "")
            cache.put("feedbackList", attachments)
        }

        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        // The grid is rebuilt from attachments each time the screen starts, and after each result.
        requireAdapter().replaceAll(attachments)
    }

    /**
     * Keeps photoPath across the activity being recreated while the camera app is in front, since
     * onActivityResult dereferences it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoPath", photoPath)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        photoPath = savedInstanceState.getString("photoPath")
    }

    override fun onStop() {
        super.onStop()
        // Becomes true whenever the screen is hidden, including by the email app.
        showCleanDialog = true
    }

    private var exitRequested = false

    /**
     * Holds the cached description only between initViews and initListeners, which copies it into
     * the model.
     */
    private var feedbackDescription: String = ""
    /**
     * Holds FeedbackMedia entries; typed as Any so it can be passed straight to the adapter and
     * stored in the cache.
     */
    private val attachments = ArrayList<Any>()

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Three columns, matching the width division in onBindingCreated.
        return GridLayoutManager(this,3)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // The same divider size is applied on all four sides of each cell.
                outRect.right = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
                outRect.top = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
                outRect.left = resources.getDimensionPixelOffset(R.dimen.ico_grid_divider_height)
            }
        }
    }

    override fun initViews() {
        // Reads the draft saved by onPause; the defaults give an empty description and an empty
        // list for a user with no draft.
        feedbackDescription = cache.getString("feedbackDes", "")
        val list = cache.getSerializable("feedbackList", ArrayList<Any>()) as ArrayList<Any>?
        if (list != null) {
            // Appends to the list, so initViews must run once per activity instance to avoid
            // duplicate attachments.
            attachments.addAll(list)
        }
    }

    override fun initListeners() {
        binding?.editText?.setOnTouchListener{v, event ->
            handleEditTouch(v,event)
        }

        binding?.editText?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the model in step with every edit, so onPause and sendFeedbackEmail read
                // the current text.
                xmlModel.description
                    .set(binding?.editText?.text.toString())
            }
        })

        // Restores the cached description into the model after the watcher is attached.
        xmlModel.description.set(feedbackDescription)

        xmlModel.setSendClick(this::onSendClick)

        binding?.setModel(xmlModel)
    }

    // Keeps the parent from stealing touches while the text field can still scroll
    fun handleEditTouch(view: View,event: MotionEvent):Boolean{
        // Only the text field gets this handling, and only while isEditTextScrollable reports it
        // can scroll.
        if (view.id== R.id.editText && isEditTextScrollable()){
            view.parent.requestDisallowInterceptTouchEvent(true)
            when(event.action){
                MotionEvent.ACTION_UP ->{
                    // Parent interception is allowed again on finger up, so later gestures outside
                    // the field scroll the page.
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false lets the field still handle the touch itself.
        return false
    }

    fun isEditTextScrollable():Boolean{
        // Compares the text layout height with the visible height inside compound padding; their
        // difference is how far the text can scroll.
        val offset = binding?.editText?.scrollY?:0
        val range = binding?.editText?.layout?.height?:0
        val realRange = (binding?.editText?.height?:0) - (binding?.editText?.compoundPaddingTop?:0) -(binding?.editText?.compoundPaddingBottom?:0)
        val extent = range - realRange
        if (extent == 0){
            return false
        }
        // Any scroll offset above zero, or an offset short of the end, counts as scrollable, e.g.
        // layout 800px and visible 500px give extent 300, and offset 0 returns true because 0 <
        // 299.
        return (offset > 0) || (offset < extent -1)
    }

}
