/*
 * Links TransactionsActivity to its presenter for Moxy. getPresenterFields returns one field
 * descriptor: providePresenter creates a fresh TransactionsPresenter, and bind writes it into the
 * activity's transactionsPresenter property.
 */
package ru.ixdalor.client.ui.history

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `TransactionsActivity$$PresentersBinder` : PresenterBinder<TransactionsActivity>() {

    override fun getPresenterFields(): List<PresenterField<in TransactionsActivity>> {
        val presenters = ArrayList<PresenterField<in TransactionsActivity>>(1)
        presenters.add(TransactionsPresenterBinder())
        return presenters
    }

    /**
     * The tag string matches the activity's property name.
     */
    inner class TransactionsPresenterBinder : PresenterField<TransactionsActivity>(
        "transactionsPresenter", null, TransactionsPresenter::class.java) {

        override fun bind(target: TransactionsActivity, presenter: MvpPresenter<*>) {
            target.transactionsPresenter = presenter as TransactionsPresenter
        }

        override fun providePresenter(delegateView: TransactionsActivity): MvpPresenter<*> {
            return TransactionsPresenter()
        }
    }
}
