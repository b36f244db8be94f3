/*
 * Manages the user's linked social networks through the API by removing some, adding some and
 * reloading the list. Each call runs its request on the io scheduler, handles the result on the
 * main thread and keeps its subscription in compositeDisposable. Removing and adding show progress
 * first. A successful add does not hide progress itself. It chains into getSocialNetwork, whose
 * result hides it.
 */
package ru.ixdalor.client.ui.profile.socialNetwork

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState

import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class SocialNetworkPresenter: BasePresenter<SocialNetworkView>() {
  fun disableSocialNetwork(socialNetwork: List<String>) {
    viewState.showProgress()
    // Joins the names with a trailing comma, so ["a", "b"] is sent as "a,b,", and an empty list
    // sends an empty string.
    var social = ""
    socialNetwork.forEach {
      social += "$it,"
    }

    compositeDisposable.add(
        ApiCore.getService().deleteSocial(social)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({
            // Only 204 counts as success; any other code is reported through a plain Throwable,
            // because the response carries no exception.
            if (it.code() == 204) {
              viewState.hideProgress()
              viewState.showRestSocialNetworks(socialNetwork)
            } else {
              viewState.showError(checkError(Throwable()))
              viewState.hideProgress()
            }
          }, {
            viewState.showError(checkError(it))
            viewState.hideProgress()
          })
    )
  }

  fun addSocialsNetwork(socialNetwork: Map<String, String>) {
    viewState.showProgress()

    compositeDisposable.add(
        ApiCore.getService().addSocialNetworks(socialNetwork.toMutableMap())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({
            when (it.code()) {
              200 -> {
                // Marks the profile as having social networks and resets the empty-social warning
                // before reloading.
                SharedPreferencesUtils.setSocialEmpty(false)
                SharedPreferencesUtils.saveWarningEmptySocial(0)
                getSocialNetwork()
              }
              403 -> {
              }
              else -> {
                viewState.hideProgress()
                viewState.showError(checkError(Throwable()))
              }
            }
          }, {
            viewState.showError(checkError(it))
            viewState.hideProgress()
          })
    )
  }

  fun getSocialNetwork() {
    compositeDisposable.add(
        ApiCore.getService().getSocialNetworks()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({
            viewState.showSocialNetworks(it.profiles)
            viewState.hideProgress()
          }, {
            viewState.hideProgress()
            viewState.showError(checkError(it))
          })
    )
  }
}
