/*
 * Supplies Moxy with a new PlaceDetailsView$$State whenever PlaceDetailsPresenter needs a view
 * state.
 */
package ru.ixdalor.client.ui.placeDetails

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `PlaceDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PlaceDetailsView$$State`()
    }
}
