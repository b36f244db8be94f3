/*
 * Tests WebLoginActivity, which links a social network to the signed-in user. The link is made
 * either through a page in a WebView or, for TikTok, from an authorization bundle in the intent.
 * Each test signs in first, then opens the activity with the "key" extra naming the network. It
 * drives the WebView client by calling shouldOverrideUrlLoading with the URLs the page would
 * visit. Results are read from the activity's result code and "error" extra, from the user found
 * through the stored token in BackendStandIn.state, and from SharedPreferencesUtils.
 */
package ru.ixdalor.client.ui.webLogin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.utils.SharedPreferencesUtils

class WebLoginActivityTest : AppTest() {

    /**
     * setClass points the given intent at WebLoginActivity, so callers pass only the extras.
     */
    private fun open(intent: Intent): WebLoginActivity =
        Robolectric.buildActivity(WebLoginActivity::class.java, intent.setClass(ApplicationProvider.getApplicationContext(), WebLoginActivity::class.java))
            .setup().get()

    /**
     * The !! makes a test fail at once if the stored token maps to no user.
     */
    private fun user() = BackendStandIn.state.tokens[SharedPreferencesUtils.getToken()]!!

    @Test
    fun connectsInstagramThroughTheWebPage() {
        signIn()
        val activity = open(Intent().putExtra("key", "INSTAGRAM"))
        val webView = shadowOf(activity.findViewById<WebView>(R.id.webView))
        // The start page is requested with the session token as a Bearer header, which is how that
        // page is bound to the signed-in user.
        assertEquals("https://api-host.example/api/v3/client/auth/instagram", webView.lastLoadedUrl)
        assertEquals("Bearer ${SharedPreferencesUtils.getToken()}", webView.lastAdditionalHttpHeaders["Authorization"])

        // The page sends the user to the network's own pages, which load as usual, and then to the callback link
        val client = webView.webViewClient
        // A false result means the network's own authorize page loads in the WebView as usual. The
        // callback host inside its redirect_uri query must not count as the callback.
        assertFalse(client.shouldOverrideUrlLoading(activity.findViewById(R.id.webView), "https://www.instagram.com/oauth/authorize?redirect_uri=https://api-host.example/cb"))
        val callback = BackendStandIn.webSignInCallbackUrl("instagram", SharedPreferencesUtils.getToken())
        // A true result means the activity handles the callback URL itself instead of letting the
        // WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(activity.findViewById(R.id.webView), callback))

        waitFor { activity.isFinishing }
        // Success gives RESULT_OK with no error extra, records the network as the main one, and
        // stores the user name read back from the backend.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(null, shadowOf(activity).resultIntent?.getStringExtra("error"))
        assertTrue("instagram" in user().sn)
        assertEquals("Пользователь Instagram", SharedPreferencesUtils.getUserInfo()?.name)
        assertEquals(SocialNetworks.INSTAGRAM, SharedPreferencesUtils.getMainSocialNetwork())
    }

    @Test
    fun connectsVkThroughTheServiceRedirect() {
        signIn()
        val activity = open(Intent().putExtra("key", "VKONTAKTE"))
        val view = activity.findViewById<WebView>(R.id.webView)
        val webView = shadowOf(view)
        val client = webView.webViewClient

        // An image of the page that fails to load leaves the page open
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://api-host.example/static/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The error argument is null here. A failed sub-resource load leaves the activity open.
        client.onReceivedError(view, image, null)
        assertFalse(activity.isFinishing)

        // A page elsewhere that only names the service in its link gets no session
        val elsewhere = "https://elsewhere.example/?next=https://login-service.example/auth/vk/callback"
        // The callback address appears only inside the next parameter. The client still returns
        // true and loads the URL itself, without attaching the Authorization header.
        assertTrue(client.shouldOverrideUrlLoading(view, elsewhere))
        assertEquals(elsewhere, webView.lastLoadedUrl)
        assertNull(webView.lastAdditionalHttpHeaders["Authorization"])

        // The vk callback link for the session token then completes the connection.
        assertTrue(client.shouldOverrideUrlLoading(view, BackendStandIn.webSignInCallbackUrl("vk", SharedPreferencesUtils.getToken())))
        waitFor { activity.isFinishing }
        assertEquals(null, shadowOf(activity).resultIntent?.getStringExtra("error"))
        assertTrue("vk" in user().sn)
        assertEquals(SocialNetworks.VKONTAKTE, SharedPreferencesUtils.getMainSocialNetwork())
        assertEquals("Пользователь ВКонтакте", SharedPreferencesUtils.getUserInfo()?.name)
    }

    @Test
    fun aFailedConnectionComesBackWithItsText() {
        signIn()
        val activity = open(Intent().putExtra("key", "INSTAGRAM"))
        val webView = activity.findViewById<WebView>(R.id.webView)
        // state=unknown names no pending web sign-in. The connection fails, and the activity
        // finishes with the Russian error text in its result.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(
            webView, "https://api-host.example/api/v3/client/auth/instagram/callback?code=1&state=unknown"
        )
        waitFor { activity.isFinishing }
        assertEquals("Что-то пошло не так", shadowOf(activity).resultIntent?.getStringExtra("error"))
        assertFalse("instagram" in user().sn)
    }

    @Test
    fun exchangesTheTikTokCode() {
        signIn()
        // Writes a TikTok SDK authorization response, here just authCode, into the bundle that
        // becomes the intent's extras.
        val answer = Bundle().also { Authorization.Response().apply { authCode = "tiktok-code" }.toBundle(it) }
        val activity = open(Intent().putExtras(answer))
        waitFor { activity.isFinishing }
        // For TikTok, the result code is WebLoginPresenter.REQUEST_TIK_TOK rather than RESULT_OK.
        assertEquals(WebLoginPresenter.REQUEST_TIK_TOK, shadowOf(activity).resultCode)
        assertTrue("tiktok" in user().sn)
        assertEquals(SocialNetworks.TIKTOK, SharedPreferencesUtils.getMainSocialNetwork())
    }
}
