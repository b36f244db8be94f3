/*
 * Declares what the promocode screen's presenter can ask its view to do, from listing promocodes
 * to dialogs, connection errors and leaving the screen.
 */
package ru.ixdalor.client.ui.place.promocode

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.PlacePromocode
import ru.ixdalor.client.model.PromocodeNetwork

interface PlacePromocodeView : BaseView {
    fun showPromocodes(promocode: List<PlacePromocode>)
    fun cityNotFound()
    fun openMainActivity()
    fun finishActivity()
    fun showConnectionError()
    fun hideConnectiionError()
    fun showSuccessDialog(promocode: PromocodeNetwork)
    fun errorDialog(message: String)
}
