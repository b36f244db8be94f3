/*
 * Gives Moxy a new PromocodeView$$State to use as PromocodePresenter's view state.
 */
package ru.ixdalor.client.ui.promocode

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PromocodePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `PromocodeView$$State`()
    }
}
