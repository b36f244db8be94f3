/*
 * Tells Moxy which presenter the place details activity holds: one field, tagged placePresenter,
 * of type PlaceDetailsPresenter. Moxy gets an instance from the activity's own providePresenter,
 * then hands it back through bind, which stores it in the activity's placePresenter property.
 */
package ru.ixdalor.client.ui.placeDetails

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PlaceDetailsActivity$$PresentersBinder` : PresenterBinder<PlaceDetailsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PlaceDetailsActivity>> {
        // Sized for the single presenter field the activity declares.
        val presenters: MutableList<PresenterField<in PlaceDetailsActivity>> = ArrayList(1)
        presenters.add(PlacePresenterBinder())
        return presenters
    }



    inner class PlacePresenterBinder : PresenterField<PlaceDetailsActivity>(
        "placePresenter",
        null,
        PlaceDetailsPresenter::class.java

    ) {
        override fun bind(target: PlaceDetailsActivity, presenter: MvpPresenter<*>) {
            target.placePresenter = presenter as PlaceDetailsPresenter
        }

        override fun providePresenter(target: PlaceDetailsActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
