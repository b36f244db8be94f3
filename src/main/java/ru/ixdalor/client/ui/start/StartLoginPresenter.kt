/*
 * Presenter for the start screen that adds nothing to BasePresenter.
 */
package ru.ixdalor.client.ui.start

import ru.ixdalor.client.base.BasePresenter

class StartLoginPresenter : BasePresenter<StartLoginView>()
