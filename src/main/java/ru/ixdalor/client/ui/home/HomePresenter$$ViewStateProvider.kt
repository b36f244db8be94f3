/*
 * Gives Moxy a new HomeView$$State each time HomePresenter's view state is requested.
 */
package ru.ixdalor.client.ui.home

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HomePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `HomeView$$State`()
}
