/*
 * Tells Moxy which presenter PostingActivity holds. The activity has a single field entry,
 * postingPresenter, which creates a new PostingPresenter when asked. It also stores the presenter
 * that Moxy passes back into the activity's postingPresenter property.
 */
package ru.ixdalor.client.ui.posting

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PostingActivity$$PresentersBinder` : PresenterBinder<PostingActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PostingActivity>> {
        val presenters = ArrayList<PresenterField<in PostingActivity>>(1)
        presenters.add(PostingPresenterBinder())
        return presenters
    }

    inner class PostingPresenterBinder : PresenterField<PostingActivity>("postingPresenter", null, PostingPresenter::class.java) {
        override fun bind(activity: PostingActivity, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes in a presenter of any other type.
            activity.postingPresenter = presenter as PostingPresenter
        }

        override fun providePresenter(activity: PostingActivity): MvpPresenter<*> {
            return PostingPresenter()
        }
    }

}
