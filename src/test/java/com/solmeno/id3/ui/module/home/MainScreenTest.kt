/*
 * Drives the app's main screen under Robolectric, end to end, against the cloud that AppHost
 * starts. Each test first seeds an account with AppHost.await over SDK calls: rooms, devices,
 * scenes, timers or hubs. It then types the same email and password into SignInActivity and builds
 * the MainActivity that sign-in starts. Helpers find the room, scene or timer tab fragment, scroll
 * a row into view and click its bound views. The tests then check the SDK's device and timer
 * state, the intent the screen started, the message shown, or a result intent. account() must run
 * before signInToMain(), because sign-in logs in with the account it registered.
 */
package com.solmeno.id3.ui.module.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseRecyclerViewFragment
import com.solmeno.id3.ui.databinding.ActivityMainBindingImpl
import com.solmeno.id3.ui.databinding.ActivityNameBindingImpl
import com.solmeno.id3.ui.databinding.ActivityPictureBinding
import com.solmeno.id3.ui.databinding.ActivitySignInBindingImpl
import com.solmeno.id3.ui.databinding.ItemRoomBindingImpl
import com.solmeno.id3.ui.databinding.ItemSceneBindingImpl
import com.solmeno.id3.ui.databinding.ItemTimerBindingImpl
import com.solmeno.id3.ui.module.Screens
import com.solmeno.id3.ui.module.Screens.message
import com.solmeno.id3.ui.module.Screens.started
import com.solmeno.id3.ui.module.hub.HubAddActivity
import com.solmeno.id3.ui.module.location.LocationMapActivity
import com.solmeno.id3.ui.module.login.SignInActivity
import com.solmeno.id3.ui.module.room.RoomInfoActivity
import com.solmeno.id3.ui.module.room.RoomSettingActivity
import com.solmeno.id3.ui.module.scene.SceneSettingActivity
import com.solmeno.id3.ui.module.timer.TimerAddActivity
import com.solmeno.id3.ui.view.CustomDialog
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppHost
import unnamed.ContentDialog
import unnamed.CrashFileStore
import unnamed.ImageLoader
import unnamed.SdkFacade
import java.util.UUID

