/*
 * Moxy view state for StartLoginView: each view method wraps its call in a command, queues it
 * through viewCommands, and passes the call to every attached view. Queued commands are kept, so a
 * view that attaches later gets them replayed through apply. All four commands use
 * AddToEndSingleStrategy, which keeps only the newest command of each kind at the end of the
 * queue.
 */
package ru.ixdalor.client.ui.start

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `StartLoginView$$State` : MvpViewState<StartLoginView>(), StartLoginView {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // The command is queued before the early return, so a showProgress issued while no view is
        // attached still reaches the next view that attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.logout()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string given to ViewCommand is the command's tag, and apply repeats the same call on a
     * view that is restored later.
     */
    inner class ShowProgressCommand : ViewCommand<StartLoginView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartLoginView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<StartLoginView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartLoginView) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val message: Int) : ViewCommand<StartLoginView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartLoginView) {
            view.showError(message)
        }
    }

    inner class LogoutCommand : ViewCommand<StartLoginView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartLoginView) {
            view.logout()
        }
    }
}
