/*
 * Shows the user's profile: name, code, avatar, city and linked social logins. It also has buttons
 * to connect VK, Instagram, Facebook and Twitter, and links to promo codes, history, FAQ, support,
 * onboarding and sign-out. ProfilePresenter pushes data in through showUserInfo, showSelectedCity
 * and showSocialNetworks; the first and last also cache what toSocialNetworks needs. Each connect
 * button starts that network's login against the activity. The outcome arrives in
 * onActivityResult, where the SDK callbacks pass the token to sendSocialNetworkToken, while
 * Instagram and city results make the presenter reload local user data or the city.
 */
package ru.ixdalor.client.ui.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.freshchat.consumer.sdk.Freshchat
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

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterFragment
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks
import ru.ixdalor.client.ui.faq.FAQActivity
import ru.ixdalor.client.ui.history.TransactionsActivity
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.ui.profile.socialNetwork.SocialNetworkFragment
import ru.ixdalor.client.ui.promocode.PromocodeActivity
import ru.ixdalor.client.ui.webLogin.WebLoginActivity
import ru.ixdalor.client.ui.webview.WebViewActivity
import ru.ixdalor.client.utils.Constants
import ru.ixdalor.client.utils.SharedPreferencesUtils
import ru.ixdalor.client.utils.toJson

/**
 * The profile tab (MainActivity, tag FRAGMENT_PROFILE). The social network sign-ins are started
 * from the activity, so their results come back through MainActivity.onActivityResult, which
 * forwards them here.
 */
class ProfileFragment : PresenterFragment(), ProfileView {

    /**
     * Request codes for activities started from the activity. They must not clash with SDK codes,
     * because onActivityResult checks them before the SDK branches.
     */
    companion object {
        private const val INSTAGRAM_REQUEST = 1
        private const val CITY_REQUEST = 2
    }

    override var resourceLayout = R.layout.fragment_profile

    @InjectPresenter
    lateinit var profilePresenter: ProfilePresenter

    /**
     * Returns the Moxy-injected profilePresenter.
     */
    override val presenter get() = profilePresenter

    /**
     * One manager for the fragment's whole life: loginFacebook registers the callback on it, and
     * the else branch of onActivityResult feeds results into it.
     */
    private val callbackManager = CallbackManager.Factory.create()

    /**
     * user and socialNetworks stay null until the presenter first delivers them through
     * showUserInfo and showSocialNetworks.
     */
    private var user: User? = null

    private var socialNetworks: SocialNetworks? = null

