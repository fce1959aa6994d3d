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
import unnamed.hasLeadingOrTrailingSpace
import unnamed.hideKeyboard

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

    override val layoutId: Int
        get() = R.layout.activity_change_password

    override fun initData() {}

    override fun initListeners() {
        xmlModel.doneClick = View.OnClickListener { ok(it) }
        xmlModel.forgotPasswordClick = View.OnClickListener { forgotPassword(it) }
        binding?.H(xmlModel)
    }

    /**
     * One button serves two steps. While verified is 0 it checks the old password; after that it
     * submits the new one. A leading or trailing space only asks for confirmation: "yes" goes on
     * with the text as typed, and "no" leaves the fields for editing.
     */
    private fun ok(view: View) {
        if (xmlModel.verified.get() == 0) {
            if (xmlModel.oldPassword.get()!!.hasLeadingOrTrailingSpace()) {
                CustomDialog.showDialog(this, getString(R.string.reminder),
                        getString(R.string.dialog_message_password_first_last_space),
                        getString(R.string.yes), btnLeftListener = { dialog, which ->
                    onVerifyConfirm(dialog, which)
                }, btnRightText = getString(R.string.no), btnRightListener = { dialog, which -> onVerifyCancel(dialog, which) })
            } else {
                verifyOldPassword(xmlModel.oldPassword.get())
            }
        } else {
            if (xmlModel.newPassword.get()!!.hasLeadingOrTrailingSpace() || xmlModel.confirmPassword.get()!!.hasLeadingOrTrailingSpace()) {
                CustomDialog.showDialog(
                        this, getString(R.string.reminder),
                        getString(R.string.dialog_message_password_first_last_space),
                        getString(R.string.yes), btnLeftListener = { dialog, which ->
                    onChangeConfirm(dialog, which)
                }, btnRightText = getString(R.string.no),
                        btnRightListener = { dialog, which ->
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
                getString(R.string.signOut), btnLeftListener = { dialog, which ->
            onLogoutConfirm(dialog, which)
        }, btnRightText = getString(R.string.cancel),
                btnRightListener = { dialog, which ->
                    onLogoutCancel(dialog, which)
                }
        )
    }


    private fun changePassword(password: String?, newPassword: String?, confirmPassword: String?) {
        // The length rule applies only to non-empty input. An empty or null new password falls
        // through to the mismatch message instead. For example, "abc" gets the at-least-eight
        // message and "" gets the not-same one.
        if (!newPassword.isNullOrEmpty() && newPassword.length < 8) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_at_least_eight))
            return
        }
        if (newPassword.isNullOrEmpty() || confirmPassword.isNullOrEmpty() || newPassword != confirmPassword) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_not_same))
            return
        } else {
            currentFocus?.hideKeyboard()
            showDefaultLoading()
            // The new password is passed first and the old one second.
            observeLifeCycle(id3Sdk.doRequestUpdatePwd(newPassword, password).success {
                onPasswordChanged(it)
            }.error {
                onPasswordChangeError(it)
            })
        }
    }

    /**
     * On success the user is sent to MainActivity and this screen is closed; the result value is
     * not read.
     */
    private fun onPasswordChanged(it: Boolean?) {
        dismissLoadingDialog()
        MainActivity.start(this)
        finish()
    }

    private fun onPasswordChangeError(q: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, q?.message)
    }


    private fun verifyOldPassword(password: String?) {
        // The old password is compared locally with the value at index 1 of id3Sdk.passwords; this
        // step makes no request.
        if (password.isNullOrEmpty() || password != id3Sdk.passwords[1]) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_password_not_true))
            return
        } else {
            // Moves ok() on to the new-password step; nothing in this class sets it back to 0.
            xmlModel.verified.set(1)
        }
    }

    private fun logout() {
        observeLifeCycle(id3Sdk.doRequestLogout(id3Sdk.passwords.get(0)).success { success: Boolean? ->
            onLogoutSuccess(success)
        }.error { q: ApiException? ->
            onLogoutError(q)
        })
        // Navigation does not wait for the logout request, and its success and error callbacks do
        // nothing.
        MainActivity.startAfterLogout(this)
        finish()
    }

    private fun onVerifyConfirm(dialog: DialogInterface, which: Int) {
        verifyOldPassword(xmlModel.oldPassword.get())
    }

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

    private fun onLogoutError(q: ApiException?) {
    }
}
