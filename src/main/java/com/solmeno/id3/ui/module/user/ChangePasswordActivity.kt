/*
 * Runs a two-step password change driven by the model's verified flag. While the flag is 0, the
 * Done button checks the typed old password against the saved login info, with no request. Once it
 * is 1, the same button checks the new and confirm fields and sends the change through id3Sdk.
 * Before either step, a value that starts or ends with a space brings up a yes/no warning, and yes
 * continues the same step. A successful change opens MainActivity and closes this screen, while
 * forgot-password signs the user out of all sessions instead.
 */
package com.solmeno.id3.ui.module.user

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityChangePasswordBinding
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.user.xmlmodel.ChangePasswordXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.ToastUtils

/**
 * 修改密码activity
 */
class ChangePasswordActivity : BaseBindingActivity<ActivityChangePasswordBinding>() {

    companion object {
        fun start(activity: Activity){
            activity.startActivity(Intent(activity,ChangePasswordActivity::class.java))
        }
    }

    private val xmlModel: ChangePasswordXmlModel by lazy { ChangePasswordXmlModel() }

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun initViews() {}

    override fun initData() {}

    override fun initListeners() {
        xmlModel.doneClick = View.OnClickListener { ok(it) }
        xmlModel.forgotPasswordClick = View.OnClickListener { forgotPassword(it) }
        binding?.setModel(xmlModel)
    }

    private fun ok(view: View) {
        // In this class only verifyOldPassword sets verified to 1, so the second branch runs only
        // after the old password has matched.
        if (xmlModel.verified.get() == 0) {
            // The space check only warns. Answering no leaves the user on the old-password step
            // with nothing changed.
            if (ToastUtils.hasLeadingOrTrailingSpace(xmlModel.oldPassword.get()!!)) {
                CustomDialog.showDialog(this, getString(R.string.reminder),
                        getString(R.string.dialog_message_password_first_last_space),
                        getString(R.string.yes), yesListener = { dialog, which ->
                    onVerifyConfirm(dialog, which)
                }, no = getString(R.string.no), noListener = { dialog, which -> onVerifyCancel(dialog, which) })
            } else {
                verifyOldPassword(xmlModel.oldPassword.get())
            }
        } else {
            // A space at either end of either field brings up the warning. Confirming sends the
            // values exactly as typed, spaces included.
            if (ToastUtils.hasLeadingOrTrailingSpace(xmlModel.newPassword.get()!!) || ToastUtils.hasLeadingOrTrailingSpace(xmlModel.confirmPassword.get()!!)) {
                CustomDialog.showDialog(
                        this, getString(R.string.reminder),
                        getString(R.string.dialog_message_password_first_last_space),
                        getString(R.string.yes), yesListener = { dialog, which ->
                    onChangeConfirm(dialog, which)
                }, no = getString(R.string.no),
                        noListener = { dialog, which ->
                            onChangeCancel(dialog, which)
                        }
                )
            } else {
                changePassword(xmlModel.oldPassword.get(), xmlModel.newPassword.get(), xmlModel.confirmPassword.get())
            }
        }
    }

    private fun forgotPassword(view: View) {
        CustomDialog.showDialog(
                this, getString(R.string.reminder), getString(R.string.dialog_message_reset_pwd),
                getString(R.string.signOut), yesListener = { dialog, which ->
            onLogoutConfirm(dialog, which)
        }, no = getString(R.string.cancel),
                noListener = { dialog, which ->
                    onLogoutCancel(dialog, which)
                }
        )
    }


    private fun changePassword(password: String?, newPassword: String?, confirmPassword: String?) {
        // Length is checked first, so "abc123" (6 characters) gets the at-least-eight reminder
        // even if the confirm field differs. An empty new password skips this check and falls to
        // the next one.
        if (!newPassword.isNullOrEmpty() && newPassword.length < 8) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_at_least_eight))
            return
        }
        // An empty new or confirm field, or any difference between them, such as "password1"
        // against "password2", gives the not-same reminder.
        if (newPassword.isNullOrEmpty() || confirmPassword.isNullOrEmpty() || newPassword != confirmPassword) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_not_same))
            return
        } else {
            // The keyboard is hidden only when some view has focus. The loading dialog stays until
            // one of the two callbacks dismisses it.
            currentFocus?.let { ToastUtils.hideKeyboard(it) }
            showDefaultLoading()
            // The account is passed first, then the old password and the new one.
            observe(id3Sdk.modifyPassword(id3Sdk.currentUser?.email, password, newPassword).onSuccess {
                onPasswordChanged(it)
            }.onError {
                onPasswordChangeError(it)
            })
        }
    }

    /**
     * On success the user is sent to sign in again (through MainActivity's "from" flag) and this
     * screen is closed; the result value is not read.
     */
    private fun onPasswordChanged(success: Boolean?) {
        dismissLoadingDialog()
        MainActivity.startFrom(this)
        finish()
    }

    private fun onPasswordChangeError(e: ApiException?) {
        dismissLoadingDialog()
        // Passes e?.message, which is null when the error or its message is null.
        CustomDialog.showReminder(this, e?.message)
    }


    private fun verifyOldPassword(password: String?) {
        // The old password is compared locally with the value at index 1 of the saved login info;
        // this step makes no request.
        if (password.isNullOrEmpty() || password != id3Sdk.getSavedLoginInfo()[1]) {
            // An empty entry and a wrong entry get the same reminder, and verified stays 0.
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_not_true))
            return
        } else {
            // The next Done tap now goes to the second step; the old password field is kept and
            // sent with the change.
            xmlModel.verified.set(1)
        }
    }

    private fun logout() {
        // Both callbacks below are empty, so the result of signing out is not acted on here.
        observe(id3Sdk.logoutAll().onSuccess { success: Boolean? ->
            onLogoutSuccess(success)
        }.onError { e: ApiException? ->
            onLogoutError(e)
        })
        // Runs right after the request is started, without waiting for it to succeed or fail.
        MainActivity.startWithTag(this)
        finish()
    }

    private fun onVerifyConfirm(dialog: DialogInterface, which: Int) {
        // Yes on the space warning runs the same comparison, so the old password is checked with
        // its spaces kept.
        verifyOldPassword(xmlModel.oldPassword.get())
    }

    /**
     * Doing nothing keeps verified unchanged, so the user stays on the old-password step.
     */
    private fun onVerifyCancel(dialog: DialogInterface, which: Int) {
    }

    private fun onChangeConfirm(dialog: DialogInterface, which: Int) {
        changePassword(xmlModel.oldPassword.get(), xmlModel.newPassword.get(), xmlModel.confirmPassword.get())
    }

    private fun onChangeCancel(dialog: DialogInterface, which: Int) {
    }

    private fun onLogoutConfirm(dialog: DialogInterface, which: Int) {
        logout()
    }

    private fun onLogoutCancel(dialog: DialogInterface, which: Int) {
    }

    private fun onLogoutSuccess(success: Boolean?) {
    }

    private fun onLogoutError(e: ApiException?) {
    }
}
