/*
 * Signs a user in with email and password. The bound model is prefilled from the SDK's saved login
 * info, and the sign-in action validates the fields and calls the SDK. Success opens MainActivity
 * and closes this screen. The model's links open the forgot-password and sign-up screens, and
 * results from started screens update the fields by request code. A launch extra "tag" set to true
 * shows a password-changed notice when the screen opens.
 */
package com.solmeno.id3.ui.module.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.solmeno.id3.sdk.data.User
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivitySignInBinding
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.login.xmlmodel.SignInXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.ToastUtils

class SignInActivity : BaseBindingActivity<ActivitySignInBinding>() {

    private val xmlModel: SignInXmlModel by lazy { SignInXmlModel() }
    private var clearPassword = false

    override fun getLayoutId(): Int = R.layout.activity_sign_in

    override fun initViews() {
        val intent = getIntent()
        // Only startWithPasswordChangedFlag sets this extra. A plain start leaves it absent, which
        // reads as false, so no notice is shown.
        if (intent != null && intent.getBooleanExtra("tag", false)) {
            CustomDialog.showInfo(
                this,
                getString(R.string.reminder),
                getString(R.string.dialog_change_password_success_des)
            )
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        setTitleBackVisible(false)
    }

    override fun initListeners() {
        // Index 0 is used as the user name and index 1 as the password.
        val creds = id3Sdk.getSavedLoginInfo()
        val userName = creds[0]
        val password = creds[1]

        // Null or empty saved values become empty strings, so the fields start empty rather than
        // null.
        xmlModel.account.set(if (userName.isNullOrEmpty()) "" else userName)
        xmlModel.password.set(if (password.isNullOrEmpty()) "" else password)

       xmlModel.setForgotPasswordClick {  onForgotPasswordClick(it)}
        xmlModel.setSignInClick { onSignInClick(it) }
        xmlModel.setGetAccountClick { onGetAccountClick(it) }

        if (clearPassword) {
            xmlModel.password.set("")
        }
        binding?.model = xmlModel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Code 2 is ForgotPasswordActivity's request, and after a finished reset the old
                // password is cleared.
                2 -> {
                    xmlModel.password.set("")
                }
                1 -> {
                    // For code 1 the result carries the account under "tag" and the password under
                    // "object". A missing extra or missing data sets that field to null.
                    val acc = data?.getStringExtra("tag")
                    val pwd = data?.getStringExtra("object")
                    xmlModel.account.set(acc)
                    xmlModel.password.set(pwd)
                }
            }
        }
    }

    /**
     * Checks run in this order: empty account, empty password, then email format, and only the
     * first failure is reported. The password is sent as given, without trimming.
     */
    fun signIn(account: String, password: String) {
        // 验证输入
        if (account.isEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.enter_your_email_address))
            return
        }

        if (password.isEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.enter_your_password))
            return
        }

        if (!ToastUtils.isValidEmail(account)) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_invalid_email))
            return
        }

        // 隐藏键盘
        currentFocus?.let { ToastUtils.hideKeyboard(it) }

        // 显示加载对话框
        showDefaultLoading()

        // 执行登录
        val observable = id3Sdk.getUserInfo(account, password)
            .onSuccess { user ->
                onSignInSuccess(user)
            }
            .onError { e ->
                onSignInError(e)
            }

        observe(observable)
    }

    private fun onSignInSuccess(user: User?) {
        dismissLoadingDialog()
        // Calling finish right after starting MainActivity removes sign-in from the back stack.
        MainActivity.start(this)
        finish()
    }

    private fun onSignInError(e: ApiException?) {
        dismissLoadingDialog()
        // If the exception or its message is null, the reminder is given null.
        CustomDialog.showReminder(this, e?.message)
    }

    private fun onForgotPasswordClick(view: View) {
        navigateToForgotPassword()
    }

    private fun onSignInClick(view: View) {
        val account = xmlModel.account.get()
        val password = xmlModel.password.get()
        // A password such as " abc" triggers a yes/no warning instead of being trimmed. Yes sends
        // it unchanged through onReminderConfirm, and no does nothing.
        if (ToastUtils.hasLeadingOrTrailingSpace(password!!)) {
            CustomDialog.showDialog(
                this,
                getString(R.string.reminder),
                getString(R.string.dialog_message_password_first_last_space),
                getString(R.string.yes),
                DialogInterface.OnClickListener{ dialog: DialogInterface?, which: Int ->
                    onReminderConfirm(dialog, which)
                },
                getString(R.string.no),
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    onReminderCancel(dialog, which)
                }
            )
        } else {
            // Only the account is trimmed, so spaces around the email do not fail the format
            // check.
            signIn(account!!.trim(), password)
        }
    }

    private fun onReminderConfirm(dialog: DialogInterface?, which: Int) {
        // The fields are read again when the user confirms, and only the account is trimmed, as on
        // the direct path.
        signIn(xmlModel.account.get()!!.trim(), xmlModel.password.get()!!)
    }

    private fun onReminderCancel(dialog: DialogInterface?, which: Int) {
    }

    private fun onGetAccountClick(view: View) {
        navigateToSignUp()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SignInActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * initViews reads the "tag" extra to show the password-changed notice.
         */
        fun startWithPasswordChangedFlag(activity: Activity) {
            val intent = Intent(activity, SignInActivity::class.java)
            intent.putExtra("tag", true)
            activity.startActivity(intent)
        }
    }

    fun navigateToForgotPassword() {
        ForgotPasswordActivity.start(this)
    }

    fun navigateToSignUp() {
        SignUpActivity.start(this)
    }
}
