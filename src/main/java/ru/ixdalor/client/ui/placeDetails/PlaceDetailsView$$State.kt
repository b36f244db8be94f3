/*
 * Sits between a presenter and any number of attached PlaceDetailsView instances, and records
 * every screen update so a view that attaches later can be brought to the current state. Each
 * override wraps its arguments in a matching inner ViewCommand and hands it to the Moxy queue
 * through viewCommands.beforeApply. If a view is attached, it then calls the same method on each
 * view and finishes with afterApply. Every command uses AddToEndSingleStrategy, so the queue keeps
 * at most one instance of each command class, always the latest. When a view attaches,
 * MvpViewState replays the queue in order through each command's apply.
 */
package ru.ixdalor.client.ui.placeDetails

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.Address
import ru.ixdalor.client.model.Goods
import ru.ixdalor.client.model.PlaceService
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks

/**
 * The presenter holds this object as its view, so updates reach the real views only through it.
 * The inherited views set and the viewCommands queue are the state shared by every method below,
 * and every method follows the same four steps.
 */
class `PlaceDetailsView$$State` : MvpViewState<PlaceDetailsView>(), PlaceDetailsView {
    override fun showPlaceInfo(logo: String?, category: String, name: String) {
        val command: ViewCommand<PlaceDetailsView> = ShowPlaceInfoCommand(logo, category, name)
        // The command is queued before the view check, so an update made while no view is attached
        // is not lost and is replayed on the next attach. With AddToEndSingleStrategy this step
        // also drops any earlier ShowPlaceInfoCommand.
        viewCommands.beforeApply(command)
        // This is true when no view is attached. In that case the command only waits in the queue
        // and no view method runs.
        if (hasNotView()) {
            return
        }
        // The hasNotView check just above is what makes the !! hold, since views is only read once
        // at least one view is known to be attached. Every attached view gets the same arguments.
        for (view in views!!) {
            view.showPlaceInfo(logo, category, name)
        }
        // This runs only after at least one view received the update; a call with no attached view
        // has already returned above.
        viewCommands.afterApply(command)
    }

    /**
     * The four values travel in one command, so a repeated call replaces the whole set. For
     * example, a balance of 10 and then 25 leaves only the 25 command queued, together with that
     * call's discount, exchange and currency.
     */
    override fun showPlaceLikes(balance: Int, discount: Int, exchange: Float, currency: String) {
        val command: ViewCommand<PlaceDetailsView> =
            ShowPlaceLikesCommand(balance, discount, exchange, currency)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showPlaceLikes(balance, discount, exchange, currency)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null list is stored and replayed as null, so each view receives exactly what the presenter
     * passed, both now and on replay.
     */
    override fun showServices(services: List<PlaceService>?) {
        val command: ViewCommand<PlaceDetailsView> = ShowServicesCommand(services)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showServices(services)
        }
        viewCommands.afterApply(command)
    }

