/*
 * Loads places for the stored city from the API, one page at a time, and pushes them to the view.
 * The query parameters are kept as mutable state. Each setter clears places
 * before calling getPlaces, so the request starts from the first page. getPlaces appends the
 * response to places and sends the view a copy that begins with a padding item, which is why
 * startDetailsActivity shifts positions back by one.
 */
package ru.ixdalor.client.ui.places

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.Place
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class PlacesPresenter : BasePresenter<PlacesView>() {

    /**
     * Read once when the presenter is built, so a city stored later is not seen by this instance.
     */
    private val citySelector = SharedPreferencesUtils.getCity().selector
    private var filters: Array<String>? = null
    private var searchQuery = ""
    var lat: Double? = null
    var lon: Double? = null
    var isNew: Boolean? = null
    var sort: String? = null
    var places = ArrayList<Place>()

    init {
        // The first request starts on construction, before any filter, query or location is set.
        getPlaces()
    }

    fun getPlaces(isShowProgress: Boolean = true) {
        viewState.hideConnectionError()

        if (isShowProgress) viewState.showProgress()
        // A request from the first page cancels those still on their way
        if (places.isEmpty()) compositeDisposable.clear()
        // places.size is the offset: with 20 loaded, the next call asks from 20 onward, and a
        // cleared list starts again at 0. Filters ["a b", "c"] become "a b, c" and then "ab,c",
        // since every space is removed.
        compositeDisposable.add(
                ApiCore.getService().getPlaces(citySelector, filters?.toList()?.joinToString()?.replace(" ",""), searchQuery, places.size, lat, lon, isNew,sort)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({

                            places.addAll(it)
                            // This is checked after appending, so a later empty page keeps the
                            // places already loaded and sends them again. Only a total of zero
                            // shows the not-found message.
                            if (places.isEmpty()) {
                                viewState.showPlaceNotFoundMessage()
                                viewState.loadPlaces(places)
                            } else {
                                viewState.hidePlaceNotFoundMessage()
                                viewState.showRecyclerView()
                                val retVal = ArrayList<Place>()
                                // leading padding item shown above the places
                                retVal.add(Place(isHeader = true))
                                retVal.addAll(places)
                                viewState.loadPlaces(retVal)
                            }

                            viewState.hideProgress()
                        }) {
                            viewState.loadPlaces(ArrayList())
                            viewState.showConnectionError()
                            viewState.hideProgress()
                            viewState.showError(checkError(it))
                        })
    }

    fun searchPlaces(query: String) {
        places.clear()
        this.searchQuery = query
        getPlaces()
    }

    fun getNearest(lat: Double?, lon: Double?){
        places.clear()
        this.lat = lat
        this.lon = lon
        getPlaces()
    }

    fun getPlacesIsNew(){
        isNew = true
        places.clear()
        getPlaces()
    }

    fun getPlacesMore(){
        // Nothing here resets isNew or sort, so once set they apply to every later request.
        sort = "balance"
        places.clear()
        getPlaces()
    }

    fun addFilters(filters: Array<String>?) {
        places.clear()
        this.filters = filters
        getPlaces()
    }

    /**
     * Position 0 maps to index -1, so the exception is caught and nothing opens.
     */
    fun startDetailsActivity(position: Int) {
        try {
            // position 0 in the list is the padding item
            viewState?.openDetails(places[position - 1])
        } catch (e: Exception) {
        }
    }

    fun onFilterClick() {
        viewState.openFilter(filters ?: emptyArray())
    }

}
