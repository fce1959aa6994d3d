/*
 * Covers creating, editing, deleting and naming scenes, running a scene from a shortcut, and the
 * scene list, all with one Motor device at mac signed in through signInWithDevice. Screens open as
 * the app opens them: from MainActivity's SceneFragment, from the drawer, or through
 * SceneExecuteActivity.createIntent. Results from NameActivity and DeviceExistActivity are fed
 * back with receiveResult. rule builds the Rule a device picker would hand back, and rows lays a
 * RecyclerView out by hand so its children exist before they are read.
 */
package com.solmeno.id3.ui.module.scene

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.sdk.data.Scene
import com.solmeno.id3.ui.databinding.ActivitySceneSettingBindingImpl
import com.solmeno.id3.ui.databinding.ItemRoomManagerBinding
import com.solmeno.id3.ui.databinding.ItemSceneDeviceBindingImpl
import com.solmeno.id3.ui.module.Screens
import com.solmeno.id3.ui.module.Screens.message
import com.solmeno.id3.ui.module.Screens.string
import com.solmeno.id3.ui.module.device.DeviceExistActivity
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.home.SceneFragment
import com.solmeno.id3.ui.view.CustomDialog
import org.junit.After
import org.junit.Assert.assertEquals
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
import unnamed.AppHost
import unnamed.SdkFacade
import unnamed.signInWithDevice

