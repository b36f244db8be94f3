/*
 * Queues each HomeView call as a Moxy command and forwards it to every attached view, so a view
 * that attaches later still receives the queued state. Every override builds a command holding its
 * arguments and lets the command queue apply that command's strategy in beforeApply. It returns
 * early when no view is attached, otherwise calls the same method on each view, and then calls
 * afterApply. The nested command classes replay those calls through apply, and their strategies
 * decide which commands stay queued.
 */
package ru.ixdalor.client.ui.home

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.ixdalor.client.model.Places
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks

// Moxy resolves the view state by the "$$State" class name
class `HomeView$$State` : MvpViewState<HomeView>(), HomeView {

    /**
     * With no view attached, the command already sits in the queue after beforeApply, so the early
     * return skips only the direct calls and afterApply; the user is shown once a view attaches.
     */
    override fun showUser(user: User) {
        val command = ShowUserCommand(
            user
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showUser(user)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command classes, so the queue keeps at most one of each. The
     * calls show, hide, show leave hide followed by the latest show in the queue, so a newly
     * attached view ends up showing the list.
     */
    override fun showPremiumPlaces(premiumPlaces: List<Places>) {
        val command = ShowPremiumPlacesCommand(
            premiumPlaces
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPremiumPlaces(premiumPlaces)
        }
        viewCommands.afterApply(command)
    }

    override fun hidePremiumPlaces() {
        val command = HidePremiumPlacesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hidePremiumPlaces()
        }
        viewCommands.afterApply(command)
    }

    override fun hasNewNotification(hasNewNotification: Boolean) {
        val command = HasNewNotificationCommand(
            hasNewNotification
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hasNewNotification(hasNewNotification)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The token and user travel together in one command, and a later call replaces the queued one,
     * so only the newest pair is replayed.
     */
    override fun registrationTokenChat(token: String, user: User) {
        val command = RegistrationTokenChatCommand(token,user)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.registrationTokenChat(token, user)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Unlike the other commands, this one uses OneExecutionStateStrategy: afterApply drops it from
     * the queue once it reaches the attached views, so later views do not reopen the dialog. With
     * no view attached, it stays queued until one attaches.
     */
    override fun showBarcodeDialog(promocode: String) {
        val command = ShowBarcodeDialogCommand(promocode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showBarcodeDialog(promocode)
        }
        viewCommands.afterApply(command)
    }

    override fun openDetail(place: Places) {
        val command = OpenDetailCommand(place)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openDetail(place)
        }
        viewCommands.afterApply(command)
    }

    override fun showPopupWarningEmptySocial(isAnon: Boolean, phoneNumber: String, userInfo: User, socialNetworks: SocialNetworks) {
        val command = ShowPopupWarningEmptySocialCommand(isAnon, phoneNumber, userInfo, socialNetworks)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPopupWarningEmptySocial(isAnon, phoneNumber, userInfo, socialNetworks)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The overrides from here to logout implement the BaseView members with the same
     * queue-and-forward steps. Progress show and hide are separate commands, so the queue keeps
     * the latest of each in call order.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The message Int is passed through unchanged, and only the latest error stays queued for
     * views that attach later.
     */
    override fun showError(message: Int) {
        val command =
            ShowErrorCommand(
                message
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    override fun logout() {
        val command =
            LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.logout()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command class stores its call's arguments so apply can repeat the call on any view. The
     * string is the command's tag, and AddToEndSingleStrategy removes any earlier queued command
     * of the same class before appending this one.
     */
    inner class ShowUserCommand(val user: User) : ViewCommand<HomeView>("showUser", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.showUser(user)
        }
    }

    inner class ShowPremiumPlacesCommand(val premiumPlaces: List<Places>) : ViewCommand<HomeView>("showPremiumPlaces", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.showPremiumPlaces(premiumPlaces)
        }
    }

    inner class HidePremiumPlacesCommand : ViewCommand<HomeView>("hidePremiumPlaces", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.hidePremiumPlaces()
        }
    }

    inner class HasNewNotificationCommand(val hasNewNotification: Boolean) : ViewCommand<HomeView>("hasNewNotification", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.hasNewNotification(hasNewNotification)
        }
    }

    inner class RegistrationTokenChatCommand(val token: String, val user: User) : ViewCommand<HomeView>("registrationTokenChat", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.registrationTokenChat(token, user)
        }
    }

    inner class ShowBarcodeDialogCommand(val promocode: String) : ViewCommand<HomeView>("showBarcodeDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.showBarcodeDialog(promocode)
        }
    }

    /**
     * Because this command is queued with AddToEndSingleStrategy, the last place opened is applied
     * again to each view that attaches afterwards.
     */
    inner class OpenDetailCommand(val place: Places) : ViewCommand<HomeView>("openDetail", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.openDetail(place)
        }
    }

    inner class ShowPopupWarningEmptySocialCommand(val isAnon: Boolean, val phoneNumber: String,
                                           val userInfo: User, val socialNetworks: SocialNetworks) : ViewCommand<HomeView>("showPopupWarningEmptySocial", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.showPopupWarningEmptySocial(isAnon, phoneNumber, userInfo, socialNetworks)
        }
    }

    inner class ShowProgressCommand : ViewCommand<HomeView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<HomeView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val message: Int) : ViewCommand<HomeView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.showError(message)
        }
    }

    inner class LogoutCommand : ViewCommand<HomeView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.logout()
        }
    }
}
