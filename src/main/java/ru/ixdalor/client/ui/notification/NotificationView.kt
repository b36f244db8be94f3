/*
 * Declares the calls a notification screen receives: showing a list or an empty message, opening a
 * link, and toggling the list.
 */
package ru.ixdalor.client.ui.notification

import java.util.ArrayList

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Notification

interface NotificationView : BaseView {
    fun loadNotifications(notifications: ArrayList<Notification>)
    fun showMessageNoNotification()
    fun openLink(url: String)
    fun showRecyclerView()
    fun hideRecyclerView()
}
