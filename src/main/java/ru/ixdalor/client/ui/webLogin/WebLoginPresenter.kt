/*
 * Drives a web-view sign-in for a social network. login inspects each URL the view reports and
 * shows or hides the progress indicator by URL prefix. It then either asks the view to load the
 * page or, for a redirect back to the service host, exchanges that URL for a token. A successful
 * exchange, or an OK status from loginInstagram or loginTikTok, leads to fetching user info,
 * storing it with the chosen social network and closing the screen. Network calls run on the io
 * scheduler and report on the main thread, and every subscription is added to compositeDisposable.
 */
package ru.ixdalor.client.ui.webLogin

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.gson.reflect.TypeToken
import moxy.InjectViewState
import ru.ixdalor.client.R
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.model.Token
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.Status
import ru.ixdalor.client.model.response.StatusSNResponse
import ru.ixdalor.client.utils.SharedPreferencesUtils
import ru.ixdalor.client.utils.defaultGson
import java.net.URI
import java.net.URISyntaxException

@InjectViewState
class WebLoginPresenter(private val additionalConnection: Boolean) : BasePresenter<WebLoginView>() {

    companion object {
        /**
         * Request code passed to closeActivity once a TikTok connection finishes; other networks
         * close with null.
         */
        const val REQUEST_TIK_TOK = 2
    }

    fun login(url: String?, socialNetwork: SocialNetworks) {
        // A null URL is ignored without touching the view.
        if (url != null) {

            // URLs matching this group of prefixes hide the progress indicator, and the next group
            // shows it; a URL matching neither group leaves the indicator as it is.
            if (url.startsWith("https://www.instagram.com/accounts") ||
                url.startsWith("https://oauth.vk.com") ||
                url.startsWith("https://twitter.com/oauth") ||
                url.startsWith("https://m.facebook.com/login")
            ) {
                viewState.hideProgress()
            }
            if (url.startsWith("https://www.instagram.com/oauth") ||
                url.startsWith("https://login.vk.com") ||
                url.startsWith("https://twitter.com/login") ||
                url.startsWith("https://m.facebook.com/v2.10")
            ) {
                viewState.showProgress()
            }

            // Redirects back to the service are exchanged for a token over https; other pages are loaded in the web view
            if (isServiceHost(url) && (url.startsWith("https://login-service.example") ||
                url.startsWith("http://login-service.example") ||
                (url.startsWith("https://login-service-alt.example") && url.contains("connect")))
            ) {
                val secureUrl = "https://" + url.substringAfter("://")
                // With no stored token the request goes through the tokenless service; otherwise
                // the stored token is sent as a Bearer Authorization header.
                val result =
                    if (SharedPreferencesUtils.getToken().isEmpty()) ApiCore.getServiceNoToken().getToken(secureUrl)
                    else
                        ApiCore.getService().getTokenHeader(secureUrl, "Bearer ${SharedPreferencesUtils.getToken()}")

                compositeDisposable.add(
                    result
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ({ t ->
                                t.headers().values("Set-Cookie")
                                // The csrftoken cookie value is kept as the Instagram token
                                val cookieValue = t.headers().values("Set-Cookie")
                                    .find { it.contains("csrftoken") }

                                    ?.substringBefore(";")?.substringAfter("=")
                                // A header such as "csrftoken=abc; Path=/" yields "abc". When no
                                // Set-Cookie value contains csrftoken, nothing is saved and the
                                // flow still goes on to fetch user info.
                                cookieValue?.let {
                                    SharedPreferencesUtils.saveUserData(Token().apply { sn.instagram = it })
                                }
                                viewState.hideProgress()
                                viewState.clearCookies()
                                compositeDisposable.add(
                                    ApiCore.getService().getUserinfo()
                                        .map {
                                            // map runs on the io scheduler, so the user and the
                                            // chosen network are saved before closeActivity is
                                            // called with its default null request code.
                                            val user = User(it, socialNetwork)
                                            SharedPreferencesUtils.saveMainSocialNetwork(socialNetwork)
                                            SharedPreferencesUtils.saveUserInfo(user)
                                            user
                                        }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            ({ t -> viewState.closeActivity() }),
                                            ({ t -> viewState.showError(checkError(t)) })
                                        )
                                )
                            }),
                            ({ t -> viewState.showError(checkError(t)) })
                        )
                )


            } else {
                val headers = HashMap<String, String>()
                // The Authorization header is added only for an https URL on a service host while
                // a token is stored; any other page loads with an empty map.
                if(SharedPreferencesUtils.getToken().isNotEmpty() && isServiceHost(url) && url.startsWith("https://")) headers["Authorization"] =
                    "Bearer ${SharedPreferencesUtils.getToken()}"

                viewState.loadUrl(url, headers)
            }
        }
    }

    private fun isServiceHost(url: String): Boolean {
        val host = try {
            URI(url).host
        } catch (e: URISyntaxException) {
            null
        } ?: return false
        return host.equals("login-service.example", ignoreCase = true) ||
                host.equals("login-service-alt.example", ignoreCase = true)
    }

    fun loginInstagram(url: String) {
        compositeDisposable.add(
            ApiCore.getServiceNoToken().getToken(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ({
                        // A missing body or any status other than Status.OK shows the generic
                        // error, and only OK goes on to connectSN; the progress indicator is
                        // hidden in both cases.
                        val data =
                            it.body()?.string()
                                ?.let { json -> defaultGson.fromJson<StatusSNResponse>(json, object : TypeToken<StatusSNResponse>() {}.type) }
                                ?.toEntity()?.status
                        if (data == Status.OK) {
                            connectSN(SocialNetworks.INSTAGRAM)
                        } else {
                            viewState?.showError(R.string.error)
                        }
                        viewState.hideProgress()
                    }),
                    ({ t -> viewState.showError(checkError(t)) })
                )
        )
    }

    private fun connectSN(socialNetworks: SocialNetworks) {
        // Cookies are cleared before user info is fetched, and the user and main network are
        // written on the io thread inside map.
        viewState.clearCookies()
        compositeDisposable.add(
            ApiCore.getService().getUserinfo()
                .map {
                    val user = User(it, socialNetworks)
                    SharedPreferencesUtils.saveMainSocialNetwork(socialNetworks)
                    SharedPreferencesUtils.saveUserInfo(user)
                    user
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ({
                        // Only TIKTOK maps to REQUEST_TIK_TOK (2); Instagram and every other
                        // network close with null.
                        val requestCode = when (socialNetworks) {
                            SocialNetworks.TIKTOK -> REQUEST_TIK_TOK
                            else -> null
                        }
                        viewState.closeActivity(requestCode)
                    }),
                    ({ t -> viewState.showError(checkError(t)) })
                )
        )
    }

    /**
     * Sends the TikTok code to the service and, like loginInstagram, parses the body as
     * StatusSNResponse before either connecting the network or showing the error.
     */
    fun loginTikTok(code: String) {
        compositeDisposable.add(
            ApiCore.getService().loginTikTok(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ({
                        val data =
                            it.body()?.string()
                                ?.let { json -> defaultGson.fromJson<StatusSNResponse>(json, object : TypeToken<StatusSNResponse>() {}.type) }
                                ?.toEntity()?.status
                        if (data == Status.OK) {
                            connectSN(SocialNetworks.TIKTOK)
                        } else {
                            viewState?.showError(R.string.error)
                        }
                        viewState.hideProgress()
                    }),
                    ({ t -> viewState.showError(checkError(t)) })
                )
        )
    }
}
