/*
 * Declares the screen actions the presenter can ask for, beyond those inherited from BaseView. The
 * strategy annotation makes each call replayable and keeps only the latest call of each kind.
 */
package ru.ixdalor.client.ui.places

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Place

@StateStrategyType(AddToEndSingleStrategy::class)
interface PlacesView : BaseView {

    fun loadPlaces(places: ArrayList<Place>)

    fun showRecyclerView()

    fun onDetails(placeSelector: String)

    fun showPlaceNotFoundMessage()

    fun hidePlaceNotFoundMessage()

    fun showConnectionError()

    fun hideConnectionError()

    fun openFilter(filters: Array<String>)

    fun openDetails(place: Place)

}
