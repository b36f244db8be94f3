/*
 * Tells Moxy how to create the ProfilePresenter for a ProfileFragment and put it into the
 * fragment's profilePresenter field, through a single PresenterField.
 */
package ru.ixdalor.client.ui.profile

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ProfileFragment$$PresentersBinder` : PresenterBinder<ProfileFragment>() {

    inner class ProfilePresenterBinder : PresenterField<ProfileFragment>(
        "profilePresenter",
        null,
        ProfilePresenter::class.java
    ) {

        override fun bind(fragment: ProfileFragment, presenter: MvpPresenter<*>) {
            fragment.profilePresenter = presenter as ProfilePresenter
        }

        /**
         * Builds a fresh presenter with no arguments, so nothing from the fragment reaches it; the
         * result is then handed to bind.
         */
        override fun providePresenter(fragment: ProfileFragment): MvpPresenter<*> {
            return ProfilePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ProfileFragment>> {
        val presenters = ArrayList<PresenterField<in ProfileFragment>>(1)
        presenters.add(ProfilePresenterBinder())
        return presenters
    }
}
