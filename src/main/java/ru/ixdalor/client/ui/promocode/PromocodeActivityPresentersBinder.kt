/*
 * Tells Moxy how to fill PromocodeActivity's presenter. A single field named "promocodePresenter"
 * with a null tag gets a fresh PromocodePresenter from providePresenter, and bind casts it and
 * assigns it to the activity.
 */
package ru.ixdalor.client.ui.promocode

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PromocodeActivity$$PresentersBinder` : PresenterBinder<PromocodeActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PromocodeActivity>> {
        return mutableListOf(PromocodePresenterBinder())
    }

    inner class PromocodePresenterBinder : PresenterField<PromocodeActivity>("promocodePresenter", null, PromocodePresenter::class.java) {

        override fun bind(activity: PromocodeActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of any other type.
            activity.promocodePresenter = presenter as PromocodePresenter
        }

        override fun providePresenter(activity: PromocodeActivity): MvpPresenter<*> {
            return PromocodePresenter()
        }
    }

}
