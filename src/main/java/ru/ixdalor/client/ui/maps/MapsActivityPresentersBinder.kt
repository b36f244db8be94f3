/*
 * Lets Moxy create and attach MapsActivity's presenter. Its single field binder gets the instance
 * from providePresenter and writes it into mapsPresenter, and getPresenterFields returns only that
 * binder.
 */
package ru.ixdalor.client.ui.maps

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `MapsActivity$$PresentersBinder` : PresenterBinder<MapsActivity>() {

    inner class MapsPresenterBinder :
        PresenterField<MapsActivity>("mapsPresenter", null, MapsPresenter::class.java) {
            public override fun bind(target: MapsActivity, presenter: MvpPresenter<*>?) {
                target.mapsPresenter = presenter as MapsPresenter
            }
            public override fun providePresenter(target: MapsActivity): MvpPresenter<*> = target.providePresenter()
        }

    override fun getPresenterFields(): List<PresenterField<MapsActivity>> {
        return mutableListOf(MapsPresenterBinder())
    }
}
