/*
 * Shows the title and content of a single push, read from the intent's "object" extra and bound
 * through a PushMsgItemXmlModel. The binding is done in initListeners, because initViews is left
 * empty.
 */
package com.solmeno.id3.ui.module.getui

import android.app.Activity
import android.content.Intent
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityPushMessageBinding
import com.solmeno.id3.ui.module.getui.xmlmodel.PushMsgItemXmlModel
import com.smarthome.app.amigoconnect.R
import unnamed.PushItem

class PushMessageActivity : BaseBindingActivity<ActivityPushMessageBinding>() {

    companion object {
        fun start(activity: Activity, push: PushItem) {
            Intent(activity, PushMessageActivity::class.java).run {
                putExtra("object", push)
                activity.startActivity(this)
            }
        }
    }

    private val pushModel by lazy {
        PushMsgItemXmlModel()
    }

    override fun getLayoutId(): Int = R.layout.activity_push_message

    override fun initViews() {

    }

    override fun initListeners() {
        // The cast is non-null, so a missing or wrong extra throws here.
        val item = intent.getSerializableExtra("object") as PushItem
        pushModel.title.set(item.title)
        pushModel.content.set(item.content)
        binding?.model = pushModel
    }

}
