/*
 * Shows the current home's scenes as a list of cards that flip between a front and a back face,
 * plus an "add scene" row at the end when the home is editable. initObservers decides between the
 * empty view and the list, appending a blank Scene as that trailing row, and createModel then
 * builds each row's model, restoring its face from flippedScenes. Every flip reuses the single
 * front/back AnimatorSet pair loaded in afterViewCreated, and FlipAnimatorListener records the
 * resulting face and locks flipping while a flip runs. Pull-to-refresh and the empty view's button
 * call requestSyncData, which reloads the list through initObservers on success.
 */
package com.solmeno.id3.ui.module.home

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Scene
import com.solmeno.id3.ui.base.BaseRecyclerViewFragment
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.FragmentRecyclerviewBinding
import com.solmeno.id3.ui.databinding.ItemSceneBinding
import com.solmeno.id3.ui.databinding.LayoutEmptyMainBinding
import com.solmeno.id3.ui.module.home.xmlmodel.SceneItemXmlModel
import com.solmeno.id3.ui.module.scene.SceneSettingActivity
import com.solmeno.id3.ui.view.CustomDialog
import com.libra.superrecyclerview.SuperRecyclerView
import com.smarthome.app.amigoconnect.R

import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.ResourceUtils
import unnamed.ToastUtils

