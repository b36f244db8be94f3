/*
 * Sits between the presenter and the attached LoginView instances so that view calls survive the
 * view being detached. Each LoginView method wraps its call in a command, records it in
 * viewCommands, and then forwards the call to every attached view. With no view attached it
 * returns after recording, and Moxy replays the queue when a view attaches. Every command uses
 * AddToEndSingleStrategy, which drops any earlier command of the same class and appends the new
 * one at the end.
 */
package ru.ixdalor.client.ui.login

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `LoginView$$State` : MvpViewState<LoginView>(), LoginView {

    /**
     * apply is what Moxy calls when it replays the queued command to a newly attached view.
     */
    inner class LoginFacebookCommand :
        ViewCommand<LoginView>("loginFacebook", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.loginFacebook()
        }
    }

    override fun loginFacebook() {
        val command = LoginFacebookCommand()
        // beforeApply runs ahead of the early return, so the command is queued even with no view
        // present; for example, loginFacebook called while the activity is being recreated is
        // applied once the new activity attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // views holds every attached LoginView; each one gets the call directly rather than
        // through command.apply.
        for(view in views) {
            view.loginFacebook()
        }

        // Skipped on the early return, so afterApply only sees commands that reached at least one
        // view.
        viewCommands.afterApply(command)
    }

    inner class LoginVkCommand :
        ViewCommand<LoginView>("loginVk", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.loginVk()
        }
    }

    override fun loginVk() {
        val command = LoginVkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.loginVk()
        }

        viewCommands.afterApply(command)
    }

    inner class LoginTwitterCommand :
        ViewCommand<LoginView>("loginTwitter", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.loginTwitter()
        }
    }

    override fun loginTwitter() {
        val command = LoginTwitterCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.loginTwitter()
        }

        viewCommands.afterApply(command)
    }

    inner class LoginInstagramCommand :
        ViewCommand<LoginView>("loginInstagram", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.loginInstagram()
        }
    }

    override fun loginInstagram() {
        val command = LoginInstagramCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.loginInstagram()
        }

        viewCommands.afterApply(command)
    }

    inner class OnUserLocationActivityCommand :
        ViewCommand<LoginView>("onUserLocationActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.onUserLocationActivity()
        }
    }

    override fun onUserLocationActivity() {
        val command = OnUserLocationActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.onUserLocationActivity()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand :
        ViewCommand<LoginView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.showProgress()
        }
    }

    /**
     * showProgress and hideProgress are separate command classes, so both can stay queued and
     * their order decides the replayed state; for example, show, hide, show leaves the queue as
     * hide then show, which replays as visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<LoginView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries the resource id so a replay shows the same message; a second showError replaces the
     * queued one, so only the latest error is replayed.
     */
    inner class ShowErrorCommand(val message: Int) :
        ViewCommand<LoginView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.showError(message)
        }
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    inner class LogoutCommand :
        ViewCommand<LoginView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LoginView) {
            view.logout()
        }
    }

    /**
     * logout is not declared in LoginView itself, so it comes from BaseView; it follows the same
     * queue-then-forward steps as the other methods.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.logout()
        }

        viewCommands.afterApply(command)
    }
}
