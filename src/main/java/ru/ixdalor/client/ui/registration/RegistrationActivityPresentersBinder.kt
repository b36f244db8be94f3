/*
 * Connects RegistrationActivity to its Moxy presenter. The binder reports one presenter field by
 * name, creates a new RegistrationPresenter on request and assigns it to the activity's
 * registrationPresenter property.
 */
package ru.ixdalor.client.ui.registration

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `RegistrationActivity$$PresentersBinder` : PresenterBinder<RegistrationActivity>() {
    override fun getPresenterFields(): List<PresenterField<in RegistrationActivity>> {
        val fields = ArrayList<PresenterField<in RegistrationActivity>>(1)
        fields.add(RegistrationPresenterBinder())
        return fields
    }

    open inner class RegistrationPresenterBinder : PresenterField<RegistrationActivity>(
        "registrationPresenter",           //field name
        null,                  //presenter id
        RegistrationPresenter::class.java  //presenter class
    ) {
        override fun bind(target: RegistrationActivity, presenter: MvpPresenter<*>?) {
            // The cast assumes Moxy passes the instance made by providePresenter.
            target.registrationPresenter = presenter as RegistrationPresenter
        }

        override fun providePresenter(target: RegistrationActivity): MvpPresenter<*> {
            return RegistrationPresenter()
        }
    }
}
