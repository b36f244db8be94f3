/*
 * Gives Moxy a new PostingView$$State as the view state for PostingPresenter.
 */
package ru.ixdalor.client.ui.posting

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PostingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `PostingView$$State`()
}
