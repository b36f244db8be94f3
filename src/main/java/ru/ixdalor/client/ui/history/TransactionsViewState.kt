/*
 * Sits between TransactionsPresenter and any attached TransactionsView. Each view method wraps its
 * call in a ViewCommand, records it in viewCommands, forwards it to every attached view and then
 * marks it applied. All commands use AddToEndSingleStrategy, so the queue keeps only the latest
 * call of each kind, moved to the end. A view that attaches later, for example after rotation,
 * gets these commands replayed in order. The inner command classes hold the arguments needed for
 * that replay.
 */
package ru.ixdalor.client.ui.history

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.ixdalor.client.model.Transaction

class `TransactionsView$$State` : MvpViewState<TransactionsView>(), TransactionsView {

    override fun noTransactions() {
        val command = NoTransactionsCommand()
        // Recording comes first so the command is kept even when no view is attached.
        viewCommands.beforeApply(command)
        // With no view attached the call stops here, and the command reaches the next view only
        // through the replay queue.
        if (hasNotView()) return
        for (view in views) view.noTransactions()
        viewCommands.afterApply(command)
    }

    /**
     * A newer NoTransactionsCommand replaces an older one in the queue.
     */
    inner class NoTransactionsCommand : ViewCommand<TransactionsView>("noTransactions", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TransactionsView) {
            view.noTransactions()
        }
    }

    override fun hideMessage() {
        val command = HideMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessage()
        viewCommands.afterApply(command)
    }

    inner class HideMessageCommand : ViewCommand<TransactionsView>("hideMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TransactionsView) {
            view.hideMessage()
        }
    }

    /**
     * When the presenter passes its own accumulated list, the command holds that same reference.
     */
    override fun updateTransactions(newTransaction: ArrayList<Transaction>) {
        val command = UpdateTransactionsCommand(newTransaction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.updateTransactions(newTransaction)
        viewCommands.afterApply(command)
    }

    /**
     * Because the list is held by reference, a replay shows its contents at replay time, including
     * later appends.
     */
    inner class UpdateTransactionsCommand(val transaction: ArrayList<Transaction>) : ViewCommand<TransactionsView>("updateTransactions", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TransactionsView) {
            view.updateTransactions(transaction)
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<TransactionsView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TransactionsView) {
            view.showProgress()
        }
    }

    /**
     * hideProgress and showProgress are separate kinds, so both stay queued and replay in the
     * order they were last called.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<TransactionsView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TransactionsView) {
            view.hideProgress()
        }
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(message)
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error is kept, so a reattaching view shows that Snackbar again.
     */
    inner class ShowErrorCommand(val message: Int) : ViewCommand<TransactionsView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TransactionsView) {
            view.showError(message)
        }
    }

    /**
     * logout belongs to BaseView and is queued and replayed like the screen's own commands.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.logout()
        viewCommands.afterApply(command)
    }

    inner class LogoutCommand : ViewCommand<TransactionsView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TransactionsView) {
            view.logout()
        }
    }
}
