/*
 * Records each MapsView call as a Moxy command and forwards it to every attached view, so a view
 * that attaches later is brought up to date by replaying the stored commands. Each override
 * follows the same order: build the command, pass it to viewCommands.beforeApply, stop if no view
 * is attached, call each attached view directly, then pass it to afterApply. Every command uses
 * AddToEndSingleStrategy with the method name as its tag, so the queue keeps only the latest call
 * per method and moves it to the end.
 */
package ru.ixdalor.client.ui.maps

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import ru.ixdalor.client.model.PlacePoint

/**
 * Implements MapsView itself, so the presenter's viewState can be called like the view;
 * MapsPresenter$$ViewStateProvider creates it.
 */
class `MapsView$$State` : MvpViewState<MapsView>(), MapsView {
    /**
     * Holds the point, so apply can repeat fillBottomSheet on a view that attaches later.
     */
    inner class FillBottomSheetCommand(
        val point: PlacePoint
    ) : ViewCommand<MapsView>("fillBottomSheet", AddToEndSingleStrategy::class.java) {

        /**
         * apply is used on replay; the live call in fillBottomSheet below goes to the views
         * directly instead.
         */
        override fun apply(view: MapsView) {
            view.fillBottomSheet(point)
        }
    }

    override fun fillBottomSheet(point: PlacePoint) {
        val command =
            FillBottomSheetCommand(point)

        // The command is recorded before the no-view check, so a call made while no view is
        // attached is still queued and replayed when one attaches.
        viewCommands.beforeApply(command)

        // With no view attached, the call ends here and only the recorded command remains.
        if (hasNotView()) return

        // Every attached view gets the call, not only the most recent one.
        views.forEach { view ->
            view.fillBottomSheet(point)
        }

        // afterApply runs only when views were reached, because the path with no view returns
        // before it.
        viewCommands.afterApply(command)
    }

    /**
     * Stores the list reference as passed, so a replay shows whatever that list contains at replay
     * time.
     */
    inner class AddMarkersCommand(
        val markers: MutableList<MarkerOptions>
    ) : ViewCommand<MapsView>("addMarkers", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.addMarkers(markers)
        }
    }

    override fun addMarkers(markers: MutableList<MarkerOptions>) {
        val command =
            AddMarkersCommand(markers)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.addMarkers(markers)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A view that attaches again gets only the last camera update, not every earlier one.
     */
    inner class ZoomMapCommand(
        val zoom: CameraUpdate
    ) : ViewCommand<MapsView>("zoomMap", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.zoomMap(zoom)
        }
    }

    override fun zoomMap(zoom: CameraUpdate) {
        val command =
            ZoomMapCommand(zoom)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.zoomMap(zoom)
        }

        viewCommands.afterApply(command)
    }

    inner class OnBottomSheetClickCommand(
        val selectedId: String
    ) : ViewCommand<MapsView>("onBottomSheetClick", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.onBottomSheetClick(selectedId)
        }
    }

    /**
     * This click call is queued like the rest, so the latest selector is repeated to a view that
     * attaches later.
     */
    override fun onBottomSheetClick(selectedId: String) {
        val command =
            OnBottomSheetClickCommand(selectedId)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onBottomSheetClick(selectedId)
        }

        viewCommands.afterApply(command)
    }

    inner class AddMeOnMapCommand(
        val marker: MarkerOptions,
        val accuracy: CircleOptions
    ) : ViewCommand<MapsView>("addMeOnMap", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.addMeOnMap(marker, accuracy)
        }
    }

    /**
     * Marker and accuracy circle travel in one command, so a replay restores them as the pair they
     * were sent in.
     */
    override fun addMeOnMap(marker: MarkerOptions, accuracy: CircleOptions) {
        val command =
            AddMeOnMapCommand(
                marker,
                accuracy
            )

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.addMeOnMap(marker, accuracy)
        }

        viewCommands.afterApply(command)
    }

    inner class SetCityLatLngCommand(
        val city: LatLng
    ) : ViewCommand<MapsView>("setCityLatLng", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.setCityLatLng(city)
        }
    }

    override fun setCityLatLng(city: LatLng) {
        val command =
            SetCityLatLngCommand(city)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.setCityLatLng(city)
        }

        viewCommands.afterApply(command)
    }

    inner class SetAddressVisibilityCommand(
        val isVisible: Boolean
    ) : ViewCommand<MapsView>("setAddressVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.setAddressVisibility(isVisible)
        }
    }

    /**
     * Address, phone and balance visibility use separate tags, so the latest value of each flag is
     * kept independently.
     */
    override fun setAddressVisibility(isVisible: Boolean) {
        val command =
            SetAddressVisibilityCommand(isVisible)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.setAddressVisibility(isVisible)
        }

        viewCommands.afterApply(command)
    }

    inner class SetPhoneVisibilityCommand(
        val isVisible: Boolean
    ) : ViewCommand<MapsView>("setPhoneVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.setPhoneVisibility(isVisible)
        }
    }

    override fun setPhoneVisibility(isVisible: Boolean) {
        val command =
            SetPhoneVisibilityCommand(isVisible)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.setPhoneVisibility(isVisible)
        }

        viewCommands.afterApply(command)
    }

    inner class SetBalanceVisibilityCommand(
        val isVisible: Boolean
    ) : ViewCommand<MapsView>("setBalanceVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.setBalanceVisibility(isVisible)
        }
    }

    override fun setBalanceVisibility(isVisible: Boolean) {
        val command =
            SetBalanceVisibilityCommand(isVisible)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.setBalanceVisibility(isVisible)
        }

        viewCommands.afterApply(command)
    }

    inner class AddPlacePointsCommand(
        val points: MutableList<PlacePoint>
    ) : ViewCommand<MapsView>("addPlacePoints", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.addPlacePoints(points)
        }
    }

    /**
     * Only the latest list of points is kept; the list from an earlier fetch is replaced in the
     * queue.
     */
    override fun addPlacePoints(points: MutableList<PlacePoint>) {
        val command =
            AddPlacePointsCommand(points)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.addPlacePoints(points)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<MapsView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.showProgress()
        }
    }

    /**
     * showProgress and hideProgress have different tags, so both can stay queued. Each call moves
     * its command to the end, so replay runs them in the order they were last called: show then
     * hide replays as show, hide, and the view ends hidden.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<MapsView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(
        val message: Int
    ) : ViewCommand<MapsView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.showError(message)
        }
    }

    /**
     * The last error message id is kept and shown again to a view that attaches later.
     */
    override fun showError(message: Int) {
        val command =
            ShowErrorCommand(message)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    inner class LogoutCommand : ViewCommand<MapsView>("logout", AddToEndSingleStrategy::class.java) {

        override fun apply(view: MapsView) {
            view.logout()
        }
    }

    /**
     * logout is recorded like the other commands and is replayed to a view that attaches
     * afterwards.
     */
    override fun logout() {
        val command =
            LogoutCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.logout()
        }

        viewCommands.afterApply(command)
    }
}
