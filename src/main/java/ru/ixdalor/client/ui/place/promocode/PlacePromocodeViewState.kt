/*
 * Stands between the promocode presenter and its views: each PlacePromocodeView call is wrapped in
 * a command, recorded in the Moxy command queue, then forwarded to every attached view. The
 * command is queued before the no-view check, so a call made while no view is attached is not
 * lost, because Moxy replays queued commands when a view attaches. Every command uses
 * AddToEndSingleStrategy keyed by its method name, so the queue keeps at most one command per
 * method, ordered by when it was last called.
 */
package ru.ixdalor.client.ui.place.promocode

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.PlacePromocode
import ru.ixdalor.client.model.PromocodeNetwork

class `PlacePromocodeView$$State` : MvpViewState<PlacePromocodeView>(), PlacePromocodeView {




    /**
     * Records the list before checking for views, so a view that attaches later still receives the
     * latest promocodes; with several views attached, each gets the same list.
     */
    override fun showPromocodes(promocode: List<PlacePromocode>) {
        val command = ShowPromocodesCommand(promocode)
        // Under AddToEndSingleStrategy this drops any earlier showPromocodes command and appends
        // this one; for example, after showPromocodes(a) then showPromocodes(b) only the command
        // holding b stays queued.
        viewCommands.beforeApply(command)

        // With no view attached the command stays queued for replay and is not applied now.
        if (hasNotView()) return

        views.forEach {
            it.showPromocodes(promocode)
        }

        // Lets the strategy act after delivery; it is skipped by the early return above, so with
        // no view only the before step has run.
        viewCommands.afterApply(command)
    }

    /**
     * Replays showPromocodes on a view that attaches later; the tag string is the key
     * AddToEndSingleStrategy uses to find and replace the earlier command.
     */
    inner class ShowPromocodesCommand(val promocode: List<PlacePromocode>): ViewCommand<PlacePromocodeView>("showPromocodes", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.showPromocodes(promocode)
        }
    }

    override fun cityNotFound() {
        val command = CityNotFoundCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.cityNotFound()
        }

        viewCommands.afterApply(command)
    }

    inner class CityNotFoundCommand: ViewCommand<PlacePromocodeView>("cityNotFound", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.cityNotFound()
        }
    }

    override fun openMainActivity() {
        val command = OpenMainActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openMainActivity()
        }

        viewCommands.afterApply(command)
    }

    inner class OpenMainActivityCommand: ViewCommand<PlacePromocodeView>("openMainActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.openMainActivity()
        }
    }

    /**
     * Queued like the other commands, so if no view is attached when this is called, the screen is
     * finished once a view attaches again.
     */
    override fun finishActivity() {
        val command = FinishActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.finishActivity()
        }

        viewCommands.afterApply(command)
    }

    inner class FinishActivityCommand: ViewCommand<PlacePromocodeView>("finishActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.finishActivity()
        }
    }

    override fun showConnectionError() {
        val command = ShowConnectionErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showConnectionError()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowConnectionErrorCommand: ViewCommand<PlacePromocodeView>("showConnectionError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.showConnectionError()
        }
    }

    override fun hideConnectiionError() {
        val command = HideConnectiionErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideConnectiionError()
        }

        viewCommands.afterApply(command)
    }

    inner class HideConnectiionErrorCommand: ViewCommand<PlacePromocodeView>("hideConnectiionError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.hideConnectiionError()
        }
    }

    override fun showSuccessDialog(promocode: PromocodeNetwork) {
        val command = ShowSuccessDialogCommand(promocode)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showSuccessDialog(promocode)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSuccessDialogCommand(val promocode: PromocodeNetwork): ViewCommand<PlacePromocodeView>("showSuccessDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.showSuccessDialog(promocode)
        }
    }

    override fun errorDialog(message: String) {
        val command = ErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.errorDialog(message)
        }

        viewCommands.afterApply(command)
    }

    inner class ErrorDialogCommand(val message: String): ViewCommand<PlacePromocodeView>("errorDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.errorDialog(message)
        }
    }

    /**
     * Show and hide progress are keyed separately, so both may sit in the queue: after
     * showProgress, hideProgress, showProgress the queue holds hideProgress then showProgress, and
     * a view attaching later ends with progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<PlacePromocodeView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<PlacePromocodeView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.hideProgress()
        }
    }

    /**
     * Carries an Int message, unlike errorDialog's String; each command is replaced only by a
     * later call of the same method.
     */
    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(message) }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val message: Int): ViewCommand<PlacePromocodeView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.showError(message)
        }
    }

    /**
     * Comes from BaseView like the progress and error commands, and is queued and replayed the
     * same way.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.logout() }

        viewCommands.afterApply(command)
    }

    inner class LogoutCommand: ViewCommand<PlacePromocodeView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlacePromocodeView) {
            view.logout()
        }
    }
}
