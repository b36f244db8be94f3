/*
 * Gives Moxy the PlacePromocodeView$$State that viewState calls in PlacePromocodePresenter go
 * through.
 */
package ru.ixdalor.client.ui.place.promocode

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PlacePromocodePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `PlacePromocodeView$$State`()
    }
}
