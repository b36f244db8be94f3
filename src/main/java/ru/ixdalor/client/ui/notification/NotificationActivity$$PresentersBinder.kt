/*
 * Tells Moxy how to fill NotificationActivity's notificationPresenter field: getPresenterFields
 * returns the single field descriptor, providePresenter builds the presenter, and bind casts it
 * and writes it into the activity.
 */
package ru.ixdalor.client.ui.notification

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `NotificationActivity$$PresentersBinder` :
    PresenterBinder<NotificationActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in NotificationActivity>> {
        // Capacity 1 matches the one presenter field this activity has.
        val presenters = ArrayList<PresenterField<in NotificationActivity>>(1)
        presenters.add(NotificationPresenterBinder())
        return presenters
    }

    inner class NotificationPresenterBinder :
        PresenterField<NotificationActivity>(
            "notificationPresenter",
            null,
            NotificationPresenter::class.java
        ) {
        override fun bind(
            activity: NotificationActivity,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter returns a NotificationPresenter for this
            // field.
            activity.notificationPresenter =
                presenter as NotificationPresenter
        }

        override fun providePresenter(activity: NotificationActivity): MvpPresenter<*> {
            return NotificationPresenter()
        }
    }
}
