/*
 * Shows the user's notifications in a paged list with pull-to-refresh and forwards user actions to
 * NotificationPresenter, which drives the screen back through the NotificationView callbacks.
 * Pull-to-refresh asks for page 1 again, while scrolling near the end asks for the next page with
 * the progress bar shown; both end in hideProgress. Tapping an item only tells the presenter to
 * mark it read. When launched with the "push" extra, back and home navigation restart MainActivity
 * in a fresh task instead of returning to the previous screen.
 */
package ru.ixdalor.client.ui.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_notifications.*

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.Notification
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.adapter.NotificationAdapter
import ru.ixdalor.client.ui.view.InfiniteScrollListener

class NotificationActivity : PresenterActivity(),
    NotificationView, SwipeRefreshLayout.OnRefreshListener, NotificationAdapter.OnClickListener {

    /**
     * Filled by Moxy through NotificationActivity$$PresentersBinder.bind rather than by this
     * class.
     */
    @InjectPresenter
    lateinit var notificationPresenter: NotificationPresenter

    override val presenter: NotificationPresenter get() {
        return notificationPresenter
    }

    private lateinit var notificationAdapter: NotificationAdapter

    private var isOpenedFromPushNotification = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        // A missing intent or a missing extra both count as false, so only launches that
        // explicitly set "push" to true change back navigation.
        isOpenedFromPushNotification = intent?.getBooleanExtra("push", false) ?: false

        initToolbar()
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbarNotification)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun initSwipeRefreshLayout() {
        srlNotification.setOnRefreshListener(this)
        srlNotification.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.colorAccent
            )
        )
    }

    private fun initRecyclerView() {
        notificationAdapter = NotificationAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.divider)?.let {
            divider.setDrawable(it)
        }
        rvNotification.addItemDecoration(divider)
        rvNotification.adapter = notificationAdapter
        rvNotification.layoutManager = layoutManager
        // Removing earlier scroll listeners first leaves a single InfiniteScrollListener, so each
        // scroll event reaches only one load-more callback.
        rvNotification.clearOnScrollListeners()
        // Passing true makes the presenter keep its current page number and show the progress bar,
        // so the next page is appended to the list.
        rvNotification.addOnScrollListener(
            InfiniteScrollListener(
                onLoadMore = {
                    notificationPresenter.loadNotifications(true)
                },
                layoutManager = layoutManager
            )
        )
    }

    override fun loadNotifications(notifications: ArrayList<Notification>) {
        notificationAdapter.updateData(notifications)
    }

    override fun showProgress() {
        pbNotification.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        pbNotification.visibility = View.GONE
        // Also stopping the refresh spinner lets this one callback end both a scroll load and a
        // pull-to-refresh.
        srlNotification.isRefreshing = false
    }

    override fun showError(message: Int) {
        Snackbar.make(
            srlNotification,
            message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun onItemClick(notification: Notification) {
        notificationPresenter.onNotificationClick(notification)
    }

    override fun onRefresh() {
        // false resets the presenter's page to 1 and skips the progress bar, since the swipe
        // layout already shows its own spinner.
        notificationPresenter.loadNotifications( false)
    }

    override fun showMessageNoNotification() {
        // Only shows the empty message; the list itself is emptied by the loadNotifications call
        // with an empty list that comes just before.
        groupNotification.visibility = View.VISIBLE
    }

    override fun openLink(url: String) {
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    override fun showRecyclerView() {
        groupNotification.visibility = View.GONE
        rvNotification.visibility = View.VISIBLE
    }

    override fun hideRecyclerView() {
        rvNotification.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the current task, this one
     * included, and makes MainActivity the new root, so leaving a push-launched screen lands on
     * the main screen.
     */
    override fun onBackPressed() {
        if (isOpenedFromPushNotification) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }
}
