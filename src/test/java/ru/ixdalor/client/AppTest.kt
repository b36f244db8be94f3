package ru.ixdalor.client

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.Token
import ru.ixdalor.client.utils.SharedPreferencesUtils

/** Base of the app's tests: the backend stand-in runs on this machine, fresh for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startBackend() {
        BackendStandIn.start()
        BackendStandIn.reset()
    }

    /**
     * Lets requests still on their way end in this test, so that they don't reach the next test's app: an answer
     * handled on the main looper may send the next request, so the stand-in has to stay quiet for two rounds.
     */
    @After
    fun settleRequests() {
        var quietRounds = 0
        val end = System.currentTimeMillis() + 10000
        while (quietRounds < 2 && System.currentTimeMillis() < end) {
            val seen = BackendStandIn.requestCount
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            quietRounds = if (seen == BackendStandIn.requestCount) quietRounds + 1 else 0
        }
    }

    /** Lets the main looper run until [done] holds; the app's requests answer on RxJava's io threads meanwhile. */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Like [waitFor], and lets the main looper's clock move on 50 ms each round, for delayed posts and animations. */
    fun settle(done: () -> Boolean) = waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done()
    }

    /** Signs a phone user in on the stand-in and stores the session as the phone sign-in does, in the given city. */
    fun signIn(phone: String = "+79990000001", citySelector: String = "moscow") {
        val token = Token().apply { token = BackendStandIn.signIn(phone) }
        SharedPreferencesUtils.saveUserDataAuth(token)
        SharedPreferencesUtils.savePhone(phone)
        SharedPreferencesUtils.saveCity(City(selector = citySelector, name = "Москва"))
        SharedPreferencesUtils.saveUserAuthorized()
    }

    /** Every visible text on the screen of [activity]. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
