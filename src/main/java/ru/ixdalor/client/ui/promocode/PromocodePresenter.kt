/*
 * Loads the promo code list when the presenter is created and again on each retry. The request
 * runs on the io scheduler and its result is delivered on the main thread. The subscription goes
 * into compositeDisposable from BasePresenter. On success it calls showCities and then
 * cityNotFound if the list is empty. On error it shows the connection panel, hides progress and
 * shows the message that checkError maps from the throwable.
 */
package ru.ixdalor.client.ui.promocode

import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState

import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.Country

@InjectViewState
class PromocodePresenter : BasePresenter<PromocodeView>() {

    private val locations = mutableMapOf<String, Country>()

    private val countries = ArrayList<Country>()
    private val cities = ArrayList<City>()


    /**
     * Starts the first request at construction. Commands go through Moxy's viewState, which relays
     * them to the view when it attaches.
     */
    init {
        getPromocodes()
    }

    fun getPromocodes() {
        // Hides any earlier error first, so a retry clears the panel before loading.
        viewState.hideConnectiionError()
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getService().getPromocodes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {


                        Log.e("my","List $it")
                        // Progress is hidden by showCities on this path, not by the presenter.
                        viewState?.showCities(it)
                        if (it.isEmpty()) viewState.cityNotFound()


                    },
                    { error ->

                        Log.e("my","error List${error.message}")
                        viewState.showConnectionError()
                        viewState.hideProgress()
                        // checkError turns the throwable into a string resource id, which is what
                        // showError expects.
                        viewState.showError(checkError(error))

                    }
                )
        )
    }


}
