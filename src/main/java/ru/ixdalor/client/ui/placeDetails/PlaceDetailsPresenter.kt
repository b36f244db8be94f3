/*
 * Loads one place by its selector together with the user's social network profiles, then sends
 * each part of the place to the view. getPlaceInfo zips the two requests, runs them on the io
 * scheduler and delivers the result on the main thread. On success it stores both results and
 * calls showPlace, which also calls showContacts and showSocialNetworks. The click handlers read
 * the stored place, so they depend on a successful load, and only onMakePostClick checks for one
 * first. checkIsNeedShowDialog reads a flag that the load sets.
 */
package ru.ixdalor.client.ui.placeDetails

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.Goods
import ru.ixdalor.client.model.Place
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class PlaceDetailsPresenter(private val selector: String) : BasePresenter<PlaceDetailsView>() {

    /**
     * Loading starts as soon as the presenter is built, before any view attaches, so these
     * commands go through viewState.
     */
    init {
        getPlaceInfo()
        viewState.showCityMapImage("")
    }

    /**
     * Assigned only in the success callback of getPlaceInfo, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var place: Place
    /**
     * Assigned just before isNeedShowDialog can become true, so checkIsNeedShowDialog only reads
     * it after it is set.
     */
    private lateinit var socialNetworks: SocialNetworks
    /**
     * True while the full address list is shown, and flipped on each onAllAddressClick.
     */
    private var isAddressesCollapsed = false
    /**
     * Nothing resets this to false, so a later successful reload keeps an earlier true.
     */
    private var isNeedShowDialog = false

    fun getPlaceInfo() {
        viewState.showProgress()
        viewState.hideConnectionError()
        val getPlaceObservable = ApiCore.getService().getPlace(selector)
        val getSocialNetworksObservable = ApiCore.getService().getSocialNetworks()

        // zip emits once it has one item from each source. If either request fails, the error
        // callback runs and neither field is updated.
        compositeDisposable.add(
            Flowable.zip(
                getSocialNetworksObservable,
                getPlaceObservable.toFlowable(),
                BiFunction { socialNetworks: SocialNetworks, place: Place ->
                    return@BiFunction (Pair(socialNetworks, place))
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    socialNetworks = it.first
                    // No linked profile with a login means the user should be warned later
                    if (it.first.profiles?.find { it.login != null } == null) {
                        // A null profiles list also ends up here, because the safe call makes the
                        // whole find expression null.
                        isNeedShowDialog = true
                    }

                    place = it.second
                    showPlace()
                    viewState.hideProgress()
                }, { error ->
                    viewState.showConnectionError()
                    // The retry state, the message and the hidden spinner are all applied on every
                    // failure.
                    viewState.showError(error.checkError())
                    viewState.hideProgress()
                })
        )
    }

    /**
     * If no phone is saved, the first flag is true and an empty string is passed. If no user info
     * is saved, a default User is passed.
     */
    fun checkIsNeedShowDialog() {
        if (isNeedShowDialog) {
            viewState.showPopupWarningEmptySocial(
                SharedPreferencesUtils.getPhone() == null,
                SharedPreferencesUtils.getPhone() ?: "",
                SharedPreferencesUtils.getUserInfo() ?: User(), socialNetworks
            )
        }
    }

    private val fakeGoods = listOf(
        Goods(
            "1",
            "Скидка на нагетсы 20%",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной."
        ),
        Goods(
            "2",
            "Скидка на нагетсы 20%",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной."
        ),
        Goods(
            "3",
            "Скидка на нагетсы 20%",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной."
        ),
        Goods(
            "4",
            "Скидка на нагетсы 20%",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной."
        ),
        Goods(
            "5",
            "Скидка на нагетсы 20%",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной."
        ),
        Goods(
            "6",
            "Скидка на нагетсы 20%",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной."
        )
    )

    /**
     * Lists that are null or empty are skipped, except goods and addresses, which are explicitly
     * hidden.
     */
    private fun showPlace() {
        viewState.showPlaceInfo(place.logo, place.category, place.name)
        viewState.showPlaceLikes(place.balance, place.discount, place.exchange, place.currency)
        if (!place.services.isNullOrEmpty()) {
            viewState.showServices(place.services!!)
        }

        if (!place.photos.isNullOrEmpty()) {
            viewState.showPhotos(place.photos!!)
        }

        // With two or more addresses the button stays. With one address the button is hidden and
        // that address is shown. With none, both are hidden.
        if (place.addresses.size <= 1) {
            viewState.hideAllAddressesButton()
        }

        if (place.addresses.isNotEmpty())
            viewState.showAddress(place.addresses.first())
        else
            viewState.hideAddress()


        if (!place.goods.isNullOrEmpty()) {
            viewState.showGoods(place.goods!!)
        } else
            viewState.hideGoods()

        showContacts()
        showSocialNetworks()
        if (place.info.isNotBlank()) {
            viewState.showDescription(place.info)
        }


        if (!place.rules.isNullOrEmpty()) {
            // For example, rules ["a","b"] become "a\n\nb".
            viewState.showHowToCollectLikes(place.rules!!.joinToString("\n\n"))
        }
        // A null count is shown as 0.
        viewState.showCount(place.promocodes_count ?: 0)

        place.hashtags?.let {
            // For example, ["food","sale"] gives "#food, #sale", and an empty list gives "#".
            viewState.showHashtags(it.joinToString(prefix = "#", separator = ", #"))
        }
    }


    private fun showSocialNetworks() {
        // Each icon is shown only when its link holds non-whitespace text.
        if (place.vk.isNotBlank()) {
            viewState.showVkontakte()
        }
        if (place.facebook.isNotBlank()) {
            viewState.showFacebook()
        }
        if (place.twitter.isNotBlank()) {
            viewState.showTwitter()
        }
        if (place.instagram.isNotBlank()) {
            viewState.showInstagram()
        }
    }

    private fun showContacts() {
        if (place.phone.isNotEmpty()) {
            // For example, phones ["1","2"] build "1\n2\n", which trim turns into "1\n2".
            var phones = ""
            place.phone.forEach { phones += it + "\n" }
            viewState.showPhone(phones.trim())
        }
        if (place.email.isNotBlank()) {
            viewState.showEmail(place.email)
        }

        if (place.site.isNotBlank()) {
            viewState.showSite(place.site)
        }
    }


    /**
     * showPlace hides this button when there are fewer than two addresses, so this toggle expects
     * at least one address.
     */
    fun onAllAddressClick() {
        if (isAddressesCollapsed) {
            viewState.showAddress(place.addresses.first())
            isAddressesCollapsed = false
        } else {
            viewState.showAllAddresses(place.addresses)
            isAddressesCollapsed = true
        }
    }


    fun onMapClick() {
        try {
            viewState?.showOnMap(place.selector)
        } catch (e: Exception) {
        }
    }

    /**
     * A post is made only after a load and only when hashtags are present. Null photos become an
     * empty array.
     */
    fun onMakePostClick() {
        if (::place.isInitialized) {
            val hashtags = place.hashtags?.joinToString(prefix = "#", separator = ", #")
            if (hashtags != null) {
                viewState.makePost(hashtags, place.photos.orEmpty().toTypedArray())
            }
        }

    }


    fun onSocialNetworkClick(socialNetwork: ru.ixdalor.client.model.SocialNetworks) {
        val link = when (socialNetwork) {
            ru.ixdalor.client.model.SocialNetworks.FACEBOOK -> place.facebook
            ru.ixdalor.client.model.SocialNetworks.TWITTER -> place.twitter
            ru.ixdalor.client.model.SocialNetworks.INSTAGRAM -> place.instagram
            ru.ixdalor.client.model.SocialNetworks.VKONTAKTE -> place.vk
            ru.ixdalor.client.model.SocialNetworks.TIKTOK -> place.tiktok
            ru.ixdalor.client.model.SocialNetworks.EMPTY_SOCIAL_NET -> ""
        }
        // A null link opens nothing. EMPTY_SOCIAL_NET still passes its string to openLink.
        link?.trim()?.let { viewState.openLink(it) }
    }


}
