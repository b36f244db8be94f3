/*
 * Opens WebViewActivity with the Instagram instructions URL. It checks three things: the WebView
 * loads that URL through the embedded Google Drive viewer, JavaScript is enabled, and the
 * document's text shows up.
 */
package ru.ixdalor.client.ui.webview

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.utils.Constants

class WebViewActivityTest : AppTest() {

    @Test
    fun opensTheInstagramInstructionsDocument() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WebViewActivity::class.java)
            .putExtra("url", Constants.INSTAGRAM_INSTRUCTION_URL)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The looper is idled for 50 ms on each check, so loading can progress until
        // texts(activity) returns something.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); texts(activity).isNotEmpty() }

        val webView = activity.findViewById<WebView>(R.id.webView)
        // The document URL is appended after url= as it is, without encoding.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=${Constants.INSTAGRAM_INSTRUCTION_URL}",
            shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(texts(activity).contains("Не удалось подключить Instagram: нужен бизнес-аккаунт"))
    }
}