/** The main screen and its tabs as the app starts them after sign-in, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Application context from Robolectric, used for strings, permissions, preferences, system
     * services and the cache directory.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * SDK singleton used both to seed data and, by the tests, to read back homes, scenes, timers
     * and device commands after a click.
     */
    private val sdk = SdkFacade.getInstance()
    /**
     * A random address per run, so each test registers an account that does not exist yet;
     * signInToMain types this same address.
     */
    private val email = "user-${UUID.randomUUID()}@mail.example"
    /**
     * Two curtain MACs: furnish puts the first in the kitchen and aims the scene at it, and leaves
     * the second in no room, so the tests can check that commands never reach it.
     */
    private val curtain = "aa:bb:cc:00:00:01"
    private val otherCurtain = "aa:bb:cc:00:00:02"
    /**
     * Assigned only by signInToMain; the badge test drives pause, stop, restart and resume through
     * it, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mainScreen: ActivityController<MainActivity>

    @Before
    fun setUp() {
        // Runs before each test; tests that wait on sdk.isMqttConnected rely on the MQTT service
        // hosted on the application here.
        AppHost.startCloud()
        AppHost.hostMqttService(app)
        // Location is allowed, as after the first start: the screens ask for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() = AppHost.endProcess()

    // The account, signed in through the SDK to set up its data: gives its default home.
    private fun account(): Home {
        // Register, then log in with the same password, then sync: homes[0] is read only after the
        // sync has filled sdk.homes, and it throws if the sync brought no home.
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        AppHost.await(sdk.getUserInfo(email, "password1"))
        AppHost.await(sdk.doRequestSyncData())
        // Makes that home current for the SDK calls that follow and for the main screen once it
        // opens.
        sdk.setCurrentHomeId(sdk.homes[0].code)
        return sdk.homes[0]
    }

    // A kitchen with a curtain, another curtain in no room, a scene that moves the first.
    private fun furnish(home: Home) {
        // The returned room's code is what updateDevice uses to move the first curtain into the
        // kitchen; the second curtain gets no update, so it stays in the unassigned room.
        val kitchen = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        AppHost.await(sdk.addDevice(curtain, "22000000", "Curtain", null, home.code))
        AppHost.await(sdk.updateDevice(curtain, "22000000", null, null, kitchen.code))
        AppHost.await(sdk.addDevice(otherCurtain, "22000000", "Hall curtain", null, home.code))
        // One rule with a single targetPosition command of 30: the scene test later expects the
        // curtain at position 30 once the scene runs.
        val rule = Rule().apply { mac = curtain; deviceType = "22000000"; addCmd(Cmd.Factory.createCmd("targetPosition", 30)) }
        AppHost.await(sdk.createSceneWithTimers(home.code, "Morning", "2", arrayListOf(rule), arrayListOf()))
    }

    /**
     * The !! throws if the started intent names no explicit component.
     */
    private fun startedClass(activity: Activity) = started(activity).component!!.className

    // Signs in on the sign-in screen and opens the main screen it starts, once it has synced.
    private fun signInToMain(): MainActivity {
        // setup() takes the screen through create, start and resume, so the views exist before the
        // text is typed.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val views = signIn.binding as ActivitySignInBindingImpl
        views.accountEdit.setText(email)
        views.passwordEdit.setText("password1")
        views.signInButton.performClick()
        val intent = started(signIn)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The intent SignInActivity started is the one handed to MainActivity, so any extras it
        // carries reach the main screen.
        mainScreen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = mainScreen.get()
        // isShowing == false is false while loadingDialog is null, so the wait needs a dialog that
        // exists and has closed; the 300 ms settle then lets the tabs bind the synced data.
        AppHost.waitFor("the sync") { main.loadingDialog?.isShowing == false }
        AppHost.settle(300)
        return main
    }

    /**
     * single() throws if no fragment of that type is attached, or if more than one is.
     */
    private inline fun <reified F : BaseRecyclerViewFragment<*>> MainActivity.tab(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    /**
     * Maps each adapter item to the label a test compares: room name, scene name or timer time.
     * The trailing add cell shows up as a null room or scene name and as a timer time of 0:0:0, as
     * the assertions below expect.
     */
    private fun BaseRecyclerViewFragment<*>.names() = requireAdapter().items!!.map {
        when (it) {
            is com.solmeno.id3.sdk.data.Room -> it.name
            is com.solmeno.id3.sdk.data.Scene -> it.sceneName
            is Timer -> it.time
            else -> it.toString()
        }
    }

    /**
     * RecyclerView creates holders only for laid-out rows, so the row is scrolled into view and
     * waited for before its holder is read. The cast is unchecked: a wrong binding type fails only
     * where the caller uses it.
     */
    private fun <B : ViewDataBinding> BaseRecyclerViewFragment<*>.row(position: Int): B {
        val list = getRecyclerView().recyclerView
        list.scrollToPosition(position)
        AppHost.waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        @Suppress("UNCHECKED_CAST")
        return (list.findViewHolderForAdapterPosition(position) as BaseBindingViewHolder).binding as B
    }

    private fun device(mac: String) = sdk.findDevice(mac)

    /**
     * Goes through String and Double, so reported data of 70 or 70.0 both give 70. The result is
     * null if the device, the currentPosition command or its data is missing.
     */
    private fun position(mac: String) = device(mac)?.getCmd("currentPosition")?.data?.toString()?.toDouble()?.toInt()

    @Test
    fun syncOnEntryFillsTheThreeTabsOfTheFirstHome() {
        val home = account()
        furnish(home)
        // A timer seeded before sign-in, so the first sync already lists it ahead of the add row.
        AppHost.await(sdk.createTimer(Timer().apply { areaCode = home.code; time = "7:30:0"; days = "[1,2,3,4,5]" }))

        val main = signInToMain()

        assertEquals(home.code, sdk.currentHome.code)
        // The unassigned room comes first, then the kitchen, then the add cell.
        assertEquals(listOf(app.getString(R.string.unassigned), "Kitchen", null), main.tab<RoomFragment>().names())
        assertEquals(listOf("Morning", null), main.tab<SceneFragment>().names())
        assertEquals(listOf("7:30:0", "0:0:0"), main.tab<TimerFragment>().names())
        val unassigned = main.tab<RoomFragment>().requireAdapter().items!![0] as com.solmeno.id3.sdk.data.Room
        // Only the second curtain is unassigned, because furnish moved the first into the kitchen.
        assertEquals(listOf(otherCurtain), unassigned.devices.map { it.mac })
        val kitchen = main.tab<RoomFragment>().row<ItemRoomBindingImpl>(1)
        assertEquals("Kitchen", kitchen.mboundView5.text.toString())
        // The kitchen's card counts only the curtain that furnish moved there.
        assertEquals("1 device", kitchen.mboundView6.text.toString())
    }

    // Drags the seek bar from its left edge to the share of its width given.
    private fun drag(bar: View, share: Float) {
        // All four events share one down time. Moves go to half the target and then the target,
        // and the drag lifts there: on a 400-pixel bar with share 0.3 the moves land at x 60 and
        // 120, and the drag lifts at 120. y is the bar's vertical middle.
        val time = SystemClock.uptimeMillis()
        val y = bar.height / 2f
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, bar.width * share / 2, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, bar.width * share, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, bar.width * share, y, 0))
    }

    @Test
    fun theRoomSliderMovesTheRoomsDevicesAndTheFavouriteButtonSendsTheFavouritePosition() {
        val home = account()
        furnish(home)
        val main = signInToMain()
        // The slider and button results are checked on the devices' reported commands, so the test
        // waits for the SDK's MQTT link first.
        AppHost.waitFor("MQTT") { sdk.isMqttConnected }
        val rooms = main.tab<RoomFragment>()
        val kitchen = rooms.row<ItemRoomBindingImpl>(1)

        kitchen.mboundView8.performClick()
        // The drag computes x from the slider's width, so it must wait for a laid-out slider; with
        // width 0 every event would land at x 0.
        AppHost.waitFor("the unfolded card") { kitchen.foldingCell.isUnfolded && kitchen.mboundView11.width > 0 }
        drag(kitchen.mboundView11, 0.3f)
        // A 0.3 share of the width reads as 30% on the label.
        AppHost.waitFor("the slider's value") { kitchen.mboundView12.text.toString() == "30%" }
        // A curtain's position counts from closed: 30% open is position 70.
        AppHost.waitFor("the curtain's new position") { position(curtain) == 70 }
        // The second curtain is not in the kitchen, so the room slider leaves it with no position
        // at all.
        assertNull(position(otherCurtain))

        // Sets currentState to 4, which the waits below treat as the stopped state; only then does
        // the favourite button send operation 12.
        AppHost.await(sdk.sendData(home.code, curtain, arrayListOf(Cmd.Factory.createCmd("currentState", 4))))
        AppHost.waitFor("the stopped state") { device(curtain)?.getCmd("currentState")?.data?.toString() == "4" }
        kitchen.mboundView13.performClick()
        AppHost.waitFor("the favourite position") { device(curtain)?.getCmd("operation")?.data?.toString() == "12" }

        // The hall curtain is not stopped: the favourite button of its room sends nothing.
        val unassigned = rooms.row<ItemRoomBindingImpl>(0)
        // No waitFor fits a check that something does not happen, so a fixed 500 ms settle comes
        // before the null check.
        unassigned.mboundView13.performClick()
        AppHost.settle(500)
        assertNull(device(otherCurtain)?.getCmd("operation"))
    }

    @Test
    fun roomCardsOpenTheRoomScreensAndTheAddCellStopsAtTwentyRooms() {
        val home = account()
        furnish(home)
        val main = signInToMain()
        val rooms = main.tab<RoomFragment>()

        // The settings button passes the Room itself as the serializable "object" extra.
        rooms.row<ItemRoomBindingImpl>(1).mboundView7.performClick()
        val settings = started(main)
        assertEquals(RoomSettingActivity::class.java.name, settings.component!!.className)
        assertEquals("Kitchen", (settings.getSerializableExtra("object") as com.solmeno.id3.sdk.data.Room).name)
        rooms.row<ItemRoomBindingImpl>(1).mboundView3.performClick()
        assertEquals(RoomInfoActivity::class.java.name, startedClass(main))
        // The unassigned room has no settings.
        assertEquals(View.GONE, rooms.row<ItemRoomBindingImpl>(0).mboundView7.visibility)
        rooms.row<ItemRoomBindingImpl>(2).addLayout.performClick()
        assertEquals(RoomSettingActivity::class.java.name, startedClass(main))

        // Nineteen more rooms make twenty with the kitchen. After the sync and initObservers
        // rebinds the list, the add cell moves to position 21: the unassigned room plus twenty
        // rooms come before it.
        repeat(19) { AppHost.await(sdk.createRoom(home.code, "Room $it", "1")) }
        AppHost.await(sdk.doRequestSyncData())
        rooms.initObservers()
        rooms.row<ItemRoomBindingImpl>(21).addLayout.performClick()
        assertEquals(app.getString(R.string.max_limit_room), message())
        // At the limit the add cell shows the message and starts no screen.
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun startOnASceneCardRunsTheSceneOnItsDevices() {
        val home = account()
        furnish(home)
        // Sync so that sdk.scenes holds the scene furnish created; single() throws otherwise.
        AppHost.await(sdk.doRequestSyncData())
        val scene = sdk.scenes.single()
        // A timer bound to the scene by its code, with time "0"; its presence is what gives the
        // card its clock icon.
        AppHost.await(sdk.createTimer(Timer().apply { areaCode = home.code; time = "0"; setRule(scene.sceneCode) }))
        val main = signInToMain()
        AppHost.waitFor("MQTT") { sdk.isMqttConnected }
        val card = main.tab<SceneFragment>().row<ItemSceneBindingImpl>(0)
        assertEquals("Morning", card.mboundView5.text.toString())
        assertEquals("1 device", card.mboundView6.text.toString())
        // The scene has a timer: its card shows the clock.
        assertTrue(card.mboundView7.drawable != null)

        // The start button sits on the card's back, so the front is clicked and the flip waited
        // for first.
        card.frontLayout.performClick()
        AppHost.waitFor("the card's back") { card.backLayout.visibility == View.VISIBLE }
        card.startButton.performClick()

        // The scene's rule set the curtain to 30; the second curtain, which no rule names, gets
        // nothing.
        AppHost.waitFor("the curtain at the scene's position") { position(curtain) == 30 }
        assertNull(position(otherCurtain))
    }

    @Test
    fun aSceneGoneFromTheServerShowsItsErrorAndTheAddCellStopsAtTwentyScenes() {
        val home = account()
        furnish(home)
        val main = signInToMain()
        AppHost.waitFor("MQTT") { sdk.isMqttConnected }
        val scenes = main.tab<SceneFragment>()
        // The scene is deleted on the server after the tab has bound it, so the card remains and
        // starting it returns the server's error.
        AppHost.await(sdk.deleteScene(sdk.scenes.single().sceneCode))

        val card = scenes.row<ItemSceneBindingImpl>(0)
        card.frontLayout.performClick()
        AppHost.waitFor("the card's back") { card.backLayout.visibility == View.VISIBLE }
        card.startButton.performClick()
        AppHost.waitFor("the error") { message() != null }
        assertEquals("Not found", message())

        // Twenty new scenes; the sync drops the deleted one, so the list holds exactly twenty and
        // the add cell is at position 20.
        repeat(20) { AppHost.await(sdk.createSceneWithTimers(home.code, "Scene $it", "1", arrayListOf(), arrayListOf())) }
        AppHost.await(sdk.doRequestSyncData())
        scenes.initObservers()
        scenes.row<ItemSceneBindingImpl>(20).mboundView1.performClick()
        assertEquals(app.getString(R.string.max_limit_scene), message())
        scenes.row<ItemSceneBindingImpl>(0).let {
            it.frontLayout.performClick()
            AppHost.waitFor("the card's back") { it.backLayout.visibility == View.VISIBLE }
            // On the back of a card, mboundView10 opens the scene's settings.
            it.mboundView10.performClick()
        }
        assertEquals(SceneSettingActivity::class.java.name, startedClass(main))
    }

    @Test
    fun aHomeWithASceneButNoDeviceListsItsTimersAndTheAddRow() {
        // A scene with no rules and no timers, in a home with no device: the timer tab holds only
        // the add row.
        AppHost.await(sdk.createSceneWithTimers(account().code, "Morning", "1", arrayListOf(), arrayListOf()))
        assertEquals(listOf("0:0:0"), signInToMain().tab<TimerFragment>().names())
    }

    @Test
    fun theTimerSwitchTurnsTheTimerOffOnTheServer() {
        val home = account()
        furnish(home)
        // The timer runs at 7:30 on days 1 to 5 and sets the curtain to 50; the card shows that as
        // "07:30", "Curtain 50%" and the workday label.
        AppHost.await(sdk.createTimer(Timer().apply {
            areaCode = home.code; time = "7:30:0"; days = "[1,2,3,4,5]"
            setRule(curtain, "22000000", arrayListOf(Cmd.Factory.createCmd("targetPosition", 50)))
        }))
        val main = signInToMain()
        val card = main.tab<TimerFragment>().row<ItemTimerBindingImpl>(0)
        assertEquals("07:30", card.mboundView4.text.toString())
        assertEquals("Curtain 50%", card.mboundView6.text.toString())
        assertEquals(app.getString(R.string.workday), card.mboundView7.text.toString())
        assertTrue(card.mboundView8.isChecked)

        // Turning the switch off saves the timer; the wait checks the SDK's copy, and the sync
        // after it confirms that the server kept status 0.
        card.mboundView8.performClick()

        AppHost.waitFor("the saved timer") { sdk.allTimers.single().timerStatus == 0 }
        AppHost.await(sdk.doRequestSyncData())
        assertEquals(0, sdk.allTimers.single().timerStatus)
    }

    @Test
    fun aTimerGoneFromTheServerLeavesTheListAndAddAsksForTheHomesPlaceFirst() {
        val home = account()
        furnish(home)
        // A timer whose time is "1"; per the assertion below, its card shows the Sunset label
        // instead of a clock time.
        AppHost.await(sdk.createTimer(Timer().apply { areaCode = home.code; time = "1"; setRule(curtain, "22000000", arrayListOf()) }))
        val main = signInToMain()
        val timers = main.tab<TimerFragment>()
        assertEquals(app.getString(R.string.Sunset), timers.row<ItemTimerBindingImpl>(0).mboundView4.text.toString())
        // Deleted on the server while the card is still listed, so the switch click below fails
        // with an error.
        AppHost.await(sdk.deleteTimer(sdk.allTimers.single().timerCode))

        timers.row<ItemTimerBindingImpl>(0).mboundView8.performClick()
        AppHost.waitFor("the error") { message() != null }
        // The list goes back to the timers the account has: none.
        AppHost.waitFor("the list without the timer") { timers.names() == listOf("0:0:0") }

        // The home has no place yet: adding a timer opens the map.
        timers.row<ItemTimerBindingImpl>(0).addLayout.performClick()
        assertEquals(LocationMapActivity::class.java.name, startedClass(main))

        // Gives the home coordinates; after the sync, the add row shows a menu instead of opening
        // the map.
        AppHost.await(sdk.doRequestUpdateHome(home.code, home.name, null, 4.35, 50.85))
        AppHost.await(sdk.doRequestSyncData())
        timers.row<ItemTimerBindingImpl>(0).addLayout.performClick()
        Screens.menuItem(main, R.string.sceneTimer)
        val add = started(main)
        assertEquals(TimerAddActivity::class.java.name, add.component!!.className)
        // Choosing the sceneTimer menu item starts TimerAddActivity with 1 as its "tag" extra.
        assertEquals(1, add.getIntExtra("tag", -1))
    }

    @Test
    fun theDrawerOpensEveryScreenItNamesAndBackTwiceExits() {
        account()
        val main = signInToMain()
        val views = main.binding as ActivityMainBindingImpl

        // titleBack opens the drawer menu.
        main.titleBack!!.performClick()
        // The drawer slides in frame by frame, as drawing the screen would move it.
        AppHost.waitFor("the open drawer") { views.drawerLayout.computeScroll(); views.drawerLayout.isDrawerOpen(views.drawerMenu) }
        // Clicks the drawer's items in order and keeps the simple class name of each screen
        // started, giving ten names in the order asserted.
        val screens = views.items.map { item -> item.performClick(); startedClass(main).substringAfterLast('.') }
        assertEquals(listOf("SettingActivity", "LocationManageActivity", "HubManageActivity", "RoomManageActivity",
            "DeviceManageActivity2", "SceneManagerActivity", "TimerManagerActivity", "SystemIntegrationActivity",
            "FeedbackActivity", "PushMessagesActivity"), screens)

        // The first back press leaves the screen open; only a second one finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun badgesMarkANewCrashAndAHubWithOlderFirmware() {
        val home = account()
        joinedHub(home, "cc:00:00:00:00:01")
        joinedHub(home, "cc:00:00:00:00:02")
        // A crash file written before sign-in, so the main screen finds it on entry and offers the
        // upload.
        CrashFileStore.write(app, "crash.bin", "java.lang.IllegalStateException")

        val main = signInToMain()
        // The hubs report their firmware: the first an older one, the second the latest. The check
        // runs when the user comes back to the screen.
        sdk.findDevice("cc:00:00:00:00:01").fwVersion = "0.6.1"
        sdk.findDevice("cc:00:00:00:00:02").fwVersion = "0.6.8"
        // Firmware is set after the screen has opened; the pause-to-resume cycle is what runs the
        // check again.
        mainScreen.pause().stop().restart().resume()

        assertTrue(main.hubView.isShown())
        // The default is false, so true proves the flag was written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hubUpdate", false))
        assertTrue(main.integrationView.isShown())
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<CustomDialog>().single()
        assertEquals(app.getString(R.string.dialog_message_crash_data_upload), offer.findViewById<TextView>(R.id.tvMessage)!!.text.toString())

        // Accepting the offer uploads the crash log; the success toast marks the end of the
        // upload, after which the SDK holds no crash log.
        offer.findViewById<View>(R.id.btnPositive)!!.performClick()
        AppHost.waitFor("the upload") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.success) }
        assertFalse(sdk.hasCrashLog())

        // Once the crash is offered and every hub is up to date, the badges go.
        sdk.findDevice("cc:00:00:00:00:01").fwVersion = "0.6.8"
        // Both hubs now report 0.6.8, the version the test comment calls the latest, and the crash
        // was already handled, so this cycle clears both badges.
        mainScreen.pause().stop().restart().resume()
        assertFalse(main.integrationView.isShown())
        assertFalse(main.hubView.isShown())
        // The default is true here, so false proves the flag was written as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hubUpdate", true))
    }

    /**
     * Opens the add-device sheet through menu item 2 and returns the root view of one row. Each
     * call opens a new sheet, so callers click or dismiss before calling it again.
     */
    private fun openSheetRow(main: MainActivity, position: Int): View {
        shadowOf(main).clickMenuItem(2)
        AppHost.settle(300)
        val sheet = ShadowDialog.getLatestDialog() as ContentDialog
        // The sheet's list is found by walking the dialog's decor view, then its row is waited for
        // until a holder exists.
        val list = sheet.window!!.decorView.findRecycler()!!
        AppHost.waitFor("the sheet's rows") { list.findViewHolderForAdapterPosition(position) != null }
        return (list.findViewHolderForAdapterPosition(position) as BaseBindingViewHolder).binding.root
    }

    /**
     * Depth-first search returning the first RecyclerView found, or null if the tree has none.
     */
    private fun View.findRecycler(): RecyclerView? {
        if (this is RecyclerView) return this
        if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).findRecycler()?.let { return it }
        return null
    }

    /**
     * Turns the GPS and network providers on or off together.
     */
    private fun gps(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).let {
        it.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        it.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /**
     * Adds the hub through the SDK, then calls the cloud's deviceJoined method by reflection with
     * the MAC, the same type, a network name and null. This throws NoSuchMethodException if the
     * cloud class has no method with four String parameters.
     */
    private fun joinedHub(home: Home, mac: String) {
        val cloud = AppHost.startCloud()
        AppHost.await(sdk.addDevice(mac, "02000001", "Hub", null, home.code))
        cloud.javaClass.getMethod("deviceJoined", String::class.java, String::class.java, String::class.java, String::class.java)
            .invoke(cloud, mac, "02000001", "Home Wi-Fi", null)
    }

    @Test
    fun theAddDeviceSheetOpensTheAddFlowOfTheChosenType() {
        val home = account()
        joinedHub(home, "cc:00:00:00:00:01")
        gps(true)
        val main = signInToMain()

        // In each of the six rows the second child is the label; together they must match the
        // add_device_type array in order.
        val names = (0 until 6).map { ((openSheetRow(main, it) as android.view.ViewGroup).getChildAt(1) as TextView).text.toString() }
        assertEquals(app.resources.getStringArray(R.array.add_device_type).toList(), names)
        ShadowDialog.getLatestDialog().dismiss()
        // Clicks each row in a new sheet and collects the intents started. Only the hub flow, at
        // index 4, is checked for the home's code in its "extra" extra.
        val flows = (0 until 6).map { openSheetRow(main, it).performClick(); started(main) }
        assertEquals(listOf("DeviceAddWifiCurtainActivity", "DeviceAddWifiTubularMotorActivity", "DeviceAddWifiModuleActivity",
            "DeviceAddActivity", "HubAddActivity", "DeviceAddWifiReceiverActivity"), flows.map { it.component!!.className.substringAfterLast('.') })
        assertEquals(home.code, flows[4].getStringExtra("extra"))
    }

    @Test
    fun theAddDeviceSheetChecksGpsHubsAndTheLimitFirst() {
        val home = account()
        gps(false)
        val main = signInToMain()

        // With location providers off, row 0 asks for GPS first, and its positive button opens the
        // system location settings.
        openSheetRow(main, 0).performClick()
        assertEquals(app.getString(R.string.dialog_message_open_gps_des), message())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive)!!.performClick()
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(main).action)

        // No device in the home: a sub-device needs a hub first.
        openSheetRow(main, 3).performClick()
        assertEquals(app.getString(R.string.dialog_message_addhub), message())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive)!!.performClick()
        assertEquals(HubAddActivity::class.java.name, startedClass(main))

        // Its only hub is offline.
        AppHost.await(sdk.addDevice("cc:00:00:00:00:09", "02000001", "Hub", null, home.code))
        // Unlike joinedHub, no deviceJoined call follows, and the sheet then reports all hubs
        // offline.
        AppHost.await(sdk.doRequestSyncData())
        openSheetRow(main, 3).performClick()
        assertEquals(app.getString(R.string.dialog_message_hub_all_offline), message())

        // Five hubs are the most a home takes.
        repeat(4) { AppHost.await(sdk.addDevice("cc:00:00:00:01:0$it", "02000001", "Hub", null, home.code)) }
        AppHost.await(sdk.doRequestSyncData())
        // GPS is turned back on, so the hub row reaches the hub limit check.
        gps(true)
        openSheetRow(main, 4).performClick()
        assertEquals(app.getString(R.string.max_limit_hub), message())
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun theNameScreenHandsBackTheNewNameAsResultOrToTheCallback() {
        account()
        val main = signInToMain()

        // Request code 1; with 4 as the second argument, the screen shows the room-name title and
        // prompt, and the given name is filled in.
        NameActivity.startForResult(main, "Kitchen", 4)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(1, request.requestCode)
        val screen = Robolectric.buildActivity(NameActivity::class.java, request.intent).setup().get()
        val views = screen.binding as ActivityNameBindingImpl
        assertEquals(app.getString(R.string.room_name), screen.title.toString())
        assertEquals(app.getString(R.string.enter_room_name), views.mboundView1.text.toString())
        assertEquals("Kitchen", views.mboundView2.text.toString())
        views.mboundView2.setText("Living room")
        // Menu item 2 saves: the screen finishes with RESULT_OK and the edited name as "object".
        shadowOf(screen).clickMenuItem(2)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Living room", shadowOf(screen).resultIntent.getStringExtra("object"))

        var named: String? = null
        // In callback mode the name goes to the lambda and the screen stays open until the
        // notifier's ok is invoked.
        NameActivity.startWithCallback(main, "Hub", 2) { named = it }
        val hub = Robolectric.buildActivity(NameActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        (hub.binding as ActivityNameBindingImpl).mboundView2.setText("Attic hub")
        shadowOf(hub).clickMenuItem(2)
        assertEquals("Attic hub", named)
        assertFalse(hub.isFinishing)
        NameActivity.getNotifier()!!.ok!!.invoke()
        assertTrue(hub.isFinishing)
    }

    @Test
    fun anEmptyNameShowsTheReminder() {
        account()
        val main = signInToMain()
        // With no name given, saving shows the reminder and the screen stays open.
        NameActivity.startForResult(main, null, 5)
        val screen = Robolectric.buildActivity(NameActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(screen).clickMenuItem(2)
        assertEquals(app.getString(R.string.please_enter_the_scene_name), message())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aBuiltInPictureGoesBackWithItsNumber() {
        account()
        val main = signInToMain()
        PictureActivity.start(main, ImageLoader.getRoomPicType())
        val request = shadowOf(main).nextStartedActivityForResult
        // Request code 2; the room picture grid holds four pictures.
        assertEquals(2, request.requestCode)
        val screen = Robolectric.buildActivity(PictureActivity::class.java, request.intent).setup().get()
        val grid = (screen.binding as ActivityPictureBinding).recyclerView
        AppHost.waitFor("the pictures") { grid.findViewHolderForAdapterPosition(3) != null }
        assertEquals(4, grid.adapter!!.itemCount)

        // Clicking position 1 returns the ic_room_2 drawable and 2 as "picInex", so the number is
        // the position plus one.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertTrue(screen.isFinishing)
        assertEquals(R.drawable.ic_room_2, shadowOf(screen).resultIntent.getIntExtra("object", 0))
        assertEquals(2, shadowOf(screen).resultIntent.getIntExtra("picInex", 0))
    }

    // A picture of the user's own: a wide image, as the gallery hands it over.
    private fun galleryImage(): Uri {
        // A 400 by 200 PNG, with a red left half and a blue right half, drawn with java.awt and
        // written with ImageIO on the JVM the tests run on; the cache file's Uri is what the
        // gallery result carries.
        val file = java.io.File(app.cacheDir, "wide.png")
        val image = java.awt.image.BufferedImage(400, 200, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 400) for (y in 0 until 200) image.setRGB(x, y, if (x < 200) 0xff0000 else 0x0000ff)
        javax.imageio.ImageIO.write(image, "png", file)
        return Uri.fromFile(file)
    }

    @Test
    fun aGalleryPictureIsCroppedToASquareAndHandedBack() {
        account()
        val main = signInToMain()
        PictureActivity.start(main, ImageLoader.getScenePicType())
        val screen = Robolectric.buildActivity(PictureActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        // Menu item 2 opens the source menu; the photo library entry starts an ACTION_PICK
        // request.
        shadowOf(screen).clickMenuItem(2)
        Screens.menuItem(screen, R.string.photo_library)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(galleryImage()))

        val crop = shadowOf(screen).nextStartedActivityForResult
        // After a pick, the picture screen starts the crop screen with request code 258.
        assertEquals(258, crop.requestCode)
        val cropper = Robolectric.buildActivity(PictureCropActivity::class.java, crop.intent).setup().get()
        // Menu.FIRST + 1 runs the crop; the 400 by 200 source comes back as a 300 by 300 file,
        // whose path is the "object" extra.
        shadowOf(cropper).clickMenuItem(android.view.Menu.FIRST + 1)
        AppHost.waitFor("the cropped picture") { cropper.isFinishing }
        val path = shadowOf(cropper).resultIntent.getStringExtra("object")!!
        val cropped = BitmapFactory.decodeFile(path)
        assertEquals(300 to 300, cropped.width to cropped.height)

        // The crop result is handed back to the picture screen by hand, and the screen finishes
        // with the same path.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).resultIntent)
        assertTrue(screen.isFinishing)
        assertEquals(path, shadowOf(screen).resultIntent.getStringExtra("object"))
    }

    @Test
    fun aPictureGoneFromTheGalleryShowsTheCropError() {
        account()
        val main = signInToMain()
        // The file does not exist, so the crop screen shows an error on open; its crop item then
        // neither finishes nor returns a result.
        PictureCropActivity.start(main, Uri.fromFile(java.io.File(app.cacheDir, "deleted.png")))
        val cropper = Robolectric.buildActivity(PictureCropActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppHost.waitFor("the error") { message() != null }
        shadowOf(cropper).clickMenuItem(android.view.Menu.FIRST + 1)
        AppHost.settle(500)
        assertFalse(cropper.isFinishing)
    }

    @Test
    fun anAccountWithNoHomeOpensOnTheEmptyTabs() {
        val home = account()
        // Deletes the account's only home before sign-in, so the sync finds no home: there is no
        // current home and the room tab shows its empty view.
        AppHost.await(sdk.deleteHome(home.code))

        val main = signInToMain()

        assertNull(sdk.currentHome)
        assertTrue(sdk.homes.isEmpty())
        assertEquals(View.VISIBLE, main.tab<RoomFragment>().getRecyclerView().emptyView.visibility)
        assertFalse(main.isFinishing)
    }
}
