/*
 * Stands between the presenter and its views, turning each view call into a command object. A call
 * first hands its command to viewCommands.beforeApply, then returns if no view is attached;
 * otherwise it calls the same method on every attached view and ends with afterApply. The command
 * stays queued even with no view, so a view that attaches later gets the call replayed through the
 * command's apply. Every command uses AddToEndSingleStrategy, so a new command replaces an earlier
 * queued one of the same kind and moves to the end.
 */
package ru.ixdalor.client.ui.locations

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.Country

class `UserLocationsView$$State`: MvpViewState<UserLocationsView>(), UserLocationsView {
    override fun showCountries(countries: List<Country>) {
        val command = ShowCountriesCommand(countries)
        // Queued before the attached-view check, so the call is remembered for views that attach
        // later.
        viewCommands.beforeApply(command)
        // With no view attached the call stops here, afterApply is skipped, and delivery waits for
        // a replay.
        if (hasNotView()) return
        // Every attached view gets the same arguments in turn, on the calling thread.
        views.forEach {
            it.showCountries(countries)
        }
        // Lets the command's strategy update the queue once the call has reached the views.
        viewCommands.afterApply(command)
    }

    override fun showCities(cities: List<City>) {
        // The command holds this very list, not a copy; the presenter passes its own cities list,
        // so a replay shows whatever that list contains at that moment.
        val command = ShowCitiesCommand(cities)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showCities(cities)
        }
        viewCommands.afterApply(command)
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

    override fun openMainActivity() {
        val command = OpenMainActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.openMainActivity()
        }
        viewCommands.afterApply(command)
    }

    override fun finishActivity() {
        val command = FinishActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.finishActivity()
        }
        viewCommands.afterApply(command)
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

    override fun hideConnectiionError() {
        val command = HideConnectiionErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.hideConnectiionError()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The Int comes from the presenter's checkError and is passed through unchanged.
     */
    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showError(message)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The tag string and strategy class go to ViewCommand; apply repeats the call on a view that
     * attaches later.
     */
    inner class ShowCountriesCommand(val countries: List<Country>): ViewCommand<UserLocationsView>("showCountries", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.showCountries(countries)
        }
    }
    inner class ShowCitiesCommand(val cities: List<City>): ViewCommand<UserLocationsView>("showCities", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.showCities(cities)
        }
    }
    inner class CityNotFoundCommand(): ViewCommand<UserLocationsView>("cityNotFound", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.cityNotFound()
        }
    }
    inner class OpenMainActivityCommand(): ViewCommand<UserLocationsView>("openMainActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.openMainActivity()
        }
    }
    inner class FinishActivityCommand(): ViewCommand<UserLocationsView>("finishActivity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.finishActivity()
        }
    }
    inner class ShowConnectionErrorCommand(): ViewCommand<UserLocationsView>("showConnectionError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.showConnectionError()
        }
    }
    inner class HideConnectiionErrorCommand(): ViewCommand<UserLocationsView>("hideConnectiionError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.hideConnectiionError()
        }
    }
    /**
     * Showing and hiding progress are separate kinds, so both can sit in the queue. After
     * showProgress then hideProgress, a replay runs them in that order; a second showProgress
     * moves to the end, after hideProgress, so progress ends up shown.
     */
    inner class ShowProgressCommand: ViewCommand<UserLocationsView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.showProgress()
        }
    }
    inner class HideProgressCommand: ViewCommand<UserLocationsView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.hideProgress()
        }
    }
    inner class ShowErrorCommand(val message: Int): ViewCommand<UserLocationsView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.showError(message)
        }
    }

    /**
     * Like showProgress, hideProgress and showError, logout is not declared in UserLocationsView
     * itself and reaches it through BaseView; it is forwarded the same way as the others.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.logout()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, so replaying it just calls logout again on the newly attached view.
     */
    inner class LogoutCommand: ViewCommand<UserLocationsView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserLocationsView) {
            view.logout()
        }
    }
}
