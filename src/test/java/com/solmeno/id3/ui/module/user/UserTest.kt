/*
 * Drives the settings screen and the account screens it opens under Robolectric, against the cloud
 * server started on this machine. setUp registers an account under a random email and signs it in,
 * so each test starts signed in with an account of its own on the shared server. Tests click views
 * through the screens' data-binding objects and follow the intents each screen records. They then
 * check the views and what the server or SDK now holds. tearDown resets the process state with
 * endProcess so that the next test's SDK starts afresh.
 */
package com.solmeno.id3.ui.module.user

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType
import com.solmeno.id3.ui.databinding.ActivityAboutBindingImpl
import com.solmeno.id3.ui.databinding.ActivityChangePasswordBindingImpl
import com.solmeno.id3.ui.databinding.ActivityPermissionBindingImpl
import com.solmeno.id3.ui.databinding.ActivityPermissionSettingBindingImpl
import com.solmeno.id3.ui.databinding.ActivitySettingBindingImpl
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.home.PictureCropActivity
import com.solmeno.id3.ui.module.Screens.click
import com.solmeno.id3.ui.module.Screens.cloudFiles
import com.solmeno.id3.ui.module.Screens.confirm
import com.solmeno.id3.ui.module.Screens.menuItem
import com.solmeno.id3.ui.module.Screens.message
import com.solmeno.id3.ui.module.Screens.started
import com.solmeno.id3.ui.module.Screens.string
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ApiClient
import unnamed.ApiException
import unnamed.AppHost
import unnamed.LocalDataStore
import unnamed.SdkFacade
import java.io.File
import java.time.Duration
import java.util.UUID

