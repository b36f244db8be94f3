/*
 * Tells Moxy how to fill StartLoginActivity's presenter field. It supplies one PresenterField for
 * startLoginPresenter, which creates a StartLoginPresenter and assigns it to the activity.
 */
package ru.ixdalor.client.ui.start

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `StartLoginActivity$$PresentersBinder` : PresenterBinder<StartLoginActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in StartLoginActivity>> {
        val presenterBinders = ArrayList<PresenterField<in StartLoginActivity>>(1)
        presenterBinders.add(StartLoginPresenterBinder())

        return presenterBinders
    }

    inner class StartLoginPresenterBinder : PresenterField<StartLoginActivity>("startLoginPresenter", null, StartLoginPresenter::class.java) {

        override fun bind(target: StartLoginActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter for this field only returns a
            // StartLoginPresenter.
            target.startLoginPresenter = presenter as StartLoginPresenter
        }

        override fun providePresenter(delegateTag: StartLoginActivity): MvpPresenter<*> {
            return StartLoginPresenter()
        }
    }
}
