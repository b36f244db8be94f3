/*
 * Tells Moxy how to create the FAQPresenter for FAQActivity and how to store it in the activity's
 * faqPresenter field.
 */
package ru.ixdalor.client.ui.faq

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `FAQActivity$$PresentersBinder` : PresenterBinder<FAQActivity>() {
    inner class FaqPresenterBinder : PresenterField<FAQActivity>("faqPresenter", null,
        FAQPresenter::class.java) {
        override fun bind(activity: FAQActivity, presenter: MvpPresenter<*>) {
            activity.faqPresenter = presenter as FAQPresenter
        }

        override fun providePresenter(activity: FAQActivity): MvpPresenter<*> {
            // Returns a new presenter each time Moxy asks for one.
            return FAQPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in FAQActivity>> {
        val presenters: MutableList<PresenterField<in FAQActivity>> = ArrayList(1)
        presenters.add(FaqPresenterBinder())
        return presenters
    }
}
