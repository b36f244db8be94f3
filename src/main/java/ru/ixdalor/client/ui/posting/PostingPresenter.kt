/*
 * Keeps the image chosen for posting and turns the user's actions into view commands for sharing
 * it on a social network. The image comes from the gallery, from the camera, or from a list of
 * recommended photo strings picked by position. Each source repaints the selection buttons to show
 * which one is active. Tapping a network either posts at once or asks the view to log in,
 * depending on a stored connected flag. After login, sendSocialNetworkToken registers the token
 * with the server and then calls postIn. Errors from the network SDKs and from the server are
 * shown through the view.
 */
package ru.ixdalor.client.ui.posting

import android.net.Uri
import com.facebook.FacebookException
import com.twitter.sdk.android.core.TwitterException
import com.vk.api.sdk.exceptions.VKAuthException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.R
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.AuthSocialNetwork
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class PostingPresenter : BasePresenter<PostingView>() {

    /**
     * Stays null until some source gives an image, and onSocialNetworkClick checks it before any
     * posting path.
     */
    private var imageUri: Uri? = null
    private var recommendedPhotos = emptyList<String>()
    /**
     * Index into recommendedPhotos, and every lookup below treats null as 0.
     */
    var position: Int? = null

    fun onGalleryResult(uri: Uri?) {
        // A null uri keeps the earlier image and skips every view update. The same holds for the
        // camera result.
        imageUri = uri ?: imageUri
        uri?.let {
            viewState.apply {
                loadPreview(it.toString())
                repaintButtons(isRecommended = false, isGallery = true, isCamera = false)
                isShowView()
            }
        }
    }

    fun onCameraResult(uri: Uri?) {
        imageUri = uri ?: imageUri
        uri?.let {
            viewState.apply {
                loadPreview(it.toString())
                repaintButtons(isRecommended = false, isGallery = false, isCamera = true)
                isShowView()
            }
        }
    }

    fun saveRecommendedPhotos(recommendedPhotos: Array<String>) {
        // An empty array or an out-of-range index throws here and the exception is swallowed, so
        // imageUri keeps its old value. For example, with 2 photos and position 5 nothing changes.
        try {
            imageUri = Uri.parse(recommendedPhotos[position ?: 0])
        } catch (ignored: Exception) {
        }
        this.recommendedPhotos = recommendedPhotos.toList()
        // If there are no recommendations the view is hidden with isShowView(false). Otherwise the
        // list is shown and the recommended button is highlighted.
        when {
            recommendedPhotos.isNotEmpty() -> showRecommendedPhotos()
            else -> viewState.isShowView(false)
        }
    }

    /**
     * Selects the recommended photo at position again, so switching back from gallery or camera
     * makes it the image to post.
     */
    fun showRecommendedPhotos() {
        try {
            imageUri = Uri.parse(recommendedPhotos[position ?: 0])
        } catch (ignored: Exception) {
        }
        viewState.apply {
            showRecommendedPhotos(recommendedPhotos)
            repaintButtons(isRecommended = true, isGallery = false, isCamera = false)
        }
    }

    /**
     * Points imageUri at the recommendation at the current position after position changes. An
     * invalid index leaves imageUri as it was.
     */
    fun changeUri() {
        try {
            imageUri = Uri.parse(recommendedPhotos[position ?: 0])
        } catch (ignored: Exception) {
        }
    }

    fun onSocialNetworkClick(socialNetwork: SocialNetworks) {
        // Without an image, only an error is shown and no login is started.
        if (imageUri != null) {
            when (socialNetwork) {
                SocialNetworks.FACEBOOK -> {
                    checkNetworkConnected(SocialNetworks.FACEBOOK,
                            { viewState.postInFacebook(imageUri!!) },
                            { viewState.loginFacebook() })
                }
                SocialNetworks.VKONTAKTE -> {
                    checkNetworkConnected(SocialNetworks.VKONTAKTE,
                            { viewState.postInVkontakte(imageUri!!) },
                            { viewState.loginVkontakte() })
                }
                SocialNetworks.INSTAGRAM -> {
                    checkNetworkConnected(SocialNetworks.INSTAGRAM,
                            { viewState.postInInstagram(imageUri!!) },
                            { viewState.loginInstagram() })
                }
                SocialNetworks.TWITTER -> {
                    checkNetworkConnected(SocialNetworks.TWITTER,
                            { viewState.postInTwitter(imageUri!!) },
                            { viewState.loginTwitter() })
                }
                SocialNetworks.TIKTOK -> {
                    checkNetworkConnected(SocialNetworks.TIKTOK,
                            { viewState.showPostTikTokDialog(imageUri!!) },
                            { viewState.loginTikTok() })
                }
                else -> {
                }
            }
        } else {
            viewState.showError(R.string.no_image_selected)
        }
    }

    /**
     * Runs exactly one of the two callbacks, chosen by the stored connected flag for that network.
     */
    private fun checkNetworkConnected(socialNetwork: SocialNetworks, doIfTrue: () -> Unit, doIfFalse: () -> Unit) {
        if (SharedPreferencesUtils.isSocialNetworkConnected(socialNetwork)) doIfTrue() else doIfFalse()
    }

    /**
     * Posts directly without the connected check. It is called after a successful token
     * registration.
     */
    fun postIn(socialNetwork: SocialNetworks) {
        when (socialNetwork) {
            SocialNetworks.FACEBOOK -> viewState.postInFacebook(imageUri!!)
            SocialNetworks.VKONTAKTE -> viewState.postInVkontakte(imageUri!!)
            SocialNetworks.INSTAGRAM -> viewState.postInInstagram(imageUri!!)
            SocialNetworks.TWITTER -> viewState.postInTwitter(imageUri!!)
            SocialNetworks.TIKTOK -> viewState.showPostTikTokDialog(imageUri!!)
            else -> {
            }
        }
    }

    /**
     * Registers the token on the io scheduler and handles the reply on the main thread. The
     * subscription is kept in compositeDisposable.
     */
    fun sendSocialNetworkToken(tokenSocial: String, socialNetwork: SocialNetworks, extKey: String = "") {
        compositeDisposable.add(
                ApiCore.getServiceNoToken()
                        .registerTokenBody(AuthSocialNetwork(tokenSocial, socialNetwork.getAuthKey(), extKey))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ token ->
                            if (SharedPreferencesUtils.isFirst()) {
                                SharedPreferencesUtils.saveUserData(token)
                                SharedPreferencesUtils.saveMainSocialNetwork(socialNetwork)
                            }
                            postIn(socialNetwork)
                        }, { e ->
                            viewState.showError(e.checkError())
                        })
        )
    }

    /**
     * Only the cause is reported, so a VK error without a cause shows nothing.
     */
    fun callbackError(error: VKAuthException?) {
        error?.cause?.let {
            viewState.showError(it.checkError())
        }
    }

    /**
     * Reports the cause when there is one, otherwise the Facebook exception itself.
     */
    fun callbackError(error: FacebookException?) {
        error?.let {
            viewState.showError((it.cause ?: it).checkError())
        }
    }

    /**
     * Matching uses the exact message text, so different wording would let these errors reach the
     * user.
     */
    fun callbackError(error: TwitterException?) {
        error?.let {
            // Cancelled or failed authorization is not reported to the user
            if (it.message.equals("Authorization failed, request was canceled.")) return
            if (it.message.equals("Authorize failed.")) return
            viewState.showError(it.checkError())
        }
    }
}
