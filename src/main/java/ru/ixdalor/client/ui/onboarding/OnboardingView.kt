/*
 * Declares the calls the onboarding presenter makes on its screen: paging, UI updates and the two
 * exits.
 */
package ru.ixdalor.client.ui.onboarding

import ru.ixdalor.client.base.BaseView

interface OnboardingView : BaseView {
    fun setCurrentItem(position: Int)
    fun updateUI(isVisibleBackArrow: Boolean, stringResource: Int)
    fun onLogInActivity()
    fun onFinish()
}
