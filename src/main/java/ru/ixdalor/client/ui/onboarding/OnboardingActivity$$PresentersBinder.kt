/*
 * Tells the presenter framework how to supply OnboardingActivity's single presenter field. It
 * builds the presenter through the activity's providePresenter and stores it into
 * onboardingPresenter.
 */
package ru.ixdalor.client.ui.onboarding

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `OnboardingActivity$$PresentersBinder` : PresenterBinder<OnboardingActivity>() {

    override fun getPresenterFields(): List<PresenterField<in OnboardingActivity>> {
        // The capacity of 1 matches the one presenter field this activity declares.
        val presenterFields = ArrayList<PresenterField<in OnboardingActivity>>(1)
        presenterFields.add(OnboardingPresenterBinder())
        return presenterFields
    }

    /**
     * No tag is given (null), and the field is registered under the name "onboardingPresenter"
     * with its class for lookup.
     */
    inner class OnboardingPresenterBinder : PresenterField<OnboardingActivity>("onboardingPresenter", null, OnboardingPresenter::class.java) {
        override fun bind(target: OnboardingActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns an OnboardingPresenter.
            target.onboardingPresenter = presenter as OnboardingPresenter
        }

        override fun providePresenter(delegateTarget: OnboardingActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
