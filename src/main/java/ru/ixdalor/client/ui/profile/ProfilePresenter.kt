/*
 * Drives the profile screen: it shows cached user info and the saved city at once, then fetches
 * social network profiles and user info, caches the merged User and shows it. It also links a
 * social network token to the account, opens social network pages and logs out. Each request runs
 * on the io scheduler, reports on the main thread and is tracked in the inherited
 * compositeDisposable. All screen output goes through viewState, which queues it while no view is
 * attached.
 */
package ru.ixdalor.client.ui.profile

import android.net.Uri
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.AuthSocialNetwork
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class ProfilePresenter : BasePresenter<ProfileView>() {
    /**
     * Profile picked as main by the last successful getUserData; its type decides the network
     * stored in the cached User, and it is null when no profile has a login.
     */
    private var mainSocialNetworks: SocialNetworks.Profiles? = null

    init {
        // Progress and cached data come first so the screen fills before the reply; getUserData
        // later replaces the cached user and hides progress.
        viewState.showProgress()
        getUserDataLocal()
        showSelectedCity()
        getUserData()
    }

    fun showSelectedCity(){
        viewState.showSelectedCity(SharedPreferencesUtils.getCity().name)
    }

    fun getUserDataLocal(){
        // With nothing cached, the view gets no user info until getUserData succeeds.
        SharedPreferencesUtils.getUserInfo()?.let {
            viewState.showUserInfo(it)
        }
    }

    private fun getUserData() {
        // zip emits one pair only after both requests emit; if either fails, the error handler
        // runs and nothing is shown or cached.
        compositeDisposable.add(
            Flowable.zip(ApiCore.getService().getSocialNetworks(),
                ApiCore.getService().getUserinfo(), { socialNetworks, usersInfo ->
                    Pair(socialNetworks, usersInfo)
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first profile with a non-null login wins; if profiles is null or none
                    // has a login, null is passed to SocialNetworks.get.
                    mainSocialNetworks = it.first.profiles?.find { it.login != null }
                    viewState.showSocialNetworks(it.first)
                    val userInfo =
                        User(it.second, ru.ixdalor.client.model.SocialNetworks.get(mainSocialNetworks?.type))
                    SharedPreferencesUtils.saveUserInfo(userInfo)
                    viewState.showUserInfo(userInfo)
                    viewState.hideProgress()
                }, {
                    // Progress is hidden before checkError handles the failure.
                    viewState.hideProgress()
                    checkError(it)
                })
        )
    }

    fun onAppSocialNetworkClick(socialNetwork: ru.ixdalor.client.model.SocialNetworks) {
        // Maps each network to a fixed page address; TWITTER throws IllegalStateException here, so
        // callers must not pass it.
        val socialNetworkLink = when (socialNetwork) {
            ru.ixdalor.client.model.SocialNetworks.FACEBOOK -> "https://www.facebook.com/sample.page/"
            ru.ixdalor.client.model.SocialNetworks.TWITTER -> throw IllegalStateException("Twitter link is'n set")
            ru.ixdalor.client.model.SocialNetworks.VKONTAKTE -> "https://vk.com/sample_page"
            ru.ixdalor.client.model.SocialNetworks.INSTAGRAM -> "https://www.instagram.com/sample_page"
            ru.ixdalor.client.model.SocialNetworks.EMPTY_SOCIAL_NET -> ""
            ru.ixdalor.client.model.SocialNetworks.TIKTOK -> ""
        }
        viewState.openAppSocialNetwork(Uri.parse(socialNetworkLink))
    }

    /**
     * Registers the token with the network's auth key and extKet, then reloads user info and the
     * full profile.
     */
    fun sendSocialNetworkToken(token: String, socialNetwork: ru.ixdalor.client.model.SocialNetworks, extKet: String = "") {
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getService()
                .registerTokenBody(AuthSocialNetwork(token, socialNetwork.getAuthKey(), extKet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userData ->
                    if (SharedPreferencesUtils.isFirst()) {
                        SharedPreferencesUtils.saveUserData(userData)
                        SharedPreferencesUtils.saveMainSocialNetwork(socialNetwork)
                    }
                    compositeDisposable.add(
                        ApiCore.getService().getUserinfo()
                            .map {
                                // This map sits upstream of observeOn, so the save runs on the io
                                // thread, and it happens on every successful link, not just the
                                // first.
                                SharedPreferencesUtils.saveMainSocialNetwork(socialNetwork)
                                User(it, socialNetwork)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                viewState.hideProgress()
                                viewState.showUserInfo(it)
                                // The registration reply is saved again on this path whatever
                                // isFirst returned.
                                SharedPreferencesUtils.saveUserData(userData)
                                // Reloads the network list and replaces the User built above with
                                // one whose network comes from the server's main profile.
                                getUserData()
                            }, {
                                viewState.showError(checkError(it))
                                viewState.hideProgress()
                            })
                    )
                }, {
                    // A failed INSTAGRAM registration gets its own view call instead of the
                    // generic error.
                    if (socialNetwork == ru.ixdalor.client.model.SocialNetworks.INSTAGRAM) {
                        viewState.showErrorInstagram()
                    } else {
                        viewState.showError(checkError(it))
                        viewState.hideProgress()
                    }
                })
        )
    }

    fun logout() {
        // Without a stored Android id no request is sent and the view gets no callback.
        SharedPreferencesUtils.getAndroidId()?.let {
            compositeDisposable.add(
                ApiCore.getService()
                    .logout(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        SharedPreferencesUtils.saveUserDataAnon(it)
                        SharedPreferencesUtils.saveUserAuthorized()
                        viewState?.logout()
                    }, { viewState.showError(checkError(it)) })
            )
        }
    }
}
