package unnamed

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.nio.channels.FileChannel
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.time.Duration

/**
 * The host part that Android gives the app and Robolectric does not: the cloud stand-in on this
 * machine, the MQTT service's binding, a fresh process for each test, and waiting for answers.
 */
object AppHost {

    private val devices = ArrayList<Any>()

    /** Starts the cloud stand-in once per JVM, outside Robolectric's sandbox, on the manifest's ports. */
    fun startCloud(): Any = synchronized(System.getProperties()) {
        System.getProperties().getOrPut("cloud.server") {
            // The ports are this machine's: a test run elsewhere on it waits until they are free.
            System.getProperties()["cloud.lock"] = FileChannel.open(
                Paths.get(System.getProperty("java.io.tmpdir"), "amigoconnect-ports.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE
            ).lock()
            ClassLoader.getSystemClassLoader().loadClass("cloud.CloudServer")
                .getMethod("start", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(null, AppConfig.httpPort, AppConfig.mqPort)
        }
    }

    /** Starts a device in SoftAP mode where the manifest says the app finds it; it is gone when the test ends. */
    fun startDevice(mac: String, type: String) {
        val cloud = startCloud()
        devices += ClassLoader.getSystemClassLoader().loadClass("device.DeviceStandIn")
            .getMethod("start", cloud.javaClass, String::class.java, String::class.java, String::class.java)
            .invoke(null, cloud, AppConfig.deviceAddress, mac, type)
    }

    /** Lets the app bind Paho's MQTT service, as Android would. */
    fun hostMqttService(app: Application) {
        val service = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MqttService::class.java), service.onBind(Intent())
        )
    }

    /** A signed-in app connects to MQTT: lets that finish, so that ending the process closes it, then ends it. */
    fun endSignedInProcess() {
        if (SdkFacade.getInstance().isLoggedIn) {
            waitFor("the MQTT connection") { SdkFacade.getInstance().isMqttConnected }
            settle()
        }
        endProcess()
    }

    /** Ends the app's process: the next Application starts the SDK afresh. */
    fun endProcess() {
        devices.forEach { it.javaClass.getMethod("stop").invoke(it) }
        devices.clear()
        MqManager.getInstance().disconnect()
        // FileProvider keeps the folders it lends from by authority; the next process has its own.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let {
            (it.get(null) as MutableMap<*, *>).clear()
        }
        // The process's local broadcasts go with it, so that Paho's late answers to this test's
        // connection reach no client of the next one.
        android.support.v4.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance")
            .apply { isAccessible = true }.set(null, null)
        for (type in listOf(SdkFacade::class.java, MqManager::class.java, ApConfigManager::class.java,
                LocalDataStore::class.java, ApiClient::class.java, PushManager::class.java)) {
            val field = type.declaredFields.first { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == type }
            field.isAccessible = true
            field.set(null, type.getDeclaredConstructor().newInstance())
        }
    }

    /** Runs the main looper, its clock going as fast as the real one, until the condition holds. */
    fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a while, for work that tells nobody when it is done. */
    fun settle(millis: Long = 1000) {
        val end = System.currentTimeMillis() + millis
        waitFor("nothing") { System.currentTimeMillis() > end }
    }

    /** Starts the request and gives its result, or throws its error. */
    fun <T> await(call: RequestCall<T>): T {
        var result: Result<T>? = null
        call.onSuccess { result = Result.success(it) }.onError { result = Result.failure(it) }.start()
        waitFor("the answer") { result != null }
        return result!!.getOrThrow()
    }
}
