/*
 * Supplies Moxy with a fresh StartLoginView$$State each time a StartLoginPresenter needs its view
 * state.
 */
package ru.ixdalor.client.ui.start

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartLoginPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `StartLoginView$$State`()
}
