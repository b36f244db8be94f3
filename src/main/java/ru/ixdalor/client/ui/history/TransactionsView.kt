/*
 * Screen contract adding empty-state switching and list delivery to BaseView.
 */
package ru.ixdalor.client.ui.history

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Transaction

interface TransactionsView : BaseView {

    fun noTransactions()

    fun hideMessage()

    fun updateTransactions(transaction: ArrayList<Transaction>)
}
