/*
 * Forwards each OnboardingView call to every attached view and records it in a command queue so
 * that views attaching later receive it. Each call builds a command, lets AddToEndSingleStrategy
 * drop the earlier command of the same kind and append the new one, then delivers to live views if
 * any exist. The queue therefore holds at most one command per method, the latest, and replays
 * them in queue order through each command's apply. Calls made while no view is attached are only
 * queued and skip afterApply.
 */
package ru.ixdalor.client.ui.onboarding

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `OnboardingView$$State` : MvpViewState<OnboardingView>(), OnboardingView {
    inner class OnFinishCommand : ViewCommand<OnboardingView>(
            "onFinish",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.onFinish()
        }
    }

    /**
     * Like every command here, a finish request is queued before the view check, so it reaches a
     * view that attaches after the call.
     */
    override fun onFinish() {
        val command = OnFinishCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onFinish()
        }

        viewCommands.afterApply(command)
    }

    inner class OnLogInActivityCommand : ViewCommand<OnboardingView>(
            "onLogInActivity",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.onLogInActivity()
        }
    }

    /**
     * Only the latest login-navigation command is kept, and it stays queued for views that attach
     * later.
     */
    override fun onLogInActivity() {
        val command = OnLogInActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onLogInActivity()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the target page so a view attaching later is moved to the newest page only, not
     * through each earlier one.
     */
    inner class SetCurrentItemCommand(val position: Int) : ViewCommand<OnboardingView>(
            "setCurrentItem",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.setCurrentItem(position)
        }
    }

    override fun setCurrentItem(position: Int) {
        val command = SetCurrentItemCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setCurrentItem(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Stores both arguments, so a replayed update restores the arrow visibility and button label
     * together.
     */
    inner class UpdateUICommand(val isVisibleBackArrow: Boolean, val stringResource: Int) : ViewCommand<OnboardingView>(
            "updateUI",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.updateUI(isVisibleBackArrow, stringResource)
        }
    }

    /**
     * A fresh updateUI replaces the queued one; for example, selecting page 2 and then page 3
     * leaves only the page-3 state queued.
     */
    override fun updateUI(isVisibleBackArrow: Boolean, stringResource: Int) {
        val command = UpdateUICommand(isVisibleBackArrow, stringResource)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateUI(isVisibleBackArrow, stringResource)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<OnboardingView>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.showProgress()
        }
    }

    /**
     * showProgress, hideProgress, showError and logout are not declared in OnboardingView, so they
     * come from BaseView; they are queued the same way as the onboarding calls.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<OnboardingView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val message: Int): ViewCommand<OnboardingView>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.showError(message)
        }
    }

    /**
     * message is an Int passed through unchanged to the view.
     */
    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    inner class LogoutCommand: ViewCommand<OnboardingView>(
            "logout",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: OnboardingView) {
            view.logout()
        }
    }

    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.logout()
        }

        viewCommands.afterApply(command)
    }
}
