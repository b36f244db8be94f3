/*
 * Supplies Moxy with the single presenter field of SocialNetworkFragment: it creates a fresh
 * SocialNetworkPresenter on request and writes it into the fragment's socialNetworkPresenter
 * property.
 */
package ru.ixdalor.client.ui.profile.socialNetwork

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SocialNetworkFragment$$PresentersBinder` : PresenterBinder<SocialNetworkFragment>() {

    inner class SocialNetworkPresenterBinder : PresenterField<SocialNetworkFragment>(
        "socialNetworkPresenter",
        null,
        SocialNetworkPresenter::class.java
    ) {
        override fun bind(
            target: SocialNetworkFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because this field declares SocialNetworkPresenter as its presenter
            // class.
            target.socialNetworkPresenter = presenter as SocialNetworkPresenter
        }

        override fun providePresenter(delegateTarget: SocialNetworkFragment): MvpPresenter<*> = SocialNetworkPresenter()

    }

    override fun getPresenterFields(): MutableList<PresenterField<in SocialNetworkFragment>> = mutableListOf<PresenterField<in SocialNetworkFragment>>(SocialNetworkPresenterBinder())
}
