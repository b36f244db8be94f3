/*
 * Gives Moxy a new FAQView$$State for FAQPresenter, so the presenter's viewState calls pass
 * through it.
 */
package ru.ixdalor.client.ui.faq

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FAQPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `FAQView$$State`()
}
