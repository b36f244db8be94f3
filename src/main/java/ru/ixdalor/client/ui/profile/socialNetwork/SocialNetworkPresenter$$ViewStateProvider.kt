/*
 * Gives Moxy a new SocialNetworkView$$State as the view state of SocialNetworkPresenter.
 */
package ru.ixdalor.client.ui.profile.socialNetwork

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SocialNetworkPresenter$$ViewStateProvider` : ViewStateProvider() {

  override fun getViewState(): MvpViewState<out MvpView> = `SocialNetworkView$$State`()
}
