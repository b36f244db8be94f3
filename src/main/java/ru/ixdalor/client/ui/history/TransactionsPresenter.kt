/*
 * Loads the transaction history page by page and pushes it to TransactionsView. Each request
 * passes the number of transactions already held and appends the response to the accumulated list.
 * It then reformats every item's date and sends the whole list to the view. An empty total or a
 * failure shows the empty-state message instead.
 */
package ru.ixdalor.client.ui.history

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.Transaction
import ru.ixdalor.client.utils.Utils

@InjectViewState
class TransactionsPresenter : BasePresenter<TransactionsView>() {

    /**
     * Accumulates across all requests, so its size drives the next request's argument.
     */
    private var transactions = ArrayList<Transaction>()

    init {
        // Runs on creation, before any view is attached; the view state queues these commands and
        // replays them when the activity attaches.
        requestTransactions(true)
    }

    fun requestTransactions(isShowProgress: Boolean) {
        if (isShowProgress)
            viewState.showProgress()
        else
            transactions.clear()

        // With 20 items held, the next call passes 20 and the new page is appended after them.
        compositeDisposable.add(ApiCore.getService().getHistoryResponse(transactions.size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    transactions.addAll(response.body() as ArrayList<Transaction>)

                    if (transactions.isEmpty()) {
                        viewState.updateTransactions(arrayListOf())
                        viewState.noTransactions()
                    } else {
                        viewState.hideMessage()
                        // Sets parsedTime on every accumulated item, including items from earlier
                        // pages; the mapped result is discarded.
                        transactions.map { it.parsedTime = Utils.getFormattedDate(it.createdAt) }
                        viewState.updateTransactions(transactions)
                    }
                    viewState.hideProgress()
                },
                {
                    // The adapter is emptied and the error and empty-state message are shown,
                    // while the accumulated list itself is kept.
                    viewState.updateTransactions(arrayListOf())
                    viewState.showError(checkError(it))
                    viewState.noTransactions()
                    viewState.hideProgress()
                }
            )
        )
    }
}
