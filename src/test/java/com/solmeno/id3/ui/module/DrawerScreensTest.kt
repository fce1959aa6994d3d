/*
 * Robolectric tests that drive the push-message list, the main screen's drawer badge, the feedback
 * and feedback-media screens and the system-integration screen against the cloud that AppHost
 * starts, checking both views and SDK state. Each test gets a fresh account: setUp starts the
 * cloud, hosts the MQTT service, then registers and signs in a random e-mail user, and tearDown
 * ends the process. Steps go through the Screens helpers: click idles the main looper after a tap,
 * confirm answers the last dialog, and started waits for the intent a screen launched so the next
 * activity can be built from it. Pushes are sent only after the MQTT connection is up and AppHost
 * has settled.
 */
package com.solmeno.id3.ui.module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.Menu
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType
import com.solmeno.id3.ui.databinding.ActivityFeedbackBindingImpl
import com.solmeno.id3.ui.databinding.ActivityFeedbackMediaBinding
import com.solmeno.id3.ui.databinding.ActivityPermissionSettingBindingImpl
import com.solmeno.id3.ui.databinding.ActivityPushMessageBindingImpl
import com.solmeno.id3.ui.databinding.ActivitySystemIntegrationBindingImpl
import com.solmeno.id3.ui.databinding.ItemPushMessageBindingImpl
import com.solmeno.id3.ui.module.Screens.click
import com.solmeno.id3.ui.module.Screens.cloud
import com.solmeno.id3.ui.module.Screens.cloudFiles
import com.solmeno.id3.ui.module.Screens.confirm
import com.solmeno.id3.ui.module.Screens.menuItem
import com.solmeno.id3.ui.module.Screens.message
import com.solmeno.id3.ui.module.Screens.started
import com.solmeno.id3.ui.module.Screens.string
import com.solmeno.id3.ui.module.feedback.FeedbackActivity
import com.solmeno.id3.ui.module.feedback.FeedbackMediaActivity
import com.solmeno.id3.ui.module.getui.PushMessageActivity
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.view.BadgeView
import com.solmeno.id3.ui.module.getui.PushMessagesActivity
import com.solmeno.id3.ui.module.integration.SystemIntegrationActivity
import com.solmeno.id3.ui.module.user.PermissionSettingActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppHost
import unnamed.FeedbackMedia
import unnamed.PushManager
import unnamed.PushMessageEvent
import unnamed.SdkFacade
import java.io.File
import java.util.UUID

