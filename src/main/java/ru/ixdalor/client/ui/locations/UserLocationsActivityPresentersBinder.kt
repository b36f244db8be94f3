/*
 * Tells Moxy how to supply UserLocationsActivity's presenter. It lists one field binder, which
 * creates a new UserLocationsPresenter when asked and assigns the presenter it is given to
 * userLocationsPresenter on bind.
 */
package ru.ixdalor.client.ui.locations

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

// Moxy resolves the binder by the "$$PresentersBinder" class name
class `UserLocationsActivity$$PresentersBinder` : PresenterBinder<UserLocationsActivity>() {

    override fun getPresenterFields(): List<PresenterField<in UserLocationsActivity>> {
        val list = ArrayList<PresenterField<in UserLocationsActivity>>(1)
        list.add(UserLocationsPresenterBinder())
        return list
    }

    inner class UserLocationsPresenterBinder : PresenterField<UserLocationsActivity>(
        "userLocationsPresenter",
        null,
        UserLocationsPresenter::class.java
    ) {

        /**
         * The cast relies on Moxy passing the presenter made for this field's class.
         */
        override fun bind(target: UserLocationsActivity, presenter: MvpPresenter<*>) {
            target.userLocationsPresenter = presenter as UserLocationsPresenter
        }

        override fun providePresenter(target: UserLocationsActivity): UserLocationsPresenter {
            return UserLocationsPresenter()
        }
    }
}
