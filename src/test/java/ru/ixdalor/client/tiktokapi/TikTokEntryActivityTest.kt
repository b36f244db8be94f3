/*
 * Checks that TikTokEntryActivity, started with a TikTok SDK authorization answer, shows the
 * answer's error code and message in a toast.
 */
package ru.ixdalor.client.tiktokapi

import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import ru.ixdalor.client.AppTest

class TikTokEntryActivityTest : AppTest() {

    @Test
    fun showsTheTikTokAnswer() {
        val answer = Bundle().also {
            // Writes a cancelled authorization with code -2 into a bundle that becomes the
            // activity's extras.
            Authorization.Response().apply { errorCode = -2; errorMsg = "User cancelled" }.toBundle(it)
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), TikTokEntryActivity::class.java).putExtras(answer)
        Robolectric.buildActivity(TikTokEntryActivity::class.java, intent).setup()
        // The expected text begins with a space and uses full-width colons, and it must match
        // character for character.
        assertEquals(" code：-2 errorMessage：User cancelled", ShadowToast.getTextOfLatestToast())
    }
}
