/*
 * Drives a country-then-city picker: on creation it loads all countries with their cities from the
 * API, lets the view switch country and filter the shown cities, and sends the chosen city to the
 * server. The response map is kept in locations, countries holds city-less entries built from it
 * for the country list, and cities holds the current country's cities, which filtering reads.
 * Saving a city stores it locally only after the server accepts it.
 */
package ru.ixdalor.client.ui.locations

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class UserLocationsPresenter : BasePresenter<UserLocationsView>() {

    /**
     * One entry per response key, each with an empty city list, filled inside the map step of
     * getLocations.
     */
    private val countries: ArrayList<Country> = ArrayList()
    /**
     * Base list for filterCities; its contents are replaced whole by onCountryClick.
     */
    private val cities: ArrayList<City> = ArrayList()
    /**
     * Full response, used to look up a country's cities by its key.
     */
    private val locations: MutableMap<String, Country> = mutableMapOf()

    /**
     * Loading starts as soon as the presenter is constructed.
     */
    init {
        getLocations()
    }

    fun getLocations() {
        viewState.hideConnectiionError()
        viewState.showProgress()
        // The map step sits before observeOn, so it fills countries on the io scheduler and passes
        // the map on unchanged to the subscriber.
        compositeDisposable.add(ApiCore.getService().getGetCountry()
            .map {
                // Country list is built from the map keys, without cities
                countries.addAll(it.map {
                    Country(
                        it.key,
                        it.value.name,
                        it.value.flag,
                        listOf()
                    )
                })
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                locations.putAll(it)
                // The first country counts as selected at start; if the map has no entry for its
                // selector, the starting city list is empty.
                cities.addAll(locations[countries.first().selector]?.cities ?: listOf())
                viewState.showCountries(countries)
                viewState.showCities(cities)
                viewState.hideProgress()
            }, {
                viewState.showConnectionError()
                viewState.hideProgress()
                viewState.showError(checkError(it))
            }))
    }

    /**
     * After this, filterCities searches the new country's cities.
     */
    fun onCountryClick(selector: String) {
        cities.clear()
        cities.addAll(locations[selector]!!.cities)
        viewState.showCities(cities)
    }

    /**
     * On success the activity finishes without hiding progress; on failure progress is hidden and
     * the error is shown.
     */
    fun saveCity(city: City) {
        viewState.showProgress()
        compositeDisposable.add(ApiCore.getService().setCity(city.selector)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                SharedPreferencesUtils.saveCity(city)
                // First city ever chosen: mark the user authorized and open the main screen before
                // this one finishes.
                if (!SharedPreferencesUtils.isUserAuthorized) {
                    SharedPreferencesUtils.saveUserAuthorized()
                    viewState.openMainActivity()
                }
                viewState.finishActivity()
            }, {
                viewState.hideProgress()
                viewState.showError(checkError(it))
            }))
    }


    /**
     * Case-insensitive substring match: for query "BC", a city "Abcd" matches, since both become
     * lowercase "bc" and "abcd". A blank query keeps the whole list.
     */
    fun filterCities(query: String) {
        val citiesFilteredList: List<City> = if (query.isNotBlank()) {
            cities.filter {
                it.name.lowercase().contains(query.lowercase())
            }
        } else {
            cities
        }
        // An empty result asks for the not-found state rather than showing an empty list.
        if (citiesFilteredList.isNotEmpty()) {
            viewState.showCities(citiesFilteredList)
        } else {
            viewState.cityNotFound()
        }
    }
}
