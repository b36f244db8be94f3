/*
 * Tests the profile tab of MainActivity. openProfile signs in, selects the tab and waits until the
 * social profiles line has text, meaning the profile answer arrived. The tests cover the user's
 * details and connecting VK; the city list, the four menu screens and the failed Instagram
 * sign-in; and logging out back to the splash as the device's guest. Checks read both the screen
 * texts and BackendStandIn's state.
 */
package ru.ixdalor.client.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.api.sdk.VK
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.model.BodyDeviceId
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.activity.SplashActivity
import ru.ixdalor.client.ui.faq.FAQActivity
import ru.ixdalor.client.ui.history.TransactionsActivity
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.ui.onboarding.OnboardingActivity
import ru.ixdalor.client.ui.promocode.PromocodeActivity
import ru.ixdalor.client.ui.webLogin.WebLoginActivity
import ru.ixdalor.client.ui.webview.WebViewActivity
import ru.ixdalor.client.utils.Constants
import ru.ixdalor.client.utils.SharedPreferencesUtils

class ProfileFragmentTest : AppTest() {

    /**
     * Looked up on each call, so it reflects what the server changed.
     */
    private fun user() = BackendStandIn.state.users.first { it.phone == "79990000001" }

    /** Signs in, opens the app's main screen and its profile tab; waits for the server's answer. */
    private fun openProfile(): MainActivity {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.action_profile
        settle { getLoginsText(main).isNotEmpty() }
        return main
    }

    /**
     * Gives "" while the view is not there yet, so settle can poll before the tab is shown.
     */
    private fun getLoginsText(main: Activity) = main.findViewById<TextView?>(R.id.tvSocialProfiles)?.text?.toString() ?: ""

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun startedFor(activity: Activity) = shadowOf(activity).nextStartedActivityForResult.intent

    @Test
    fun showsTheUserAndConnectsVk() {
        val main = openProfile()
        val code = user().code
        // The code is shown split after four characters, e.g. a code "12345678" is shown as "1234
        // 5678".
        assertTrue(texts(main).containsAll(listOf("${code.take(4)} ${code.drop(4)}", "Москва", "Аккаунты не указаны")))

        // The network's sign-in (its SDK) answers with a token; the server links it to this user
        click(main, R.id.btnConnectVk)
        startedFor(main).also { assertEquals(VK.ACTION_AUTH, it.action) }
            .let { shadowOf(main).receiveResult(it, Activity.RESULT_OK, Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-1")) }
        // The server derives the login from the token, so only its "vk_" prefix is checked.
        settle { texts(main).contains("Пользователь ВКонтакте") && getLoginsText(main).startsWith("vk: vk_") }

        // Exactly one network is linked on the server.
        assertEquals(setOf("vk"), user().sn.keys)
        // A connected network's button is selected; the others stay unselected.
        assertTrue(main.findViewById<View>(R.id.btnConnectVk).isSelected)
        assertFalse(main.findViewById<View>(R.id.btnConnectInstagram).isSelected)
    }

    @Test
    fun leadsToCityPromocodesHistoryFaqSupportOnboardingAndInstagramInstructions() {
        val main = openProfile()

        // Change the city: the city list saves the choice on the server and comes back
        click(main, R.id.layoutCity)
        val cityRequest = startedFor(main)
        val locations = Robolectric.buildActivity(UserLocationsActivity::class.java, cityRequest).setup().get()
        settle { texts(locations).contains("Санкт-Петербург") }
        // Once the city list finishes, its result code and intent are delivered back to the main
        // screen.
        clickText(locations.window.decorView, "Санкт-Петербург")
        settle { locations.isFinishing }
        shadowOf(main).receiveResult(cityRequest, shadowOf(locations).resultCode, shadowOf(locations).resultIntent)
        settle { texts(main).contains("Санкт-Петербург") }
        // The server stores the city's id, not its shown name.
        assertEquals("saint-petersburg", user().city)

        val screens = mapOf(
            R.id.tvMyPromocodes to PromocodeActivity::class.java.name,
            R.id.tvHistory to TransactionsActivity::class.java.name,
            R.id.tvFaq to FAQActivity::class.java.name,
            R.id.tvOnboarding to OnboardingActivity::class.java.name
        )
        // Each row starts its screen with a plain startActivity; nextStartedActivity takes them in
        // turn.
        screens.forEach { (id, screen) ->
            click(main, id)
            assertEquals(screen, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // Instagram's web sign-in fails: the dialog leads to the instructions document
        click(main, R.id.btnConnectInstagram)
        val instagram = startedFor(main)
        assertEquals(WebLoginActivity::class.java.name, instagram.component!!.className)
        // RESULT_OK with an "error" extra is treated as a failed sign-in.
        shadowOf(main).receiveResult(instagram, Activity.RESULT_OK, Intent().putExtra("error", "Ошибка"))
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("Подключение невозможно"))
        // The dialog's action button uses the id tvSignOut, here leading to the instructions page.
        dialog.findViewById<TextView>(R.id.tvSignOut).performClick()
        val document = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, document.component!!.className)
        assertEquals(Constants.INSTAGRAM_INSTRUCTION_URL, document.getStringExtra("url"))
    }

    @Test
    fun logsOutOnTheServerAndComesBackAsTheDevicesGuest() {
        // Starts with cleared preferences, first launch done and a saved device id, so logout can
        // come back as this device's guest.
        SharedPreferencesUtils.clearData()
        SharedPreferencesUtils.saveFirstLaunch()
        SharedPreferencesUtils.saveAndroidId(BodyDeviceId("device-1"))
        val main = openProfile()
        val token = SharedPreferencesUtils.getToken()

        click(main, R.id.tvExit)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tvSignOut).performClick()
        settle { shadowOf(main).peekNextStartedActivity()?.component?.className == SplashActivity::class.java.name }

        // The old token is gone; the new one is tied to "device-1" and the user is anonymous.
        assertFalse(BackendStandIn.state.tokens.containsKey(token))
        assertEquals("device-1", BackendStandIn.state.tokens[SharedPreferencesUtils.getToken()]?.deviceId)
        assertTrue(SharedPreferencesUtils.isUserAnon())
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // 1500 ms of main looper time lets the splash's delayed start of MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /**
     * Depth-first search for a TextView with exactly this text; it climbs parents until one has a
     * click listener and clicks that. any stops at the first match, so at most one view is
     * clicked.
     */
    private fun clickText(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> {
            var target: View = view
            while (!target.hasOnClickListeners()) target = target.parent as View
            target.performClick()
        }
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }
}
