/*
 * Moxy view state for the filter screen, which wraps every FiltersView call from the presenter in
 * a command, records it and forwards it to all attached views. Recording happens before the
 * no-view check. Calls made while no view is attached, such as those in the presenter's
 * constructor, are therefore replayed when a view attaches. All eight commands use
 * AddToEndSingleStrategy, which keeps only the latest command of each class, in call order.
 */
package ru.ixdalor.client.ui.filters

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.Category

class `FiltersView$$State` : MvpViewState<FiltersView>(), FiltersView {

    /**
     * Each method follows the same steps. beforeApply stores the command under its strategy, the
     * method returns early if no view is attached, otherwise it calls each view and then
     * afterApply.
     */
    override fun showCategories(categories: List<Category>) {
        val command = ShowCategoriesCommand(categories)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.showCategories(categories)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the list it was given, so a replay shows whatever list was last loaded.
     */
    inner class ShowCategoriesCommand(val categories: List<Category>): ViewCommand<FiltersView>(
        "showCategories",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.showCategories(categories)
        }
    }

    override fun initSelectedFilters(selectedFilters: List<String>) {
        val command = InitSelectedFiltersCommand(selectedFilters)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.initSelectedFilters(selectedFilters)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The stored list is the presenter's live selectedFilters object. A replay therefore sees its
     * current contents, including later toggles or clears.
     */
    inner class InitSelectedFiltersCommand(val selectedFilters: List<String>): ViewCommand<FiltersView>(
        "initSelectedFilters",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.initSelectedFilters(selectedFilters)
        }
    }

    override fun applyFilters(filters: Array<String>) {
        val command = ApplyFiltersCommand(filters)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.applyFilters(filters)
        }

        viewCommands.afterApply(command)
    }

    inner class ApplyFiltersCommand(val filters: Array<String>): ViewCommand<FiltersView>(
        "applyFilters",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.applyFilters(filters)
        }
    }

    override fun clearFilters() {
        val command = ClearFiltersCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.clearFilters()
        }

        viewCommands.afterApply(command)
    }

    inner class ClearFiltersCommand: ViewCommand<FiltersView>(
        "clearFilters",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.clearFilters()
        }
    }

    /**
     * Show and hide progress are separate command classes, so both stay queued and their order
     * decides the replayed state. After one load starts and finishes, the queue ends
     * [ShowProgress, HideProgress] and the bar is hidden. A second load drops the old ShowProgress
     * and appends a new one, giving [HideProgress, ShowProgress], so the bar is shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<FiltersView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<FiltersView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.hideProgress()
        }
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val message: Int): ViewCommand<FiltersView>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.showError(message)
        }
    }

    /**
     * Comes from BaseView and goes through the same record-then-forward path as the filter
     * commands.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (view in views) {
            view.logout()
        }

        viewCommands.afterApply(command)
    }

    inner class LogoutCommand: ViewCommand<FiltersView>(
        "logout",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FiltersView) {
            view.logout()
        }
    }
}
