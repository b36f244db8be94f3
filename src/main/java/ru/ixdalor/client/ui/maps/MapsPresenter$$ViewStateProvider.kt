/*
 * Supplies a new MapsView$$State whenever Moxy asks MapsPresenter for its view state.
 */
package ru.ixdalor.client.ui.maps

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MapsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MapsView$$State`()
    }
}
