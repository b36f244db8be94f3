package ru.ixdalor.client.ui.registration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.AuthCode
import ru.ixdalor.client.model.AuthPhone
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.model.response.Phone
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class RegistrationPresenter : BasePresenter<RegistrationView>() {

    private val countries: ArrayList<Country> = ArrayList()
    private var phone: String = ""
    private var isCodeSent = false

    /** Countries with their phone formats, from the cities reference. */
    fun getCountry() {
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getService().getGetCountry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    countries.clear()
                    countries.addAll(it.values)
                    viewState.showCountry(countries)
                    viewState.hideProgress()
                }, {
                    viewState.hideProgress()
                    viewState.showError(checkError(it))
                })
        )
    }

    /** The selected country's phone mask. */
    fun editCountry(phone: Phone) {
        viewState.editMask(phone.mask, phone.prefix)
    }

    /** Typed digits that start with a country's prefix switch to that country's mask. */
    fun seekCountry(text: String) {
        val digits = text.filter { it.isDigit() }
        countries
            .filter { !it.phone?.prefix?.filter { c -> c.isDigit() }.isNullOrEmpty() }
            .sortedByDescending { it.phone?.prefix?.length }
            .firstOrNull { digits.startsWith(it.phone!!.prefix.filter { c -> c.isDigit() }) }
            ?.let { viewState.editMaskChange(it, it.phone?.mask) }
    }

    /**
     * Asks the server to send a code to the phone. The screen shows the code input itself
     * on the first request; a repeated request starts the timer again.
     */
    fun sendPhone(phone: String) {
        this.phone = phone
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getServiceNoToken().sendPhone(AuthPhone(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isCodeSent) viewState.showCode()
                    isCodeSent = true
                    viewState.hideProgress()
                }, {
                    viewState.hideProgress()
                    viewState.showError(checkError(it))
                })
        )
    }

    /**
     * Confirms the code. The token belongs to a user with a phone (not anonymous); the user is
     * authorized only after choosing a city (UserLocationsPresenter.saveCity opens MainActivity).
     */
    fun sendCode(code: String) {
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getServiceNoToken().sendCode(AuthCode(phone, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ token ->
                    SharedPreferencesUtils.deleteUserAuthorized()
                    SharedPreferencesUtils.saveUserDataAuth(token)
                    SharedPreferencesUtils.savePhone(phone)
                    SharedPreferencesUtils.isSetFirst()
                    viewState.hideProgress()
                    viewState.auth()
                }, {
                    viewState.hideProgress()
                    viewState.showError(checkError(it))
                })
        )
    }
}
