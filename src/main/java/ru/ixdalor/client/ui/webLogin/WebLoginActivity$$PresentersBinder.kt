/*
 * Lists one Moxy presenter field for WebLoginActivity, named webLoginPresenter with a null tag.
 * Moxy gets the presenter from the activity's providePresenter, and bind casts it back into the
 * activity's webLoginPresenter property.
 */
package ru.ixdalor.client.ui.webLogin

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `WebLoginActivity$$PresentersBinder` : PresenterBinder<WebLoginActivity>() {

	override fun getPresenterFields(): List<PresenterField<in WebLoginActivity>> {
		return listOf(WebLoginPresenterBinder())
	}

	inner class WebLoginPresenterBinder : PresenterField<WebLoginActivity>(
		"webLoginPresenter", null, WebLoginPresenter::class.java
	) {

		override fun bind(activity: WebLoginActivity, presenter: MvpPresenter<*>) {
			activity.webLoginPresenter = presenter as WebLoginPresenter
		}

		override fun providePresenter(activity: WebLoginActivity): MvpPresenter<*> {
			return activity.providePresenter()
		}
	}
}
