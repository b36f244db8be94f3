/*
 * Routes each social sign-in button to the view, which runs that network's own login, and sends
 * the token it gets back to the server. On success it replaces the stored auth data, records which
 * network was used and opens location choice.
 */
package ru.ixdalor.client.ui.login

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.AuthSocialNetwork
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class LoginPresenter : BasePresenter<LoginView>() {

    /**
     * Each on* method only forwards to the view; the presenter keeps no state for the pending
     * sign-in.
     */
    fun onVk() {
        viewState.loginVk()
    }

    fun onInstagram() {
        viewState.loginInstagram()
    }

    fun onTwitter() {
        viewState.loginTwitter()
    }

    fun onFacebook() {
        viewState.loginFacebook()
    }

    /**
     * Signs in with the social network's token. The user is authorized only after choosing
     * a city (UserLocationsPresenter.saveCity), which then opens MainActivity.
     */
    fun sendSocialNetworkToken(token: String, socialNetwork: SocialNetworks, secret: String = "") {
        viewState.showProgress()
        // Uses the service without a token, because there is no user token before this call
        // succeeds. secret is sent as ext and stays empty for networks that don't supply one.
        compositeDisposable.add(
            ApiCore.getServiceNoToken()
                .registerTokenBody(AuthSocialNetwork(token, socialNetwork.getAuthKey(), secret))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userData ->
                    SharedPreferencesUtils.deleteUserAuthorized()
                    // This is saved only after the previous authorization has been deleted.
                    SharedPreferencesUtils.saveUserDataAuth(userData)
                    SharedPreferencesUtils.saveMainSocialNetwork(socialNetwork)
                    viewState.hideProgress()
                    viewState.onUserLocationActivity()
                }, {
                    viewState.hideProgress()
                    viewState.showError(checkError(it))
                })
        )
    }
}
