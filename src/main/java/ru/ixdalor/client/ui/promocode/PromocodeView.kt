/*
 * Lists the calls a presenter makes on this screen beyond BaseView's; PromocodeView$$State
 * implements each by queuing and forwarding it.
 */
package ru.ixdalor.client.ui.promocode

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.model.Promocode

interface PromocodeView : BaseView {

    fun showCountries(countries: List<Country>)
    fun showCities(promocodes: List<Promocode>)
    fun cityNotFound()

    fun openMainActivity()
    fun finishActivity()

    fun showConnectionError()
    fun hideConnectiionError()
}
