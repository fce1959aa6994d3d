package unnamed

import com.solmeno.id3.sdk.data.Home
import java.util.UUID

/**
 * Registers and signs in a new account and makes its home current, with one device in it, as the
 * app is after its first sync.
 */
fun signInWithDevice(mac: String, type: String, name: String): Home {
    val sdk = SdkFacade.getInstance()
    val email = "user-${UUID.randomUUID()}@mail.example"
    AppHost.await(sdk.doRequestRegist(email, "password1"))
    AppHost.await(sdk.getUserInfo(email, "password1"))
    AppHost.await(sdk.doRequestSyncData())
    val home = sdk.homes.single()
    sdk.setCurrentHomeId(home.code)
    AppHost.await(sdk.addDevice(mac, type, name, null, home.code))
    AppHost.await(sdk.doRequestSyncData())
    return home
}
