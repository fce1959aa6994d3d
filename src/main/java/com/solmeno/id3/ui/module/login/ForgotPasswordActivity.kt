/*
 * Runs a two-step password reset screen. At step 0 the Done action checks the entered email and
 * asks the SDK to send a reset, and success moves the bound model to step 1. At step 1, Done
 * returns RESULT_OK and closes the screen. Failures are shown in a reminder dialog.
 */
package com.solmeno.id3.ui.module.login

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityForgotPasswordBinding
import com.solmeno.id3.ui.module.login.xmlmodel.ForgotPasswordXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.ToastUtils

class ForgotPasswordActivity : BaseBindingActivity<ActivityForgotPasswordBinding>() {

    private val xmlModel: ForgotPasswordXmlModel by lazy { ForgotPasswordXmlModel() }
    
    override fun getLayoutId(): Int = R.layout.activity_forgot_password

    override fun initViews() {
    }

    override fun initListeners() {
        xmlModel.setDoneClick { onDoneClick(it) }
        binding?.model = xmlModel
    }

    private fun onApplySuccess(success: Boolean?) {
        dismissLoadingDialog()
        // Setting step 1 changes what Done does in onDoneClick, from sending the request to
        // finishing the screen.
        xmlModel.step.set(1)
    }

    private fun onApplyError(e: ApiException) {
        dismissLoadingDialog()
        // Server code 20105 is replaced by a local string, and any other error shows the
        // exception's own message.
        val message = if (e.code == "20105") {
            getString(R.string.error_20105_forgot_pwd)
        } else {
            e.message
        }
        CustomDialog.showReminder(this, message)
    }

    private fun onDoneClick(view: View) {
        if (xmlModel.step.get() == 0) {
            // The account is trimmed first, so input of only spaces reaches requestPasswordReset
            // as empty and gets the enter-email reminder.
            requestPasswordReset(xmlModel.account.get()!!.trim())
        } else {
            // RESULT_OK under request code 2 makes SignInActivity.onActivityResult clear its
            // password field.
            setResult(RESULT_OK)
            finish()
        }
    }

    fun requestPasswordReset(account: String) {
        // An empty account is reported before the format check, so only one reminder appears per
        // attempt.
        if (account.isEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.enter_your_email_address))
            return
        }

        if (!ToastUtils.isValidEmail(account)) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_invalid_email))
            return
        }

        currentFocus?.let { ToastUtils.hideKeyboard(it) }
        // The loading dialog is shown only after validation passes, and each of the two callbacks
        // dismisses it.
        showDefaultLoading()

        val observable = id3Sdk.requestPasswordReset(account)
            .onSuccess { result ->
                onApplySuccess(result)
            }
            .onError { e ->
                onApplyError(e)
            }

        observe(observable)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, ForgotPasswordActivity::class.java)
            // Request code 2 is the value SignInActivity.onActivityResult matches for this screen.
            activity.startActivityForResult(intent, 2)
        }
    }
}
