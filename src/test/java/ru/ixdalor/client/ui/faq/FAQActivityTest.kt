/*
 * Checks that the FAQ screen shows its error panel with a retry button when the backend cannot be
 * reached. It then checks that retry loads the questions and answers and hides the panel. The
 * failure comes from pointing the HTTPS proxy port at a closed port, only while the activity is
 * being created.
 */
package ru.ixdalor.client.ui.faq

import android.view.View
import java.net.ServerSocket
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R

class FAQActivityTest : AppTest() {

    @Test
    fun errorShowsRetryPanelAndRetryLoadsTheAnswers() {
        signIn()
        // The backend cannot be reached: the proxy it sits behind points at a closed port
        val proxyPort = System.getProperty("https.proxyPort")
        // ServerSocket(0) binds a free port and use closes it at once, so the port is known and
        // nothing listens on it.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        val activity = try {
            Robolectric.buildActivity(FAQActivity::class.java).setup().get().also { activity ->
                waitFor { activity.findViewById<View>(R.id.layoutConnectionError).isShown }
            }
        } finally {
            // Restored in finally, before the retry, so the retry request goes through the usual
            // proxy port again even if the wait above fails.
            System.setProperty("https.proxyPort", proxyPort)
        }
        assertTrue(texts(activity).containsAll(listOf("Превышено время ожидания, проверьте подключение", "Не удалось загрузить данные", "Повторить")))

        activity.findViewById<View>(R.id.btnRetry).performClick()
        waitFor { "Что такое лайки?" in texts(activity) }
        assertTrue(texts(activity).containsAll(listOf(
            "Лайки — баллы заведения. Их начисляют за публикации о заведении в соцсетях.",
            "Как подключить соцсеть?", "Откройте профиль и нажмите на значок нужной соцсети."
        )))
        assertFalse(activity.findViewById<View>(R.id.layoutConnectionError).isShown)
    }
}
