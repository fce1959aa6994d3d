/*
 * Edits one scene on a single screen. initViews reads the scene from the intent and copies its
 * rules into a local list, and initListeners fills the SceneSettingXmlModel and its clicks. The
 * recycler shows one row per rule. Name, icon and rule changes come back through onActivityResult
 * and update the model or that list. The Done item runs saveScene, which creates or updates the
 * scene through the SDK and closes the screen on success.
 */
package com.solmeno.id3.ui.module.scene

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.sdk.data.Scene
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivitySceneSettingBinding
import com.solmeno.id3.ui.module.device.DeviceExistActivity
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.home.PictureActivity
import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingItemXmlModel
import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.DeviceUtils
import unnamed.ImageLoader
import java.util.Locale

/**
 * Serves both new and existing scenes: the name (NameActivity), the icon (PictureActivity) and the
 * devices with the target each rule sets (DeviceExistActivity's rule mode) are edited here, and
 * Done saves the whole scene. A saved scene can also be deleted.
 */
class SceneSettingActivity : BaseSingleRecyclerViewActivity<ActivitySceneSettingBinding>() {

    /**
     * Passes the scene under the "object" extra; a null item opens the screen for a new scene, and
     * a null context starts nothing.
     */
    companion object Launcher {
        fun start(context: Activity?, item: Scene?) {
            context?.let {
                val intent = Intent(context, SceneSettingActivity::class.java)
                intent.putExtra("object", item)
                context.startActivity(intent)
            }
        }
    }

    private val xmlModel by lazy {
        SceneSettingXmlModel()
    }
    private var scene: Scene? = null
    /**
     * Working copy of the scene's rules: removals and picker results change only this list, and
     * saveScene sends it, while the Scene object's own list is not modified.
     */
    private val rules = ArrayList<Rule>()

    override fun getLayoutId(): Int = R.layout.activity_scene_setting

    override fun getItemLayoutId(): Int = R.layout.item_scene_device

    override fun getRecyclerView(): RecyclerView = binding?.recyclerView!!

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun initViews() {
        // A null scene means a new one.
        scene = intent.getSerializableExtra("object") as Scene?
        scene?.let { rules.addAll(it.sceneRuleList) }
        title = scene?.sceneName ?: getString(R.string.title_add_new_scene)
    }

    override fun initListeners() {
        // True only when the intent carried no scene, which leaves scene null after initViews.
        xmlModel.isNew.set(scene == null)
        xmlModel.name.set(scene?.sceneName)
        xmlModel.icon.set(ImageLoader.load(this, scene?.sceneLogo, ImageLoader.getScenePicType()))
        xmlModel.nameClick = View.OnClickListener { NameActivity.startForResult(this, xmlModel.name.get(), 5) }
        xmlModel.iconClick = View.OnClickListener { PictureActivity.start(this, ImageLoader.getScenePicType()) }
        // Both this button and each row's settingClick open the picker with the whole rules list,
        // not with a single rule.
        xmlModel.addDeviceClick = View.OnClickListener { DeviceExistActivity.startForRules(this, rules) }
        xmlModel.deleteClick = View.OnClickListener { confirmDeleteScene() }
        binding?.model = xmlModel
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Shows the rules read in initViews; removeRule later removes the same Rule objects from
        // here and from the list.
        requireAdapter().replaceAll(rules)
    }

    /**
     * An item that is not a Rule gets an empty model. For a rule, the device is looked up by MAC,
     * and if the SDK returns null, the icon, name and target text are built from a null device.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = SceneSettingItemXmlModel()
        if (item is Rule) {
            val device = id3Sdk.getDevice(item.mac)
            model.icon.set(ImageLoader.load(this, device?.deviceLogo, ImageLoader.getDevicePicType()))
            model.title.set(DeviceUtils.getDeviceShortName(device))
            model.detail.set(getTargetText(device, item))
            model.settingClick = View.OnClickListener { DeviceExistActivity.startForRules(this, rules) }
            model.cancelClick = View.OnClickListener { removeRule(item) }
            // Only the last row hides its divider.
            model.showDivider.set(position != requireAdapter().itemCount - 1)
        }
        return model
    }

    /**
     * What the rule sets, as the timer list shows it: top and bottom, a position (with its angle),
     * or an operation.
     */
    private fun getTargetText(device: Device?, rule: Rule): String? {
        // Reads a command's data as text, parses it as a float and truncates it, so "37.6" gives
        // 37. A missing command or missing data gives null, and non-numeric text throws
        // NumberFormatException.
        fun value(name: String) = rule.getCmd(name)?.data?.toString()?.toFloat()?.toInt()
        val top = value("targetPosition_T")
        val position = value("targetPosition")
        val angle = value("targetAngle")
        // Order matters: a top position wins, so targetPosition_T 20 with no targetPosition_B
        // shows the pair 20 and 0. Position with angle comes before position alone. The operation
        // shows only when there is no position.
        return when {
            top != null -> DeviceUtils.getPercentPairText(this, top, value("targetPosition_B") ?: 0)
            position != null && angle != null -> DeviceUtils.getPercentAndAngleText(this, position, angle, device?.deviceType)
            position != null -> DeviceUtils.getPercentText(this, position, device?.deviceType)
            DeviceUtils.isSpecialDevice(device) -> DeviceUtils.getSwitchText(this, value("operation"))
            else -> DeviceUtils.getOperationText(this, value("operation"))
        }
    }

