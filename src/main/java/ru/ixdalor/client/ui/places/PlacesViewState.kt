/*
 * Sits between the presenter and any attached PlacesView. Every PlacesView call becomes a command
 * object, is recorded in a command queue and is then forwarded to each attached view. Because the
 * queue outlives the views, a view that attaches later can be brought up to date by replaying the
 * recorded commands. Every method follows the same steps. Each inner class pairs a tag that
 * matches its method name with AddToEndSingleStrategy and calls that method again with the
 * arguments it captured.
 */
package ru.ixdalor.client.ui.places

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.Place

/**
 * Implements PlacesView itself, so the presenter's viewState can be this object while views come
 * and go.
 */
class `PlacesView$$State` : MvpViewState<PlacesView>(), PlacesView {

    override fun onDetails(placeSelector: String) {
        val command: ViewCommand<PlacesView> = OnDetailsCommand(placeSelector)
        // beforeApply runs first, so the command is queued under its strategy even when no view is
        // attached to receive it now.
        viewCommands.beforeApply(command)

        // With no views the call ends here, and the queued command is what a view gets when it
        // attaches.
        if (hasNotView()) return

        // Every attached view receives the call directly with the same arguments, not through the
        // command object.
        views.forEach {
            it.onDetails(placeSelector)
        }

        // afterApply lets the strategy act after delivery; the early return skips it when no views
        // are present.
        viewCommands.afterApply(command)
    }

    override fun showRecyclerView() {
        val command: ViewCommand<PlacesView> = ShowRecyclerViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showRecyclerView()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy an earlier loadPlaces command is dropped and this one goes to
     * the end, so a replay delivers only the latest list.
     */
    override fun loadPlaces(places: ArrayList<Place>) {
        val command: ViewCommand<PlacesView> = LoadPlacesCommand(places)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.loadPlaces(places)
        }

        viewCommands.afterApply(command)
    }

    override fun showPlaceNotFoundMessage() {
        val command: ViewCommand<PlacesView> = ShowPlaceNotFoundMessageCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showPlaceNotFoundMessage()
        }

        viewCommands.afterApply(command)
    }

    override fun hidePlaceNotFoundMessage() {
        val command: ViewCommand<PlacesView> = HidePlaceNotFoundMessageCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hidePlaceNotFoundMessage()
        }

        viewCommands.afterApply(command)
    }

    override fun showConnectionError() {
        val command: ViewCommand<PlacesView> = ShowConnectionErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showConnectionError()
        }

        viewCommands.afterApply(command)
    }

    override fun hideConnectionError() {
        val command: ViewCommand<PlacesView> = HideConnectionErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideConnectionError()
        }

        viewCommands.afterApply(command)
    }

    override fun openFilter(filters: Array<String>) {
        val command: ViewCommand<PlacesView> = OpenFilterCommand(filters)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openFilter(filters)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This is queued like the others, so the place chosen last is kept for replay to a view that
     * attaches later.
     */
    override fun openDetails(place: Place) {
        val command: ViewCommand<PlacesView> = OpenDetailsCommand(place)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openDetails(place)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are different command kinds, so both can sit in the queue, and
     * their order decides the state a newly attached view ends in. After show, hide, show, the
     * queue holds hide and then show.
     */
    override fun showProgress() {
        val command: ViewCommand<PlacesView> = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command: ViewCommand<PlacesView> = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * message is an Int that is passed to the view unchanged and kept in the command for replay.
     */
    override fun showError(message: Int) {
        val command: ViewCommand<PlacesView> = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showError(message)
        }

        viewCommands.afterApply(command)
    }

    /**
     * logout, showProgress, hideProgress and showError come from BaseView rather than PlacesView,
     * but they are queued the same way.
     */
    override fun logout() {
        val command: ViewCommand<PlacesView> = LogoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.logout()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Being inner, each command belongs to this view state instance. The tag names the method, and
     * the strategy class decides how the queue treats the command.
     */
    inner class LogoutCommand : ViewCommand<PlacesView>("logout", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.logout()
        }
    }

    inner class ShowErrorCommand(val message: Int) : ViewCommand<PlacesView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.showError(message)
        }
    }

    inner class HideProgressCommand : ViewCommand<PlacesView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<PlacesView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.showProgress()
        }
    }

    inner class OpenDetailsCommand(val place: Place) : ViewCommand<PlacesView>("openDetails", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.openDetails(place)
        }
    }

    /**
     * Holds the array passed in, so a replay gives the view the same filters that were sent.
     */
    inner class OpenFilterCommand(val filters: Array<String>) : ViewCommand<PlacesView>("openFilter", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.openFilter(filters)
        }
    }

    inner class HideConnectionErrorCommand : ViewCommand<PlacesView>("hideConnectionError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.hideConnectionError()
        }
    }

    inner class ShowConnectionErrorCommand : ViewCommand<PlacesView>("showConnectionError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.showConnectionError()
        }
    }

    inner class HidePlaceNotFoundMessageCommand : ViewCommand<PlacesView>("hidePlaceNotFoundMessage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.hidePlaceNotFoundMessage()
        }
    }

    inner class ShowPlaceNotFoundMessageCommand : ViewCommand<PlacesView>("showPlaceNotFoundMessage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.showPlaceNotFoundMessage()
        }
    }

    /**
     * Keeps the list it was given and hands that same list to the view on replay.
     */
    inner class LoadPlacesCommand(val places: ArrayList<Place>) : ViewCommand<PlacesView>("loadPlaces", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.loadPlaces(places)
        }
    }

    inner class ShowRecyclerViewCommand : ViewCommand<PlacesView>("showRecyclerView", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.showRecyclerView()
        }
    }

    /**
     * The placeSelector string is stored and passed to the view unchanged.
     */
    inner class OnDetailsCommand(val placeSelector: String) : ViewCommand<PlacesView>("onDetails", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PlacesView) {
            view.onDetails(placeSelector)
        }
    }

}
