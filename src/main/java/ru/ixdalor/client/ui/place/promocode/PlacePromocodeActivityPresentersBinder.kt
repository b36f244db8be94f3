/*
 * Connects PlacePromocodeActivity's placePromocodePresenter field to Moxy. It declares a single
 * PresenterField, which builds a PlacePromocodePresenter on request and writes it into the
 * activity's field.
 */
package ru.ixdalor.client.ui.place.promocode

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PlacePromocodeActivity$$PresentersBinder` : PresenterBinder<PlacePromocodeActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PlacePromocodeActivity>> {
        val presenters =
            java.util.ArrayList<PresenterField<in PlacePromocodeActivity>>(1)
        presenters.add(PlacePromocodePresenterBinder())
        return presenters
    }

    /**
     * The first constructor argument names the activity property that this field fills.
     */
    inner class PlacePromocodePresenterBinder :
        PresenterField<PlacePromocodeActivity>(
            "placePromocodePresenter",
            null,
            PlacePromocodePresenter::class.java
        ) {
        override fun bind(
            target: PlacePromocodeActivity,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter below only ever returns
            // PlacePromocodePresenter.
            target.placePromocodePresenter = presenter as PlacePromocodePresenter
        }

        override fun providePresenter(delegated: PlacePromocodeActivity): MvpPresenter<*> {
            // Each request returns a new presenter built with no arguments.
            return PlacePromocodePresenter()
        }
    }
}
