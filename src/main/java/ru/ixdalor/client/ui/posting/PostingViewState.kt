/*
 * Implements PostingView as a Moxy view state that sits between the presenter and its views. Each
 * method builds a command that holds its arguments and lets the command's strategy queue it. It
 * then calls the same method directly on every attached view and finally runs the strategy's
 * after-delivery hook. Inner command classes hold the arguments so the call can be replayed later.
 * Besides the screen's own methods, it also forwards showProgress, hideProgress, showError and
 * logout, which reach this type through BaseView.
 */
package ru.ixdalor.client.ui.posting

import android.net.Uri

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Forwards each call to the attached views and keeps it as a command,
 * so views attached later get the latest state replayed.
 */
class `PostingView$$State` : MvpViewState<PostingView>(), PostingView {

    /**
     * The command stores the list reference as passed, with no copy made here, so a replay shows
     * whatever that list holds at that time.
     */
    override fun showRecommendedPhotos(photos: List<String>) {
        val command = ShowRecommendedPhotosCommand(photos)
        // Queuing happens before the view check so the call is remembered even when nothing is
        // attached. Under AddToEndSingleStrategy an earlier queued command of the same kind is
        // dropped and this one goes to the end. Example: calling with list A while detached, then
        // with list B, leaves only B to replay.
        viewCommands.beforeApply(command)
        // With no attached view the method stops here, so the command stays queued but afterApply
        // is not run.
        if (hasNotView()) {
            return
        }
        // Live delivery calls the view method directly rather than command.apply; both make the
        // same call with the same arguments.
        views.forEach { view ->
            view.showRecommendedPhotos(photos)
        }
        // Runs the strategy's hook after delivery. Under AddToEndSingleStrategy the command stays
        // queued, so a view that reattaches gets the same call again.
        viewCommands.afterApply(command)
    }

