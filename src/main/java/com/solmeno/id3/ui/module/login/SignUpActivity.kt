/*
 * Runs a three-step sign-up screen where the step value in the bound SignUpXmlModel decides what
 * the single done button does. At step 0 it checks the e-mail's format and whether it is already
 * registered. At step 1 it validates the passwords and registers. At any later step it returns the
 * credentials to the caller. Each network call shows a loading dialog, dismisses it in both the
 * success and error handlers, and is passed to observe.
 */
package com.solmeno.id3.ui.module.login

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivitySignUpBinding
import com.solmeno.id3.ui.module.login.xmlmodel.SignUpXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ToastUtils

class SignUpActivity : BaseBindingActivity<ActivitySignUpBinding>() {

    /**
     * Created on first access. initListeners installs the click handlers on this instance before
     * giving it to the binding, so the handlers and the layout share the same step, e-mail and
     * password fields.
     */
    val xmlModel by lazy {
        SignUpXmlModel()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SignUpActivity::class.java)
            // Launched for a result with request code 1. Once onDoneClick goes past step 1, the
            // caller receives the e-mail under "tag" and the password under "object".
            activity.startActivityForResult(intent, 1)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sign_up

    override fun initViews() {
    }

    override fun initListeners() {
        xmlModel.setDoneClick(this::onDoneClick)
        xmlModel.setPrivacyClick(this::onPrivacyClick)
        xmlModel.setTermsClick(this::onTermsClick)
        binding?.setModel(xmlModel)
    }

    // step 0: check the e-mail, step 1: register, otherwise hand the credentials back to the caller
    private fun onDoneClick(view: View) {
        if (xmlModel.step.get() == 0) {
            val email = xmlModel.email.get()!!.trim()
            verifyEmailAndProceed(email)
        } else if (xmlModel.step.get() == 1) {
            // A password with a leading or trailing space is not rejected outright. The user is
            // asked to confirm, and only the yes button continues. The fields are read again
            // inside that handler rather than reusing the values checked here.
            if (ToastUtils.hasLeadingOrTrailingSpace(xmlModel.password.get()!!) || ToastUtils.hasLeadingOrTrailingSpace(xmlModel.confirmPassword.get()!!)) {
                CustomDialog.showDialog(
                    this,
                    getString(R.string.reminder),
                    getString(R.string.dialog_message_password_first_last_space),
                    getString(R.string.yes),
                    { _, _ ->
                        val email = xmlModel.email.get()!!.trim()
                        val password = xmlModel.password.get()!!
                        val repassword = xmlModel.confirmPassword.get()!!
                        validateAndRegister(email, password, repassword)
                    },
                    getString(R.string.no),
                    { _, _ -> })
                // Returning here means registration runs only from the yes handler. The no handler
                // does nothing, so the screen stays at step 1.
                return
            }
            val email = xmlModel.email.get()!!.trim()
            val password = xmlModel.password.get()!!
            val repassword = xmlModel.confirmPassword.get()!!
            validateAndRegister(email, password, repassword)
        } else {
            val intent = Intent()
            // The e-mail is trimmed as it was registered; the password is returned as registered.
            intent.putExtra("tag", xmlModel.email.get()?.trim())
            intent.putExtra("object", xmlModel.password.get())
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    fun verifyEmailAndProceed(email: String) {
        if (email.isEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.enter_your_email_address))
            return
        }

        if (!ToastUtils.isValidEmail(email)) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_invalid_email))
            return
        }

        currentFocus?.let { ToastUtils.hideKeyboard(it) }
        showDefaultLoading()
        val request = id3Sdk.verifyAccount(email)
            .onSuccess {
                dismissLoadingDialog()
                // A true result means an account already exists for the address, so the step stays
                // at 0. False moves to the password step.
                if (it) {
                    CustomDialog.showReminder(this, getString(R.string.dialog_message_account_exist))
                } else {
                    xmlModel.step.set(1)
                }
            }
            .onError {
                dismissLoadingDialog()
                CustomDialog.showReminder(this, it?.message)
            }
        observe(request)
    }

    private fun onTermsClick(view: View) {
        openTermsOfUse()
    }

    private fun onPrivacyClick(v: View) {
        openPrivacyPolicy()
    }

    fun openTermsOfUse() {
        val request = id3Sdk.getGdprPolicy(GdprPolicyType.termsOfUse, null)
            .onSuccess {
                ToastUtils.openUrl(this, it.policyUrl)
            }
            .onError {
                // If the policy request fails, a built-in address is opened instead, so the link
                // still leads somewhere.
                ToastUtils.openUrl(this, "https://www.vendor.example/terms")
            }
        observe(request)
    }

    fun openPrivacyPolicy() {
        val request = id3Sdk.getGdprPolicy(GdprPolicyType.privacyPolicy, null)
            .onSuccess {
                ToastUtils.openUrl(this, it.policyUrl)
            }
            .onError {
                ToastUtils.openUrl(this, "https://www.vendor.example/privacy")
            }
        observe(request)
    }

    fun validateAndRegister(email: String, password: String, repassword: String) {

        if (password.isEmpty() || repassword.isEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.enter_your_password))
            return
        }

        // Checks run in order: emptiness, then length (of the first password only), then equality.
        // For example, a 7-character password with an empty confirmation gets the empty-password
        // message. "12345678" with "12345679" passes the length check and fails on mismatch.
        if (password.length < 8) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_at_least_eight))
            return
        }

        if (password != repassword) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_not_same))
            return
        }

        currentFocus?.let { ToastUtils.hideKeyboard(it) }
        showDefaultLoading()
        val request = id3Sdk.doRequestRegist(email, password)
            .onSuccess {
                dismissLoadingDialog()
                // At step 2, the next done click returns the credentials instead of registering
                // again.
                xmlModel.step.set(2)
            }
            .onError {
                dismissLoadingDialog()
                CustomDialog.showReminder(this, it?.message)
            }
        observe(request)
    }
}
