/*
 * Declares what a registration presenter can ask its screen to do: show code entry, authorise,
 * list countries and update phone masks.
 */
package ru.ixdalor.client.ui.registration

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Country

interface RegistrationView : BaseView {

    fun showCode()

    fun auth()

    fun showCountry(country: List<Country>?)

    fun editMask(mask: String?, prefix: String?)

    fun editMaskChange(country: Country?, mask: String?)
}
