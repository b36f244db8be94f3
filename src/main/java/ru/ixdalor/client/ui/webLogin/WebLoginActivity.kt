/*
 * Runs social sign-in inside a WebView. onCreate picks a start page from the "key" extra and loads
 * it, adding a bearer header when a token is stored. A WebViewClient then hands navigations to
 * WebLoginPresenter. Instagram navigations go through connectInstagramCheck, which forwards only
 * callbacks from the own server or the connect host; for the other networks each navigation URL
 * goes to login. TikTok responses arrive through the SDK's IApiEventHandler and pass their auth
 * code to the presenter. The presenter drives the screen back through the WebLoginView methods,
 * which load further pages, toggle the progress bar or finish the activity with a result.
 */
package ru.ixdalor.client.ui.webLogin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp
import com.google.firebase.analytics.FirebaseAnalytics

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class WebLoginActivity : PresenterActivity(), WebLoginView, IApiEventHandler {

    @InjectPresenter
    lateinit var webLoginPresenter: WebLoginPresenter

    override val presenter get() = webLoginPresenter

    @ProvidePresenter
    fun providePresenter() = WebLoginPresenter(intent?.getBooleanExtra("result", false) ?: false)

    /**
     * Stays empty unless a token is stored, and is used only for the initial page load in
     * onCreate.
     */
    private val extraHeaders = HashMap<String, String>()
    /**
     * Assigned in onCreate before any page loads, so the WebViewClient callbacks that read it find
     * it initialised.
     */
    internal lateinit var keySocial: SocialNetworks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_login)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "web_login", "web_login")

        // finish() only schedules closing, so onCreate keeps running past this check; the
        // null-safe intent calls below cover that case.
        if (intent == null) {
            finish()
        }
        keySocial = SocialNetworks.get(intent?.getStringExtra("key"))

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // For non-Instagram networks every navigation request is handed to login and true
                // is returned, so the WebView itself never follows it.
                request?.let { _request ->
                    when (keySocial) {
                        SocialNetworks.INSTAGRAM -> {
                            // For Instagram the decision is delegated, and the lambda supplies the
                            // default WebViewClient answer for pages that are not callbacks.
                            return connectInstagramCheck(request.url.toString()) {
                                super.shouldOverrideUrlLoading(view, _request)
                            }
                        }
                        else -> {
                            webLoginPresenter.login(request.url.toString(), keySocial)
                        }
                    }
                }
                return true
            }

            // String overload used by older WebView versions; it applies the same rules as the
            // request overload above.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let { _url ->
                    when (keySocial) {
                        SocialNetworks.INSTAGRAM -> {
                            return connectInstagramCheck(url) {
                                super.shouldOverrideUrlLoading(view, _url)
                            }
                        }
                        else -> {
                            webLoginPresenter.login(_url, keySocial)
                        }
                    }
                }
                return true
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only main-frame failures end the flow; failed subresources such as images are
                // ignored.
                if (request?.isForMainFrame == true) showError(R.string.error)
            }
        }
        // Example: a stored token "abc" yields the header value "Bearer abc".
        if (SharedPreferencesUtils.getToken().isNotEmpty()) {
            extraHeaders["Authorization"] = "Bearer ${SharedPreferencesUtils.getToken()}"
        }

        // Lets the TikTok SDK inspect the launching intent; an authorization response in it
        // reaches onResp.
        TikTokOpenApiFactory.create(this).handleIntent(intent, this)

        val url = when (keySocial) {
            SocialNetworks.VKONTAKTE -> "https://api-host.example/api/v3/client/auth/vk"
            SocialNetworks.INSTAGRAM -> "https://api-host.example/api/v3/client/auth/instagram"
            SocialNetworks.TWITTER -> "https://api-host.example/api/v3/client/auth/twitter"
            SocialNetworks.FACEBOOK -> "https://api-host.example/api/v3/client/auth/facebook"
            SocialNetworks.TIKTOK -> "${BASE_URL_TIK_TOK}auth/tiktok"
            // EMPTY_SOCIAL_NET has no start page, so nothing is loaded and the WebView stays
            // blank.
            SocialNetworks.EMPTY_SOCIAL_NET -> null
        }

        url?.let { findViewById<WebView>(R.id.webView).loadUrl(it, extraHeaders) }
    }

    override fun openUserLocationActivity() {
        val intent = Intent(this, UserLocationsActivity::class.java)
        // Passes keySocial on to the locations screen, and finish() removes this screen from the
        // back stack.
        intent.putExtra("key", keySocial)
        startActivity(intent)
        finish()
    }

    override fun closeActivity(requestCode: Int?) {
        // A null code is reported as RESULT_OK.
        setResult(requestCode ?: Activity.RESULT_OK, Intent())
        finish()
    }

    override fun loadUrl(url: String, headers: HashMap<String, String>) {
        findViewById<WebView>(R.id.webView).loadUrl(url, headers)
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun showError(message: Int) {
        // Cookies are cleared before finishing, so the next WebView session starts without the
        // provider's cookies. The error comes back in an "error" extra with RESULT_OK, so callers
        // must check that extra rather than the result code.
        clearCookies()

        val intent = Intent()
        intent.putExtra("error", getString(message))

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun clearCookies() {
        try {
            // Passing null skips the completion callback; flush writes the removal to storage.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } catch (e: Exception) {
            Log.e("my", "clearCookies " + e.message)
        }
    }


    // Callbacks to the own server are passed to the presenter; any other page loads as usual
    private fun connectInstagramCheck(url: String, loadNext: () -> Boolean): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        val host = uri.host
        // uri.scheme and uri.host may be null; Kotlin's nullable equals then yields false, so such
        // URLs fall through to loadNext.
        val isHttps = scheme.equals("https", ignoreCase = true)
        val isOwnServer = host.equals("api-host.example", ignoreCase = true) &&
                (isHttps || scheme.equals("http", ignoreCase = true))
        // The connect host counts only over https and only when the URL text contains "connect".
        val isConnect = host.equals("connect-host.example", ignoreCase = true) && isHttps &&
                url.contains("connect")
        return if (
            (isOwnServer || isConnect)
            && !url.contains("redirect_uri=")
        ) {
            webLoginPresenter.loginInstagram(url)
            true

        } else {
            loadNext()
        }
    }

    override fun onReq(req: BaseReq?) {
        TODO("Not yet implemented")
    }

    override fun onResp(resp: BaseResp?) {
        // Only authorization responses are handled; other response types are ignored.
        if (resp is Authorization.Response) {
            val authCode = resp.authCode
            webLoginPresenter.loginTikTok(authCode)
        }
    }

    override fun onErrorIntent(intent: Intent?) {
        // Raised when the SDK cannot handle the intent; only a toast is shown and the activity
        // stays open.
        Toast.makeText(this, "Intent Error", Toast.LENGTH_LONG).show()
    }

    companion object {
        const val BASE_URL_TIK_TOK= "https://api-host.example/api/v5/client/"
    }
}
