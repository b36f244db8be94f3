/*
 * Lets Moxy create and attach the fragment's presenter: getPresenterFields lists one field binder,
 * whose providePresenter builds a new PlacesPresenter and whose bind casts the instance and stores
 * it in placesPresenter.
 */
package ru.ixdalor.client.ui.places

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PlacesFragment$$PresentersBinder` : PresenterBinder<PlacesFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PlacesFragment>> {
        return mutableListOf<PresenterField<in PlacesFragment>>(PlacesPresenterBinder())
    }

    inner class PlacesPresenterBinder :
        PresenterField<PlacesFragment>("placesPresenter", null, PlacesPresenter::class.java) {

        override fun bind(target: PlacesFragment, presenter: MvpPresenter<*>) {
            target.placesPresenter = presenter as PlacesPresenter
        }

        override fun providePresenter(target: PlacesFragment): MvpPresenter<*> {
            return PlacesPresenter()
        }
    }
}
