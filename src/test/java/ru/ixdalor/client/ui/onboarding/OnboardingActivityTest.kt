/*
 * Pages through the onboarding slides with the Further button and checks the toolbar's back arrow.
 * It then checks that a click on the last page sets the first-launch flag and opens
 * StartLoginActivity.
 */
package ru.ixdalor.client.ui.onboarding

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class OnboardingActivityTest : AppTest() {

    @Test
    fun pagesThroughTheSlidesAndGoesOnToSignIn() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.btnFurther)
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // Records the button text once the pager reaches each page from 1 to 5; only page 5 shows
        // the final label.
        val texts = (1..5).map {
            button.performClick()
            waitFor { pager.currentItem == it }
            button.text.toString()
        }
        assertEquals(listOf("Далее", "Далее", "Далее", "Далее", "Начать"), texts)

        // The toolbar's back arrow goes back a page
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Back from page 5 lands on page 4 and does not finish the activity.
        waitFor { pager.currentItem == 4 }
        assertFalse(activity.isFinishing)
        button.performClick()
        waitFor { pager.currentItem == 5 }
        // Reaching the last page again neither sets the flag nor starts anything; only a click
        // there does.
        assertFalse(SharedPreferencesUtils.isFirstLaunch)
        assertNull(shadowOf(activity).nextStartedActivity)

        button.performClick()
        // The flag turns true only after the click on the last page.
        waitFor { SharedPreferencesUtils.isFirstLaunch }
        assertEquals(StartLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
