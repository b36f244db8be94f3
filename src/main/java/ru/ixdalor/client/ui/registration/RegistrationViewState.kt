/*
 * Implements RegistrationView as a Moxy view state that records each call as a command and
 * forwards it to every attached view. Each override builds a command holding its arguments and
 * passes it to the command queue through beforeApply. It then calls the same method on each view
 * in views, and calls afterApply last. When no view is attached, the method returns after queuing,
 * so the command waits and Moxy replays it through the command's apply once a view attaches. Every
 * command uses AddToEndSingleStrategy, so the queue keeps at most one command of each class, the
 * latest.
 */
package ru.ixdalor.client.ui.registration

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import ru.ixdalor.client.model.Country

class `RegistrationView$$State` : MvpViewState<RegistrationView>(), RegistrationView {
    override fun showCode() {
        val viewCommand = ShowCodeCommand()
        // Queuing comes before the view check so the call is kept even when no view is attached; a
        // new ShowCodeCommand replaces any earlier one in the queue.
        viewCommands.beforeApply(viewCommand)

        // This early return skips afterApply; the queued command reaches a view only when one
        // attaches later.
        if (hasNotView()) return

        for (view in views) {
            view.showCode()
        }

        // Lets the strategy adjust the queue after every attached view has run the command.
        viewCommands.afterApply(viewCommand)
    }

    override fun auth() {
        val viewCommand = AuthCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.auth()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showCountry(country: List<Country>?) {
        val viewCommand = ShowCountryCommand(country)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showCountry(country)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun editMask(mask: String?, prefix: String?) {
        val viewCommand = EditMaskCommand(mask, prefix)
        // Example: editMask(a, b) then editMask(c, d) leaves only the EditMaskCommand holding c
        // and d, so a view attaching later receives just the second mask.
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.editMask(mask, prefix)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun editMaskChange(country: Country?, mask: String?) {
        val viewCommand = EditMaskChangeCommand(country, mask)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.editMaskChange(country, mask)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showProgress() {
        // ShowProgressCommand and HideProgressCommand are different classes, so both can sit in
        // the queue; calling show, hide, show leaves hide then show, and a late view ends up
        // showing progress.
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showError(message: Int) {
        val viewCommand = ShowErrorCommand(message)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun logout() {
        val viewCommand = LogoutCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.logout()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Each command stores the arguments of its call, and apply repeats that call on the given view
     * during replay; the string is the command's tag.
     */
    inner class LogoutCommand : ViewCommand<RegistrationView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.logout()
        }
    }

    inner class ShowErrorCommand(val message: Int) : ViewCommand<RegistrationView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.showError(message)
        }
    }

    inner class HideProgressCommand : ViewCommand<RegistrationView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RegistrationView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.showProgress()
        }
    }

    inner class EditMaskChangeCommand(val country: Country?, val mask: String?) : ViewCommand<RegistrationView>("editMaskChange", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.editMaskChange(country, mask)
        }
    }

    inner class EditMaskCommand(val mask: String?, val prefix: String?) : ViewCommand<RegistrationView>("editMask", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.editMask(mask, prefix)
        }
    }

    inner class ShowCountryCommand(val country: List<Country>?) : ViewCommand<RegistrationView>("showCountry", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.showCountry(country)
        }
    }

    inner class AuthCommand : ViewCommand<RegistrationView>("auth", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.auth()
        }
    }

    inner class ShowCodeCommand : ViewCommand<RegistrationView>("showCode", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.showCode()
        }
    }
}
