/*
 * View contract for the location picker: country and city lists, a not-found state, navigation,
 * and connection-error display.
 */
package ru.ixdalor.client.ui.locations

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.Country

interface UserLocationsView: BaseView {
    fun showCountries(countries: List<Country>)
    fun showCities(cities: List<City>)
    fun cityNotFound()
    fun openMainActivity()
    fun finishActivity()
    fun showConnectionError()
    fun hideConnectiionError()
}
