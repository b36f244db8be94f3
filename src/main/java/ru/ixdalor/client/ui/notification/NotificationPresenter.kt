/*
 * Loads the user's notifications from ApiCore page by page, keeps the merged list and pushes it to
 * NotificationView; it also marks a notification read on click and opens valid URLs. Each request
 * runs on the IO scheduler with results delivered on the main thread, and every subscription goes
 * into compositeDisposable. The page field is shared by all loads: a refresh resets it to 1, a
 * non-empty result advances it, and an error or empty result sends it back to 1.
 */
package ru.ixdalor.client.ui.notification

import android.util.Log
import android.webkit.URLUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState

import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.Notification
import ru.ixdalor.client.utils.Utils

@InjectViewState
class NotificationPresenter : BasePresenter<NotificationView>() {

    /**
     * Holds every page received since the last page-1 response; this same list object is what the
     * view receives.
     */
    private var notifications: ArrayList<Notification> = ArrayList()
    private var page: Int = 1

    /**
     * Loads page 1 with the progress bar shown as soon as the presenter is created.
     */
    init {
        loadNotifications(true)
    }

    /**
     * true shows the progress bar and requests the current page; false resets to page 1 without
     * progress, for pull-to-refresh. Example: after two successful loads page is 3, so scrolling
     * requests page 3 and appends it, while a refresh requests page 1 and replaces the list.
     */
    fun loadNotifications(isShowProgress: Boolean) {
        if (isShowProgress) {
            viewState.showProgress()
        } else {
            page = 1
        }
        compositeDisposable.add(
            ApiCore.getService().getNotificationsResponsePage(page = page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A page-1 response replaces the held list instead of appending, so a
                        // refresh does not duplicate items.
                        if (page == 1) notifications.clear()
                        notifications.addAll(it.body() as ArrayList<Notification>)
                        // Empty here means no notifications at all, not just an empty last page,
                        // because earlier pages are still in the list.
                        if (notifications.isEmpty()) {
                            page = 1
                            viewState.loadNotifications(ArrayList())
                            viewState.showMessageNoNotification()
                        } else {
                            // Advances whenever the merged list is non-empty, even if this page
                            // added nothing.
                            page++
                            viewState.showRecyclerView()
                            // Every held item is formatted again on each load, including ones from
                            // earlier pages; a null createdAt is passed as an empty string.
                            notifications.forEach { notification ->
                                notification.parsedTime = Utils.getFormattedDate(notification.createdAt ?: "")
                            }
                            viewState.loadNotifications(notifications)
                        }
                        viewState.hideProgress()
                    },
                    {
                        // On failure the view is emptied and shows the no-notification message
                        // before the error snackbar, while the held list stays until the next
                        // page-1 response clears it.
                        page = 1
                        viewState.loadNotifications(ArrayList())
                        viewState.showMessageNoNotification()
                        viewState.hideProgress()
                        viewState.showError(checkError(it))
                    }
                )
        )
    }

    /**
     * The result is only logged; neither the held list nor the view changes.
     */
    private fun readNotification(selector: String) {
        compositeDisposable.add(
            ApiCore.getService().readNotification(selector)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Log.d("Read", "Success")
                    }, {
                        Log.d("Read", "Error", it)
                    }
                )
        )
    }

    fun onNotificationClick(notification: Notification) {
        readNotification(notification.selector)
    }

    /**
     * Null or invalid URLs are ignored; only URLs that URLUtil.isValidUrl accepts reach openLink.
     */
    fun checkURL(url: String?) {
        if (url != null && URLUtil.isValidUrl(url)) {
            viewState.openLink(url)
        }
    }

    // Sample notifications, currently unused
    private val fakeNotification = listOf(
        Notification(
            "1",
            "Ixdalor",
            "2019-12-28T12:12:12.121Z",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной.",
            null,
            "https://upload.wikimedia.org/wikipedia/ru/thumb/b/bf/KFC_logo.svg/1200px-KFC_logo.svg.png"
        ),
        Notification(
            "2",
            "Ixdalor",
            "2019-12-27T12:12:12.121Z",
            "Современные технологии достигли такого уровня, что реализация намеченных плановых заданий не даёт нам иного выбора, кроме определения кластеризации усилий.",
            null,
            "https://upload.wikimedia.org/wikipedia/ru/thumb/b/bf/KFC_logo.svg/1200px-KFC_logo.svg.png"
        ),
        Notification(
            "3",
            "Ixdalor",
            "2019-12-26T12:12:12.121Z",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной.",
            null,
            "https://upload.wikimedia.org/wikipedia/ru/thumb/b/bf/KFC_logo.svg/1200px-KFC_logo.svg.png"
        ),
        Notification(
            "4",
            "Ixdalor",
            "2019-12-25T12:12:12.121Z",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной.",
            null,
            "https://upload.wikimedia.org/wikipedia/ru/thumb/b/bf/KFC_logo.svg/1200px-KFC_logo.svg.png"
        ),
        Notification(
            "5",
            "Ixdalor",
            "2019-11-28T12:12:12.121Z",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной.",
            null,
            "https://upload.wikimedia.org/wikipedia/ru/thumb/b/bf/KFC_logo.svg/1200px-KFC_logo.svg.png"
        ),
        Notification(
            "6",
            "Ixdalor",
            "2019-10-28T12:12:12.121Z",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной.",
            null,
            "https://upload.wikimedia.org/wikipedia/ru/thumb/b/bf/KFC_logo.svg/1200px-KFC_logo.svg.png"
        ),
        Notification(
            "7",
            "Ixdalor",
            "2018-12-28T12:12:12.121Z",
            "Равным образом постоянный количественный рост и сфера нашей активности в значительной.",
            null,
            "https://upload.wikimedia.org/wikipedia/ru/thumb/b/bf/KFC_logo.svg/1200px-KFC_logo.svg.png"
        )
    )

}
