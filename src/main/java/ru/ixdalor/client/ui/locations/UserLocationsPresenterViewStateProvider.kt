/*
 * Gives Moxy the state class that queues and forwards this presenter's view calls.
 */
package ru.ixdalor.client.ui.locations

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `UserLocationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>
            = `UserLocationsView$$State`()
}
