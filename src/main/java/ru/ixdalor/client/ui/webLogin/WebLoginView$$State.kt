/*
 * Queues and replays commands for WebLoginView on behalf of Moxy. Each interface method wraps its
 * arguments in a command and records it through viewCommands.beforeApply. When views are attached,
 * the method then calls the same operation on each of them and finishes with afterApply. With no
 * view attached, the method returns right after recording, so the command waits in viewCommands
 * until its apply method runs for a view that attaches later. Every command uses
 * AddToEndSingleStrategy.
 */
package ru.ixdalor.client.ui.webLogin

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `WebLoginView$$State` : MvpViewState<WebLoginView>(), WebLoginView {
    override fun openUserLocationActivity() {
        val command = OpenUserLocationActivityCommand()
        // Recording happens before the hasNotView check, which is what lets a call made while no
        // view is attached still reach a view later.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Each attached view receives the call directly, and afterApply runs only when at least
        // one view was present.
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.openUserLocationActivity()
        }
        viewCommands.afterApply(command)
    }

    override fun closeActivity(requestCode: Int?) {
        // The request code is captured in the command, so a replay passes the same value, null or
        // REQUEST_TIK_TOK, to closeActivity.
        val command = CloseActivityCommand(requestCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.closeActivity(requestCode)
        }
        viewCommands.afterApply(command)
    }

    override fun clearCookies() {
        val command = ClearCookiesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.clearCookies()
        }
        viewCommands.afterApply(command)
    }

    override fun loadUrl(url: String, headers: HashMap<String, String>) {
        // The command keeps the same headers map instance that login built, and a replay loads the
        // url with it.
        val command = LoadUrlCommand(url, headers)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.loadUrl(url, headers)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(message: Int) {
        // message is a string resource id, such as R.string.error or the value checkError returns
        // in the presenter.
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        val iterator: Iterator<*> = views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next() as WebLoginView
            view.logout()
        }
        viewCommands.afterApply(command)
    }

    inner class CloseActivityCommand(val requestCode: Int?) :
        ViewCommand<WebLoginView>("closeActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.closeActivity(requestCode)
        }
    }

    inner class ClearCookiesCommand :
        ViewCommand<WebLoginView>("clearCookies", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.clearCookies()
        }
    }

    /**
     * Keeping only the last LoadUrlCommand lets a view that attaches later open the page the
     * presenter most recently asked for.
     */
    inner class LoadUrlCommand(val url: String, val headers: HashMap<String, String>) :
        ViewCommand<WebLoginView>("loadUrl", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.loadUrl(url, headers)
        }
    }

    inner class LogoutCommand :
        ViewCommand<WebLoginView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.logout()
        }
    }

    inner class ShowErrorCommand(val message: Int) :
        ViewCommand<WebLoginView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.showError(message)
        }
    }

    /**
     * Show and hide progress are separate command classes, so the single strategy does not let one
     * replace the other; both can stay queued and replay in the order they were added.
     */
    inner class HideProgressCommand :
        ViewCommand<WebLoginView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<WebLoginView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.showProgress()
        }
    }

    inner class OpenUserLocationActivityCommand :
        ViewCommand<WebLoginView>("openUserLocationActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WebLoginView) {
            view.openUserLocationActivity()
        }
    }
}
