/*
 * Supplies the presenter's view state, returning a new PlacesView$$State on each call.
 */
package ru.ixdalor.client.ui.places

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PlacesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `PlacesView$$State`()
}