    /**
     * Only success is acted on; a cancel or an error ends the flow with no message.
     */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            profilePresenter.sendSocialNetworkToken(
                loginResult.accessToken.token,
                ru.ixdalor.client.model.SocialNetworks.FACEBOOK
            )
        }

        override fun onCancel() {
        }

        override fun onError(exception: FacebookException) {
        }
    }

    private val twitterCallback = object : Callback<TwitterSession>() {

        override fun success(result: Result<TwitterSession>?) {
            // A result without session data shows the generic error and sends nothing. For
            // Twitter, the token secret goes along as the third argument.
            result?.data?.let {
                profilePresenter.sendSocialNetworkToken(
                    it.authToken.token,
                    ru.ixdalor.client.model.SocialNetworks.TWITTER,
                    it.authToken.secret
                )
            } ?: showError(R.string.error)
        }

        override fun failure(exception: TwitterException?) {
        }
    }

    private val vkCallback = object : VKAuthCallback {
        // On success the access token goes to the presenter; onLoginFailed shows nothing.
        override fun onLogin(token: VKAccessToken) {
            profilePresenter.sendSocialNetworkToken(
                token.accessToken,
                ru.ixdalor.client.model.SocialNetworks.VKONTAKTE
            )
        }

        override fun onLoginFailed(authException: VKAuthException) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the city activity returns RESULT_OK under CITY_REQUEST, the presenter refreshes the
        // shown city.
        view.findViewById<View>(R.id.layoutCity).setOnClickListener {
            requireActivity().startActivityForResult(
                Intent(activity, UserLocationsActivity::class.java),
                CITY_REQUEST
            )
        }

        view.findViewById<TextView>(R.id.btnConnectVk).setOnClickListener {
            // VK.login takes the activity, so VK's result reaches the else branch of
            // onActivityResult.
            VK.login(requireActivity(), Constants.VKONTAKTE_PERMISSION)
        }
        view.findViewById<TextView>(R.id.btnConnectInstagram).setOnClickListener { loginInstagram() }
        view.findViewById<TextView>(R.id.btnConnectFacebook).setOnClickListener { loginFacebook() }
        view.findViewById<TextView>(R.id.btnConnectTwitter).setOnClickListener {
            // A new TwitterAuthClient is made on each tap, and its result is matched below by
            // TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE.
            TwitterAuthClient().authorize(requireActivity(), twitterCallback)
        }

        view.findViewById<TextView>(R.id.tvEditSocialNetworks).setOnClickListener {
            // Does nothing until showSocialNetworks has supplied the profiles.
            toSocialNetworks()
        }
        view.findViewById<TextView>(R.id.tvMyPromocodes).setOnClickListener {
            startActivity(Intent(activity, PromocodeActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tvHistory).setOnClickListener {
            startActivity(Intent(activity, TransactionsActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tvFaq).setOnClickListener {
            startActivity(Intent(activity, FAQActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tvSupport).setOnClickListener { onChatClick() }
        view.findViewById<TextView>(R.id.tvOnboarding).setOnClickListener { showOnboarding() }
        view.findViewById<TextView>(R.id.tvExit).setOnClickListener { showExitDialog() }
    }

    /**
     * The user is kept for toSocialNetworks, which passes its name and photo on.
     */
    override fun showUserInfo(user: User) {
        this.user = user
        requireView().findViewById<TextView>(R.id.tvUserName).text = user.name
        requireView().findViewById<TextView>(R.id.tvUserCode).text = user.code
        // Glide.with(this) ties the load to this fragment's lifecycle. A missing or failed photo
        // shows the avatar placeholder.
        Glide.with(this)
            .load(user.photo)
            .apply(
                RequestOptions
                    .circleCropTransform()
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .error(R.drawable.ic_avatar_placeholder)
            )
            .into(requireView().findViewById<ImageView>(R.id.ivUserAvatar))
        // a connected network's button is drawn filled
        requireView().findViewById<TextView>(R.id.btnConnectVk).isSelected =
            user.socialNetworks.contains(ru.ixdalor.client.model.SocialNetworks.VKONTAKTE)
        requireView().findViewById<TextView>(R.id.btnConnectInstagram).isSelected =
            user.socialNetworks.contains(ru.ixdalor.client.model.SocialNetworks.INSTAGRAM)
        requireView().findViewById<TextView>(R.id.btnConnectFacebook).isSelected =
            user.socialNetworks.contains(ru.ixdalor.client.model.SocialNetworks.FACEBOOK)
        requireView().findViewById<TextView>(R.id.btnConnectTwitter).isSelected =
            user.socialNetworks.contains(ru.ixdalor.client.model.SocialNetworks.TWITTER)
    }

    override fun showSelectedCity(name: String) {
        // An empty name means no city is chosen, so the not-selected text is shown.
        requireView().findViewById<TextView>(R.id.tvCity).text =
            name.ifEmpty { getString(R.string.profile_city_not_selected) }
    }

    override fun showSocialNetworks(socialNetworks: SocialNetworks) {
        this.socialNetworks = socialNetworks
        // Only profiles with a non-empty login are listed, one per line as "type: login". For
        // example, login "a" for vk and null for fb gives "vk: a". Null profiles, or none with a
        // login, show profile_no_accounts.
        val logins = socialNetworks.profiles
            ?.filter { !it.login.isNullOrEmpty() }
            ?.joinToString("\n") { "${it.type}: ${it.login}" }
        requireView().findViewById<TextView>(R.id.tvSocialProfiles).text =
            if (logins.isNullOrEmpty()) getString(R.string.profile_no_accounts) else logins
    }

    /** Opens the profiles editor with the arguments HomeFragment passes; it comes back here. */
    private fun toSocialNetworks() {
        // The tap is ignored until profiles have arrived, because there is nothing to pass yet.
        val socialNetworks = socialNetworks ?: return
        // Uses the activity's fragment manager and replaces the whole container, not a child of
        // this fragment. The back stack entry lets Back return here with the pop animations.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
            .replace(R.id.container, SocialNetworkFragment().apply {
                arguments = Bundle().apply {
                    // A stored phone is masked first; with no stored phone an empty string is
                    // passed.
                    putString("MASK_PHONE", SharedPreferencesUtils.getPhone()?.let { applyMaskPhone(it) } ?: "")
                    putString("USER_NAME", user?.name ?: "")
                    putString("USER_PHOTO", user?.photo ?: "")
                    // The profiles are passed as a JSON string made by toJson.
                    putString("SOCIAL_NETWORKS", socialNetworks.toJson())
                    putString("BACK_PATH", "PROFILE")
                }
            }, "")
            .addToBackStack(null)
            .commit()
    }

    /**
     * Drops the parentheses, turns hyphens into spaces, then replaces indices 3 to 9 with "***
     * ***". For example, "+7 (ddd) ddd-dd-dd" becomes "+7 ddd ddd dd dd" and then "+7 *** *** dd
     * dd". If fewer than 10 characters remain after the replacements, replaceRange throws.
     */
    private fun applyMaskPhone(originalPhone: String) =
        originalPhone.replace("(", "").replace(")", "")
            .replace("-", " ")
            .replaceRange(3, 10, "*** ***")

    private fun onChatClick() {
        // With no attached activity the chat can't open, so the generic error is shown instead.
        activity?.let { Freshchat.showConversations(it) } ?: showError(R.string.error)
    }

    override fun showExitDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_exit, null)
        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialogLayout.findViewById<TextView>(R.id.tvSignOut).setOnClickListener {
            dialog.dismiss()
            profilePresenter.logout()
        }
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun openAppSocialNetwork(socialNetworkLink: Uri) {
        startActivity(Intent(Intent.ACTION_VIEW, socialNetworkLink))
    }

    override fun loginFacebook() {
        // The callback is registered on every call, before the login starts, so the result fed
        // through callbackManager reaches facebookCallback.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
        LoginManager.getInstance().logInWithReadPermissions(requireActivity(), Constants.FACEBOOK_PERMISSIONS)
    }

    override fun loginInstagram() {
        val intent = Intent(activity, WebLoginActivity::class.java)
        intent.putExtra("key", ru.ixdalor.client.model.SocialNetworks.INSTAGRAM.name)
        // WebLoginActivity gets the INSTAGRAM enum name under "key", and its result returns under
        // INSTAGRAM_REQUEST.
        requireActivity().startActivityForResult(intent, INSTAGRAM_REQUEST)
    }

    /** Instagram could not be connected: the dialog leads to the instructions document. */
    override fun showErrorInstagram() {
        // Hides any spinner left from the attempt, then reuses the exit dialog layout with its own
        // title, text and button.
        hideProgress()
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_exit, null)
        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialogLayout.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.сonnection_not_possible)
        dialogLayout.findViewById<TextView>(R.id.tvDesc).text = getString(R.string.сonnection_not_possible2)
        dialogLayout.findViewById<TextView>(R.id.tvSignOut).apply {
            text = getString(R.string.instructions)
            // Here the button that signs out in showExitDialog opens the instructions URL in
            // WebViewActivity instead.
            setOnClickListener {
                dialog.dismiss()
                startActivity(Intent(activity, WebViewActivity::class.java).apply {
                    putExtra("url", Constants.INSTAGRAM_INSTRUCTION_URL)
                })
            }
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            INSTAGRAM_REQUEST -> {
                // An "error" extra takes priority over resultCode, so the Instagram dialog shows
                // even with RESULT_OK. Otherwise only RESULT_OK reloads local user data, and a
                // cancel does nothing.
                if (data?.getStringExtra("error") != null) {
                    showErrorInstagram()
                } else if (resultCode == Activity.RESULT_OK) {
                    profilePresenter.getUserDataLocal()
                }
            }
            CITY_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) profilePresenter.showSelectedCity()
            }
            // Twitter's default request code goes only to a Twitter client.
            TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE -> {
                TwitterAuthClient().onActivityResult(requestCode, resultCode, data)
            }
            else -> {
                // Every other code is offered to both VK and Facebook, so each SDK can claim its
                // own result.
                VK.onActivityResult(requestCode, resultCode, data, vkCallback)
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBarProfile).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBarProfile).visibility = View.GONE
    }

    override fun showError(message: Int) {
        // The progress bar serves as the anchor view; Snackbar looks up a suitable parent from it
        // to show the message.
        Snackbar.make(
            requireView().findViewById(R.id.progressBarProfile),
            message,
            Snackbar.LENGTH_LONG
        ).show()
    }
}
