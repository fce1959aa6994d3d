/*
 * Runs a scene from a shortcut and then closes at once. It reads the shortcut id from the intent,
 * vibrates, triggers the scene through the SDK, and on either result shows a toast and closes
 * without animation. createIntent builds the launching intent and stores the id under the "object"
 * extra that shortcutId reads back. The id may name a known scene or be sent as a scene code
 * itself.
 */
package com.solmeno.id3.ui.module.scene

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivitySceneExecuteBinding
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.ToastUtils

class SceneExecuteActivity : BaseBindingActivity<ActivitySceneExecuteBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_scene_execute

    /**
     * Read lazily on first use in initViews; it is null when the extra is missing.
     */
    val shortcutId by lazy {
        intent.getStringExtra("object")
    }

    override fun initListeners() {
    }

    override fun initViews() {
        if (shortcutId.isNullOrEmpty()) {
            closeWithoutAnimation()
            return
        }
        vibrateDevice()
        // A known scene supplies its sceneCode. Otherwise the shortcut id itself is sent as the
        // code.
        val scene = id3Sdk.getScene(shortcutId)
        if (scene == null) {
            executeScene(shortcutId!!)
        } else {
            executeScene(scene.sceneCode)
        }
    }

    fun executeScene(sceneCode: String) {
        val request = id3Sdk.doRequestTriggerScene(sceneCode).onSuccess {
            onExecuteSuccess(it)
        }.onError {
            onExecuteError(it)
        }
        observe(request)
    }

    private fun onExecuteSuccess(result: Boolean?) {
        ToastUtils.showToast(this, getString(R.string.scene_executed))
        closeWithoutAnimation()
    }

    private fun onExecuteError(e: ApiException?) {
        ToastUtils.showToast(this, e?.message)
        closeWithoutAnimation()
    }

    /**
     * Vibrates for 300 ms. API 26 and above use a one-shot VibrationEffect at default amplitude,
     * and older versions use the plain duration call. Devices without a vibrator are skipped.
     */
    fun vibrateDevice() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(300)
            }
        }
    }

    /**
     * Zero transitions are set both before and after finish so the close shows no animation.
     */
    fun closeWithoutAnimation() {
        overridePendingTransition(0, 0)
        finish()
        overridePendingTransition(0, 0)
    }

    companion object ShortcutIntentFactory {
        fun createIntent(context: Context, shortcutId: String): Intent {
            val intent = Intent(context, SceneExecuteActivity::class.java)
            intent.putExtra("object", shortcutId)
            intent.action = "solmeno.id3.shortcut.execute"
            // NEW_TASK lets a non-activity Context start this activity, and CLEAR_TASK clears any
            // existing task so the activity starts in a fresh one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
