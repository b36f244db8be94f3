/*
 * Shows the user's transaction list: the screen sets up a toolbar with an up button, a
 * pull-to-refresh container and a RecyclerView, and after that it only reacts to commands from
 * TransactionsPresenter. Data goes from the presenter through updateTransactions into
 * TransactionAdapter. The other view callbacks switch the empty-state group and the two progress
 * indicators. Loads start in three places: the presenter on its creation, the scroll listener for
 * further pages, and the swipe gesture.
 */
package ru.ixdalor.client.ui.history

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_transactions.*
import moxy.presenter.InjectPresenter
import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.Transaction
import ru.ixdalor.client.ui.adapter.TransactionAdapter
import ru.ixdalor.client.ui.view.InfiniteScrollListener

class TransactionsActivity : PresenterActivity(), TransactionsView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned by TransactionsActivity$$PresentersBinder.bind rather than by this class; the
     * presenter override below exposes it to PresenterActivity.
     */
    @InjectPresenter
    lateinit var transactionsPresenter: TransactionsPresenter
    override val presenter: TransactionsPresenter
        get() = transactionsPresenter

    /**
     * Created in initRecyclerView, so updateTransactions depends on onCreate having run first.
     */
    private lateinit var adapter: TransactionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transactions)

        // The layout must be set before these helpers touch the synthetic view properties.
        initToolbar()
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbarTransactions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun initSwipeRefreshLayout() {
        srlTransaction.setOnRefreshListener(this)
        srlTransaction.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
    }

    private fun initRecyclerView() {
        adapter = TransactionAdapter()
        rvTransactions.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(this)
        rvTransactions.layoutManager = linearLayoutManager
        // Clearing first keeps a single infinite-scroll listener even if this setup runs again.
        rvTransactions.clearOnScrollListeners()
        // Further pages are requested with the full-screen progress bar shown, unlike a swipe
        // refresh.
        rvTransactions.addOnScrollListener(InfiniteScrollListener({ transactionsPresenter.requestTransactions(true) }, linearLayoutManager))
    }

    override fun showProgress() {
        progressBarTransaction.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // Both indicators are reset because either a swipe or a progress-showing request may have
        // started the load.
        srlTransaction.isRefreshing = false
        progressBarTransaction.visibility = View.GONE
    }

    override fun showError(message: Int) {
        // message is a string resource id; the progress bar only serves as the Snackbar's anchor
        // view.
        Snackbar.make(progressBarTransaction, message, Snackbar.LENGTH_LONG).show()
    }

    override fun noTransactions() {
        groupTransactions.visibility = View.VISIBLE
    }

    override fun hideMessage() {
        groupTransactions.visibility = View.GONE
    }

    override fun updateTransactions(transaction: ArrayList<Transaction>) {
        adapter.updateData(transaction)
    }

    override fun onRefresh() {
        // Passes false because SwipeRefreshLayout already shows its own spinner, which
        // hideProgress later stops.
        transactionsPresenter.requestTransactions(false)
    }
}