/** The scene screens as the app starts them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class SceneTest {
    private val sdk = SdkFacade.getInstance()
    /**
     * One mac is shared by signInWithMotor, rule and the device query in the shortcut test.
     */
    private val mac = "aa:bb:cc:00:00:31"

    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppHost.endSignedInProcess()

    /**
     * Runs every task pending on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun signInWithMotor(): Home = signInWithDevice(mac, "22000002", "Motor")

    private fun rule(position: Int) = Rule().apply {
        // Qualified with SceneTest, because inside apply a bare mac names the Rule's own property
        // and would assign it to itself.
        mac = this@SceneTest.mac
        deviceType = "22000002"
        addCmd(Cmd.Factory.createCmd("targetPosition", position))
    }

    /**
     * Idles first so pending adapter changes apply, then measures and lays the list out at an
     * exact 1080 by 1920. Only rows that fit in that height become children, and each child's
     * binding must be an ItemSceneDeviceBindingImpl or the cast throws.
     */
    private fun rows(list: RecyclerView): List<ItemSceneDeviceBindingImpl> {
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { ViewDataBinding.getBinding(list.getChildAt(it)) as ItemSceneDeviceBindingImpl }
    }

    @Test
    fun aNewSceneGetsItsNameAndDeviceRuleAndIsSavedThenEditedAndDeleted() {
        signInWithMotor()
        // The scenes tab's add.
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        host.supportFragmentManager.fragments.filterIsInstance<SceneFragment>().single().openAddScene()
        val screen = Robolectric.buildActivity(SceneSettingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val views = screen.binding as ActivitySceneSettingBindingImpl
        // A new scene shows no delete button.
        assertEquals(View.GONE, views.deleteButton.visibility)

        // Done with no name is refused before any request.
        shadowOf(screen).clickMenuItem(2)
        assertEquals(string(R.string.dialog_message_input_name), message())
        assertTrue(sdk.scenes.isEmpty())

        views.nameRow.performClick()
        val naming = shadowOf(screen).nextStartedActivityForResult
        assertEquals(NameActivity::class.java.name, naming.intent.component!!.className)
        // The name screen receives tag 5.
        assertEquals(5, naming.intent.getIntExtra("tag", 0))
        shadowOf(screen).receiveResult(naming.intent, Activity.RESULT_OK, Intent().putExtra("object", "Evening"))
        idle()
        assertEquals("Evening", views.nameText.text.toString())

        views.addDeviceButton.performClick()
        val picking = shadowOf(screen).nextStartedActivityForResult
        assertEquals(DeviceExistActivity::class.java.name, picking.intent.component!!.className)
        assertEquals(3, picking.requestCode)
        // The picker's result is fed back with a rule that sets targetPosition to 70.
        shadowOf(screen).receiveResult(picking.intent, Activity.RESULT_OK, Intent().putExtra("object", arrayListOf(rule(70))))
        val row = rows(views.recyclerView).single()
        assertEquals("Motor", row.titleText.text.toString())
        assertTrue(row.detailText.text.contains("70"))

        shadowOf(screen).clickMenuItem(2)
        AppHost.waitFor("the scene saved") { screen.isFinishing }
        val saved = sdk.scenes.single()
        assertEquals("Evening", saved.sceneName)
        // The command's data type is not fixed, so it is converted to text, then to a double, then
        // to an int. For example, 70 or "70.0" becomes 70.0 and then 70.
        assertEquals(70, saved.sceneRuleList.single().getCmd("targetPosition").data.toString().toDouble().toInt())

        // Edited: its device removed, then deleted.
        val edit = Robolectric.buildActivity(SceneSettingActivity::class.java,
            Intent(host, SceneSettingActivity::class.java).putExtra("object", saved)).setup().get()
        val editViews = edit.binding as ActivitySceneSettingBindingImpl
        assertEquals(View.VISIBLE, editViews.deleteButton.visibility)
        // The row's cancel button removes the rule, leaving no rows.
        rows(editViews.recyclerView).single().cancelButton.performClick()
        assertEquals(0, rows(editViews.recyclerView).size)
        shadowOf(edit).clickMenuItem(2)
        AppHost.waitFor("the scene updated") { edit.isFinishing }
        // The scene still exists after the update, now with no rules.
        assertTrue(sdk.scenes.single().sceneRuleList.isEmpty())

        val again = Robolectric.buildActivity(SceneSettingActivity::class.java,
            Intent(host, SceneSettingActivity::class.java).putExtra("object", sdk.scenes.single())).setup().get()
        (again.binding as ActivitySceneSettingBindingImpl).deleteButton.performClick()
        (ShadowDialog.getLatestDialog() as CustomDialog).findViewById<View>(R.id.btnPositive)!!.performClick()
        AppHost.waitFor("the scene deleted") { again.isFinishing }
        assertTrue(sdk.scenes.isEmpty())
    }

    @Test
    fun aNameAnotherSceneHasIsRefused() {
        val home = signInWithMotor()
        // An existing "Morning" makes "morning" clash regardless of case, so the name is refused
        // and the field stays empty.
        AppHost.await(sdk.createSceneWithTimers(home.code, "Morning", "1", arrayListOf(), arrayListOf()))
        val screen = Robolectric.buildActivity(SceneSettingActivity::class.java).setup().get()
        val views = screen.binding as ActivitySceneSettingBindingImpl
        views.nameRow.performClick()
        val naming = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(naming.intent, Activity.RESULT_OK, Intent().putExtra("object", "morning"))
        idle()
        assertEquals(string(R.string.error_same_scene_name), message())
        assertEquals("", views.nameText.text.toString())
    }

    @Test
    fun aShortcutRunsTheSceneOnTheServerAndCloses() {
        val home = signInWithMotor()
        val scene = AppHost.await(sdk.createSceneWithTimers(home.code, "Open", "1", arrayListOf(rule(55)), arrayListOf()))
        val app = RuntimeEnvironment.getApplication()

        val screen = Robolectric.buildActivity(SceneExecuteActivity::class.java,
            SceneExecuteActivity.createIntent(app, scene.sceneCode)).setup().get()
        // The shortcut screen runs the scene and closes itself, showing the scene_executed toast.
        AppHost.waitFor("the scene run") { screen.isFinishing }
        assertEquals(string(R.string.scene_executed), ShadowToast.getTextOfLatestToast())
        // The device is fetched for the home and awaited; a currentPosition of 55 shows the
        // scene's rule ran.
        assertEquals(55, AppHost.await(sdk.getDevice(mac, home.code)).getCmd("currentPosition").data)

        // A shortcut without a scene closes at once, with nothing run.
        ShadowToast.reset()
        val empty = Robolectric.buildActivity(SceneExecuteActivity::class.java,
            SceneExecuteActivity.createIntent(app, "")).setup().get()
        // An empty scene code finishes the screen at once. Even after 500 ms no toast appears.
        assertTrue(empty.isFinishing)
        AppHost.settle(500)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theScenesAreListedReorderedAndOpenedAndATwentyFirstIsRefused() {
        val home = signInWithMotor()
        val morning = AppHost.await(sdk.createSceneWithTimers(home.code, "Morning", "1", arrayListOf(), arrayListOf()))
        AppHost.await(sdk.createSceneWithTimers(home.code, "Evening", "2", arrayListOf(), arrayListOf()))
        val screen = Robolectric.buildActivity(SceneManagerActivity::class.java, Screens.fromDrawer(R.string.scene, SceneManagerActivity::class.java)).setup().get()
        val views = screen.binding!!
        assertEquals(string(R.string.all_the_scenes), views.titleText.text.toString())
        assertEquals(listOf("Morning", "Evening"), Screens.rows<ItemRoomManagerBinding>(views.recyclerView).map { it.nameText.text.toString() })

        // A drag of the first row onto the second, as the touch helper reports it.
        assertTrue((views.recyclerView.adapter as WrapperAdapter).onItemMove(0, 1))
        assertEquals(listOf("Evening", "Morning"), sdk.scenes.map { it.sceneName })
        AppHost.await(sdk.doRequestSyncData())
        assertEquals(listOf("Evening", "Morning"), sdk.scenes.map { it.sceneName })
        val rows = Screens.rows<ItemRoomManagerBinding>(views.recyclerView)
        assertEquals(listOf("Evening", "Morning"), rows.map { it.nameText.text.toString() })
        rows[1].settingText.performClick()
        // The settings link of row 1 opens the scene that is now second, Morning.
        assertEquals(morning.sceneCode, (shadowOf(screen).nextStartedActivity.getSerializableExtra("object") as Scene).sceneCode)
        views.addButton.performClick()
        assertNull(shadowOf(screen).nextStartedActivity.getSerializableExtra("object"))

        // With twenty scenes, add is refused with its reminder.
        sdk.setScenes(ArrayList(List(20) { morning }))
        views.addButton.performClick()
        assertEquals(string(R.string.max_limit_scene), message())
        // Nothing is started when add is refused.
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