    /**
     * Inner, so each command belongs to this state instance. The name string matches the interface
     * method, and the strategy class decides how the command sits in the queue.
     */
    inner class ShowRecommendedPhotosCommand(
        val photos: List<String>
    ) : ViewCommand<PostingView>("showRecommendedPhotos", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PostingView) {
            view.showRecommendedPhotos(photos)
        }
    }


    /**
     * Example: repaintButtons(true, false, false) followed by repaintButtons(false, true, false)
     * leaves only the second call queued, so a newly attached view sees the gallery flag set.
     */
    override fun repaintButtons(isRecommended: Boolean, isGallery: Boolean, isCamera: Boolean) {
        val command = RepaintButtonsCommand(isRecommended, isGallery, isCamera)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.repaintButtons(isRecommended, isGallery, isCamera)
        }
        viewCommands.afterApply(command)
    }

    inner class RepaintButtonsCommand(
        val isRecommended: Boolean,
        val isGallery: Boolean,
        val isCamera: Boolean
    ) : ViewCommand<PostingView>("repaintButtons", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PostingView) {
            view.repaintButtons(isRecommended, isGallery, isCamera)
        }
    }


    /**
     * The image string passes through unchanged, and only the latest preview is kept for replay.
     */
    override fun loadPreview(image: String) {
        val command = LoadPreviewCommand(image)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.loadPreview(image)
        }
        viewCommands.afterApply(command)
    }

    inner class LoadPreviewCommand(
        val image: String
    ) : ViewCommand<PostingView>("loadPreview", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PostingView) {
            view.loadPreview(image)
        }
    }


    /**
     * Login commands carry no arguments, so each call creates a new command instance, yet at most
     * one loginFacebook command stays queued.
     */
    override fun loginFacebook() {
        val command = LoginFacebookCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.loginFacebook()
        }
        viewCommands.afterApply(command)
    }

    inner class LoginFacebookCommand : ViewCommand<PostingView>(
        "loginFacebook", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.loginFacebook()
        }
    }


    /**
     * The Uri is held by reference in the command and replayed as it is to any view attached
     * afterwards.
     */
    override fun postInFacebook(imageUri: Uri) {
        val command = PostInFacebookCommand(imageUri)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.postInFacebook(imageUri)
        }
        viewCommands.afterApply(command)
    }

    inner class PostInFacebookCommand(
        val imageUri: Uri
    ) : ViewCommand<PostingView>("postInFacebook", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PostingView) {
            view.postInFacebook(imageUri)
        }
    }


    override fun loginVkontakte() {
        val command = LoginVkontakteCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.loginVkontakte()
        }
        viewCommands.afterApply(command)
    }

    inner class LoginVkontakteCommand : ViewCommand<PostingView>(
        "loginVkontakte", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.loginVkontakte()
        }
    }


    /**
     * Login and post are separate command kinds, so a loginVkontakte and a postInVkontakte can
     * both sit in the queue and replay in queue order.
     */
    override fun postInVkontakte(imageUri: Uri) {
        val command = PostInVkontakteCommand(imageUri)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.postInVkontakte(imageUri)
        }
        viewCommands.afterApply(command)
    }

    inner class PostInVkontakteCommand(
        val imageUri: Uri
    ) : ViewCommand<PostingView>(
        "postInVkontakte", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.postInVkontakte(imageUri)
        }
    }


    override fun loginInstagram() {
        val command = LoginInstagramCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.loginInstagram()
        }
        viewCommands.afterApply(command)
    }

    inner class LoginInstagramCommand : ViewCommand<PostingView>(
        "loginInstagram", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.loginInstagram()
        }
    }


    override fun postInInstagram(imageUri: Uri) {
        val command = PostInInstagramCommand(imageUri)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.postInInstagram(imageUri)
        }
        viewCommands.afterApply(command)
    }

    inner class PostInInstagramCommand(
        val imageUri: Uri
    ) : ViewCommand<PostingView>(
        "postInInstagram", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.postInInstagram(imageUri)
        }
    }


    override fun loginTwitter() {
        val command = LoginTwitterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.loginTwitter()
        }
        viewCommands.afterApply(command)
    }

    inner class LoginTwitterCommand : ViewCommand<PostingView>(
        "loginTwitter", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.loginTwitter()
        }
    }


    override fun postInTwitter(imageUri: Uri) {
        val command = PostInTwitterCommand(imageUri)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.postInTwitter(imageUri)
        }
        viewCommands.afterApply(command)
    }

    inner class PostInTwitterCommand(
        val imageUri: Uri
    ) : ViewCommand<PostingView>(
        "postInTwitter", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.postInTwitter(imageUri)
        }
    }


    override fun loginTikTok() {
        val command = LoginTikTokCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.loginTikTok()
        }
        viewCommands.afterApply(command)
    }

    inner class LoginTikTokCommand : ViewCommand<PostingView>(
        "loginTikTok", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.loginTikTok()
        }
    }


    /**
     * For TikTok the presenter asks for a dialog with the image Uri rather than a direct post; the
     * single-latest rule still applies.
     */
    override fun showPostTikTokDialog(imageUri: Uri) {
        val command = ShowPostTikTokDialogCommand(imageUri)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.showPostTikTokDialog(imageUri)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowPostTikTokDialogCommand(
        val imageUri: Uri
    ) : ViewCommand<PostingView>(
        "showPostTikTokDialog", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.showPostTikTokDialog(imageUri)
        }
    }


    /**
     * The override has no default value because Kotlin does not allow one on an override, so a
     * call through PostingView without an argument arrives here with true.
     */
    override fun isShowView(isShow: Boolean) {
        val command = IsShowViewCommand(isShow)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.isShowView(isShow)
        }
        viewCommands.afterApply(command)
    }

    inner class IsShowViewCommand(
        val isShow: Boolean
    ) : ViewCommand<PostingView>(
        "isShowView", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.isShowView(isShow)
        }
    }


    /**
     * Show and hide are separate command kinds, so both can stay queued. Example: showProgress,
     * hideProgress, then showProgress again removes the first show and leaves the queue as
     * HideProgress then ShowProgress, so a newly attached view ends with progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<PostingView>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.showProgress()
        }
    }


    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<PostingView>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.hideProgress()
        }
    }


    /**
     * The message Int passes through unchanged; only the latest error stays queued and replays to
     * each view that attaches later.
     */
    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(
        val message: Int
    ) : ViewCommand<PostingView>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.showError(message)
        }
    }


    /**
     * Logout takes the same path: it is queued under the single-latest rule, then sent to every
     * attached view.
     */
    override fun logout() {
        val command = LogoutCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { view ->
            view.logout()
        }
        viewCommands.afterApply(command)
    }

    inner class LogoutCommand : ViewCommand<PostingView>(
        "logout", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: PostingView) {
            view.logout()
        }
    }

}
