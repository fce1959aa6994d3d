/*
 * Shows one feedback media file passed in through the intent, choosing a photo viewer, a looping
 * video or a placeholder image from the item's flags and whether its file exists, and offers a
 * Delete action. Confirming the delete removes nothing here: the same item goes back to the
 * launching activity with RESULT_OK, and that activity does the removal. The video's playback
 * follows the lifecycle: onResume starts it, onPause pauses it and onDestroy stops it.
 */
package com.solmeno.id3.ui.module.feedback

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityFeedbackMediaBinding
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import java.io.File
import unnamed.FeedbackMedia
import unnamed.FileUtils
import unnamed.ResourceUtils

class FeedbackMediaActivity : BaseBindingActivity<ActivityFeedbackMediaBinding>() {

    companion object {
        /**
         * Launched for a result with request code 1; the item comes back under the same "object"
         * key once the delete is confirmed.
         */
        fun start(activity: Activity, feedbackItem: FeedbackMedia) {
            Intent(activity, FeedbackMediaActivity::class.java).run {
                putExtra("object", feedbackItem)
                activity.startActivityForResult(this, 1)
            }
        }
    }

    private var feedbackItem: FeedbackMedia? = null

    override fun getLayoutId(): Int = R.layout.activity_feedback_media

    override fun initViews() {
        // The nullable cast turns a missing extra into null instead of throwing, and finish() then
        // closes the screen.
        feedbackItem = intent.getSerializableExtra("object") as FeedbackMedia?
        if (feedbackItem == null) finish()
    }

    override fun initListeners() {
    }

    override fun initData() {
        val file = File(feedbackItem!!.path)
        // A missing file shows the not-exist icon whatever the item's type.
        if (file.exists()) {
            // Photo is checked first, so an item flagged as both photo and video is shown as a
            // photo.
            if (feedbackItem!!.isPhoto) {
                title = getString(R.string.title_delete_photo)
                binding?.photoView?.visibility = View.VISIBLE
                // The photo is loaded through a URI from FileUtils.getUriForFile, while the video
                // below is given the raw path.
                binding?.photoView?.setImage(ImageSource.uri(FileUtils.getUriForFile(this, file)))
            } else if (feedbackItem!!.isVideo) {
                title = getString(R.string.title_delete_video)
                // After the first completion the player restarts with looping on, so later passes
                // repeat without another completion callback.
                binding?.videoView?.setOnCompletionListener {
                    startLoopingPlayer(it)
                }
                binding?.videoView?.visibility = View.VISIBLE
                binding?.videoView?.setVideoPath(feedbackItem!!.path)
                binding?.videoView?.start()
            } else {
                binding?.imageView?.visibility = View.VISIBLE
                binding?.imageView?.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.ic_placeholder_big))
            }
        } else {
            binding?.imageView?.visibility = View.VISIBLE
            binding?.imageView?.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.ic_photo_not_exist_big))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // This is the only item added here, which is why onOptionsItemSelected does not check the
        // id.
        menu?.add(0, Menu.FIRST + 1, 0, getString(R.string.delete))?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item opens the dialog.
        showDeleteDialog()
        return super.onOptionsItemSelected(item)
    }

    private fun confirmDelete(di: DialogInterface, i: Int) {
        // The item is returned unchanged, so the caller must find and delete the file.
        val intent = Intent().apply {
            putExtra("object", feedbackItem)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showDeleteDialog() {
        val title = when {
            feedbackItem?.isPhoto == true -> getString(R.string.title_delete_photo)
            feedbackItem?.isVideo == true -> getString(R.string.title_delete_video)
            else -> getString(R.string.delete)
        }

        // Items that are neither photo nor video get the photo message, although their title falls
        // back to the plain delete string.
        val message = when {
            feedbackItem?.isPhoto == true -> getString(R.string.dialog_message_delete_photo)
            feedbackItem?.isVideo == true -> getString(R.string.dialog_message_delete_video)
            else -> getString(R.string.dialog_message_delete_photo)
        }
        val ok = getString(R.string.delete)
        // confirmDelete is handed to the dialog as its callback, and ok is the label of the
        // confirm button.
        CustomDialog.showYesCancel(this, title, message, ok) { di, i ->
            confirmDelete(di, i)
        }
    }


    private fun startLoopingPlayer(player: MediaPlayer?) {
        player?.apply {
            start()
            isLooping = true
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.videoView?.apply {
            // The isPlaying check avoids restarting a video that is already playing; it resumes
            // the playback that onPause paused.
            if (!isPlaying) start()
        }
    }

    override fun onPause() {
        super.onPause()
        binding?.videoView?.apply {
            pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback so the player does not outlive the activity.
        binding?.videoView?.stopPlayback()
    }

}
