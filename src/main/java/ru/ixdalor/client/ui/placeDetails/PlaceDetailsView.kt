/*
 * Defines the screen updates for a place's details page, each one call carrying the data to
 * display or the action to perform. PlaceDetailsView$$State implements it by queueing each call
 * and forwarding it to every attached view.
 */
package ru.ixdalor.client.ui.placeDetails

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Address
import ru.ixdalor.client.model.Goods
import ru.ixdalor.client.model.PlaceService
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks

/**
 * Every method returns Unit, so data only flows into the view and never back to the caller. The
 * BaseView parent adds showProgress, hideProgress, showError and logout, which the state class
 * forwards the same way.
 */
interface PlaceDetailsView : BaseView {
    fun showPlaceInfo(logo: String?, category: String, name: String)
    fun showPlaceLikes(balance: Int, discount: Int, exchange: Float, currency: String)
    fun showServices(services: List<PlaceService>?)
    fun showPhotos(photos: List<String?>?)
    fun showAddress(address: Address?)
    fun showAllAddresses(addresses: List<Address>)
    fun hideAllAddressesButton()
    fun showOnMap(selector: String)
    fun showGoods(goods: List<Goods>?)
    fun showPhone(phone: String?)
    fun showEmail(email: String?)
    fun showSite(site: String?)
    fun showVkontakte()
    fun showInstagram()
    fun showFacebook()
    fun showTwitter()
    fun showDescription(description: String?)
    fun showHowToCollectLikes(rules: String)
    fun openLink(link: String?)
    fun makePost(hashtags: String, photos: Array<String?>?)
    fun showCityMapImage(image: String)
    fun showConnectionError()
    fun hideConnectionError()
    fun showCount(count: Int)
    fun hideAddress()
    fun hideGoods()
    fun showHashtags(hashtags: String)
    fun showPopupWarningEmptySocial(
        isAnon: Boolean,
        phoneNumber: String,
        userInfo: User,
        socialNetworks: SocialNetworks
    )
}