/** Settings and the account's screens as the drawer's Settings starts them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserTest {
    /**
     * The application Robolectric set up; its package manager and system services are shadowed.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Taken when JUnit creates the instance for a test, after the last teardown replaced the
     * facade.
     */
    private val sdk = SdkFacade.getInstance()
    /**
     * A fresh address per test, so registering never meets an account an earlier test left on the
     * shared server.
     */
    private val email = "user-${UUID.randomUUID()}@mail.example"
    /**
     * Held as Any because startCloud loads the server class by name at run time; its appVersion
     * field is reached by reflection.
     */
    private lateinit var cloud: Any

    @Before
    fun setUp() {
        cloud = AppHost.startCloud()
        AppHost.hostMqttService(app)
        // Registers with "password1", the password later tests sign in, delete and change with.
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        AppHost.await(sdk.getUserInfo(email, "password1"))
    }

    @After
    fun tearDown() = AppHost.endProcess()

    /**
     * Each call builds a new settings screen through its whole startup lifecycle.
     */
    private fun settings(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * The cast to the generated binding exposes its named views.
     */
    private fun SettingActivity.views() = binding as ActivitySettingBindingImpl

    /** The screen that the settings' row opens, started as the settings start it. */
    private inline fun <reified T : Activity> fromSettings(row: (ActivitySettingBindingImpl) -> View): T {
        // T is reified so its class name can be checked against the recorded intent before the
        // screen is built.
        val settings = settings()
        row(settings.views()).performClick()
        val intent = started(settings)
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun settingsShowTheAccountAndUploadTheAppsLog() {
        val screen = settings()
        // The name shown is the email's part before the "@".
        assertEquals(email.substringBefore("@"), screen.views().nameText.text.toString())
        assertEquals("1.0.0", screen.views().versionText.text.toString())

        screen.views().reportText.performClick()
        // The upload is asynchronous; its end shows only as the report-result toast.
        AppHost.waitFor("the report") { ShadowToast.getTextOfLatestToast() == string(R.string.report_result) }
        // Any stored file key ending in the log file's name passes; the folder before it is not
        // checked.
        assertTrue(cloudFiles().keys.any { it.endsWith("/log.txt") })
    }

    @Test
    fun aNicknameIsSavedOnTheServer() {
        val screen = settings()
        screen.views().nameRow.performClick()
        val nameScreen = Robolectric.buildActivity(NameActivity::class.java, started(screen)).setup()
        val name = nameScreen.get()
        // The screen's only editable field is found among the window's touchable views rather than
        // by id.
        val edit = name.window.decorView.touchables.filterIsInstance<EditText>().single()
        edit.setText("Anna")
        // Menu item 2 is the one the test uses to save.
        shadowOf(name).clickMenuItem(2)
        // The settings screen's text changing shows the name was saved and passed back.
        AppHost.waitFor("the saved name") { screen.views().nameText.text.toString() == "Anna" }
        assertTrue(name.isFinishing)
        // The finished screen is destroyed, as the system does, so its callback reaches no later test.
        nameScreen.destroy()
        // The server's login state holds the new nickname, not only the screen.
        assertEquals("Anna", AppHost.await(sdk.loginState).nickName)
    }

    @Test
    fun aNewerAppVersionIsDownloadedAndTheSameOneIsNot() {
        val screen = settings()
        screen.views().checkUpdateRow.performClick()
        // The server offers the installed 1.0.0, so the app answers that it is up to date.
        AppHost.waitFor("the answer") { message() == string(R.string.dialog_message_version_isnew) }

        // The app at 1.9.0 is offered 1.10.0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9.0"
        // Installed 1.9.0 against offered 1.10.0 is newer only when parts compare as numbers; as
        // text "1.10.0" sorts before "1.9.0".
        val version = cloud.javaClass.getField("appVersion")
        // The server is shared by every test in the JVM, so its version is restored in finally
        // even if the wait fails.
        version.set(cloud, "1.10.0")
        try {
            screen.views().checkUpdateRow.performClick()
            AppHost.waitFor("the offer") { message() == string(R.string.dialog_message_version, "The current version") }
            // Confirming the offer starts the download.
            confirm()
        } finally {
            version.set(cloud, "1.0.0")
        }
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The download id is unknown to the test, so ids 0 to 50 are tried and exactly one request
        // must exist.
        val request = (0L..50L).mapNotNull { downloads.getRequest(it) }.single()
        assertEquals("http://127.0.0.1:18091/files/app.apk", shadowOf(request).uri.toString())
        assertEquals(string(R.string.new_download_start), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPicturePickedAndCroppedBecomesTheUsersAndAnEmptyPickIsSkipped() {
        val screen = settings()
        screen.views().iconImage.performClick()
        menuItem(screen, R.string.photo_library)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // A pick answered OK but with no data starts no crop.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent())
        assertNull(shadowOf(screen).peekNextStartedActivityForResult())

        val picked = Uri.parse("content://media/external/images/media/7")
        // With a picture URI the crop screen starts, given the URI as a parcelable "object" extra.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PictureCropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(picked, crop.intent.getParcelableExtra("object"))

        // Three bytes are enough to upload; the crop result hands back only the file's path.
        val cropped = File(app.cacheDir, "cropped.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("object", cropped.path))
        // The upload is asynchronous; the model's icon is set only when it ends.
        AppHost.waitFor("the upload") { screen.views().model!!.icon.get() != null }
        val logo = screen.views().model!!.icon.get()!!
        // The stored logo ends with the file's name, and the server's login state holds the same
        // value.
        assertTrue(logo.endsWith("/cropped.png"))
        assertEquals(logo, AppHost.await(sdk.loginState).logo)
    }

    @Test
    fun signOutEndsTheSessionAndGoesBackToSignIn() {
        // Read before signing out so the server can be asked afterwards whether it still accepts
        // the token.
        val token = sdk.currentUser.accessToken
        val screen = settings()
        screen.views().signOutButton.performClick()

        val next = started(screen)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // "tag" true is what sign-out passes to the main screen, as account deletion does below.
        assertTrue(next.getBooleanExtra("tag", false))
        assertTrue(screen.isFinishing)
        // The SDK signs out asynchronously after the screen has moved on.
        AppHost.waitFor("the sign-out") { !sdk.isLoggedIn }
        val refused = runCatching { AppHost.await(ApiClient.getInstance().getLoginState(token)) }
        // The old token is refused with an ApiException; only its code is checked.
        assertEquals("10002", (refused.exceptionOrNull() as ApiException).code)
    }

    @Test
    fun theAccountIsDeletedWithItsPasswordOnlyAndItsDataGoWithIt() {
        // Deletion uses the password stored locally for sign-in, not one typed in, so a wrong one
        // is stored first.
        LocalDataStore.getInstance().setLoginInfo(email, "not-the-password")
        val screen = settings()
        screen.views().cancellationText.performClick()
        assertEquals(string(R.string.dialog_cancellation_message), message())
        confirm()
        AppHost.waitFor("the refusal") { message() == "The password is not right" }
        assertTrue(sdk.isLoggedIn)
        // After the refusal the user stays signed in and the account still exists on the server.
        assertTrue(AppHost.await(sdk.verifyAccount(email)))
        // The signed-in app's MQTT connection is up before the account and its connection go.
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }

        LocalDataStore.getInstance().setLoginInfo(email, "password1")
        screen.views().cancellationText.performClick()
        confirm()
        // Deletion returns to the main screen with "tag" true, leaving the SDK signed out and the
        // server without the account.
        val next = started(screen)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("tag", false))
        assertFalse(sdk.isLoggedIn)
        assertFalse(AppHost.await(sdk.verifyAccount(email)))
    }

    @Test
    fun thePasswordChangesAfterTheChecksAndSignInIsAskedAgain() {
        val screen = fromSettings<ChangePasswordActivity> { it.changePasswordText }
        val views = screen.binding as ActivityChangePasswordBindingImpl

        // The old password is checked first: a wrong one gives a message and keeps the
        // new-password fields hidden.
        views.oldPasswordEdit.setText("password2")
        click(views.doneButton)
        assertEquals(string(R.string.dialog_message_password_not_true), message())
        assertEquals(View.GONE, views.newPasswordEdit.visibility)

        views.oldPasswordEdit.setText("password1")
        click(views.doneButton)
        // A correct old password shows the new-password field.
        assertEquals(View.VISIBLE, views.newPasswordEdit.visibility)
        // "short" has five characters, under the eight the message asks for.
        views.newPasswordEdit.setText("short")
        click(views.doneButton)
        assertEquals(string(R.string.dialog_message_password_at_least_eight), message())
        views.newPasswordEdit.setText("password2")
        // Two different new passwords give the not-same message.
        views.confirmPasswordEdit.setText("password3")
        click(views.doneButton)
        assertEquals(string(R.string.dialog_message_password_not_same), message())

        views.confirmPasswordEdit.setText("password2")
        click(views.doneButton)
        // After success the main screen is started with "from" true and this screen finishes.
        val next = started(screen)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("from", false))
        assertTrue(screen.isFinishing)
        // Index 1 of the saved login info holds the password, now the new one.
        assertEquals("password2", sdk.savedLoginInfo[1])
        // The server accepts a sign-in with the new password.
        assertEquals(email, AppHost.await(sdk.getUserInfo(email, "password2")).email)
    }

    @Test
    fun thePermissionsListOpensEachPermissionsSetting() {
        val screen = fromSettings<PermissionsActivity> { it.permissionText }
        val views = screen.binding as ActivityPermissionBindingImpl

        // Each row is clicked in turn and the int extra "extra" of the started screen collected;
        // -1 would mean it was missing.
        val types = listOf(views.integrationText, views.locationText, views.cameraText, views.logText).map {
            it.performClick()
            val next = started(screen)
            assertEquals(PermissionSettingActivity::class.java.name, next.component!!.className)
            next.getIntExtra("extra", -1)
        }
        // The four rows pass 1, 2, 3 and 5 in order, with no 4 among them.
        assertEquals(listOf(1, 2, 3, 5), types)
    }

    @Test
    fun theIntegrationConsentIsSavedOnTheServerOnlyWhenConfirmed() {
        val intent = Intent(app, PermissionSettingActivity::class.java).putExtra("extra", 1)
        val screen = Robolectric.buildActivity(PermissionSettingActivity::class.java, intent).setup().get()
        val views = screen.binding as ActivityPermissionSettingBindingImpl
        assertEquals(string(R.string.permission_integration), views.titleText.text.toString())
        assertEquals(string(R.string.permission_integration_set_des), views.descriptionText.text.toString())
        assertEquals(View.VISIBLE, views.permissionSwitch.visibility)
        // A new account has no integration consent, so the switch starts off.
        assertFalse(views.permissionSwitch.isChecked)

        views.permissionSwitch.performClick()
        assertEquals(string(R.string.dialog_permission_integration_enable), message())
        // The negative button leaves the switch off and the server's status false.
        confirm(R.id.btnNegative)
        assertFalse(views.permissionSwitch.isChecked)
        assertFalse(AppHost.await(sdk.loginState).getGdprPolicyStatus(GdprPolicyType.oauthed))

        views.permissionSwitch.performClick()
        confirm()
        // The wait ends once the SDK's current user reports the consent; the switch is checked
        // only then.
        AppHost.waitFor("the saved consent") { sdk.currentUser.getGdprPolicyStatus(GdprPolicyType.oauthed) }
        assertTrue(views.permissionSwitch.isChecked)
    }

    @Test
    fun theCameraSwitchOpensTheSystemSettingsAndShowsTheGrantOnReturn() {
        val intent = Intent(app, PermissionSettingActivity::class.java).putExtra("extra", 3)
        val controller = Robolectric.buildActivity(PermissionSettingActivity::class.java, intent).setup()
        val screen = controller.get()
        val views = screen.binding as ActivityPermissionSettingBindingImpl
        assertEquals(string(R.string.permission_camera), views.titleText.text.toString())
        views.permissionSwitch.performClick()
        // Confirming sends the user to the system's app details screen for this package.
        confirm()
        val next = started(screen)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.action)
        assertEquals("package:${app.packageName}", next.dataString)
        // The screen leaves and comes back through the lifecycle, as when returning from the
        // system settings.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // No camera grant was given in this process, so on return the switch reads off.
        assertFalse(views.permissionSwitch.isChecked)
    }

    @Test
    fun theLocationConsentStaysOnWhenThePermissionIsThenDenied() {
        val intent = Intent(app, PermissionSettingActivity::class.java).putExtra("extra", 2)
        val screen = Robolectric.buildActivity(PermissionSettingActivity::class.java, intent).setup().get()
        val views = screen.binding as ActivityPermissionSettingBindingImpl
        views.permissionSwitch.performClick()
        confirm()
        // The permission request comes asynchronously after confirming, so the test waits for
        // Robolectric to record it.
        AppHost.waitFor("the permission request") { shadowOf(screen).lastRequestedPermission != null }
        val asked = shadowOf(screen).lastRequestedPermission
        // The system's answer is delivered by calling the callback directly, with every requested
        // permission denied.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // The consent stays on in the switch and on the server despite the denial.
        assertTrue(views.permissionSwitch.isChecked)
        assertTrue(AppHost.await(sdk.loginState).getGdprPolicyStatus(GdprPolicyType.location))
    }

    @Test
    fun aboutShowsTheVersionOpensThePoliciesAndCopiesTheUserCodeAfterFiveTaps() {
        val screen = fromSettings<AboutActivity> { it.aboutText }
        val views = screen.binding as ActivityAboutBindingImpl
        // The screen shows only the first 16 characters of the user code.
        val userCode = sdk.currentUser.userCode.substring(0, 16)
        assertEquals(string(R.string.version_format, "1.0.0", 1), views.versionText.text.toString())
        assertEquals(userCode, views.userCodeText.text.toString())

        views.privacyText.performClick()
        // Each policy row starts an intent whose data is that policy's page on the server.
        assertEquals("http://127.0.0.1:18091/files/privacyPolicy.html", started(screen).dataString)
        views.termsText.performClick()
        assertEquals("http://127.0.0.1:18091/files/termsOfUse.html", started(screen).dataString)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        repeat(4) { views.logoImage.performClick() }
        // Four taps show no dialog; the fifth shows the user code, and confirming it copies the
        // code to the clipboard.
        assertNull(ShadowDialog.getLatestDialog())
        views.logoImage.performClick()
        assertEquals(userCode, message())
        confirm()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals(userCode, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
