/*
 * Runs the posting screen: the user edits the post text, picks an image from recommended photos,
 * the gallery or the camera, and shares it to Facebook, VK, Instagram, Twitter or TikTok. Clicks
 * go to PostingPresenter, and the PostingView overrides here (repaintButtons, loadPreview, the
 * login and postIn methods) are where the presenter's instructions land. Remote http(s) images are
 * first downloaded with Glide and saved with MediaStore.insertImage, so the targets receive a
 * local content URI. Picker, camera, settings and SDK login results all return through
 * onActivityResult, which routes them by request code. screenshotUri and currentPhotoPath carry
 * the chosen image across these asynchronous steps.
 */
package ru.ixdalor.client.ui.posting

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.snackbar.Snackbar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.exceptions.VKAuthException

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_posting.*

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.ui.adapter.PhotosViewPagerAdapter
import ru.ixdalor.client.ui.webLogin.WebLoginActivity
import ru.ixdalor.client.utils.Constants
import ru.ixdalor.client.utils.Utils
import ru.ixdalor.client.utils.VKWallPostCommand

/**
 * Implements IApiEventHandler so TikTok SDK callbacks arrive in onReq, onResp and onErrorIntent on
 * this activity.
 */
class PostingActivity : PresenterActivity(), PostingView, IApiEventHandler {

    /**
     * Injected by Moxy before onCreate's body uses it; the presenter property below hands this
     * same instance to PresenterActivity.
     */
    @InjectPresenter
    lateinit var postingPresenter: PostingPresenter
    /**
     * Holds the image URI last prepared for VK or TikTok. It starts as the incoming URI and is
     * replaced by the MediaStore URI once a remote image has been saved locally.
     */
    var screenshotUri: Uri? = null
    /**
     * Set only by showRecommendedPhotos; it keeps that adapter even after loadPreview installs
     * another one on the pager.
     */
    var adapter: PhotosViewPagerAdapter? = null

