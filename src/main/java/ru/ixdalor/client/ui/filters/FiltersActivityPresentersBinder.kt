/*
 * Tells Moxy how to create and inject the activity's single presenter. It declares one presenter
 * field and builds the presenter through the activity's providePresenter, so the intent extras
 * reach its constructor. The result is then assigned to filtersPresenter.
 */
package ru.ixdalor.client.ui.filters

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

// Moxy resolves this binder by its class name
class `FiltersActivity$$PresentersBinder` : PresenterBinder<FiltersActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in FiltersActivity>> {
        return mutableListOf(
            FiltersPresenterBinder()
        )
    }

    inner class FiltersPresenterBinder :
        PresenterField<FiltersActivity>(
            "filtersPresenter",
            null,
            FiltersPresenter::class.java
        ) {
        override fun bind(target: FiltersActivity, presenter: MvpPresenter<*>) {
            target.filtersPresenter = presenter as FiltersPresenter
        }

        override fun providePresenter(delegateProvider: FiltersActivity): MvpPresenter<*> {
            return delegateProvider.providePresenter()
        }
    }
}
