/*
 * Checks where the splash screen sends the user in three states: first launch, launched before but
 * signed out, and signed in. Each state builds on the one before, so the order of the three
 * asserts matters.
 */
package ru.ixdalor.client.ui.activity

import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.ui.onboarding.OnboardingActivity
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class SplashActivityTest : AppTest() {

    private fun routeAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper by 1.5 s of virtual time, so a delayed start that the splash
        // posts within that span has run before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Null when the splash started nothing.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun routesByWhatTheUserHasDone() {
        assertEquals(OnboardingActivity::class.java.name, routeAfterSplash())
        SharedPreferencesUtils.saveFirstLaunch()
        assertEquals(StartLoginActivity::class.java.name, routeAfterSplash())
        signIn()
        assertEquals(MainActivity::class.java.name, routeAfterSplash())
    }
}
