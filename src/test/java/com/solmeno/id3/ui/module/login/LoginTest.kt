/*
 * Exercises the welcome, sign-in, sign-up and forgot-password activities under Robolectric, with
 * accounts registered directly through SdkFacade. setUp starts AppHost's cloud and MQTT hosting,
 * and tearDown calls endSignedInProcess. Flows that cross screens are driven by hand: the test
 * reads the intent the first screen started for a result, builds the second activity from that
 * intent, then feeds its result back with receiveResult and idles the main looper so the first
 * screen handles it. Asynchronous steps are waited on with AppHost.waitFor or AppHost.await rather
 * than fixed sleeps.
 */
package com.solmeno.id3.ui.module.login

import android.app.Activity
import android.os.Looper
import android.view.View
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.ui.databinding.ActivityForgotPasswordBindingImpl
import com.solmeno.id3.ui.databinding.ActivitySignInBindingImpl
import com.solmeno.id3.ui.databinding.ActivitySignUpBindingImpl
import com.solmeno.id3.ui.module.Screens.message
import com.solmeno.id3.ui.module.Screens.started
import com.solmeno.id3.ui.module.Screens.string
import com.solmeno.id3.ui.module.home.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import unnamed.ApiException
import unnamed.AppHost
import unnamed.LoadingDialog
import unnamed.SdkFacade
import java.time.Duration
import java.util.UUID

/** The login screens as the app starts them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val sdk = SdkFacade.getInstance()
    /**
     * JUnit makes a new instance for each test, so each test registers under its own random
     * address and never meets another test's account.
     */
    private val email = "user-${UUID.randomUUID()}@mail.example"

    @Before
    fun setUp() {
        AppHost.startCloud()
        AppHost.hostMqttService(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppHost.endSignedInProcess()

    /**
     * Each call builds and fully sets up a new SignInActivity. The remembered-login test builds
     * two to see what the second one loads.
     */
    private fun signIn(): SignInActivity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

    /**
     * Casts to the generated Impl so the test can reach the layout's views; the cast fails if the
     * screen binds another layout.
     */
    private fun SignInActivity.views() = binding as ActivitySignInBindingImpl

    @Test
    fun splashLeadsToSignInWhenSignedOutAndToMainWithAValidStoredLogin() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Advances the main looper clock by three seconds, so the welcome screen's delayed work
        // runs and its next activity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(SignInActivity::class.java.name, started(welcome).component!!.className)
        assertTrue(welcome.isFinishing)

        // Registering and then fetching the user with the password sets up the stored login that
        // the second WelcomeActivity is expected to follow to MainActivity.
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        AppHost.await(sdk.getUserInfo(email, "password1"))
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, started(again).component!!.className)
    }

    @Test
    fun signInWithARegisteredAccountReachesMainAndIsRememberedNextTime() {
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        val screen = signIn()
        // The spaces around the address must be trimmed, since the check below expects
        // sdk.currentUser.email to equal the bare address.
        screen.views().accountEdit.setText(" $email ")
        screen.views().passwordEdit.setText("password1")
        screen.views().signInButton.performClick()

        assertEquals(MainActivity::class.java.name, started(screen).component!!.className)
        assertTrue(sdk.isLoggedIn)
        assertEquals(email, sdk.currentUser.email)
        // A new sign-in screen shows the remembered address and password already filled in.
        val next = signIn()
        assertEquals(email, next.views().accountEdit.text.toString())
        assertEquals("password1", next.views().passwordEdit.text.toString())
    }

    @Test
    fun anEmptyOrBadlyFormedEmailShowsTheReminderWithoutARequest() {
        val screen = signIn()
        // Only the password is set, so the empty account gives the first reminder; the malformed
        // address then gives the second.
        screen.views().passwordEdit.setText("password1")
        screen.views().signInButton.performClick()
        assertEquals(string(R.string.enter_your_email_address), message())

        screen.views().accountEdit.setText("not-an-email")
        screen.views().signInButton.performClick()
        assertEquals(string(R.string.dialog_message_invalid_email), message())

        // No loading dialog, no login and no started activity show that both checks stop the flow
        // before any request goes out.
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog })
        assertFalse(sdk.isLoggedIn)
        assertEquals(null, shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun signUpRegistersTheAccountAndHandsItBackToSignIn() {
        val screen = signIn()
        screen.views().getAccountText.performClick()
        // Sign-up is started for a result, and that request is used later to return its result by
        // hand.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SignUpActivity::class.java.name, request.intent.component!!.className)

        // Built from the request's intent, so sign-up receives exactly what sign-in sent it.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, request.intent).setup().get()
        val views = signUp.binding as ActivitySignUpBindingImpl
        views.emailEdit.setText(email)
        views.doneButton.performClick()
        // Sign-up moves through steps: email, then password, then a last step. Each Done click
        // advances only after an asynchronous check, so the test waits on each step's layout
        // becoming visible.
        AppHost.waitFor("the password step") { views.passwordLayout.visibility == View.VISIBLE }
        views.passwordEdit.setText("password1")
        views.confirmPasswordEdit.setText("password1")
        views.doneButton.performClick()
        AppHost.waitFor("the last step") { views.doneText.visibility == View.VISIBLE }
        // The account is verified through sdk before the final Done click, which is expected to
        // end with RESULT_OK.
        assertTrue(AppHost.await(sdk.verifyAccount(email)))
        views.doneButton.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        // The sign-up result is passed back to sign-in by hand. After idling, sign-in shows the
        // new address and password from that result.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signUp).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(email, screen.views().accountEdit.text.toString())
        assertEquals("password1", screen.views().passwordEdit.text.toString())
    }

    @Test
    fun signUpRefusesAnAccountThatExists() {
        // Registered first, so the email step finds the account already taken.
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val views = signUp.binding as ActivitySignUpBindingImpl
        views.emailEdit.setText(email)
        views.doneButton.performClick()
        AppHost.waitFor("the reminder") { message() == string(R.string.dialog_message_account_exist) }
        // The email step stays visible, so the flow did not move on.
        assertEquals(View.VISIBLE, views.emailLayout.visibility)
    }

    @Test
    fun forgotPasswordResetsItOnTheServerAndAnUnknownAccountShowsItsError() {
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        val screen = signIn()
        screen.views().forgotPasswordText.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ForgotPasswordActivity::class.java.name, request.intent.component!!.className)

        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, request.intent).setup().get()
        val views = forgot.binding as ActivityForgotPasswordBindingImpl
        views.accountEdit.setText(email)
        views.doneButton.performClick()
        AppHost.waitFor("the sent step") { views.sentText.visibility == View.VISIBLE }
        // After the reset, the old password is refused with code "20102", which shows the password
        // changed on the server.
        val refused = runCatching { AppHost.await(sdk.getUserInfo(email, "password1")) }
        assertEquals("20102", (refused.exceptionOrNull() as ApiException).code)
        views.doneButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).resultCode)
        // A password is typed before the result arrives. The empty field afterwards shows that an
        // OK result with no data clears it.
        screen.views().passwordEdit.setText("password1")
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", screen.views().passwordEdit.text.toString())

        // Built with no intent, as a standalone screen, for an address that was never registered.
        val unknown = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val unknownViews = unknown.binding as ActivityForgotPasswordBindingImpl
        unknownViews.accountEdit.setText("nobody-${UUID.randomUUID()}@mail.example")
        unknownViews.doneButton.performClick()
        AppHost.waitFor("the error") { message() == string(R.string.error_20105_forgot_pwd) }
        // The account step stays on screen with the error shown.
        assertEquals(View.VISIBLE, unknownViews.accountLayout.visibility)
    }
}
