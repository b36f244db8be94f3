/*
 * Loads the home screen as soon as the presenter is built: user info joined with social network
 * profiles, and the premium places of the saved city. Each request runs on the io scheduler, is
 * observed on the main thread and is added to compositeDisposable, and its result reaches the view
 * through viewState. Once the user loads, the presenter also stores it, asks Firebase for a
 * messaging token and decides on the empty-social warning. checkUnreadNotifications and
 * onBarcodeClick run only when called from outside.
 */
package ru.ixdalor.client.ui.home

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.UsersInfo
import ru.ixdalor.client.model.response.SocialNetworks
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class HomePresenter : BasePresenter<HomeView>() {

    /**
     * Both loads start here as independent subscriptions, so their order does not matter.
     */
    init {
        getUserInfo()
        getPremiumPlaces()
    }

    private fun getUserInfo() {
        viewState.showProgress()
        // zip emits once, after both requests have answered, and pairs their results. If either
        // request fails, only the error handler runs and no pair is built.
        compositeDisposable.add(
            Flowable.zip(
                ApiCore.getService().getSocialNetworks(),
                ApiCore.getService().getUserinfo(),
                BiFunction { socialNetworks: SocialNetworks, usersInfo: UsersInfo ->
                    return@BiFunction (Pair(socialNetworks, usersInfo))
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first linked profile with a login is the user's main social network
                    val mainSocialNetwork = it.first.profiles?.find { it.login != null }
                    // find skips only null logins, so a profile with an empty login still counts
                    // as main. The user is built from the user info plus that profile's network
                    // type, or a null type when no profile has a login.
                    val user = User(
                        it.second,
                        ru.ixdalor.client.model.SocialNetworks.get(mainSocialNetwork?.type)
                    )
                    // The user is stored before the view shows it or the token step uses it.
                    SharedPreferencesUtils.saveUserInfo(user)
                    viewState.showUser(user)
                    viewState.hideProgress()
                    // The token arrives later through a Task listener, after this handler has
                    // returned.
                    registrationTokenChat(user)
                    if (mainSocialNetwork == null) {
                        checkWarningEmptySocial(user, it.first)
                    } else {
                        // Clearing the flag means the next time no profile has a login,
                        // checkWarningEmptySocial treats it as new and sets the counter back to 1.
                        SharedPreferencesUtils.setSocialEmpty(false)
                    }
                }, {
                    viewState.hideProgress()
                    viewState.showError(checkError(it))
                })
        )
    }

    /**
     * No profile with a login: the warning is raised once when this is first seen, and again on
     * every start of MainActivity, until the user closes the popup or adds a network.
     */
    private fun checkWarningEmptySocial(user: User, socialNetworks: SocialNetworks) {
        // The flag records that the empty state was already seen, so the counter is set to 1 only
        // on the first sighting, not on every load.
        if (!SharedPreferencesUtils.getSocialEmpty()) {
            SharedPreferencesUtils.setSocialEmpty(true)
            SharedPreferencesUtils.saveWarningEmptySocial(1)
        }
        // The popup shows while the counter is above 0; this method never lowers it.
        if (SharedPreferencesUtils.getWarningEmptySocial() > 0) {
            val phone = SharedPreferencesUtils.getPhone()
            // The first argument is true when no phone is stored, and then an empty string is
            // passed as the phone.
            viewState.showPopupWarningEmptySocial(phone == null, phone ?: "", user, socialNetworks)
        }
    }

    private fun registrationTokenChat(user: User) {
        // Only success is handled; if the token can't be fetched, nothing is shown.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            viewState.registrationTokenChat(token, user)
        }
    }

    private fun getPremiumPlaces() {
        // The city selector is read from preferences when the request starts. Since only init
        // calls this, the list matches the city saved when the presenter was built.
        compositeDisposable.add(
            ApiCore.getService().getPremiumPlacesRelease(SharedPreferencesUtils.getCity().selector)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty answer hides the section just like a failure does, but shows no
                    // error message.
                    if (it.isEmpty()) {
                        viewState.hidePremiumPlaces()
                    } else {
                        viewState.showPremiumPlaces(it)
                    }
                }, {
                    viewState.hidePremiumPlaces()
                    viewState.showError(checkError(it))
                })
        )
    }

    fun checkUnreadNotifications() {
        compositeDisposable.add(
            ApiCore.getService().getUnreadNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The response is a map of counts, and any value above 0 means something new:
                    // {a: 0, b: 2} gives true, while an empty map gives false.
                    viewState.hasNewNotification(it.values.any { count -> count > 0 })
                }, {
                    // checkError's result is not shown, so a failed check changes nothing on
                    // screen.
                    checkError(it)
                })
        )
    }

    /** The barcode carries the user's own code as the server has it (digits only, no spaces). */
    fun onBarcodeClick() {
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getService().getUserinfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The code comes from a fresh user info request, not from the user stored by
                    // getUserInfo.
                    viewState.showBarcodeDialog(it.code)
                }, {
                    viewState.hideProgress()
                    viewState.showError(checkError(it))
                })
        )
    }
}
