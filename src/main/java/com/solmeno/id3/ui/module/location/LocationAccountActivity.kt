/*
 * Adds an account to share a home with by reusing the name-entry screen for an email. The typed
 * value is checked against the accounts passed in the launching intent and against the signed-in
 * user's email. If both checks pass, it asks the SDK to share the home and returns the email to
 * the caller. start() packs the screen kind, the existing list and the home into extras and
 * launches for a result.
 */
package com.solmeno.id3.ui.module.location

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import java.io.Serializable

class LocationAccountActivity : NameActivity() {
    override fun initViews() {
        title = getString(R.string.add_account)
        getViewModel().hint.set(getString(R.string.enter_account_email))
        getViewModel().emptyTip.set(getString(R.string.dialog_empty_account_added))
        binding?.setModel(getViewModel())
    }

    /**
     * Returns false on every path; when the share succeeds, the screen closes with RESULT_OK from
     * the success callback instead.
     */
    override fun validateName(name: String?): Boolean {
        val list = intent.getStringArrayListExtra("object")
        if (list != null) {
            if (list.contains(name)) {
                CustomDialog.showReminder(this, getString(R.string.dialog_message_account_added))
                return false
            }
        }

        // The comparison is null-safe: if both the typed name and the current user's email are
        // null, it counts as a match and is rejected.
        if (name.equals(id3Sdk.currentUser?.email)) {
            CustomDialog.showReminder(this, getString(R.string.dialog_error_account_added))
            return false
        }
        showDefaultLoading()
        // If no home was passed, the list sent to shareHomes holds a single null element.
        val home: Home? = intent.getSerializableExtra("extra") as Home?
        observe(id3Sdk.shareHomes(name, arrayListOf(home)).onSuccess {
            dismissLoadingDialog()
            val intent = Intent()
            // The caller reads the newly shared email back under the same "object" key it used to
            // pass the list in.
            intent.putExtra("object", name)
            setResult(RESULT_OK, intent)
            finish()
        }.onError {
            dismissLoadingDialog()
            CustomDialog.showReminder(this, it?.message)
        })
        return false
    }

    companion object {
        private const val TIP_ACCOUNT = 6

        /**
         * NameActivity reads "tag" as the Int kind of name: this screen's kind has no texts there,
         * so the ones set in initViews stay. The logins and the home go under keys it does not read for that kind.
         */
        fun start(activity: Activity, nameList: ArrayList<String>, home: Home?) {
            val intent = Intent(activity, LocationAccountActivity::class.java)
            // Extras of unsupported types (including null) are skipped
            for ((key, value) in arrayOf<Pair<String, Any?>>("tag" to TIP_ACCOUNT, "object" to nameList, "extra" to home)) {
                // Serializable is tested before Parcelable, so a value that implements both is
                // stored as Serializable; the ArrayList of logins takes that branch.
                when (value) {
                    is String -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is Float -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Serializable -> intent.putExtra(key, value)
                    is Parcelable -> intent.putExtra(key, value)
                }
            }
            // Request code 3 tags this result for the launching activity's onActivityResult.
            activity.startActivityForResult(intent, 3)
        }
    }
}