/** Push messages, feedback and system integration as the drawer starts them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class DrawerScreensTest {
    /**
     * The Robolectric application, used here for the files directory and the package name that the
     * FileProvider authority is built from.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val sdk = SdkFacade.getInstance()
    /**
     * A random UUID gives each test instance its own account; the feedback test also expects this
     * address inside the mail subject.
     */
    private val email = "user-${UUID.randomUUID()}@mail.example"

    /**
     * The order is required: the cloud and the MQTT service must be up before the account is
     * registered, and each request is awaited, so getUserInfo signs in an account that already
     * exists.
     */
    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(app)
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        AppHost.await(sdk.getUserInfo(email, "password1"))
    }

    /**
     * Runs after every test, whether it passed or failed, so no process state reaches the next
     * test; the next setUp starts the cloud again.
     */
    @After
    fun tearDown() = AppHost.endProcess()

    /** Lays the list out as the screen would, and gives its rows. */
    private fun rows(list: RecyclerView): List<View> {
        // Exact 1080 by 1920 specs, followed by a layout pass at the same size, make the
        // RecyclerView create its child views. Without the layout pass childCount would be 0. Only
        // rows that fit in the 1920 height are returned, which covers the short lists used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * EventBus subscriber that records push titles in the order they are delivered. It is
     * registered before the first push and unregistered once both pushes have arrived.
     */
    class Pushes {
        val titles = ArrayList<String?>()

        @Subscribe
        fun onPush(event: PushMessageEvent) {
            // The title is appended, so the list keeps the send order: Rain tonight first,
            // Firmware second.
            titles += event.title
        }
    }

    @Test
    fun pushedMessagesAreKeptListedNewestFirstOpenedAndClearedOnlyWhenConfirmed() {
        val pushes = Pushes().also { EventBus.getDefault().register(it) }
        val before = Robolectric.buildActivity(PushMessagesActivity::class.java).setup()
        // Before any push the content layout is GONE, which is the list's empty state.
        assertEquals(View.GONE, before.get().binding!!.contentLayout.visibility)
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }
        AppHost.settle()
        // Reflectively calls the cloud's pushMessage with the account e-mail, a title and a
        // content text.
        cloud("pushMessage", email, "Rain tonight", "Close the curtains")
        // Waiting for the first message before sending the second fixes their order, which both
        // the title list and the newest-first check below rely on.
        AppHost.waitFor("the first message") { PushManager.instance.pushes.size == 1 }
        cloud("pushMessage", email, "Firmware", "A new version is out")
        AppHost.waitFor("the second message") { PushManager.instance.pushes.size == 2 }
        // While the list was already open, a push still sets isNotified. Opening a fresh list
        // screen must clear it.
        assertTrue(PushManager.instance.isNotified)
        assertEquals(listOf("Rain tonight", "Firmware"), pushes.titles)
        EventBus.getDefault().unregister(pushes)
        // The first screen is destroyed. The second screen shows both messages, so they are kept
        // outside the activity.
        before.pause().stop().destroy()

        val screen = Robolectric.buildActivity(PushMessagesActivity::class.java).setup().get()
        assertFalse(PushManager.instance.isNotified)
        assertEquals(View.VISIBLE, screen.binding!!.contentLayout.visibility)
        val rows = rows(screen.binding!!.recyclerView).map { ViewDataBinding.getBinding(it) as ItemPushMessageBindingImpl }
        // The list is newest first: Firmware, sent second, is row 0, so rows[1] is Rain tonight.
        assertEquals(listOf("Firmware", "Rain tonight"), rows.map { it.titleText.text.toString() })
        click(rows[1].rowView)
        // started waits for the intent that the row tap launched, and the detail screen is built
        // from it, so its extras carry the tapped message.
        val detail = Robolectric.buildActivity(PushMessageActivity::class.java, started(screen)).setup().get()
        val views = detail.binding as ActivityPushMessageBindingImpl
        assertEquals("Rain tonight" to "Close the curtains", views.titleText.text.toString() to views.contentText.text.toString())

        // The menu item with id Menu.FIRST + 1 opens the clear dialog. The negative button keeps
        // both messages; only the positive one empties PushManager and the adapter and hides the
        // content again.
        shadowOf(screen).clickMenuItem(Menu.FIRST + 1)
        assertEquals(string(R.string.dialog_message_clear_push), message())
        confirm(R.id.btnNegative)
        assertEquals(2, PushManager.instance.pushes.size)
        shadowOf(screen).clickMenuItem(Menu.FIRST + 1)
        confirm()
        assertTrue(PushManager.instance.pushes.isEmpty())
        assertEquals(0, screen.requireAdapter().itemCount)
        assertEquals(View.GONE, screen.binding!!.contentLayout.visibility)
    }

    @Test
    fun theDrawersBadgeShowsANewMessageUntilTheMessagesAreOpened() {
        // visible() attaches the window. isShown can only be true for an attached view whose
        // ancestors are visible.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        // The badge is read through the private getDrawerBadgeView by reflection, so renaming that
        // method makes this lookup throw NoSuchMethodException.
        val badge = MainActivity::class.java.getDeclaredMethod("getDrawerBadgeView").apply { isAccessible = true }
        AppHost.waitFor("the MQTT connection") { sdk.isMqttConnected }
        AppHost.settle()
        assertFalse((badge.invoke(main.get()) as BadgeView).isShown())
        cloud("pushMessage", email, "Rain tonight", "Close the curtains")
        // Polled, because the badge changes only after the push comes back over MQTT.
        AppHost.waitFor("the badge") { (badge.invoke(main.get()) as BadgeView).isShown() }

        // The list screen is built from the intent main started, so it runs its own start-up. Main
        // is then cycled back to resumed, where the badge must be hidden again.
        main.get().openPushMessages()
        Robolectric.buildActivity(PushMessagesActivity::class.java, started(main.get())).setup()
        main.pause().stop().restart().start().resume()
        assertFalse((badge.invoke(main.get()) as BadgeView).isShown())
    }

    @Test
    fun feedbackNeedsADescriptionKeepsItsDraftAndMailsItWithItsAttachmentAfterTheLog() {
        var controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        var views = controller.get().binding as ActivityFeedbackBindingImpl
        // Send stays disabled until the description has text. The looper is idled after setText so
        // that posted updates run before the check.
        assertFalse(views.sendButton.isEnabled)
        views.editText.setText("The curtain stops half way")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(views.sendButton.isEnabled)

        // single() asserts that the empty list shows exactly one row. Tapping it opens the bottom
        // menu, and its photo-library line starts an ACTION_PICK for result.
        click(rows(views.recyclerView).single())
        menuItem(controller.get(), R.string.photo_library)
        val pick = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(app.filesDir, "curtain.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Both results answer the same pick request, one with an image file and one with a text
        // file, and both are kept as attachments.
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val notes = File(app.filesDir, "notes.txt").apply { writeText("log") }
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(notes)))
        controller.pause().stop().destroy()

        // A new instance restores the draft text and both attachments, so the draft outlives the
        // destroyed screen.
        controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val screen = controller.get()
        views = screen.binding as ActivityFeedbackBindingImpl
        assertEquals("The curtain stops half way", views.editText.text.toString())
        // The destructuring expects at least two items. The first is the photo and its stored path
        // must hold the same three bytes; the second must read back the text "log".
        val (attached, other) = screen.requireAdapter().items!!.map { it as FeedbackMedia }
        assertTrue(attached.isPhoto)
        assertTrue(File(attached.path!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertEquals("log", File(other.path!!).readText())

        click(views.sendButton)
        // Send starts an activity for result with request code 0x1234. The mail intent sits inside
        // it under EXTRA_INTENT, as Intent.createChooser wraps its target.
        val mail = shadowOf(screen).nextStartedActivityForResult
        assertEquals(0x1234, mail.requestCode)
        val sent = mail.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("feedback@mail.example"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(string(R.string.feedback_subject, email), sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("The curtain stops half way", sent.getStringExtra(Intent.EXTRA_TEXT))
        val streams = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // List(2) builds two copies of the expected authority, so both attachments must be
        // FileProvider URIs of this package.
        assertEquals(List(2) { "${app.packageName}.fileprovider" }, streams.map { it.authority })
        // Reads the cloud's private files map by reflection and waits until an uploaded name ends
        // with /log.txt.
        AppHost.waitFor("the log") { cloudFiles().keys.any { it.endsWith("/log.txt") } }
    }

    @Test
    fun aPhotoTakenForTheFeedbackIsShownAndItsDeletionHandedBackButAMissingOneShowsItsPlaceholder() {
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        click(rows(controller.get().binding!!.recyclerView).single())
        menuItem(controller.get(), R.string.take_photo)
        val camera = shadowOf(controller.get()).nextStartedActivityForResult
        // The camera gets a FileProvider URI as EXTRA_OUTPUT. The test then writes bytes to
        // photoPath as the camera would.
        assertEquals("${app.packageName}.fileprovider",
            camera.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!.authority)
        File(controller.get().photoPath!!).writeBytes(byteArrayOf(1, 2, 3))
        // The screen is made anew while the camera is open; results arrive after the start, before the resume.
        val feedback = controller.pause().stop().recreate().restart().start().get()
        val views = feedback.binding as ActivityFeedbackBindingImpl
        // The data intent is null, as a camera that writes to EXTRA_OUTPUT returns. A count of 1
        // shows the recreated screen still knows the photo's path.
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, null)
        controller.resume()
        assertEquals(1, feedback.requireAdapter().items!!.size)

        // Tapping the photo row starts the media screen for result. It is built from that intent,
        // so it shows photoView and the delete-photo title.
        click(rows(views.recyclerView).first())
        val open = shadowOf(feedback).nextStartedActivityForResult
        val media = Robolectric.buildActivity(FeedbackMediaActivity::class.java, open.intent).setup().get()
        val mediaViews = media.binding as ActivityFeedbackMediaBinding
        assertEquals(View.VISIBLE, mediaViews.photoView.visibility)
        assertEquals(string(R.string.title_delete_photo), media.title.toString())
        // After the delete is confirmed, the media screen finishes with RESULT_OK. Its result
        // intent is delivered between start and resume, as on a device, and the list becomes
        // empty.
        shadowOf(media).clickMenuItem(Menu.FIRST + 1)
        assertEquals(string(R.string.dialog_message_delete_photo), message())
        confirm()
        assertTrue(media.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(media).resultCode)
        controller.pause().stop().restart().start()
        shadowOf(feedback).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(media).resultIntent)
        controller.resume()
        assertTrue(feedback.requireAdapter().items!!.isEmpty())

        // A media item pointing at a file that was never written, passed under the "object" extra.
        // The screen shows imageView and hides photoView.
        val missing = FeedbackMedia().apply { path = File(app.filesDir, "gone.jpg").path; type = 1 }
        val placeholder = Robolectric.buildActivity(FeedbackMediaActivity::class.java,
            Intent(app, FeedbackMediaActivity::class.java).putExtra("object", missing)).setup().get()
        val placeholderViews = placeholder.binding as ActivityFeedbackMediaBinding
        assertEquals(View.VISIBLE, placeholderViews.imageView.visibility)
        assertEquals(View.GONE, placeholderViews.photoView.visibility)
    }

    @Test
    fun aServiceIsLinkedOnItsSiteOnlyOnceTheIntegrationIsAllowed() {
        val controller = Robolectric.buildActivity(SystemIntegrationActivity::class.java).setup()
        val screen = controller.get()
        val views = screen.binding as ActivitySystemIntegrationBindingImpl
        // Before consent the link text reads not allowed and the state text of the first service
        // reads off.
        assertEquals(string(R.string.integration_not_allowed), views.linkText.text.toString())
        assertEquals(string(R.string.switch_off), views.amazonStateText.text.toString())

        // Tapping that service's row opens PermissionSettingActivity with int extra "extra" set to
        // 1, not the service's site. The default of -1 would show that the extra is missing.
        click(views.amazonRow)
        val asked = started(screen)
        assertEquals(PermissionSettingActivity::class.java.name, asked.component!!.className)
        assertEquals(1, asked.getIntExtra("extra", -1))

        click(views.linkText)
        // The link text starts the consent screen. Toggling its switch and confirming saves
        // consent, and the test polls until the current user's oauthed GDPR status is true.
        val consent = Robolectric.buildActivity(PermissionSettingActivity::class.java, started(screen)).setup().get()
        click((consent.binding as ActivityPermissionSettingBindingImpl).permissionSwitch)
        confirm()
        AppHost.waitFor("the saved consent") { sdk.currentUser.getGdprPolicyStatus(GdprPolicyType.oauthed) }
        // The integration screen goes through restart to resume so that it can read the saved
        // consent, and the looper is idled before the texts are checked.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(string(R.string.integration_allowed), views.linkText.text.toString())
        assertEquals(string(R.string.switch_on), views.googleStateText.text.toString())
        // Once consent is saved, another service's row starts ACTION_VIEW with that service's site
        // as its data.
        click(views.googleRow)
        val site = started(screen)
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals("https://assistant.google.com", site.dataString)
    }
}
