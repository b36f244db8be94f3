/*
 * Drives the registration screen under Robolectric, starting from the registration button on the
 * start screen. It checks two paths: sign-in with a phone code, and the anonymous skip.
 * openRegistration takes the intent the start activity fires and builds a new RegistrationActivity
 * from it, so each test starts from the same entry. typeCode feeds key events into the code view,
 * and idle advances the main looper so the screen's queued reactions run. Codes are read back from
 * BackendStandIn, and the resulting token and phone are checked in SharedPreferencesUtils and
 * BackendStandIn.state.
 */
package ru.ixdalor.client.ui.registration

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import backend.BackendStandIn
import com.raycoarana.codeinputview.CodeInputView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class RegistrationActivityTest : AppTest() {

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs the tasks due by then.
     * idle(0) runs only what is already due, as after the system clock jump in the first test.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun openRegistration(): RegistrationActivity {
        val start = Robolectric.buildActivity(StartLoginActivity::class.java).setup().get()
        start.findViewById<Button>(R.id.registrationButton).performClick()
        // nextStartedActivity pops the intent from the shadow's queue. The assertion confirms the
        // button opened registration before that same intent, extras included, builds the
        // activity.
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
    }

    /** Types the code digit by digit as the keyboard does (deleting what is there first). */
    private fun typeCode(input: CodeInputView, code: String) {
        // Sends one DEL press per character already in the view, so a second call starts from an
        // empty field. When the wrong code is replaced by the right one, the six digits of the
        // wrong code take six DEL pairs.
        repeat(input.code.length) {
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        }
        code.forEach {
            // Maps a digit character onto the consecutive KEYCODE_0 to KEYCODE_9 range, so '7'
            // gives KEYCODE_0 + 7, which is KEYCODE_7.
            val key = KeyEvent.KEYCODE_0 + (it - '0')
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        // One second of looper time lets the view and the activity handle the last digit before
        // the caller checks the outcome.
        idle(1000)
    }

    @Test
    fun signsInWithTheCodeSentToThePhone() {
        val activity = openRegistration()
        assertEquals("Регистрация", activity.findViewById<TextView>(R.id.registration_title).text.toString())
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        val phoneField = activity.findViewById<EditText>(R.id.phoneEditText)
        // The spinner's two entries and the +7 mask hint are waited for rather than read at once.
        waitFor { spinner.adapter?.count == 2 && phoneField.hint == "+7 (000) 000-00-00" }

        spinner.setSelection(1)
        // Selecting index 1 switches the mask to the +375 format, which the later text assertion
        // relies on.
        waitFor { phoneField.hint == "+375 (00) 000-00-00" }
        // An unfinished number asks for no code
        phoneField.setText("2912")
        activity.findViewById<View>(R.id.registrationButton).performClick()
        val input = activity.findViewById<CodeInputView>(R.id.phone_code_input_layout)
        // With only "2912" typed, the phone field stays on screen and the code view stays hidden.
        assertEquals(View.VISIBLE, phoneField.visibility)
        assertNotEquals(View.VISIBLE, input.visibility)
        phoneField.setText("291234567")
        // The mask turns the nine typed digits into the formatted number. The code is looked up
        // below by its digits only, 375291234567.
        assertEquals("+375 (29) 123-45-67", phoneField.text.toString())

        activity.findViewById<View>(R.id.registrationButton).performClick()
        assertEquals(View.VISIBLE, input.visibility)
        waitFor { BackendStandIn.lastPhoneCode("375291234567") != null }
        val firstCode = BackendStandIn.lastPhoneCode("375291234567")
        assertTrue(activity.findViewById<TextView>(R.id.repeatCodeValueTextView).text.startsWith("Получить код повторно через "))

        // The code can be asked for again once the timer has run out
        val again = activity.findViewById<View>(R.id.getRepeatCodeButton)
        assertEquals(View.GONE, again.visibility)
        // Advancing the system clock by 300 s, then idling with zero, lets the repeat timer's next
        // check see that it has run out and show the button.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(300))
        idle(0)
        assertEquals(View.VISIBLE, again.visibility)
        again.performClick()
        waitFor { BackendStandIn.lastPhoneCode("375291234567") != firstCode }
        val code = BackendStandIn.lastPhoneCode("375291234567")!!

        // Chooses a wrong code that differs from the real one for certain: "111111" only when the
        // real code is "000000", otherwise "000000".
        typeCode(input, if (code == "000000") "111111" else "000000")
        waitFor { input.error == "Неправильный код" }
        // A wrong code stores no token, so getToken still gives an empty string.
        assertEquals("", SharedPreferencesUtils.getToken())

        typeCode(input, code)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(UserLocationsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("+375 (29) 123-45-67", SharedPreferencesUtils.getPhone())
        // Ties the stored token back to the user record whose phone is the digits-only number.
        assertEquals("375291234567", BackendStandIn.state.tokens[SharedPreferencesUtils.getToken()]?.phone)
    }

    @Test
    fun skipRegistersTheDeviceAnonymously() {
        val activity = openRegistration()
        activity.findViewById<View>(R.id.toolbarSkip).performClick()
        // Skipping finishes the activity once the device has been registered.
        waitFor { activity.isFinishing }

        assertEquals(UserLocationsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(SharedPreferencesUtils.isUserAnon())
        val user = BackendStandIn.state.tokens[SharedPreferencesUtils.getToken()]
        // The new user's device id matches the Android id the app stored, and the user has no
        // phone.
        assertEquals(SharedPreferencesUtils.getAndroidId()?.androidId, user?.deviceId)
        assertEquals(null, user?.phone)
    }
}
