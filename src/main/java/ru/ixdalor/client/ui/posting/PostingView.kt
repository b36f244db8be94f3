/*
 * Declares what a presenter can tell the posting screen: the recommended photo list, the state of
 * three source buttons, the preview image, login and image-posting requests for several social
 * networks, a TikTok posting dialog, and whether the view is shown. Every method uses
 * AddToEndSingleStrategy, so only the latest call of each method stays queued for replay.
 */
package ru.ixdalor.client.ui.posting

import android.net.Uri

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.ixdalor.client.base.BaseView

interface PostingView : BaseView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRecommendedPhotos(photos: List<String>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun repaintButtons(isRecommended: Boolean, isGallery: Boolean, isCamera: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loadPreview(image: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loginFacebook()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun postInFacebook(imageUri: Uri)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loginVkontakte()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun postInVkontakte(imageUri: Uri)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loginInstagram()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun postInInstagram(imageUri: Uri)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loginTwitter()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun postInTwitter(imageUri: Uri)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loginTikTok()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPostTikTokDialog(imageUri: Uri)

    /**
     * The default applies to callers of this interface, so a call without an argument means true.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun isShowView(isShow: Boolean = true)
}
