/*
 * Drives the app end to end under Robolectric: next builds each screen from the intent the
 * previous one started, and show prints it. After the splash and onboarding pages the run
 * registers the phone 9991234567, types the code BackendStandIn recorded for it, picks the first
 * city, and opens the main screen's home, places and profile tabs. Each step waits on something
 * visible, because network answers arrive on other threads.
 */
package ru.ixdalor.client

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.raycoarana.codeinputview.CodeInputView
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.ui.activity.SplashActivity

/**
 * The app's start command (README: `mvn test -Dtest=AppRun`; left out of the plain `mvn test`): runs the app from its
 * launcher, SplashActivity, against the backend stand-in, goes the way a new user goes and prints each screen that
 * opens with its visible texts.
 */
class AppRun : AppTest() {

    /**
     * Idles the main looper first, so posted work and answers already delivered are on screen
     * before the texts are printed.
     */
    private fun show(activity: Activity, what: String = activity.javaClass.simpleName) {
        shadowOf(Looper.getMainLooper()).idle()
        println("\n== $what")
        texts(activity).forEach { println("   $it") }
    }

    /** Opens the screen that [from] started last, as Android would. */
    private fun next(from: Activity): Activity {
        // peek leaves the intent in place while waiting, and nextStartedActivity then removes it,
        // so each started screen is opened once.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun run() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        // Moves the main looper's clock on by 1.5 s so that work the splash screen posted with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

        val onboarding = next(splash)
        show(onboarding)
        // Presses the further button page by page until onboarding starts another screen.
        while (shadowOf(onboarding).peekNextStartedActivity() == null) {
            onboarding.findViewById<android.view.View>(R.id.btnFurther).performClick()
            show(onboarding, "OnboardingActivity, next page")
        }

        val start = next(onboarding)
        show(start)
        start.findViewById<android.view.View>(R.id.registrationButton).performClick()

        val registration = next(start)
        // The country list has to load before the phone field can use its mask.
        waitFor { registration.findViewById<Spinner>(R.id.spinner).adapter?.count ?: 0 > 0 }
        show(registration)
        registration.findViewById<EditText>(R.id.phoneEditText).setText("9991234567")
        registration.findViewById<android.view.View>(R.id.registrationButton).performClick()
        // The phone number the backend receives has a 7 before the ten typed digits.
        waitFor { BackendStandIn.lastPhoneCode("79991234567") != null }
        show(registration, "RegistrationActivity, code sent")
        val input = registration.findViewById<CodeInputView>(R.id.phone_code_input_layout)
        BackendStandIn.lastPhoneCode("79991234567")!!.forEach {
            // Key codes for 0 to 9 are consecutive, so the digit '5' gives KEYCODE_0 + 5, which is
            // KEYCODE_5.
            val key = KeyEvent.KEYCODE_0 + (it - '0')
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val locations = next(registration)
        val cities = locations.findViewById<RecyclerView>(R.id.rvCities)
        // Waits for laid-out rows as well as adapter items, because getChildAt(0) needs an actual
        // child view.
        waitFor { cities.adapter?.itemCount ?: 0 > 0 && cities.childCount > 0 }
        show(locations)
        cities.getChildAt(0).performClick()

        val main = next(locations)
        waitFor { texts(main).size > 3 }
        show(main, "MainActivity, home tab")
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigationView)
        tabs.selectedItemId = R.id.action_places
        waitFor { main.findViewById<RecyclerView>(R.id.rvPlaces)?.let { it.childCount > 0 } ?: false }
        show(main, "MainActivity, places tab")
        tabs.selectedItemId = R.id.action_profile
        waitFor { texts(main).any { it.contains("Москва") } }
        show(main, "MainActivity, profile tab")
    }
}