    /**
     * One CallbackManager is shared by the Facebook login and share dialogs. It only fires their
     * callbacks when onActivityResult forwards results to it.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private var currentPhotoPath: Uri? = null

    override val presenter: PostingPresenter
        get() = postingPresenter

    /**
     * The layout must be set before the synthetic view properties used by the init and listener
     * methods are touched. The intent extras are loaded into the text field and the presenter
     * before any click can be handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posting)

        initHashtagsText()
        initRecommendedPhotos()

        setOnClickListeners()

        setSupportActionBar(toolbarPosting)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The combined permission result is not acted on here; each click listener checks
        // isGranted at click time instead, so a denied permission only shows a toast when that
        // button is used.
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .requestEachCombined(
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                CAMERA
            )
            .subscribe()
            .isDisposed
    }

    private fun initHashtagsText() {
        // A missing "hashtags" extra leaves the post text empty rather than null.
        etText4post.setText(intent.getStringExtra("hashtags") ?: "")
    }

    private fun initRecommendedPhotos() {
        // A missing "photos" extra passes an empty array, so the presenter always receives a
        // non-null list of image strings.
        postingPresenter.saveRecommendedPhotos(intent.getStringArrayExtra("photos") ?: emptyArray())
    }

    private fun setOnClickListeners() {
        // Resets the presenter's position to the first page before asking it to show the
        // recommended photos, so a preview starts at index 0 whatever page was selected before.
        cardRecommended.setOnClickListener {
            val rxPermissions = RxPermissions(this)

            if (rxPermissions.isGranted(READ_EXTERNAL_STORAGE)) {
                postingPresenter.position = 0
                postingPresenter.showRecommendedPhotos()
            } else
                Toast.makeText(
                    cardTakePhoto.context,
                    "Не удалось получить доступ к галерее",
                    Toast.LENGTH_LONG
                ).show()
        }

        cardChooseFromGallery.setOnClickListener {
            val rxPermissions = RxPermissions(this)

            if (rxPermissions.isGranted(READ_EXTERNAL_STORAGE)) {
                startGalleryIntent()
            } else
                Toast.makeText(
                    cardTakePhoto.context,
                    "Не удалось получить доступ к галерее",
                    Toast.LENGTH_LONG
                ).show()
        }

        cardTakePhoto.setOnClickListener {
            val rxPermissions = RxPermissions(this)

            // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE, because the photo is
            // written to a file that createImageFile creates.
            if (rxPermissions.isGranted(CAMERA) && RxPermissions(this).isGranted(WRITE_EXTERNAL_STORAGE))
                startCameraIntent()
            else
                Toast.makeText(
                    cardTakePhoto.context,
                    "Не удалось получить доступ к камере",
                    Toast.LENGTH_LONG
                ).show()
        }

        // Facebook, Instagram, Twitter and TikTok all require WRITE_EXTERNAL_STORAGE, since their
        // posting paths may save the image with MediaStore.insertImage first.
        btnFacebook.setOnClickListener {
            val rxPermissions = RxPermissions(this)
            if (rxPermissions.isGranted(WRITE_EXTERNAL_STORAGE)) {
                postingPresenter.onSocialNetworkClick(SocialNetworks.FACEBOOK)
            } else
                Toast.makeText(
                    cardTakePhoto.context,
                    "Не удалось получить доступ к данным",
                    Toast.LENGTH_LONG
                ).show()
        }

        // VK is sent to the presenter without a permission check; when a VK post fails without
        // all-files access, postInVK sends the user to settings instead.
        btnVk.setOnClickListener {
            postingPresenter.onSocialNetworkClick(SocialNetworks.VKONTAKTE)
        }

        btnInstagram.setOnClickListener {
            val rxPermissions = RxPermissions(this)
            if (rxPermissions.isGranted(WRITE_EXTERNAL_STORAGE)) {
                postingPresenter.onSocialNetworkClick(SocialNetworks.INSTAGRAM)
            } else
                Toast.makeText(
                    cardTakePhoto.context,
                    "Не удалось получить доступ к данным",
                    Toast.LENGTH_LONG
                ).show()
        }
        btnTwitter.setOnClickListener {
            val rxPermissions = RxPermissions(this)
            if (rxPermissions.isGranted(WRITE_EXTERNAL_STORAGE)) {
                postingPresenter.onSocialNetworkClick(SocialNetworks.TWITTER)
            } else
                Toast.makeText(
                    cardTakePhoto.context,
                    "Не удалось получить доступ к данным",
                    Toast.LENGTH_LONG
                ).show()
        }
        btnTikTok.setOnClickListener {
            val rxPermissions = RxPermissions(this)
            if (rxPermissions.isGranted(WRITE_EXTERNAL_STORAGE)) {
                postingPresenter.onSocialNetworkClick(SocialNetworks.TIKTOK)
            } else
                Toast.makeText(
                    cardTakePhoto.context,
                    "Не удалось получить доступ к данным",
                    Toast.LENGTH_LONG
                ).show()
        }
    }

    /**
     * Makes the card, pager and indicator visible and binds a new adapter for the given photo
     * strings. Every call also adds another page listener to the same pager.
     */
    override fun showRecommendedPhotos(photos: List<String>) {
        indicatorPosting.visibility = View.VISIBLE
        cardRecommended.visibility = View.VISIBLE
        adapter = PhotosViewPagerAdapter(this, photos)
        viewPagerPosting.adapter = adapter
        indicatorPosting.attachToPager(viewPagerPosting)
        viewPagerPosting.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swiping to the third page passes 2, which is stored as the position before changeUri
            // is asked to update the selected image.
            override fun onPageSelected(position: Int) {
                postingPresenter.position = position
                postingPresenter.changeUri()
            }
        })
    }

    /**
     * Shows a non-cancelable dialog whose two buttons are the only way out. Video opens the video
     * picker, which returns through VIDEO_GALLERY_REQUEST to postVideoInTikTok. Photo shares the
     * given image through postInTikTok.
     */
    override fun showPostTikTokDialog(imageUri: Uri) {
        hideProgress()
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val v = layoutInflater.inflate(R.layout.dialog_post_tiktok, null)
        builder
            .setView(v)
            .setCancelable(false)
        val dialog = builder.create()

        val btnVideo = v.findViewById<TextView>(R.id.btnVideo)
        btnVideo.setOnClickListener {
            startGalleryVideoIntent()
            dialog.dismiss()
        }
        val btnPhoto = v.findViewById<TextView>(R.id.btnPhoto)
        btnPhoto.setOnClickListener {
            postInTikTok(imageUri)
            dialog.dismiss()
        }
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun repaintButtons(isRecommended: Boolean, isGallery: Boolean, isCamera: Boolean) {
        repaintCardButton(cardRecommended, isRecommended)
        repaintCardButton(cardChooseFromGallery, isGallery)
        repaintCardButton(cardTakePhoto, isCamera)
    }

    /**
     * A selected card gets the selected drawable and zero elevation; the others get the plain
     * drawable and an elevation of 2 passed through Utils.toDp.
     */
    private fun repaintCardButton(card: CardView, isSelected: Boolean) {
        card.background = ContextCompat.getDrawable(
            this,
            if (isSelected) R.drawable.card_posting_selected else R.drawable.card_posting
        )
        card.cardElevation = if (isSelected) 0f else with(Utils) { 2f.toDp() }
    }

    /**
     * The callback is registered with LoginManager before login starts. The result comes back
     * through onActivityResult, then callbackManager, then facebookLoginCallback.
     */
    override fun loginFacebook() {
        LoginManager.getInstance()
            .registerCallback(callbackManager, facebookLoginCallback)
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("public_profile", "user_posts"))
    }

    /**
     * On success, passes the Facebook access token string to the presenter tagged FACEBOOK. Cancel
     * is only logged; errors go to the presenter's callbackError.
     */
    private val facebookLoginCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            postingPresenter.sendSocialNetworkToken(
                result.accessToken.token,
                SocialNetworks.FACEBOOK
            )
        }

        override fun onCancel() {
            Log.e(TAG, "Facebook_Login canceled")
        }

        override fun onError(error: FacebookException) {
            postingPresenter.callbackError(error)
        }
    }

    /**
     * Remote images are downloaded to a Bitmap and shared as bitmap content. Other URIs are handed
     * to SharePhoto as an image URL without downloading. Both paths copy the post text to the
     * clipboard before opening the share dialog.
     */
    override fun postInFacebook(imageUri: Uri) {
        if (imageUri.scheme == "https" || imageUri.scheme == "http") {
            Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        // Any exception while building or showing the share dialog from the
                        // downloaded bitmap is printed and otherwise dropped, so the user sees
                        // nothing.
                        try {
                            val sharePhoto = SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .build()
                            val content = SharePhotoContent.Builder()
                                .addPhoto(sharePhoto)
                            copyToClipboard()
                            val shareDialog = ShareDialog(this@PostingActivity)
                            shareDialog.registerCallback(
                                callbackManager,
                                facebookSharerCallback
                            )
                            shareDialog.show(content.build())
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError(R.string.error)
                        }
                    }
                })

        } else {
            // Runs synchronously on the caller's thread, unlike the Glide branch, which shares
            // only once the bitmap is ready.
            val photo = SharePhoto.Builder()
                .setImageUrl(imageUri)
                .build()
            val content = SharePhotoContent.Builder()
                .addPhoto(photo)
            copyToClipboard()
            val shareDialog = ShareDialog(this)
            shareDialog.registerCallback(callbackManager, facebookSharerCallback)
            shareDialog.show(content.build())
        }
    }

    /**
     * A successful share shows the "published" toast; errors go to the presenter the same way
     * login errors do.
     */
    private val facebookSharerCallback = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            showPostingSuccessMessage()
        }

        override fun onCancel() {
            Log.d(TAG, "Facebook_Posting Canceled")
        }

        override fun onError(error: FacebookException) {
            postingPresenter.callbackError(error)
        }
    }

    /**
     * The VK SDK reports the login result through onActivityResult, where vkCallback receives it.
     */
    override fun loginVkontakte() {
        VK.login(this, Constants.VKONTAKTE_PERMISSION)
    }

    /**
     * Starts VK login and returns if not logged in, so this post is dropped and the presenter has
     * to call again after login. Remote images are saved to MediaStore and posted from the new
     * URI; any other URI is posted directly from screenshotUri.
     */
    override fun postInVkontakte(imageUri: Uri) {
        if (!VK.isLoggedIn()) {
            loginVkontakte()
            return
        }

        screenshotUri = imageUri
        if (imageUri.scheme == "https" || imageUri.scheme == "http") {
            Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        try {
                            // insertImage returns the saved image's URI as a string. If saving or
                            // parsing fails, the catch below shows an error instead of the post.
                            val path: String = MediaStore.Images.Media.insertImage(
                                contentResolver,
                                bitmap,
                                "Title",
                                null
                            )
                            screenshotUri = Uri.parse(path)
                            screenshotUri?.let {
                                postInVK(it)
                            }
                        } catch (e: Exception) {
                            showError(R.string.error)
                        }
                    }
                })

        } else {
            screenshotUri?.let {
                postInVK(it)
            }
        }
    }


    /**
     * Posts the current text and one photo to the wall through VKWallPostCommand, then reports the
     * outcome with a toast.
     */
    private fun postInVK(photo: Uri) {
        val text = getMessageText()
        // A URI string starting with "file" is used as is; anything else, such as a content URI
        // from MediaStore, goes through Utils.getPath first and is then parsed back into a Uri.
        val photoUri =
            listOf(Uri.parse(if (photo.toString().startsWith("file")) photo.toString() else Utils.getPath(this, photo)))

        VK.execute(VKWallPostCommand(text, photoUri), object : VKApiCallback<Int> {
            override fun success(result: Int) {
                Toast.makeText(this@PostingActivity, R.string.published, Toast.LENGTH_SHORT).show()
            }

            // If the app lacks all-files access, the user is sent to the system settings screen;
            // its result, APP_STORAGE_ACCESS_REQUEST_CODE, retries the VK post in
            // onActivityResult. Otherwise the error message is shown.
            override fun fail(error: Exception) {
                Log.e(TAG, error.toString())
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(
                        this@PostingActivity,
                        getString(R.string.ixdalor_needs_access),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    sendToSettings()
                } else
                    Toast.makeText(this@PostingActivity, error.message, Toast.LENGTH_SHORT)
                        .show()
            }
        })
    }

    /**
     * Opens the all-files-access settings page for this package only; the returning result is
     * matched by APP_STORAGE_ACCESS_REQUEST_CODE.
     */
    private fun sendToSettings() {
        val intent = Intent(
            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
            Uri.parse("package:" + applicationContext.packageName)
        )
        startActivityForResult(intent, APP_STORAGE_ACCESS_REQUEST_CODE)
    }

    private fun isInstagramInstalled(): Boolean {
        var isInstagram = true
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        if (share.resolveActivity(packageManager) != null) {
        } else {
            showError(R.string.app_to_share_not_found)
            isInstagram = false
        }
        return isInstagram
    }

    /**
     * Opens WebLoginActivity with key "Instagram" and result true. Its answer comes back as
     * INSTAGRAM_REQUEST, where an "error" extra is shown and anything else makes the presenter
     * post to Instagram.
     */
    override fun loginInstagram() {
        if (!isInstagramInstalled()) return
        val intent = Intent(this, WebLoginActivity::class.java)
        intent.putExtra("key", "Instagram")
        intent.putExtra("result", true)
        startActivityForResult(intent, INSTAGRAM_REQUEST)
    }

    /**
     * Both branches load the image with Glide, save it with insertImage and share the resulting
     * content URI, so even local URIs are copied into MediaStore. Only the non-http branch is
     * wrapped in an extra try that logs an exception thrown while starting the load.
     */
    override fun postInInstagram(imageUri: Uri) {
        if (!isInstagramInstalled()) return
        if (imageUri.scheme != "https" && imageUri.scheme != "http") {
            try {
                Glide.with(this)
                    .asBitmap()
                    .load(imageUri)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            try {
                                val path: String = MediaStore.Images.Media.insertImage(
                                    contentResolver,
                                    bitmap,
                                    "Title",
                                    null
                                )
                                val uri = Uri.parse(path)
                                val sendIntent = ShareCompat.IntentBuilder
                                    .from(this@PostingActivity)
                                    .setText(getMessageText())
                                    .setStream(uri)
                                    .setType("image/*").intent
                                // The send intent is limited to one package, while the chooser
                                // still wraps it. The post text is copied to the clipboard and
                                // also sent as EXTRA_TEXT.
                                sendIntent.setPackage("com.instagram.android")
                                copyToClipboard()
                                startActivity(Intent.createChooser(sendIntent, null))
                            } catch (e: Exception) {
                                showError(R.string.error)
                            }
                        }
                    })

            } catch (e: Exception) {
                Log.e("my", "ex " + e.message)
            }
        } else {
            Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        try {

                            val path: String = MediaStore.Images.Media.insertImage(
                                contentResolver,
                                bitmap,
                                "Title",
                                null
                            )
                            val uri = Uri.parse(path)
                            val sendIntent = ShareCompat.IntentBuilder
                                .from(this@PostingActivity)
                                .setText(getMessageText())
                                .setStream(uri)
                                .setType("image/*").intent

                            sendIntent.setPackage("com.instagram.android")
                            copyToClipboard()
                            startActivity(Intent.createChooser(sendIntent, null))
                        } catch (e: Exception) {
                            showError(R.string.error)
                        }
                    }
                })
        }
    }

    /**
     * Sends both the session's token and secret to the presenter. A null result or null session
     * data sends nothing.
     */
    private val twitterCallback = object : Callback<TwitterSession>() {
        override fun success(result: Result<TwitterSession>?) {
            result?.data?.let {
                postingPresenter.sendSocialNetworkToken(
                    it.authToken.token,
                    SocialNetworks.TWITTER,
                    it.authToken.secret
                )
            }
        }

        override fun failure(exception: TwitterException?) {
            postingPresenter.callbackError(exception)
        }
    }

    /**
     * A new TwitterAuthClient starts authorization; the result returns under
     * TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE and is forwarded in onActivityResult.
     */
    override fun loginTwitter() {
        TwitterAuthClient().authorize(this, twitterCallback)
    }

    /**
     * Remote images are saved to MediaStore first so the composer gets a local URI. Other URIs are
     * passed to TweetComposer unchanged. A save failure is printed and shown as an error.
     */
    override fun postInTwitter(imageUri: Uri) {
        if (imageUri.scheme == "https" || imageUri.scheme == "http") {
            Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        try {
                            val path: String = MediaStore.Images.Media.insertImage(
                                contentResolver,
                                bitmap,
                                "SomeText",
                                null
                            )
                            val uri = Uri.parse(path)
                            TweetComposer.Builder(this@PostingActivity)
                                .text(getMessageText())
                                .image(uri)
                                .show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError(R.string.error)
                        }
                    }
                })

        } else {
            TweetComposer.Builder(this)
                .text(getMessageText())
                .image(imageUri)
                .show()
        }
    }

    /**
     * Asks the TikTok SDK to authorize with the user.info.basic scope. callerLocalEntry names the
     * activity to return to after authorization.
     */
    override fun loginTikTok() {
        val openApi = TikTokOpenApiFactory.create(this)
        val request = Authorization.Request()
        request.scope = "user.info.basic"
        request.callerLocalEntry = "ru.ixdalor.client.ui.webLogin.WebLoginActivity"
        openApi.authorize(request)
    }

    /**
     * Reacts only when the incoming object is an Authorization.Response, and then only shows its
     * error code and message in a toast.
     */
    override fun onReq(req: BaseReq?) {
        if ((req as Any?) is Authorization.Response) {
            val resp: Authorization.Response = req as Authorization.Response
            val authCode = resp.authCode
            Toast.makeText(
                this, " code：" + resp.errorCode + " errorMessage：" + resp.errorMsg,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Responses are only logged.
     */
    override fun onResp(resp: BaseResp?) {
        Log.d("handleIntent", resp.toString())
    }

    override fun onErrorIntent(intent: Intent?) {
        Toast.makeText(this, "Intent Error", Toast.LENGTH_LONG).show()
    }

    /**
     * http, https and file URIs are loaded with Glide, saved to MediaStore and shared from the new
     * URI. Any other scheme, such as content, is shared as is. Save or share failures inside the
     * Glide callback are shown as an error.
     */
    private fun postInTikTok(imageUri: Uri) {
        screenshotUri = imageUri
        if (imageUri.scheme == "https" || imageUri.scheme == "http" || imageUri.scheme == "file") {
            Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {

                        try {
                            val path: String = MediaStore.Images.Media.insertImage(
                                contentResolver,
                                bitmap,
                                "Title",
                                null
                            )
                            screenshotUri = Uri.parse(path)
                            screenshotUri?.let {
                                sendToTikTok(arrayListOf(it))
                            }
                        } catch (e: Exception) {
                            showError(R.string.error)
                        }
                    }
                })

        } else {
            screenshotUri?.let {
                sendToTikTok(arrayListOf(it))
            }
        }
    }

    /**
     * Sends the images as EXTRA_STREAM with ACTION_SEND_MULTIPLE, grants the receiver read access
     * to the URIs, and limits delivery to the named package.
     */
    private fun sendToTikTok(photos: ArrayList<Uri>) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos)
        shareIntent.type = "image/*"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.setPackage("com.zhiliaoapp.musically")
        startActivity(shareIntent)
    }

    private fun postVideoInTikTok(videoUri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
        shareIntent.type = "video/*"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.setPackage("com.zhiliaoapp.musically")
        startActivity(shareIntent)
    }

    /**
     * Showing restores only the pager and indicator; the recommended card becomes visible again
     * only through showRecommendedPhotos. Hiding removes all three from the layout.
     */
    override fun isShowView(isShow: Boolean) {
        if (isShow) {
            viewPagerPosting.visibility = View.VISIBLE
            indicatorPosting.visibility = View.VISIBLE
        } else {
            cardRecommended.visibility = View.GONE
            viewPagerPosting.visibility = View.GONE
            indicatorPosting.visibility = View.GONE
        }
    }

    private fun startCameraIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (e: IOException) {
            }
            photoFile?.let {
                val photoURI =
                    FileProvider.getUriForFile(this, "ru.ixdalor.client.provider", it)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
            }
        }
    }

    /**
     * Creates a uniquely named empty .jpg in the app's external Pictures directory, named "JPEG_",
     * then the day-month-year_hour-minute-second stamp, then "_", then a random suffix from
     * createTempFile. It records the file's URI in currentPhotoPath. If getExternalFilesDir
     * returns null, createTempFile falls back to the default temp directory.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device locale is.
        val timeStamp = SimpleDateFormat("ddMMyyyy_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        ).also { currentPhotoPath = Uri.fromFile(it) }
    }

    /**
     * The picked image's URI comes back under GALLERY_REQUEST and goes to the presenter's
     * onGalleryResult.
     */
    private fun startGalleryIntent() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"

        startActivityForResult(
            intent,
            GALLERY_REQUEST
        )
    }

    private fun startGalleryVideoIntent() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "video/*"

        startActivityForResult(
            intent,
            VIDEO_GALLERY_REQUEST
        )
    }

    /**
     * Reads the post text at call time, so edits made after an image is chosen are still included.
     */
    private fun getMessageText() = etText4post.text.toString()

    /**
     * Puts the post text on the clipboard, labelled with the app name, and tells the user with a
     * toast. It is called just before the Facebook and Instagram share screens open so the text
     * can be pasted there.
     */
    private fun copyToClipboard() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.app_name), getMessageText())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.copy_buffer), Toast.LENGTH_SHORT).show()
    }

    /**
     * Branches are checked in order and most of them return early. The Instagram and TikTok
     * branches return only when data is non-null, and the camera branch does not return, so those
     * cases fall through to the storage check and the SDK forwarding below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == GALLERY_REQUEST) {
            postingPresenter.onGalleryResult(data?.data)
            return
        } else if (resultCode == Activity.RESULT_OK && requestCode == VIDEO_GALLERY_REQUEST) {
            data?.data?.let {
                postVideoInTikTok(it)
            }
            return
        } else if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            TwitterAuthClient().onActivityResult(requestCode, resultCode, data)
            return
        } else if (resultCode == Activity.RESULT_OK && requestCode == INSTAGRAM_REQUEST) {
            data?.let {
                val error = it.getStringExtra("error")
                if (error != null)
                    showError(error)
                else
                    postingPresenter.postIn(SocialNetworks.INSTAGRAM)
                return
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == TIKTOK_REQUEST) {
            data?.let {
                val error = it.getStringExtra("error")
                if (error != null)
                    showError(error)
                else
                    postingPresenter.postIn(SocialNetworks.TIKTOK)
                return
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Passes the file URI saved by createImageFile, not the intent data, since the camera
            // wrote its output to that file.
            postingPresenter.onCameraResult(currentPhotoPath)
        }
        // After the user returns from the all-files-access settings, the VK post is retried only
        // if access is now granted.
        if (requestCode == APP_STORAGE_ACCESS_REQUEST_CODE) {
            if (Environment.isExternalStorageManager())
                postingPresenter.postIn(SocialNetworks.VKONTAKTE)
        }

        // Every result that reaches this point is offered to the VK SDK and the Facebook
        // callbackManager; each handles only its own request codes.
        VK.onActivityResult(requestCode, resultCode, data, vkCallback)
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A successful VK login sends the access token to the presenter tagged VKONTAKTE; a failure
     * goes to callbackError.
     */
    private val vkCallback = object : VKAuthCallback {
        override fun onLogin(token: VKAccessToken) {
            postingPresenter.sendSocialNetworkToken(token.accessToken, SocialNetworks.VKONTAKTE)
        }

        override fun onLoginFailed(authException: VKAuthException) {
            postingPresenter.callbackError(authException)
        }
    }

    /**
     * Replaces the pager's content with a single image and hides the indicator, since one page
     * needs no indicator.
     */
    override fun loadPreview(image: String) {
        viewPagerPosting.adapter =
            PhotosViewPagerAdapter(this, listOf(image))
        indicatorPosting.visibility = View.GONE
    }

    /**
     * Both are empty, so the hideProgress call in showPostTikTokDialog has no visible effect.
     */
    override fun showProgress() {}
    override fun hideProgress() {}
    /**
     * Both overloads show a long snackbar anchored to the text field; this one takes a string
     * resource and the private one takes literal text.
     */
    override fun showError(message: Int) {
        Snackbar.make(etText4post, message, Snackbar.LENGTH_LONG).show()
    }

    private fun showError(message: String) {
        Snackbar.make(etText4post, message, Snackbar.LENGTH_LONG).show()
    }

    private fun showPostingSuccessMessage() {
        Toast.makeText(this, getString(R.string.published), Toast.LENGTH_SHORT).show()
    }

    /**
     * Reuses the exit dialog layout with the connection-failure strings in place of its title and
     * description. Its tvSignOut button only dismisses the dialog.
     */
    fun showErrorInstagram() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val v = layoutInflater.inflate(R.layout.dialog_exit, null)
        builder
            .setView(v)
            .setCancelable(false)
        val dialog = builder.create()
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.сonnection_not_possible)
        val tvDesc = v.findViewById<TextView>(R.id.tvDesc)
        tvDesc.text = getString(R.string.сonnection_not_possible2)
        val btnNo = v.findViewById<TextView>(R.id.tvSignOut)
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Request codes must differ from each other and from the codes the Twitter, VK and Facebook
     * SDKs use, because onActivityResult dispatches on them.
     */
    companion object {
        private const val GALLERY_REQUEST = 1
        private const val INSTAGRAM_REQUEST = 2
        private const val TIKTOK_REQUEST = 3
        private const val REQUEST_IMAGE_CAPTURE = 4
        private const val VIDEO_GALLERY_REQUEST = 5
        private const val APP_STORAGE_ACCESS_REQUEST_CODE = 501
        private const val TAG = "POSTING_ACTIVITY"

        private const val PATH = "PATH"
    }
}
