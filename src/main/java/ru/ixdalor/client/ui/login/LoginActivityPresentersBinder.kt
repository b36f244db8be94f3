/*
 * Lets Moxy fill LoginActivity.loginPresenter. getPresenterFields returns one field descriptor,
 * whose providePresenter creates a new LoginPresenter and whose bind casts the presenter and
 * stores it in the activity.
 */
package ru.ixdalor.client.ui.login

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `LoginActivity$$PresentersBinder` : PresenterBinder<LoginActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in LoginActivity>> {
        val presenters = ArrayList<PresenterField<in LoginActivity>>(1)
        presenters.add(LoginPresenterBinder())
        return presenters
    }

    /**
     * Describes the field by its name, a null tag and the presenter class.
     */
    inner class LoginPresenterBinder : PresenterField<LoginActivity>(
        "loginPresenter",
        null,
        LoginPresenter::class.java
    ) {
        override fun bind(target: LoginActivity, presenter: MvpPresenter<*>) {
            target.loginPresenter = presenter as LoginPresenter
        }

        override fun providePresenter(delegateTarget: LoginActivity) = LoginPresenter()

    }
}
