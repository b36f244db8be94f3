/*
 * Gives Moxy a new TransactionsView$$State as the view state for TransactionsPresenter.
 */
package ru.ixdalor.client.ui.history

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TransactionsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `TransactionsView$$State`()
    }
}
