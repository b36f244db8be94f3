/*
 * Supplies NotificationView$$State as the view state object through which NotificationPresenter's
 * viewState calls reach the view.
 */
package ru.ixdalor.client.ui.notification

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NotificationPresenter$$ViewStateProvider` :
    ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NotificationView$$State`()
    }
}