    override fun showPhotos(photos: List<String?>?) {
        val command: ViewCommand<PlaceDetailsView> = ShowPhotosCommand(photos)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showPhotos(photos)
        }
        viewCommands.afterApply(command)
    }

    /**
     * ShowAddressCommand and HideAddressCommand are different classes, so each keeps its own queue
     * entry and the replay order decides the result. The sequence showAddress, hideAddress,
     * showAddress first queues [Show, Hide], then removes the old Show and appends a new one,
     * giving [Hide, Show], so a new view ends with the address shown.
     */
    override fun showAddress(address: Address?) {
        val command: ViewCommand<PlaceDetailsView> = ShowAddressCommand(address)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showAddress(address)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This is a separate entry from ShowAddressCommand, so a replay restores both the single
     * address and the full list, each with its latest arguments.
     */
    override fun showAllAddresses(addresses: List<Address>) {
        val command: ViewCommand<PlaceDetailsView> = ShowAllAddressesCommand(addresses)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showAllAddresses(addresses)
        }
        viewCommands.afterApply(command)
    }

    /**
     * No command here removes this one from the queue; only another HideAllAddressesButtonCommand
     * replaces it. So once issued, every later attached view also gets the button hidden.
     */
    override fun hideAllAddressesButton() {
        val command: ViewCommand<PlaceDetailsView> = HideAllAddressesButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.hideAllAddressesButton()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The selector string is passed unchanged to the views and to the stored command.
     */
    override fun showOnMap(selector: String) {
        val command: ViewCommand<PlaceDetailsView> = ShowOnMapCommand(selector)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showOnMap(selector)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This pairs with hideGoods the same way showAddress pairs with hideAddress: whichever of the
     * two was queued last is applied last on replay and decides what a new view shows.
     */
    override fun showGoods(goods: List<Goods>?) {
        val command: ViewCommand<PlaceDetailsView> = ShowGoodsCommand(goods)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showGoods(goods)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null phone, email or site is queued and delivered as null, just like a non-null value, and
     * a later call replaces it.
     */
    override fun showPhone(phone: String?) {
        val command: ViewCommand<PlaceDetailsView> = ShowPhoneCommand(phone)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showPhone(phone)
        }
        viewCommands.afterApply(command)
    }

    override fun showEmail(email: String?) {
        val command: ViewCommand<PlaceDetailsView> = ShowEmailCommand(email)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showEmail(email)
        }
        viewCommands.afterApply(command)
    }

    override fun showSite(site: String?) {
        val command: ViewCommand<PlaceDetailsView> = ShowSiteCommand(site)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showSite(site)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The four social-network commands take no arguments and are separate classes, so all four can
     * sit in the queue together. Calling one again only moves it to the end of the queue instead
     * of adding a copy.
     */
    override fun showVkontakte() {
        val command: ViewCommand<PlaceDetailsView> = ShowVkontakteCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showVkontakte()
        }
        viewCommands.afterApply(command)
    }

    override fun showInstagram() {
        val command: ViewCommand<PlaceDetailsView> = ShowInstagramCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showInstagram()
        }
        viewCommands.afterApply(command)
    }

    override fun showFacebook() {
        val command: ViewCommand<PlaceDetailsView> = ShowFacebookCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showFacebook()
        }
        viewCommands.afterApply(command)
    }

    override fun showTwitter() {
        val command: ViewCommand<PlaceDetailsView> = ShowTwitterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showTwitter()
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null description is stored and replayed as null; only the latest description stays in the
     * queue.
     */
    override fun showDescription(description: String?) {
        val command: ViewCommand<PlaceDetailsView> = ShowDescriptionCommand(description)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showDescription(description)
        }
        viewCommands.afterApply(command)
    }

    override fun showHowToCollectLikes(rules: String) {
        val command: ViewCommand<PlaceDetailsView> = ShowHowToCollectLikesCommand(rules)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showHowToCollectLikes(rules)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Like every command here, the link stays queued after delivery. A view attaching later
     * therefore receives openLink again, with the last link passed.
     */
    override fun openLink(link: String?) {
        val command: ViewCommand<PlaceDetailsView> = OpenLinkCommand(link)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.openLink(link)
        }
        viewCommands.afterApply(command)
    }

    /**
     * MakePostCommand stores the photos array by reference. Changes made to that array after this
     * call therefore appear in any later replay.
     */
    override fun makePost(hashtags: String, photos: Array<String?>?) {
        val command: ViewCommand<PlaceDetailsView> = MakePostCommand(hashtags, photos)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.makePost(hashtags, photos)
        }
        viewCommands.afterApply(command)
    }

    override fun showCityMapImage(image: String) {
        val command: ViewCommand<PlaceDetailsView> = ShowCityMapImageCommand(image)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showCityMapImage(image)
        }
        viewCommands.afterApply(command)
    }

    /**
     * With hideConnectionError, the sequence show, hide, show first queues [Show, Hide], then
     * removes the first Show and appends a new one, giving [Hide, Show]. A replay therefore ends
     * with the error shown.
     */
    override fun showConnectionError() {
        val command: ViewCommand<PlaceDetailsView> = ShowConnectionErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showConnectionError()
        }
        viewCommands.afterApply(command)
    }

    override fun hideConnectionError() {
        val command: ViewCommand<PlaceDetailsView> = HideConnectionErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.hideConnectionError()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The count is an Int captured at call time; a new call replaces the queued one, so replay
     * shows only the last count.
     */
    override fun showCount(count: Int) {
        val command: ViewCommand<PlaceDetailsView> = ShowCountCommand(count)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showCount(count)
        }
        viewCommands.afterApply(command)
    }

    override fun hideAddress() {
        val command: ViewCommand<PlaceDetailsView> = HideAddressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.hideAddress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideGoods() {
        val command: ViewCommand<PlaceDetailsView> = HideGoodsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.hideGoods()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest hashtags string survives in the queue, so a replay never shows an earlier
     * one.
     */
    override fun showHashtags(hashtags: String) {
        val command: ViewCommand<PlaceDetailsView> = ShowHashtagsCommand(hashtags)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showHashtags(hashtags)
        }
        viewCommands.afterApply(command)
    }

    /**
     * All four arguments are captured in one command, with the User and SocialNetworks objects
     * held by reference, and are replayed together.
     */
    override fun showPopupWarningEmptySocial(
        isAnon: Boolean,
        phoneNumber: String,
        userInfo: User,
        socialNetworks: SocialNetworks
    ) {
        val command: ViewCommand<PlaceDetailsView> = ShowPopupWarningEmptySocialCommand(
            isAnon, phoneNumber,
            userInfo, socialNetworks
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showPopupWarningEmptySocial(isAnon, phoneNumber, userInfo, socialNetworks)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress, hideProgress, showError and logout come from BaseView. They are queued and
     * forwarded exactly like the place-specific updates.
     */
    override fun showProgress() {
        val command: ViewCommand<PlaceDetailsView> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * This pairs with ShowProgressCommand like the connection-error commands do: the one queued
     * last decides whether a replay ends with progress shown or hidden.
     */
    override fun hideProgress() {
        val command: ViewCommand<PlaceDetailsView> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The message is an Int, handed unchanged to each view and to the stored command.
     */
    override fun showError(message: Int) {
        val command: ViewCommand<PlaceDetailsView> = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The logout command stays queued after delivery, so views attaching later also receive
     * logout.
     */
    override fun logout() {
        val command: ViewCommand<PlaceDetailsView> = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views!!) {
            view.logout()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command's tag and the second its strategy class.
     * AddToEndSingleStrategy matches queued commands by class, so the tag does not affect
     * replacement here.
     */
    inner class LogoutCommand : ViewCommand<PlaceDetailsView>("logout", AddToEndSingleStrategy::class.java) {
        /**
         * The queue calls apply on replay, passing each newly attached view in turn; it repeats
         * the call that the matching override made directly.
         */
        override fun apply(view: PlaceDetailsView) {
            view.logout()
        }
    }

    /**
     * Only the latest message survives in the queue; a second error replaces the first, so a new
     * view sees one error.
     */
    inner class ShowErrorCommand(val message: Int) : ViewCommand<PlaceDetailsView>("showError",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showError(message)
        }
    }

    inner class HideProgressCommand : ViewCommand<PlaceDetailsView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<PlaceDetailsView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showProgress()
        }
    }

    /**
     * Replay passes the four captured values in the same order as the original call, so a new view
     * sees the popup with the arguments of the last call.
     */
    inner class ShowPopupWarningEmptySocialCommand(
        val isAnon: Boolean,
        val phoneNumber: String,
        val userInfo: User,
        val socialNetworks: SocialNetworks
    ) : ViewCommand<PlaceDetailsView>("showPopupWarningEmptySocial", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showPopupWarningEmptySocial(isAnon, phoneNumber, userInfo, socialNetworks)
        }
    }

    inner class ShowHashtagsCommand(val hashtags: String) : ViewCommand<PlaceDetailsView>("showHashtags", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showHashtags(hashtags)
        }
    }

    inner class HideGoodsCommand : ViewCommand<PlaceDetailsView>("hideGoods", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.hideGoods()
        }
    }

    inner class HideAddressCommand : ViewCommand<PlaceDetailsView>("hideAddress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.hideAddress()
        }
    }

    inner class ShowCountCommand(val count: Int) : ViewCommand<PlaceDetailsView>("showCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showCount(count)
        }
    }

    inner class HideConnectionErrorCommand : ViewCommand<PlaceDetailsView>("hideConnectionError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.hideConnectionError()
        }
    }

    inner class ShowConnectionErrorCommand : ViewCommand<PlaceDetailsView>("showConnectionError",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showConnectionError()
        }
    }

    inner class ShowCityMapImageCommand(val image: String) : ViewCommand<PlaceDetailsView>("showCityMapImage",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showCityMapImage(image)
        }
    }

    /**
     * The hashtags string and the photos array reference are both fixed when the command is built,
     * and photos may be null or hold null entries.
     */
    inner class MakePostCommand(
        val hashtags: String,
        val photos: Array<String?>?
    ) : ViewCommand<PlaceDetailsView>("makePost", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.makePost(hashtags, photos)
        }
    }

    inner class OpenLinkCommand(val link: String?) : ViewCommand<PlaceDetailsView>("openLink",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.openLink(link)
        }
    }

    inner class ShowHowToCollectLikesCommand(val rules: String) : ViewCommand<PlaceDetailsView>("showHowToCollectLikes",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showHowToCollectLikes(rules)
        }
    }

    inner class ShowDescriptionCommand(val description: String?) : ViewCommand<PlaceDetailsView>("showDescription",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showDescription(description)
        }
    }

    inner class ShowTwitterCommand : ViewCommand<PlaceDetailsView>("showTwitter",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showTwitter()
        }
    }

    inner class ShowFacebookCommand : ViewCommand<PlaceDetailsView>("showFacebook",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showFacebook()
        }
    }

    inner class ShowInstagramCommand : ViewCommand<PlaceDetailsView>("showInstagram",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showInstagram()
        }
    }

    inner class ShowVkontakteCommand : ViewCommand<PlaceDetailsView>("showVkontakte",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showVkontakte()
        }
    }

    inner class ShowSiteCommand(val site: String?) : ViewCommand<PlaceDetailsView>("showSite",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showSite(site)
        }
    }

    inner class ShowEmailCommand(val email: String?) : ViewCommand<PlaceDetailsView>("showEmail",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showEmail(email)
        }
    }

    inner class ShowPhoneCommand(val phone: String?) : ViewCommand<PlaceDetailsView>("showPhone",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showPhone(phone)
        }
    }

    inner class ShowGoodsCommand(val goods: List<Goods>?) : ViewCommand<PlaceDetailsView>("showGoods",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showGoods(goods)
        }
    }

    inner class ShowOnMapCommand(val selector: String) : ViewCommand<PlaceDetailsView>("showOnMap",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showOnMap(selector)
        }
    }

    inner class HideAllAddressesButtonCommand : ViewCommand<PlaceDetailsView>("hideAllAddressesButton",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.hideAllAddressesButton()
        }
    }

    inner class ShowAllAddressesCommand(val addresses: List<Address>) : ViewCommand<PlaceDetailsView>("showAllAddresses", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showAllAddresses(addresses)
        }
    }

    inner class ShowAddressCommand(val address: Address?) : ViewCommand<PlaceDetailsView>("showAddress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showAddress(address)
        }
    }

    inner class ShowPhotosCommand(val photos: List<String?>?) : ViewCommand<PlaceDetailsView>("showPhotos",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showPhotos(photos)
        }
    }

    inner class ShowServicesCommand(val services: List<PlaceService>?) : ViewCommand<PlaceDetailsView>("showServices",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showServices(services)
        }
    }

    /**
     * The fields are vals fixed at construction, so a replay shows the values from the time of the
     * call, not any value computed later.
     */
    inner class ShowPlaceLikesCommand(
        val balance: Int,
        val discount: Int,
        val exchange: Float,
        val currency: String
    ) : ViewCommand<PlaceDetailsView>("showPlaceLikes", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showPlaceLikes(balance, discount, exchange, currency)
        }
    }

    /**
     * The logo may be null while category and name may not; the nullability matches the
     * showPlaceInfo signature, so the values pass through unchanged.
     */
    inner class ShowPlaceInfoCommand(
        val logo: String?,
        val category: String,
        val name: String
    ) : ViewCommand<PlaceDetailsView>("showPlaceInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaceDetailsView) {
            view.showPlaceInfo(logo, category, name)
        }
    }
}
