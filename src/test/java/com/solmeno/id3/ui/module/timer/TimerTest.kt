/*
 * Drives the timer list, timer setting and timer-adding screens under Robolectric against the
 * cloud server started on this machine. Each test signs in with a motor and seeds timers or scenes
 * through SDK calls that AppHost.await blocks on. It then builds each screen from the intent the
 * previous screen recorded, clicks views through the data-binding objects, and checks both the
 * views and the timers the SDK now holds. Rows are read only after children() runs the main looper
 * and lays the list out at a fixed size. setUp must start the server and host the MQTT service
 * before any sign-in, and tearDown waits for the MQTT connection before resetting the process.
 */
package com.solmeno.id3.ui.module.timer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.sdk.data.Scene
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.databinding.ActivityTimerAddBindingImpl
import com.solmeno.id3.ui.databinding.ActivityTimerManagerBindingImpl
import com.solmeno.id3.ui.databinding.ActivityTimerSettingBindingImpl
import com.solmeno.id3.ui.databinding.ItemDeviceExistChildBindingImpl
import com.solmeno.id3.ui.databinding.ItemDeviceExistGroupBindingImpl
import com.solmeno.id3.ui.databinding.ItemDeviceSceneChooseBindingImpl
import com.solmeno.id3.ui.databinding.ItemTimeManageBindingImpl
import com.solmeno.id3.ui.databinding.ItemTimerDayBinding
import com.solmeno.id3.ui.module.Screens.confirm
import com.solmeno.id3.ui.module.Screens.message
import com.solmeno.id3.ui.module.Screens.string
import com.solmeno.id3.ui.module.home.MainActivity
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
import unnamed.AppHost
import unnamed.SdkFacade
import unnamed.signInWithDevice

