package ru.ixdalor.client.ui.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onLoadMore] once the list is scrolled down to its last items. The next call waits
 * until the number of items has changed, i.e. the requested page has arrived.
 */
class InfiniteScrollListener(
    private val onLoadMore: () -> Unit,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private var loading = false
    private var previousTotal = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return
        val totalItemCount = layoutManager.itemCount
        if (loading && totalItemCount != previousTotal) {
            loading = false
        }
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (!loading && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true
            previousTotal = totalItemCount
            onLoadMore()
        }
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 2
    }
}
