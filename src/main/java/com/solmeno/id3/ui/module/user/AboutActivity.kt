/*
 * Shows the app version, a shortened user code and links to the privacy policy and terms of use,
 * all through one AboutXmlModel bound to the layout. initListeners fills the model and sets its
 * click handlers before giving it to the binding. Each policy link asks id3Sdk for a GdprPolicy
 * and opens its address, or opens a fixed default address if the request fails. Five logo taps
 * within two seconds open a dialog that shows the user code and can copy it to the clipboard.
 */
package com.solmeno.id3.ui.module.user

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.solmeno.id3.sdk.data.gdpr.GdprPolicy
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityAboutBinding
import com.solmeno.id3.ui.module.user.xmlmodel.AboutXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.ToastUtils

class AboutActivity : BaseBindingActivity<ActivityAboutBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
    }

    /**
     * The single model read later by showUserCodeDialog and copyUserCode, so both see the values
     * set in initListeners.
     */
    private val xmlModel: AboutXmlModel by lazy { AboutXmlModel() }

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initViews() {}

    override fun initData() {}

    override fun initListeners() {
        // Flag 0 asks for no extra package details; only the version code and name are read.
        val packageInfo = packageManager.getPackageInfo(packageName,0)
        xmlModel.versionCode.set(packageInfo.versionCode)
        xmlModel.versionName.set(packageInfo.versionName)
        xmlModel.privacyClick = View.OnClickListener {
            openPrivacyPolicy()
        }
        xmlModel.termsClick = View.OnClickListener {
            openTermsOfUse()
        }
        xmlModel.logoClick = View.OnClickListener { handleLogoClick() }
        // Only the first 16 characters are stored, and the dialog and clipboard later use this
        // shortened value, not the full code.
        xmlModel.userCode.set(id3Sdk.currentUser.userCode.substring(0,16))
        binding?.setModel(xmlModel)
    }


    private val CLICK_THRESHOLD = 5
    var clickTimes = LongArray(CLICK_THRESHOLD)
    /**
     * Keeps the last five tap times, oldest first. For taps at 10000, 10400, 10800, 11200 and
     * 11600 ms, the oldest is 10000, which is at least 11600 - 2000 = 9600, so the dialog opens.
     * The array is then reset, so a sixth tap cannot open it again at once.
     */
    private fun handleLogoClick() {
        // 1. 点击时间序列左移一位
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        // 2. 记录当前点击时间
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        // 3. 检查是否在时间窗口内完成所有点击
        if (clickTimes[0] >= SystemClock.uptimeMillis() - CLICK_WINDOW_MS) {
            // 触发目标事件！
            clickTimes = LongArray(CLICK_THRESHOLD) // 重置序列
            showUserCodeDialog()
        }
    }

    /**
     * All five taps must fall inside this many uptime milliseconds.
     */
    private val CLICK_WINDOW_MS = 2000L
    private fun showUserCodeDialog(){
        // The !! relies on initListeners having set userCode; the copy button hands off to
        // copyUserCode.
        CustomDialog.showYesCancel(this, getString(R.string.reminder), xmlModel.userCode.get()!!,getString(R.string.copy)) { dialog, which ->
            copyUserCode(dialog, which)
        }
    }

    private fun copyUserCode(dialog: DialogInterface, which: Int) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, xmlModel.userCode.get())
        clipboard.setPrimaryClip(clip)
        ToastUtils.showToast(this, getString(R.string.completed))
    }

    private fun openPrivacyPolicy() {
        // A failed request shows no error; the user goes to the fallback address instead.
        observe(id3Sdk.getGdprPolicy(GdprPolicyType.privacyPolicy, null)
            .onSuccess { gdpr: GdprPolicy ->
                openPrivacyPolicyUrl(gdpr)
            }
            .onError { e: ApiException? ->
                openPrivacyFallback(e)
            })
    }

    private fun openTermsOfUse() {
        observe(id3Sdk.getGdprPolicy(GdprPolicyType.termsOfUse, null)
            .onSuccess { gdpr: GdprPolicy ->
                openTermsUrl(gdpr)
            }
            .onError { e: ApiException? ->
                openTermsFallback(e)
            })
    }

    private fun openPrivacyPolicyUrl(gdpr: GdprPolicy) {
        ToastUtils.openUrl(this, gdpr.policyUrl)
    }

    private fun openPrivacyFallback(e: ApiException?) {
        // Used only when the policy request fails; the error is not read.
        val defaultUrl ="https://www.vendor.example/privacy"
        ToastUtils.openUrl(this, defaultUrl)
    }

    private fun openTermsUrl(gdpr: GdprPolicy) {
        ToastUtils.openUrl(this, gdpr.policyUrl)
    }

    private fun openTermsFallback(e: ApiException?) {
        val defaultUrl ="https://www.vendor.example/terms"
        ToastUtils.openUrl(this, defaultUrl)
    }

}