class SceneFragment : BaseRecyclerViewFragment<FragmentRecyclerviewBinding>() {
    /**
     * Set from isCurrentHomeShared in initObservers; when true, no placeholder row is appended,
     * createModel never takes the add-view branch, and each row's model is marked read-only.
     */
    private var readOnly = false
    /**
     * The front and back animators are shared by every row and retargeted on each flip; both are
     * null until afterViewCreated, so an earlier flipScene call starts nothing.
     */
    @JvmField
	var frontAnimator: AnimatorSet? = null
    @JvmField
	var backAnimator: AnimatorSet? = null
    /**
     * Scene codes whose card currently shows its back face; kept across rebinds so a recycled row
     * comes back on the same face, and emptied in onDestroyView.
     */
    private val flippedScenes = HashSet<String>()
    /**
     * Scene codes whose start animation is playing: added on the start click, removed when the
     * animation ends, when the row is rebound, or when the list is reloaded.
     */
    private val runningScenes = HashSet<String>()
    /**
     * Cleared when a flip animation starts and set again when it ends, so taps that arrive during
     * a flip are ignored.
     */
    private var flipEnabled = true

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val sceneItemXmlModel = SceneItemXmlModel()
        // The last item is the "add scene" placeholder
        if (!readOnly &&  position == requireAdapter().itemCount - 1) {
            sceneItemXmlModel.addView.set(true)
            sceneItemXmlModel.setItemClick { openAddScene() }
            (binding as ItemSceneBinding).itemLayout.setTag(R.id.indexTag, "AddView")
            return sceneItemXmlModel
        }
        val scene = item as? Scene
        if (scene != null) {
            sceneItemXmlModel.name.set(scene.sceneName)
            sceneItemXmlModel.logo.set(ImageLoader.load(context, scene.sceneLogo, ImageLoader.getDefaultSceneLogo()))
            val sceneRuleList = scene.sceneRuleList
            val deviceList = ArrayList<Device>()
            // Rules whose mac matches no known device are skipped, so the count covers only
            // devices the SDK can find.
            for (sr in sceneRuleList) {
                id3Sdk.findDevice(sr.mac)?.let {
                    deviceList.add(it)
                }
            }
            val deviceCount = deviceList.size
            // Two or more devices use the plural format; 0 or 1 use the singular one, so 0 is
            // shown with the singular wording.
            if (deviceCount > 1) {
                sceneItemXmlModel.deviceCount.set(getString(R.string.devicesFormat, deviceCount))
            } else {
                sceneItemXmlModel.deviceCount.set(getString(R.string.deviceFormat, deviceCount))
            }
            // The clock icon appears when any timer's rule points at this scene's code.
            val timerList = id3Sdk.allTimers.filter { it.rule?.sceneCode == scene.sceneCode }
            if (timerList.isNotEmpty()) {
                sceneItemXmlModel.clockIcon.set(ResourceUtils.getDrawable(context!!, R.drawable.ic_clock))
            } else {
                sceneItemXmlModel.clockIcon.set(null)
            }

            val scale = resources.displayMetrics.density
            // At a density of 2.0 this gives 8000 * 2.0 * 2 = 32000; a large camera distance keeps
            // the X-axis rotation from looking stretched by perspective.
            val cameraDistance = 8000 * scale * 2

            val itemBinding = binding as ItemSceneBinding
            itemBinding.backLayout.setCameraDistance(cameraDistance)
            itemBinding.frontLayout.setCameraDistance(cameraDistance)

            // The face is set directly rather than animated, because rows are rebound on scroll;
            // the hidden face is left transparent and rotated 180 degrees, ready for the next
            // flip.
            if (flippedScenes.contains(scene.sceneCode)) {
                sceneItemXmlModel.frontVisible.set(false)
                sceneItemXmlModel.backVisible.set(true)
                itemBinding.frontLayout.setAlpha(0f)
                itemBinding.backLayout.setAlpha(1.0f)
                itemBinding.frontLayout.setRotationX(180f)
                itemBinding.backLayout.setRotationX(0f)
            } else {
                sceneItemXmlModel.frontVisible.set(true)
                sceneItemXmlModel.backVisible.set(false)
                itemBinding.frontLayout.setAlpha(1.0f)
                itemBinding.backLayout.setAlpha(0f)
                itemBinding.frontLayout.setRotationX(0f)
                itemBinding.backLayout.setRotationX(180f)
            }

            // The close button flips the card from back to front (forward = false), and tapping
            // the item flips it from front to back.
            sceneItemXmlModel.setCloseClick {
                if (flipEnabled) {
                    flipScene(itemBinding.backLayout, itemBinding.frontLayout, sceneItemXmlModel, false, scene)
                }
            }
            sceneItemXmlModel.setItemClick {
                if (flipEnabled) {
                    flipScene(itemBinding.frontLayout, itemBinding.backLayout, sceneItemXmlModel, true, scene)
                }
            }

            sceneItemXmlModel.setSettingClick {
                itemBinding.contentLayout.clearAnimation()
                openSceneSettings(scene)
            }

            // Running state is not carried across a rebind: the mark is dropped and the button is
            // reset to enabled with its start label.
            if (runningScenes.contains(scene.sceneCode)) {
                runningScenes.remove(scene.sceneCode)
            }
            if (sceneItemXmlModel.running.get()) {
                sceneItemXmlModel.running.set(false)
            }
            itemBinding.startButton.text = getString(R.string.startScene)
            itemBinding.startButton.isEnabled = true
            // The button stays disabled and blank only while the rotate animation plays on
            // contentLayout; onAnimationEnd restores it regardless of whether the trigger request
            // succeeds.
            sceneItemXmlModel.setStartClick {
                requestTriggerScene(scene)

                runningScenes.add(scene.sceneCode)
                sceneItemXmlModel.running.set(true)

                itemBinding.startButton.isEnabled = false
                itemBinding.startButton.text = ""
                val animation = AnimationUtils.loadAnimation(context, R.anim.activity_hint_rotate)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        runningScenes.remove((scene.sceneCode))
                        sceneItemXmlModel.running.set(false)
                        itemBinding.startButton.text = getString(R.string.startScene)
                        itemBinding.startButton.isEnabled = true
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                })
                itemBinding.contentLayout.setAnimation(animation)
            }
            sceneItemXmlModel.readOnly.set(readOnly)
        }
        return sceneItemXmlModel
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // The empty view greets the user by display name; its button syncs data when there are no
        // homes yet and otherwise opens the add-device dialog.
        val binding = BindingInflater.getBinding<LayoutEmptyMainBinding>(getRecyclerView().emptyView)
        binding?.titleText?.text = getString(R.string.hello_user_format, DeviceUtils.getUserDisplayName(id3Sdk.currentUser))
        binding?.actionButton?.setOnClickListener {
            if (id3Sdk.getHomes().isEmpty()) {
                showDefaultLoading()
                requestSyncData()
            } else {
                DeviceAddView(activity!!).showDeviceDialog()
            }
        }
    }

    fun openAddScene() {
        if (DeviceUtils.isSceneLimitReached()) {
            CustomDialog.showReminder(context, getString(R.string.max_limit_scene))
        } else {
            SceneSettingActivity.start(activity, null)
        }
    }

    /**
     * Both outcomes dismiss the loading dialog and stop the refresh indicator; only success
     * reloads the list.
     */
    fun requestSyncData() {
        observe(id3Sdk.doRequestSyncData().onSuccess {
            dismissLoadingDialog()
            stopRefreshing()
            initObservers()
        }.onError { error ->
            dismissLoadingDialog()
            stopRefreshing()
            // Errors are shown only while isMqttConnected() is true.
            if (id3Sdk.isMqttConnected()) {
                activity?.let {
                    ToastUtils.showToast(it, error?.message)
                }
            }
        })
    }

    @Synchronized
    fun flipScene(frontView: View?, backView: View?, xmlModel: SceneItemXmlModel, forward: Boolean, scene: Scene) {
        // Removing the old listeners first means only this flip's listener runs; otherwise
        // listeners left by earlier flips would also change other scenes' recorded faces. The
        // listener hangs on the back animator alone.
        backAnimator?.removeAllListeners()
        backAnimator?.addListener(FlipAnimatorListener(forward, xmlModel, this, scene))
        frontAnimator?.setTarget(frontView)
        backAnimator?.setTarget(backView)
        frontAnimator?.start()
        backAnimator?.start()
    }

    override fun afterViewCreated() {
        super.afterViewCreated()
        // The animators are inflated once the view exists, as AnimatorSets from the down and up
        // animation resources.
        frontAnimator = AnimatorInflater.loadAnimator(context, R.anim.scene_down) as AnimatorSet
        backAnimator = AnimatorInflater.loadAnimator(context, R.anim.scene_up) as AnimatorSet
    }

    override fun onDestroyView() {
        // Clearing the flipped set means a recreated view shows every card on its front face.
        flippedScenes.clear()
        super.onDestroyView()
        clearViews()
    }

    override fun onStart() {
        super.onStart()
        initObservers()
    }

    override fun initObservers() {
        // readOnly is re-read on each call, so a switch to a shared home takes effect on the next
        // reload.
        readOnly = DeviceUtils.isCurrentHomeShared()

        // deviceList and gatewayList come from the same call, so the empty view shows only when
        // the home has no devices and is editable.
        val deviceList = id3Sdk.getDevicesByHome(id3Sdk.getCurrentHome()?.code)
        id3Sdk.getRooms()
        val gatewayList = id3Sdk.getDevicesByHome(id3Sdk.getCurrentHome()?.code)
        if (!readOnly && deviceList.isEmpty() && gatewayList.isEmpty()) {
            getRecyclerView().showEmpty()
        } else {
            getRecyclerView().hideEmpty()
            val homeSceneList = id3Sdk.getScenes()
            if (!readOnly) {
                homeSceneList.add(Scene())
            }
            // Every row is rebound after replaceAll, so the running marks are cleared first.
            runningScenes.clear()
            requireAdapter().replaceAll(homeSceneList)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_scene
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun initData() {

    }

    override fun initViews() {

    }

    override fun getRecyclerView(): SuperRecyclerView {
        return binding!!.recyclerView
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    /**
     * Pull-to-refresh performs a full sync, the same one the empty-view button starts.
     */
    override fun onRefresh() {
        requestSyncData()
    }

    fun requestTriggerScene(scene: Scene?) {
        // Success needs no action here. Errors are shown only while MQTT is connected, and an
        // error whose message is exactly "Http connection exception" is never shown.
        observe(id3Sdk.doRequestTriggerScene(scene?.sceneCode).onSuccess {
        }.onError {
            if (id3Sdk.isMqttConnected()) {
                if ("Http connection exception" != it?.message) {
                    CustomDialog.showReminder(context, it?.message)
                }
            }
        })
    }

    fun openSceneSettings(scene: Scene?) {
        SceneSettingActivity.start(activity, scene)
    }

    companion object Factory {
        /**
         * The fragment is created with an empty argument bundle.
         */
        fun newInstance(): SceneFragment {
            val args = Bundle()
            val fragment = SceneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Flip state is updated on both ends of the animation: at the start it swaps which face is
     * visible and blocks further flips, and at the end it records or forgets the scene's flipped
     * state and allows flips again.
     */
    class FlipAnimatorListener(private val forward: Boolean, private val model: SceneItemXmlModel, private val fragment: SceneFragment, private val scene: Scene) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (forward) {
                fragment.flippedScenes.add(scene.sceneCode)
            } else {
                fragment.flippedScenes.remove(scene.sceneCode)
            }
            fragment.flipEnabled = true
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            if (forward) {
                model.frontVisible.set(false)
                model.backVisible.set(true)
            } else {
                model.frontVisible.set(true)
                model.backVisible.set(false)
            }
            fragment.flipEnabled = false
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Empties viewCache; onDestroyView calls this after the superclass has torn down the view.
     */
    fun clearViews() {
        viewCache.clear()
    }
}
