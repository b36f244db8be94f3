/*
 * Shows a remote document inside a WebView by passing the "url" extra to the embedded Google Drive
 * viewer, and closes at once when started without extras. When that URL equals the Instagram
 * instruction document, it also shows an Instagram auth error snackbar and records an analytics
 * screen before loading. As a TikTok SDK event handler, it shows the error code and message of
 * authorization responses in a toast and a generic toast for error intents.
 */
package ru.ixdalor.client.ui.webview

import android.os.Bundle
import android.content.Intent
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics

import ru.ixdalor.client.R
import ru.ixdalor.client.utils.Constants.INSTAGRAM_INSTRUCTION
import ru.ixdalor.client.utils.Constants.INSTAGRAM_INSTRUCTION_URL

class WebViewActivity : AppCompatActivity(), IApiEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val extras = intent.extras

        // finish() does not end onCreate, so the else branch is what keeps the rest from running
        // when there are no extras.
        if (extras == null) finish()
        else extras.run {
            // A missing "url" key yields null, which the string template below writes as the text
            // null.
            val url = getString("url")
            // The match must be exact; a null url never matches.
            if (url == INSTAGRAM_INSTRUCTION_URL) {
                Snackbar.make(findViewById(R.id.webView), R.string.instagram_auth_error, Snackbar.LENGTH_LONG).show()
                FirebaseAnalytics.getInstance(this@WebViewActivity)
                    .setCurrentScreen(this@WebViewActivity, INSTAGRAM_INSTRUCTION, INSTAGRAM_INSTRUCTION)
            }
            findViewById<WebView>(R.id.webView).let { webView ->
                webView.settings.javaScriptEnabled = true
                webView.settings.javaScriptCanOpenWindowsAutomatically = true
                // The document URL is appended unencoded after url=, so the Drive viewer renders
                // it rather than the WebView opening it directly.
                webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=$url")
            }
        }
    }

    override fun onReq(req: BaseReq?): Unit = TODO("Not yet implemented")

    /**
     * Only authorization responses are handled; any other response type is ignored.
     */
    override fun onResp(resp: BaseResp?) {
        if (resp is Authorization.Response) {
            val code: String? = resp.authCode
            Toast.makeText(this, " code：${resp.errorCode} errorMessage：${resp.errorMsg}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onErrorIntent(errorIntent: Intent?) {
        Toast.makeText(this, "Intent Error", Toast.LENGTH_LONG).show()
    }


}
