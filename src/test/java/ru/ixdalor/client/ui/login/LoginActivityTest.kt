package ru.ixdalor.client.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import com.facebook.login.LoginManager
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.vk.api.sdk.VK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.ui.webLogin.WebLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class LoginActivityTest : AppTest() {

    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun signsInThroughEachSocialNetwork() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val screen = shadowOf(activity)

        /** Taps the button, lets the network's app answer the sign-in it started, and expects the city choice next. */
        fun signIn(button: Int, action: String, answer: Intent, sn: String) {
            activity.findViewById<View>(button).performClick()
            val request = screen.nextStartedActivityForResult
            screen.clearNextStartedActivities()
            assertEquals(action, request.intent.action)
            screen.receiveResult(request.intent, Activity.RESULT_OK, answer)
            waitFor { screen.peekNextStartedActivity() != null }
            assertEquals(UserLocationsActivity::class.java.name, screen.nextStartedActivity.component?.className)
            val user = BackendStandIn.state.tokens[SharedPreferencesUtils.getToken()]
            assertEquals(listOf(sn), user?.sn?.keys?.toList())
            assertTrue(!SharedPreferencesUtils.isUserAnon())
        }

        signIn(R.id.btnVk, VK.ACTION_AUTH, Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-token"), "vk")
        signIn(
            R.id.btnTw, TwitterAuthClient.ACTION_AUTHORIZE,
            Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token").putExtra(TwitterAuthClient.EXTRA_TOKEN_SECRET, "tw-secret"),
            "twitter"
        )
        signIn(R.id.btnFb, LoginManager.ACTION_LOGIN, Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token"), "facebook")

        // Instagram goes through the web sign-in screen, which answers with an error text or without one
        activity.findViewById<View>(R.id.btnIg).performClick()
        val web = screen.nextStartedActivityForResult
        screen.clearNextStartedActivities()
        assertEquals(WebLoginActivity::class.java.name, web.intent.component?.className)
        assertEquals("INSTAGRAM", web.intent.getStringExtra("key"))
        screen.receiveResult(web.intent, Activity.RESULT_OK, Intent().putExtra("error", "Что-то пошло не так"))
        waitFor { "Что-то пошло не так" in allTexts(activity.window.decorView) }
        assertEquals(null, screen.nextStartedActivity)

        activity.findViewById<View>(R.id.btnIg).performClick()
        val again = screen.nextStartedActivityForResult.intent
        screen.clearNextStartedActivities()
        screen.receiveResult(again, Activity.RESULT_OK, Intent())
        assertEquals(UserLocationsActivity::class.java.name, screen.nextStartedActivity?.component?.className)
    }
}