    /**
     * Removes the rule both from the list saveScene sends and from the rows shown, so the screen
     * and the saved scene stay the same.
     */
    private fun removeRule(rule: Rule) {
        rules.remove(rule)
        requireAdapter().remove(rule)
    }

    private fun confirmDeleteScene() {
        CustomDialog.showYesCancel(this,
            getString(R.string.dialog_title_delete_scene),
            getString(R.string.dialog_message_delete_scene),
            getString(R.string.delete),
            DialogInterface.OnClickListener { dialog, which -> deleteScene() }
        )
    }

    /**
     * Loading stays up until the SDK answers; success closes the screen, and failure shows the
     * error and leaves the screen open.
     */
    private fun deleteScene() {
        showDefaultLoading()
        id3Sdk.deleteScene(scene?.sceneCode)
            .onSuccess { finishAfterSave() }
            .onError { showSaveError(it) }
            .let { observe(it) }
    }

    private fun saveScene() {
        val name = xmlModel.name.get()
        // A name is required for both adding and updating.
        if (name.isNullOrEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_input_name))
            return
        }
        // An unchanged icon keeps the stored logo. A preset icon is sent as its index in text form;
        // otherwise the icon value's toString is sent.
        var icon: String? = scene?.sceneLogo
        if (xmlModel.iconChanged.get()) {
            icon = if (xmlModel.presetIcon.get()) {
                xmlModel.presetIconIndex.get().toString()
            } else {
                xmlModel.icon.get().toString()
            }
        }
        val homeCode = id3Sdk.getCurrentHome()?.code
        showDefaultLoading()
        // A new scene is created with an empty timer list; an existing one is sent its code with
        // the current name, icon and rules.
        if (scene == null) {
            id3Sdk.createSceneWithTimers(homeCode, name, icon, rules, ArrayList())
                .onSuccess { finishAfterSave() }
                .onError { showSaveError(it) }
                .let { observe(it) }
        } else {
            id3Sdk.updateScene(homeCode, scene?.sceneCode, name, icon, rules)
                .onSuccess { finishAfterSave() }
                .onError { showSaveError(it) }
                .let { observe(it) }
        }
    }

    private fun finishAfterSave() {
        dismissLoadingDialog()
        finish()
    }

    /**
     * Shared by save and delete failures; the screen stays open so the user can try again.
     */
    private fun showSaveError(error: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, error?.message)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request codes handled: 1 the new name, 2 the picked icon, 3 the full rule list.
        when (requestCode) {
            1 -> {
                // Case is ignored, so renaming "Morning" to "morning" skips the duplicate check;
                // for a new scene the stored name is null, so every name is checked.
                val name = data?.getStringExtra("object")
                // A name already used by another scene is refused; the scene's own name, in any
                // case, is kept.
                if (name?.lowercase(Locale.getDefault()) != scene?.sceneName?.lowercase(Locale.getDefault())
                    && DeviceUtils.hasSceneNamed(name)) {
                    CustomDialog.showReminder(this, getString(R.string.error_same_scene_name))
                    return
                }
                xmlModel.name.set(name)
            }

            2 -> {
                // Set whatever came back, so saveScene sends the new value instead of the stored
                // logo.
                xmlModel.iconChanged.set(true)
                // The picker returns either a custom icon path or a preset icon index
                var icon: Any? = data?.getStringExtra("object")
                if (icon == null) {
                    // A preset comes back as an int extra under the same key, defaulting to 0, and
                    // its index comes back under picInex.
                    icon = data?.getIntExtra("object", 0)
                    xmlModel.presetIcon.set(true)
                    xmlModel.presetIconIndex.set(data?.getIntExtra("picInex", 0))
                } else {
                    xmlModel.presetIcon.set(false)
                }
                xmlModel.icon.set(icon)
            }

            3 -> {
                // DeviceExistActivity gives back every rule of the scene.
                @Suppress("UNCHECKED_CAST")
                val picked = data?.getSerializableExtra("object") as ArrayList<Rule>?
                rules.clear()
                picked?.let { rules.addAll(it) }
                requireAdapter().replaceAll(rules)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add(0, 2, 0, getString(R.string.done))?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done is the only item this activity adds.
        saveScene()
        return super.onOptionsItemSelected(item)
    }
}
