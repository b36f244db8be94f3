/*
 * Turns each FAQView call into a command, records it and forwards it to every attached view. Moxy
 * can then replay the recorded commands to a view that attaches later, for example after a screen
 * rotation. Each method follows the same order: beforeApply, return if no view is attached, call
 * each view, then afterApply. Every command uses AddToEndSingleStrategy, so only the newest
 * command of each type is kept, at the end of the queue.
 */
package ru.ixdalor.client.ui.faq

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.Faq

class `FAQView$$State` : MvpViewState<FAQView>(), FAQView {
    override fun showFAQ(faqs: List<Faq>) {
        val command = ShowFAQCommand(faqs)
        // The command is recorded before the no-view check, so a call made while no view is
        // attached is still replayed when one attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showFAQ(faqs) }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the list it was given so it can be replayed later.
     */
    inner class ShowFAQCommand(val faqs: List<Faq>) : ViewCommand<FAQView>(
        "showFAQ",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FAQView) {
            view.showFAQ(faqs)
        }
    }

    override fun showMessageEmptyList() {
        val command = ShowMessageEmptyListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMessageEmptyList() }
        viewCommands.afterApply(command)
    }

    /**
     * Recorded under its own tag, so it and a ShowFAQCommand can both sit in the queue and replay
     * in the order they were called.
     */
    inner class ShowMessageEmptyListCommand : ViewCommand<FAQView>(
        "showMessageEmptyList",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FAQView) {
            view.showMessageEmptyList()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * ShowProgress and HideProgress are different command types, so both stay in the queue and
     * replay in the order they were called.
     */
    inner class ShowProgressCommand : ViewCommand<FAQView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FAQView) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<FAQView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FAQView) {
            view.hideProgress()
        }
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(message) }
        viewCommands.afterApply(command)
    }

    /**
     * message is a string resource id, which showError passes straight to the snackbar.
     */
    inner class ShowErrorCommand(val message: Int) : ViewCommand<FAQView>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FAQView) {
            view.showError(message)
        }
    }

    /**
     * Comes from BaseView and is recorded and forwarded like the FAQ calls.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.logout() }
        viewCommands.afterApply(command)
    }

    inner class LogoutCommand : ViewCommand<FAQView>(
        "logout",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FAQView) {
            view.logout()
        }
    }
}
