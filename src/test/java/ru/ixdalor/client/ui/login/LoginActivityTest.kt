/*
 * Walks a new user from the start screen into LoginActivity and through two sign-ins. VK is
 * answered as its auth activity would answer, with an access token in the result. Instagram goes
 * through WebLoginActivity, first failing with an error text and then succeeding. Each success
 * must open UserLocationsActivity.
 */
package ru.ixdalor.client.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import backend.BackendStandIn
import com.vk.api.sdk.VK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.ui.webLogin.WebLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class LoginActivityTest : AppTest() {

    @Test
    fun signsInThroughVkAndInstagram() {
        // a new user comes here from the start screen's link
        val start = Robolectric.buildActivity(StartLoginActivity::class.java).setup().get()
        start.findViewById<View>(R.id.social_auth).performClick()
        val opened = shadowOf(start).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, opened.component?.className)
        // The login activity is built from the very intent the start screen fired.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, opened).setup().get()
        val screen = shadowOf(activity)

        // VK's app answers the sign-in it started; the server registers the token, the city choice comes next
        activity.findViewById<View>(R.id.btnVk).performClick()
        val request = screen.nextStartedActivityForResult
        // Clearing the queue after each request keeps later reads from picking up an old intent.
        screen.clearNextStartedActivities()
        assertEquals(VK.ACTION_AUTH, request.intent.action)
        // receiveResult hands the result to the activity as the answer to the request it started.
        screen.receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-token"))
        waitFor { screen.peekNextStartedActivity() != null }
        assertEquals(UserLocationsActivity::class.java.name, screen.nextStartedActivity.component?.className)
        // On the server, the token's linked networks are now just vk.
        assertEquals(listOf("vk"), BackendStandIn.state.tokens[SharedPreferencesUtils.getToken()]?.sn?.keys?.toList())
        // After a network sign-in the user is no longer anonymous.
        assertTrue(!SharedPreferencesUtils.isUserAnon())

        // Instagram goes through the web sign-in screen, which answers with an error text or without one
        activity.findViewById<View>(R.id.btnIg).performClick()
        val web = screen.nextStartedActivityForResult
        screen.clearNextStartedActivities()
        assertEquals(WebLoginActivity::class.java.name, web.intent.component?.className)
        assertEquals("INSTAGRAM", web.intent.getStringExtra("key"))
        // An "error" extra in an OK result is shown as text, and no next screen is started.
        screen.receiveResult(web.intent, Activity.RESULT_OK, Intent().putExtra("error", "Что-то пошло не так"))
        waitFor { "Что-то пошло не так" in texts(activity) }
        assertEquals(null, screen.nextStartedActivity)

        activity.findViewById<View>(R.id.btnIg).performClick()
        val again = screen.nextStartedActivityForResult.intent
        screen.clearNextStartedActivities()
        // An OK result without an "error" extra counts as success.
        screen.receiveResult(again, Activity.RESULT_OK, Intent())
        // No waitFor here, unlike the VK case: the next screen is expected at once.
        assertEquals(UserLocationsActivity::class.java.name, screen.nextStartedActivity?.component?.className)
    }
}
