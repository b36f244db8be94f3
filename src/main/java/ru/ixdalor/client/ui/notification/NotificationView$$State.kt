/*
 * Stands in for every attached NotificationView: each interface call is wrapped in a command
 * object, recorded in the command queue, then forwarded to each attached view. Recording happens
 * before the attached-view check, so a call made while no view is attached is not lost; the queued
 * command's apply replays it when a view attaches. Every command uses AddToEndSingleStrategy, so
 * the queue keeps only the latest command of each kind. Forwarding to views is direct and does not
 * go through the command's apply.
 */
package ru.ixdalor.client.ui.notification

import java.util.ArrayList

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import ru.ixdalor.client.model.Notification

class `NotificationView$$State` : MvpViewState<NotificationView>(), NotificationView {
    /**
     * Holds the list reference, not a copy, so a replay shows the list as it is at replay time,
     * including changes made after the call.
     */
    inner class LoadNotificationsCommand(val notifications: ArrayList<Notification>): ViewCommand<NotificationView>(
            "loadNotifications",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.loadNotifications(notifications)
        }
    }

    override fun loadNotifications(notifications: ArrayList<Notification>) {
        val command = LoadNotificationsCommand(notifications)
        // beforeApply lets the strategy drop any earlier loadNotifications command and append this
        // one, so only the newest list is replayed.
        viewCommands.beforeApply(command)

        // With no attached view the command is only queued; the return also skips afterApply,
        // which runs only after a live delivery.
        if (hasNotView()) {
            return
        }

        // More than one view can be attached, and each one receives the same list instance.
        for (view in views) {
            view.loadNotifications(notifications)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no arguments, so a replay just repeats the call.
     */
    inner class ShowMessageNoNotificationCommand: ViewCommand<NotificationView>(
            "showMessageNoNotification",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.showMessageNoNotification()
        }
    }

    override fun showMessageNoNotification() {
        val command = ShowMessageNoNotificationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessageNoNotification()
        }

        viewCommands.afterApply(command)
    }

    /**
     * A queued openLink is applied again to a view that attaches later, not only to the view
     * attached at call time.
     */
    inner class OpenLinkCommand(val url: String): ViewCommand<NotificationView>(
            "openLink",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.openLink(url)
        }
    }

    override fun openLink(url: String) {
        val command = OpenLinkCommand(url)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openLink(url)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRecyclerViewCommand: ViewCommand<NotificationView>(
            "showRecyclerView",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.showRecyclerView()
        }
    }

    /**
     * Show and hide of the recycler view are separate command kinds, so the queue can hold one of
     * each, and on replay they run in queue order.
     */
    override fun showRecyclerView() {
        val command = ShowRecyclerViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRecyclerView()
        }

        viewCommands.afterApply(command)
    }

    inner class HideRecyclerViewCommand: ViewCommand<NotificationView>(
            "hideRecyclerView",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.hideRecyclerView()
        }
    }

    override fun hideRecyclerView() {
        val command = HideRecyclerViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideRecyclerView()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<NotificationView>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.showProgress()
        }
    }

    /**
     * showProgress, hideProgress, showError and logout are not declared in NotificationView, so
     * they come from BaseView; they are queued the same way as the others.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<NotificationView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * message is an Int passed through unchanged; only the newest error stays in the queue for
     * replay.
     */
    inner class ShowErrorCommand(val message: Int): ViewCommand<NotificationView>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.showError(message)
        }
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    inner class LogoutCommand: ViewCommand<NotificationView>(
            "logout",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NotificationView) {
            view.logout()
        }
    }

    /**
     * A logout call made while no view is attached is queued and applied when a view attaches.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.logout()
        }

        viewCommands.afterApply(command)
    }
}
