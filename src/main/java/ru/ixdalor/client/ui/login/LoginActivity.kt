/*
 * Lets the user sign in through one of four social networks and hands each token it obtains to
 * LoginPresenter. Button taps go only to the presenter, and the loginX methods that LoginView
 * exposes start the Facebook, VK, Twitter or in-app Instagram web flow. Every flow returns through
 * onActivityResult, which routes the result by request code to the matching SDK or handles the
 * Instagram reply itself. The SDK callbacks then pass the token, the network and, for Twitter, the
 * secret to sendSocialNetworkToken, while progress, errors and navigation arrive through the
 * LoginView methods.
 */
package ru.ixdalor.client.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.snackbar.Snackbar
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.exceptions.VKAuthException

import kotlinx.android.synthetic.main.activity_login.*

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.ui.webLogin.WebLoginActivity
import ru.ixdalor.client.utils.Constants

class LoginActivity : PresenterActivity(), LoginView {

    companion object {
        /**
         * Request code for the Instagram web login; onActivityResult matches on it to tell that
         * reply apart from the SDK flows.
         */
        const val INSTAGRAM_REQUEST = 1
    }

    /**
     * Assigned by LoginActivity$$PresentersBinder.bind; as a lateinit property it throws if it is
     * read before that.
     */
    @InjectPresenter
    internal lateinit var loginPresenter: LoginPresenter

    override val presenter: LoginPresenter
        get() = loginPresenter

    /**
     * Holds the pending Facebook login; its result reaches facebookCallback only when
     * onActivityResult forwards to it and loginFacebook has registered the callback.
     */
    private var callbackManager = CallbackManager.Factory.create()

    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            // Only the access token string is sent, tagged FACEBOOK, with no secret.
            loginPresenter.sendSocialNetworkToken(
                    loginResult.accessToken.token,
                    SocialNetworks.FACEBOOK
            )
        }

        override fun onCancel() {
        }

        override fun onError(exception: FacebookException) {
        }
    }

    private val twitterCallback = object : Callback<TwitterSession>() {

        override fun success(result: Result<TwitterSession>?) {
            // A missing result or session shows the generic error instead of sending anything;
            // otherwise both token and secret go to the presenter, since a Twitter OAuth 1 token
            // is unusable without its secret.
            result?.data?.let {
                loginPresenter.sendSocialNetworkToken(
                        it.authToken.token,
                        SocialNetworks.TWITTER,
                        it.authToken.secret
                )
            } ?: showError(R.string.error)
        }

        override fun failure(exception: TwitterException?) {
        }
    }

    private val vkCallback = object : VKAuthCallback {
        // VK reports here only when onActivityResult passes this callback to VK.onActivityResult.
        override fun onLogin(token: VKAccessToken) {
            loginPresenter.sendSocialNetworkToken(
                    token.accessToken,
                    SocialNetworks.VKONTAKTE
            )
        }

        override fun onLoginFailed(authException: VKAuthException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Each button only notifies the presenter; the actual flow starts when the matching loginX
        // method is called.
        btnVk.setOnClickListener { loginPresenter.onVk() }
        btnIg.setOnClickListener { loginPresenter.onInstagram() }
        btnTw.setOnClickListener { loginPresenter.onTwitter() }
        btnFb.setOnClickListener { loginPresenter.onFacebook() }
    }

    override fun onUserLocationActivity() {
        startActivity(Intent(this, UserLocationsActivity::class.java))
    }

    override fun showProgress() {
        progressBarLogin.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBarLogin.visibility = View.GONE
    }

    /**
     * The progress bar serves only as the anchor view from which the snackbar finds its parent
     * layout.
     */
    override fun showError(message: Int) {
        Snackbar.make(progressBarLogin, message, Snackbar.LENGTH_LONG).show()
    }

    override fun loginFacebook() {
        // The callback is registered before the login call, so the result that later comes through
        // callbackManager is delivered to facebookCallback.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
        LoginManager.getInstance().logInWithReadPermissions(this, Constants.FACEBOOK_PERMISSIONS)
    }

    override fun loginVk() {
        VK.login(this, Constants.VKONTAKTE_PERMISSION)
    }

    /**
     * A new TwitterAuthClient is made for each call; its result returns through onActivityResult
     * under TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE.
     */
    override fun loginTwitter() {
        TwitterAuthClient().authorize(this, twitterCallback)
    }

    override fun loginInstagram() {
        val intent = Intent(this, WebLoginActivity::class.java)
        // WebLoginActivity gets the network under the extra "key" as the enum name, here
        // "INSTAGRAM".
        intent.putExtra("key", SocialNetworks.INSTAGRAM.name)
        startActivityForResult(intent, INSTAGRAM_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Progress is hidden for every returning result, whichever flow started it.
        hideProgress()
        // Only an OK reply that carries data counts as an Instagram answer; any other Instagram
        // reply falls through to the last branch.
        if (requestCode == INSTAGRAM_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // An "error" extra holds a ready message to show; without it the web login counts as a
            // success and the user goes straight to the locations screen.
            data.getStringExtra("error")?.let {
                Snackbar.make(btnIg, it, Snackbar.LENGTH_LONG).show()
            } ?: onUserLocationActivity()
        } else if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            // Twitter results are handed to a new TwitterAuthClient instance, which completes the
            // pending authorize call.
            TwitterAuthClient().onActivityResult(requestCode, resultCode, data)
        } else {
            // Any other code is offered to VK first, then to Facebook's callbackManager, then to
            // the base class; each SDK checks the request code itself.
            VK.onActivityResult(requestCode, resultCode, data, vkCallback)
            callbackManager.onActivityResult(requestCode, resultCode, data)
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