/** The timer screens as the app starts them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimerTest {
    /**
     * Read when JUnit creates the instance for a test, after any earlier teardown has put a fresh
     * facade in place, so each test uses its own process's SDK.
     */
    private val sdk = SdkFacade.getInstance()
    /**
     * MAC of the motor that signInWithMotor adds; motorTimer's rules and the setting screen's
     * device lookup refer to it.
     */
    private val mac = "aa:bb:cc:00:00:21"

    @Before
    fun setUp() {
        // startCloud starts the server only once per JVM and returns the same object afterwards;
        // it has to run before any sign-in.
        AppHost.startCloud()
        AppHost.hostMqttService(RuntimeEnvironment.getApplication())
    }

    /**
     * endSignedInProcess waits for the signed-in app's MQTT connection and settles, then resets
     * the SDK's singletons so the next test starts afresh.
     */
    @After
    fun tearDown() = AppHost.endSignedInProcess()

    /** A home with a motor and a place, as timers need (sunrise and sunset). */
    private fun signInWithMotor(): Home {
        val home = signInWithDevice(mac, "22000002", "Motor")
        // The home's code, name and logo are sent back unchanged with the two numbers added; the
        // updated home is returned.
        return AppHost.await(sdk.doRequestUpdateHome(home.code, home.name, home.logo, 2.35, 48.85))
    }

    /**
     * Builds an unsaved timer: time as text such as "7:30:0", days as a bracketed list such as
     * "[1,2,3,4,5]", and one targetPosition command.
     */
    private fun motorTimer(home: Home, time: String, days: String, position: Int) = Timer().apply {
        areaCode = home.code
        this.time = time
        this.days = days
        // The rule is tied to the motor by MAC and type string; the scene timer in the first test
        // uses the one-argument form with a scene code.
        setRule(mac, "22000002", arrayListOf(Cmd.Factory.createCmd("targetPosition", position)))
    }

    /** Runs what the clicks posted (bindings rebind on the main looper), then lays the list out. */
    private fun RecyclerView.layOut() {
        // Pending main-looper work runs first, so rows rebound by a click show their new data
        // before they are measured.
        idle()
        // Without a measure and layout pass a RecyclerView makes no child views and childCount
        // stays zero; an exact size keeps the pass independent of any parent.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : ViewDataBinding> children(list: RecyclerView): List<T> {
        list.layOut()
        // Each binding is cast to T without a check, so a wrong T fails only when an element is
        // used; only rows laid out now are returned.
        return (0 until list.childCount).map { ViewDataBinding.getBinding(list.getChildAt(it)) as T }
    }

    private fun rows(list: RecyclerView) = children<ItemTimeManageBindingImpl>(list)

    private fun dayToggles(list: RecyclerView) = children<ItemTimerDayBinding>(list)

    /**
     * Runs every task already due on the paused main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun timerListShowsTheHomesTimersFiltersThemByDayAndDeletesOnTheServer() {
        val home = signInWithMotor()
        // The scene has no actions or timers of its own; it only gives the scene timer a code to
        // point at.
        val scene = AppHost.await(sdk.createSceneWithTimers(home.code, "Morning", "1", arrayListOf(), arrayListOf()))
        AppHost.await(sdk.createTimer(motorTimer(home, "7:30:0", "[1,2,3,4,5]", 30)))
        // This timer's time is "0" and its rule names the scene; the list titles it Sunrise and
        // puts it before the 07:30 timer.
        AppHost.await(sdk.createTimer(Timer().apply { areaCode = home.code; time = "0"; days = "[6,7]"; setRule(scene.sceneCode) }))

        // The drawer's Timers item.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opening from the main screen only records the intent; the list screen is built from it
        // as Android would start it.
        main.openTimerManage()
        val screen = Robolectric.buildActivity(TimerManagerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val views = screen.binding as ActivityTimerManagerBindingImpl
        var shown = rows(views.timerList)
        // The motor timer's "7:30:0" is shown padded as "07:30".
        assertEquals(listOf(string(R.string.Sunrise), "07:30"), shown.map { it.titleText.text.toString() })
        assertEquals("Morning", shown[0].subtitleText.text.toString())
        // Only the start of the motor row's subtitle is checked, which is the device name.
        assertTrue(shown[1].subtitleText.text.startsWith("Motor"))
        assertEquals(string(R.string.workday), shown[1].loopText.text.toString())
        assertEquals(string(R.string.all_the_timers), views.titleText.text.toString())

        // Sunday and Saturday off: only the workday timer is left.
        dayToggles(views.dayList).let { it[0].dayFilter.performClick(); it[6].dayFilter.performClick() }
        // Rows are read again because the filter rebinds the list.
        shown = rows(views.timerList)
        assertEquals(listOf("07:30"), shown.map { it.titleText.text.toString() })
        // Each remaining day follows a space, hence the leading space.
        assertEquals(" Mon Tue Wed Thu Fri", views.titleText.text.toString())

        shown[0].cancelButton.performClick()
        confirm()
        // The delete answers asynchronously, so the test waits until the SDK lists one timer.
        AppHost.waitFor("the timer deleted") { sdk.allTimers.size == 1 }
        // The timer left is the scene timer, whose time is "0".
        assertEquals("0", sdk.allTimers.single().time)
        // The list is empty though the scene timer remains, because the weekend days are still
        // filtered out.
        assertEquals(0, rows(views.timerList).size)
    }

    @Test
    fun deletingATimerTheServerNoLongerHasShowsTheErrorAndKeepsTheRow() {
        val home = signInWithMotor()
        AppHost.await(sdk.createTimer(motorTimer(home, "8:00:0", "[1]", 50)))
        val screen = Robolectric.buildActivity(TimerManagerActivity::class.java).setup().get()
        val views = screen.binding as ActivityTimerManagerBindingImpl
        // Deleted on the server behind the screen, so the row stays but the screen's own delete
        // must fail.
        AppHost.await(sdk.deleteTimer(sdk.allTimers.single().timerCode))

        rows(views.timerList).single().cancelButton.performClick()
        confirm()
        // The confirm prompt is itself a message, so the wait skips it and stops at the next one,
        // the server's error.
        AppHost.waitFor("the error") { message() != null && message() != string(R.string.dialog_message_delete_timer) }
        assertEquals(1, rows(views.timerList).size)
    }

    @Test
    fun aDeviceTimerIsSetForSunriseWithItsDaysAndPositionThenEditedAndDeleted() {
        val home = signInWithMotor()
        val host = Robolectric.buildActivity(TimerManagerActivity::class.java).setup().get()
        // A null timer makes the screen create a new one for the motor; it is started for a
        // result.
        TimerSettingActivity.startForDevice(host, null, sdk.getDevice(mac))
        val request = shadowOf(host).nextStartedActivityForResult
        // The same request code appears when the add screen opens a device timer, as the last test
        // checks.
        assertEquals(4, request.requestCode)

        val screen = Robolectric.buildActivity(TimerSettingActivity::class.java, request.intent).setup().get()
        val views = screen.binding as ActivityTimerSettingBindingImpl
        // A new timer opens in fixed-time mode with the wheels shown and no delete button.
        assertEquals(View.VISIBLE, views.wheelsLayout.visibility)
        assertEquals(View.GONE, views.deleteButton.visibility)
        assertEquals("Motor", views.tvDeviceName.text.toString())
        // Sunrise mode swaps the wheels for the offset bar; idling lets the binding apply the new
        // visibility.
        views.sunriseButton.performClick()
        idle()
        assertEquals(View.GONE, views.wheelsLayout.visibility)
        assertEquals(View.VISIBLE, views.offsetLayout.visibility)
        views.offsetBar.setProgress(15)
        // setProgress alone is not relied on to reach the model, so the model's listener is called
        // with the bar to store the offset of 15.
        views.model!!.offsetSeekBarListener!!.onProgressChanged(views.offsetBar)
        views.positionBar.setProgress(40)
        // Likewise the model gets 40, which becomes the rule's targetPosition.
        views.model!!.seekBarListener!!.onProgressChanged(views.positionBar)
        // Every day starts checked; Sunday and Monday are turned off.
        dayToggles(views.recyclerView).let { it[0].dayFilter.performClick(); it[1].dayFilter.performClick() }
        // Menu item 2 is the one the test uses to save; the screen finishes once the server
        // answers.
        shadowOf(screen).clickMenuItem(2)

        AppHost.waitFor("the timer saved") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val saved = sdk.allTimers.single()
        assertTrue(saved.isSunrise)
        assertEquals(15, saved.timeOffset)
        // All seven days start checked; with Sunday and Monday off five remain, stored as 2 to 6.
        assertEquals(listOf(2, 3, 4, 5, 6), saved.loopMark)
        assertEquals(mac, saved.rule.mac)
        // The data may come back in another numeric form, such as 40.0, so it is parsed as a
        // number and truncated to an int.
        assertEquals(40, saved.rule.getCmd("targetPosition").data.toString().toDouble().toInt())

        // Edited from the list: back to a fixed time, then deleted.
        val list = Robolectric.buildActivity(TimerManagerActivity::class.java).setup().get()
        // Tapping the saved timer's row opens the setting screen for it, for a result.
        rows((list.binding as ActivityTimerManagerBindingImpl).timerList).single().rowLayout.performClick()
        val edit = shadowOf(list).nextStartedActivityForResult
        val editScreen = Robolectric.buildActivity(TimerSettingActivity::class.java, edit.intent).setup().get()
        val editViews = editScreen.binding as ActivityTimerSettingBindingImpl
        // An existing timer opens with its sunrise mode selected and the delete button shown.
        assertTrue(editViews.sunriseButton.isChecked)
        assertEquals(View.VISIBLE, editViews.deleteButton.visibility)
        editViews.absoluteButton.performClick()
        idle()
        shadowOf(editScreen).clickMenuItem(2)
        AppHost.waitFor("the timer saved again") { editScreen.isFinishing }
        // Saving an existing timer updates it: the SDK still holds one timer, no longer a sunrise
        // one.
        assertEquals(1, sdk.allTimers.size)
        assertFalse(sdk.allTimers.single().isSunrise)

        // Built from an intent carrying the timer under "object", to delete from the setting
        // screen itself.
        val again = Robolectric.buildActivity(TimerSettingActivity::class.java,
            Intent(list, TimerSettingActivity::class.java).putExtra("object", sdk.allTimers.single())).setup().get()
        (again.binding as ActivityTimerSettingBindingImpl).deleteButton.performClick()
        confirm()
        // The screen finishes only after the delete has answered.
        AppHost.waitFor("the timer deleted") { again.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        assertTrue(sdk.allTimers.isEmpty())
    }

    @Test
    fun addingATimerOpensTheSettingsOfTheSceneOrDeviceChosenAndNextWithNothingChosenDoesNothing() {
        val home = signInWithMotor()
        // A room holding a second motor gives the device list a room group besides the unassigned
        // one.
        val room = AppHost.await(sdk.createRoom(home.code, "Kitchen", "1"))
        AppHost.await(sdk.addDevice("aa:bb:cc:00:00:22", "22000002", "Blind", null, home.code))
        AppHost.await(sdk.updateDevice("aa:bb:cc:00:00:22", "22000002", null, null, room.code))
        val scene = AppHost.await(sdk.createSceneWithTimers(home.code, "Morning", "1", arrayListOf(), arrayListOf()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The timers tab's "scene timer".
        TimerAddActivity.startSceneTimer(main)
        val sceneAdd = Robolectric.buildActivity(TimerAddActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val sceneViews = sceneAdd.binding as ActivityTimerAddBindingImpl
        assertEquals(string(R.string.choose_scene), sceneViews.hintText.text.toString())
        // With no scene chosen, Next starts nothing.
        sceneViews.nextButton.performClick()
        assertNull(shadowOf(sceneAdd).nextStartedActivity)
        val sceneRow = children<ItemDeviceSceneChooseBindingImpl>(sceneViews.recyclerView).single()
        assertEquals("Morning", sceneRow.nameText.text.toString())
        // Tapping marks the row chosen, shown by the rebound row's check image.
        sceneRow.rowLayout.performClick()
        assertEquals(View.VISIBLE, children<ItemDeviceSceneChooseBindingImpl>(sceneViews.recyclerView).single().checkImage.visibility)
        sceneViews.nextButton.performClick()
        val forScene = shadowOf(sceneAdd).nextStartedActivityForResult
        assertEquals(TimerSettingActivity::class.java.name, forScene.intent.component!!.className)
        // The chosen scene reaches the setting screen as a serializable extra under "extra".
        assertEquals(scene.sceneCode, (forScene.intent.getSerializableExtra("extra") as Scene).sceneCode)
        // A result OK from the setting screen finishes the add screen as well.
        shadowOf(sceneAdd).receiveResult(forScene.intent, Activity.RESULT_OK, null)
        assertTrue(sceneAdd.isFinishing)

        // The timers tab's "device timer": the devices in no room come first.
        TimerAddActivity.startDeviceTimer(main)
        val deviceAdd = Robolectric.buildActivity(TimerAddActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val deviceViews = deviceAdd.binding as ActivityTimerAddBindingImpl
        // Group headers and device rows are different bindings, so they are read as the base type.
        val rows = children<ViewDataBinding>(deviceViews.recyclerView)
        // The motor has no room, so it sits under the unassigned group, ahead of Kitchen and its
        // Blind.
        assertEquals(listOf(string(R.string.unassigned), "Motor", "Kitchen", "Blind"), rows.map {
            if (it is ItemDeviceExistGroupBindingImpl) it.groupNameText.text.toString() else (it as ItemDeviceExistChildBindingImpl).nameText.text.toString()
        })
        (rows[3] as ItemDeviceExistChildBindingImpl).itemLayout.performClick()
        // rows[3], Blind, was chosen by the click above; Next opens its setting screen.
        deviceViews.nextButton.performClick()
        val forDevice = shadowOf(deviceAdd).nextStartedActivityForResult
        assertEquals("aa:bb:cc:00:00:22", (forDevice.intent.getSerializableExtra("tag") as Device).mac)
        // Both ways of reaching the setting screen for a device use this request code.
        assertEquals(4, forDevice.requestCode)
    }
}
