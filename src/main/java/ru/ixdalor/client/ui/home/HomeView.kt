/*
 * Declares the calls a presenter can make on the home screen: showing the user and premium places,
 * notification state, chat token registration, the barcode dialog, opening a place, and a warning
 * about missing social networks.
 */
package ru.ixdalor.client.ui.home

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Places
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks

interface HomeView : BaseView {

    fun showUser(user: User)

    fun showPremiumPlaces(premiumPlaces: List<Places>)

    fun hidePremiumPlaces()

    fun hasNewNotification(hasNewNotification: Boolean)

    fun registrationTokenChat(token: String, user: User)

    fun showBarcodeDialog(promocode: String)

    fun openDetail(place: Places)

    fun showPopupWarningEmptySocial(isAnon: Boolean, phoneNumber: String,
                                    userInfo: User, socialNetworks: SocialNetworks)
}
