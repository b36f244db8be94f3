/*
 * Decides onboarding navigation from a page count and a login flag set at construction. onNext
 * either moves to a page or ends onboarding, and onPageSelected derives the arrow visibility and
 * button label.
 */
package ru.ixdalor.client.ui.onboarding

import moxy.InjectViewState

import ru.ixdalor.client.R
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class OnboardingPresenter(private val pagesCount: Int, private val isLogin: Boolean) : BasePresenter<OnboardingView>() {

    fun onNext(current: Int) {
        // With pagesCount 6, an index from 0 to 5 moves the pager, and 6 ends onboarding.
        if (current < pagesCount) {
            viewState.setCurrentItem(current)
        } else {
            if (isLogin) {
                // The first-launch flag is saved before moving to login.
                SharedPreferencesUtils.saveFirstLaunch()
                viewState.onLogInActivity()
            } else viewState.onFinish()
        }
    }

    fun onPageSelected(position: Int) {
        val isVisibleBackArrow = position != 0
        // With 6 pages, position 5 shows the start label and every other position shows further.
        val stringResource = if (position == pagesCount - 1) R.string.start else R.string.further
        viewState.updateUI(isVisibleBackArrow, stringResource)
    }
}
