/*
 * Supplies Moxy with a new WebLoginView$$State that holds and replays the view commands
 * WebLoginPresenter issues.
 */
package ru.ixdalor.client.ui.webLogin

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WebLoginPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `WebLoginView$$State`()
    }
}
