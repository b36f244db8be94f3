/*
 * Supplies HomeFragment's presenter to the Moxy framework. The list it returns holds one field
 * entry. That entry builds a new HomePresenter on request and writes whatever presenter Moxy hands
 * back into the fragment's homePresenter property.
 */
package ru.ixdalor.client.ui.home

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `HomeFragment$$PresentersBinder` : PresenterBinder<HomeFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in HomeFragment>> {
        return mutableListOf<PresenterField<in HomeFragment>>().apply {
            add(HomePresenterBinder())
        }
    }

    inner class HomePresenterBinder : PresenterField<HomeFragment>(
        "homePresenter",
        null,
        HomePresenter::class.java,
    ) {
        override fun bind(target: HomeFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing back the same HomePresenter that providePresenter
            // created for this field.
            target.homePresenter = presenter as HomePresenter
        }

        override fun providePresenter(target: HomeFragment): MvpPresenter<*> {
            return HomePresenter()
        }
    }
}
