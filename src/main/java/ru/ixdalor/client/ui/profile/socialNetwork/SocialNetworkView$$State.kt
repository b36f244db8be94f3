/*
 * Moxy view state for SocialNetworkView: it sits between the presenter and any attached views and
 * records each call as a command, so views that attach later can be replayed. Every method follows
 * the same order: build a command, let the command queue record it, stop if no view is attached,
 * otherwise forward the call to each view, then notify the queue. Every command uses
 * AddToEndSingleStrategy, so the queue holds at most one command of each kind, the latest one,
 * placed at the end.
 */
package ru.ixdalor.client.ui.profile.socialNetwork

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import ru.ixdalor.client.model.response.SocialNetworks

class `SocialNetworkView$$State` : MvpViewState<SocialNetworkView>(), SocialNetworkView {
    override fun showRestSocialNetworks(socialNetwork: List<String>) {
            val command = ShowRestSocialNetworksCommand(socialNetwork)
            // Recording happens before the view check, so a call made while no view is attached is
            // still replayed when one attaches.
            viewCommands.beforeApply(command)
            if (hasNotView()) return
            views.forEach { it.showRestSocialNetworks(socialNetwork) }
            // afterApply lets the strategy act once the call has reached the views.
            viewCommands.afterApply(command)
    }


    inner class ShowRestSocialNetworksCommand internal constructor(@JvmField val socialNetwork: List<String>) : ViewCommand<SocialNetworkView>("showRestSocialNetworks", AddToEndSingleStrategy::class.java) {
            override fun apply(view: SocialNetworkView) = view.showRestSocialNetworks(socialNetwork)
        }

    override fun showSocialNetworks(socialNetwork: List<SocialNetworks.Profiles>?) {
            val command = ShowSocialNetworksCommand(socialNetwork)
            viewCommands.beforeApply(command)
            if (hasNotView()) return
            views.forEach { it.showSocialNetworks(socialNetwork) }
            viewCommands.afterApply(command)
    }


    inner class ShowSocialNetworksCommand internal constructor(@JvmField val socialNetwork: List<SocialNetworks.Profiles>?) : ViewCommand<SocialNetworkView>("showSocialNetworks", AddToEndSingleStrategy::class.java) {
            override fun apply(view: SocialNetworkView) = view.showSocialNetworks(socialNetwork)
        }

    /**
     * Show and hide progress are separate commands, so both stay queued. After showProgress,
     * hideProgress, showProgress the queue is [hide, show], and a newly attached view ends with
     * progress visible.
     */
    override fun showProgress() {
            val command = ShowProgressCommand()
            viewCommands.beforeApply(command)
            if (hasNotView()) return
            views.forEach { it.showProgress() }
            viewCommands.afterApply(command)
    }


    inner class ShowProgressCommand internal constructor() : ViewCommand<SocialNetworkView>("showProgress", AddToEndSingleStrategy::class.java) {
            override fun apply(view: SocialNetworkView) = view.showProgress()
        }

    override fun hideProgress() {
            val command = HideProgressCommand()
            viewCommands.beforeApply(command)
            if (hasNotView()) return
            views.forEach { it.hideProgress() }
            viewCommands.afterApply(command)
    }


    inner class HideProgressCommand internal constructor() : ViewCommand<SocialNetworkView>("hideProgress", AddToEndSingleStrategy::class.java) {
            override fun apply(view: SocialNetworkView) = view.hideProgress()
        }

    /**
     * Only the latest error message is kept for replay; an earlier one is replaced.
     */
    override fun showError(message: Int) {
            val command = ShowErrorCommand(message)
            viewCommands.beforeApply(command)
            if (hasNotView()) return
            views.forEach { it.showError(message) }
            viewCommands.afterApply(command)
    }


    inner class ShowErrorCommand internal constructor(@JvmField val message: Int) : ViewCommand<SocialNetworkView>("showError", AddToEndSingleStrategy::class.java) {
            override fun apply(view: SocialNetworkView) = view.showError(message)
        }

    override fun logout() {
            val command = LogoutCommand()
            viewCommands.beforeApply(command)
            if (hasNotView()) return
            views.forEach { it.logout() }
            viewCommands.afterApply(command)
    }


    inner class LogoutCommand internal constructor() : ViewCommand<SocialNetworkView>("logout", AddToEndSingleStrategy::class.java) {
            override fun apply(view: SocialNetworkView) = view.logout()
        }
}
