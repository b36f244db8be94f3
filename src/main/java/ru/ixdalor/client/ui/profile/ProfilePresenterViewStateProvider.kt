/*
 * Gives Moxy a new ProfileView$$State whenever ProfilePresenter needs its view state.
 */
package ru.ixdalor.client.ui.profile

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileView$$State`()
    }

}
