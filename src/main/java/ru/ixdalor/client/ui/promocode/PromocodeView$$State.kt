/*
 * Buffers and forwards every PromocodeView call so a presenter can talk to the screen whether or
 * not one is attached. Each method wraps its arguments in a matching inner ViewCommand, records it
 * in the inherited viewCommands queue, then calls the same method on every attached view. Moxy
 * replays that queue through each command's apply when a view attaches later, so screen state
 * survives recreation. Every command here uses AddToEndSingleStrategy, which keeps only the latest
 * command of a given type, at the end of the queue.
 */
package ru.ixdalor.client.ui.promocode

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.model.Promocode

/**
 * Implements PromocodeView itself, so the presenter holds this object in place of a real view and
 * never checks whether one exists.
 */
class `PromocodeView$$State` : MvpViewState<PromocodeView>(), PromocodeView {

    /**
     * Keeps the list so the same countries can reach a view that attaches after the call; that
     * replay goes through apply, not the override below.
     */
    inner class ShowCountriesCommand(val countries: List<Country>) : ViewCommand<PromocodeView>(
        "showCountries",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.showCountries(countries)
        }
    }

    override fun showCountries(countries: List<Country>) {
        val command = ShowCountriesCommand(countries)
        // The command is recorded before the attach check, so with no view it still waits in the
        // queue. Calling showCountries(a) then showCountries(b) before attach leaves only the
        // command holding b, so the new view gets b once.
        viewCommands.beforeApply(command)
        // With no attached view the method returns here, and afterApply is not run for this
        // command.
        if (hasNotView()) return
        for (view in views) {
            view.showCountries(countries)
        }
        // Runs after delivery so the strategy can adjust the queue once views have seen the
        // command; under AddToEndSingleStrategy the entry stays queued for later replays.
        viewCommands.afterApply(command)
    }

    inner class ShowCitiesCommand(val promocodes: List<Promocode>) : ViewCommand<PromocodeView>(
        "showCities",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.showCities(promocodes)
        }
    }

    override fun showCities(promocodes: List<Promocode>) {
        val command = ShowCitiesCommand(promocodes)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showCities(promocodes)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Carries no data, and because the strategy matches by command type, repeated calls leave a
     * single queued entry.
     */
    inner class CityNotFoundCommand : ViewCommand<PromocodeView>(
        "cityNotFound",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.cityNotFound()
        }
    }

    override fun cityNotFound() {
        val command = CityNotFoundCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.cityNotFound()
        }
        viewCommands.afterApply(command)
    }

    inner class OpenMainActivityCommand : ViewCommand<PromocodeView>(
        "openMainActivity",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.openMainActivity()
        }
    }

    /**
     * Since the command stays queued, a view that attaches later also receives openMainActivity on
     * attach.
     */
    override fun openMainActivity() {
        val command = OpenMainActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openMainActivity()
        }
        viewCommands.afterApply(command)
    }

    inner class FinishActivityCommand : ViewCommand<PromocodeView>(
        "finishActivity",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.finishActivity()
        }
    }

    override fun finishActivity() {
        val command = FinishActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.finishActivity()
        }
        viewCommands.afterApply(command)
    }


    inner class ShowConnectionErrorCommand : ViewCommand<PromocodeView>(
        "showConnectionError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.showConnectionError()
        }
    }

    override fun showConnectionError() {
        val command = ShowConnectionErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showConnectionError()
        }
        viewCommands.afterApply(command)
    }

    inner class HideConnectiionErrorCommand : ViewCommand<PromocodeView>(
        "hideConnectiionError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.hideConnectiionError()
        }
    }

    override fun hideConnectiionError() {
        val command = HideConnectiionErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideConnectiionError()
        }
        viewCommands.afterApply(command)
    }

    // BaseView
    inner class ShowProgressCommand : ViewCommand<PromocodeView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<PromocodeView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.hideProgress()
        }
    }

    /**
     * Show and hide are separate types, so showProgress, hideProgress, showProgress queues
     * hideProgress then showProgress, and a newly attached view ends with progress shown.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The Int is passed to the view unchanged; nothing here interprets it.
     */
    inner class ShowErrorCommand(val message: Int) : ViewCommand<PromocodeView>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.showError(message)
        }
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

    inner class LogoutCommand : ViewCommand<PromocodeView>(
        "logout",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PromocodeView) {
            view.logout()
        }
    }

    /**
     * Each attached view gets the call once; with none attached it is only queued.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.logout()
        }
        viewCommands.afterApply(command)
    }
}
