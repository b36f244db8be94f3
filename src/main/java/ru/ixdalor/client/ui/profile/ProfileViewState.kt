/*
 * Stands between the presenter and every ProfileView: each call wraps its arguments in a command,
 * records it in the viewCommands queue, then forwards the call to each attached view. Queued
 * commands are replayed to views that attach later. Every command uses AddToEndSingleStrategy, so
 * the queue holds at most one command of each class, the newest one, placed at the end.
 */
package ru.ixdalor.client.ui.profile

import android.net.Uri

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks

/**
 * Implements ProfileView itself so the presenter can call it as its view; MvpViewState supplies
 * views, viewCommands and hasNotView.
 */
class `ProfileView$$State` : MvpViewState<ProfileView>(), ProfileView {

    /**
     * Every override below follows these same four steps; only the command class and the forwarded
     * call differ.
     */
    override fun showUserInfo(user: User) {
        val command: ViewCommand<ProfileView> = ShowUserInfoCommand(user)
        // Queuing happens first, so the command is kept even with no view attached and reaches a
        // view when one attaches.
        viewCommands.beforeApply(command)
        // With no views the call stops here and the command waits in the queue.
        if (hasNotView()) {
            return
        }
        // Attached views get the call directly; the command object serves only the queue and later
        // replay.
        for (view: ProfileView in views!!) {
            view.showUserInfo(user)
        }
        // Lets the strategy adjust the queue after delivery; AddToEndSingleStrategy leaves it
        // unchanged, so the command stays for replay.
        viewCommands.afterApply(command)
    }

    override fun showSelectedCity(name: String) {
        val command: ViewCommand<ProfileView> = ShowSelectedCityCommand(name)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.showSelectedCity(name)
        }
        viewCommands.afterApply(command)
    }

    /**
     * With no arguments, repeated calls leave one ShowExitDialogCommand queued, so a later view
     * gets the request once.
     */
    override fun showExitDialog() {
        val command: ViewCommand<ProfileView> = ShowExitDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.showExitDialog()
        }
        viewCommands.afterApply(command)
    }

    override fun openAppSocialNetwork(socialNetworkLink: Uri) {
        val command: ViewCommand<ProfileView> = OpenAppSocialNetworkCommand(socialNetworkLink)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.openAppSocialNetwork(socialNetworkLink)
        }
        viewCommands.afterApply(command)
    }

    override fun loginFacebook() {
        val command: ViewCommand<ProfileView> = LoginFacebookCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.loginFacebook()
        }
        viewCommands.afterApply(command)
    }

    override fun loginInstagram() {
        val command: ViewCommand<ProfileView> = LoginInstagramCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.loginInstagram()
        }
        viewCommands.afterApply(command)
    }

    override fun showErrorInstagram() {
        val command: ViewCommand<ProfileView> = ShowErrorInstagramCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.showErrorInstagram()
        }
        viewCommands.afterApply(command)
    }

    override fun showSocialNetworks(socialNetworks: SocialNetworks) {
        val command: ViewCommand<ProfileView> = ShowSocialNetworksCommand(socialNetworks)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.showSocialNetworks(socialNetworks)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command: ViewCommand<ProfileView> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate command classes, so both stay queued in call order.
     * Example: init queues ShowProgress, ShowUserInfo, ShowSelectedCity; a successful load adds
     * ShowSocialNetworks, moves ShowUserInfo to the end, then adds HideProgress, so a view
     * attaching afterwards ends with no progress.
     */
    override fun hideProgress() {
        val command: ViewCommand<ProfileView> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * errorTextId is forwarded unchanged; a newer error replaces the older queued one.
     */
    override fun showError(errorTextId: Int) {
        val command: ViewCommand<ProfileView> = ShowErrorCommand(errorTextId)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.showError(errorTextId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * LogoutCommand stays queued like the others, so a view attaching after logout also receives
     * logout.
     */
    override fun logout() {
        val command: ViewCommand<ProfileView> = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view: ProfileView in views!!) {
            view.logout()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command below stores one call's arguments and repeats that call on apply during replay;
     * the first constructor argument is its tag.
     */
    inner class LogoutCommand :
        ViewCommand<ProfileView>("logout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.logout()
        }
    }

    /**
     * Named message, but holds the errorTextId given to showError.
     */
    inner class ShowErrorCommand(
        val message: Int
    ) : ViewCommand<ProfileView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showError(message)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<ProfileView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<ProfileView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showProgress()
        }
    }

    /**
     * Holds the last fetched response, so replay shows that list.
     */
    inner class ShowSocialNetworksCommand(
        val socialNetworks: SocialNetworks
    ) : ViewCommand<ProfileView>("showSocialNetworks", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showSocialNetworks(socialNetworks)
        }
    }

    inner class ShowErrorInstagramCommand :
        ViewCommand<ProfileView>("showErrorInstagram", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showErrorInstagram()
        }
    }

    inner class LoginInstagramCommand :
        ViewCommand<ProfileView>("loginInstagram", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.loginInstagram()
        }
    }

    inner class LoginFacebookCommand :
        ViewCommand<ProfileView>("loginFacebook", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.loginFacebook()
        }
    }

    /**
     * Replaying this to a view that attaches later repeats the open request with the same Uri.
     */
    inner class OpenAppSocialNetworkCommand(
        val socialNetworkLink: Uri
    ) : ViewCommand<ProfileView>(
        "openAppSocialNetwork",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ProfileView) {
            view.openAppSocialNetwork(socialNetworkLink)
        }
    }

    inner class ShowExitDialogCommand :
        ViewCommand<ProfileView>("showExitDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showExitDialog()
        }
    }

    inner class ShowSelectedCityCommand(
        val name: String
    ) : ViewCommand<ProfileView>("showSelectedCity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showSelectedCity(name)
        }
    }

    /**
     * Keeps the latest User; a new showUserInfo drops this command and appends another, so cached
     * data from init is replaced in the queue when fresh data arrives.
     */
    inner class ShowUserInfoCommand(
        val user: User
    ) :
        ViewCommand<ProfileView>("showUserInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showUserInfo(user)
        }
    }
}
