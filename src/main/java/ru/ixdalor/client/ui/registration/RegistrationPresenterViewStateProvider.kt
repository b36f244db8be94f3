/*
 * Supplies Moxy with a fresh RegistrationView$$State each time a RegistrationPresenter needs its
 * view state.
 */
package ru.ixdalor.client.ui.registration

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegistrationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RegistrationView$$State`()
}
