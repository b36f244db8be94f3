/*
 * Loads and buys the promo codes for one place through ApiCore. Both requests run on the io
 * scheduler, deliver results on the main thread and are added to BasePresenter's
 * compositeDisposable. The view is updated only through viewState. loading sends the list or a
 * connection error, and buy sends a success dialog, a fixed error dialog for 403 replies or a
 * snackbar message for any other failure.
 */
package ru.ixdalor.client.ui.place.promocode

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState

import retrofit2.HttpException

import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.BodyCode

@InjectViewState
class PlacePromocodePresenter : BasePresenter<PlacePromocodeView>() {

    /**
     * select is the place selector and code is the promo code's selector, which is sent wrapped in
     * BodyCode.
     */
    fun buy(select:String,code:String) {
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getService().buyPlacePromocodes(select,BodyCode(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ network ->
                    viewState.showSuccessDialog(network)
                    viewState.hideProgress()
                }, {
                    viewState.hideProgress()
                    // Only an HTTP 403 gets a dialog; every other failure falls through to the
                    // snackbar below.
                    if (it is HttpException) {
                        // 403: the code is already purchased or there are not enough likes
                        if (it.code() == 403) {
                            // The error body is parsed as a JSON object, and its "error" member
                            // decides which message is shown.
                            val gson = Gson()

                            var tempResponse = gson.fromJson(
                                it.response()?.errorBody()?.string(),
                                JsonObject::class.java
                            ).get("error")

                            // Only the exact string "Already purchased" selects the first message;
                            // a missing, non-string or different value selects the
                            // not-enough-likes message.
                            if (tempResponse?.isJsonPrimitive == true && tempResponse.asString == "Already purchased"){
                                viewState?.errorDialog("Уже куплено")
                            } else {
                                viewState?.errorDialog("Недостаточно лайков для\nприобретения промокода")
                            }
                            // Returns early so a 403 does not also show the generic snackbar.
                            return@subscribe
                        }
                    }
                    // checkError turns the throwable into a string resource id for showError.
                    viewState.showError(checkError(it))
                })
        )
    }

    fun loading(place_selector: String) {
        // Clears any earlier connection-error layout so that a retry starts from a clean screen.
        viewState.hideConnectiionError()
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getService().getPlacePromocodes(place_selector)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    list?.let { viewState.showPromocodes(it) }
                    // This runs even when the reply list is null, so the spinner is hidden after
                    // every successful reply.
                    viewState.hideProgress()
                }, {
                    // A failure shows the retry layout and also a snackbar with the mapped
                    // message.
                    viewState.showConnectionError()
                    viewState.hideProgress()
                    viewState.showError(checkError(it))
                })
        )
    }
}
