// Stand-in for the Facebook SDK's ShareDialog (com.facebook:facebook-share): not the real SDK; there is no
// Facebook app behind it. show() hands the (first) photo on to the Facebook app by an ACTION_SEND intent
// (image/*, EXTRA_STREAM), started for a result (request code SHARE_REQUEST_CODE). A photo given as a Bitmap
// is first saved to MediaStore to have a content URI.
// The result comes back through CallbackManager.onActivityResult: RESULT_OK -> onSuccess, otherwise onCancel.
package com.facebook.share.widget

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.SharePhotoContent

class ShareDialog(private val activity: Activity) {

    private var callback: FacebookCallback<Sharer.Result>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<Sharer.Result>?) {
        this.callback = callback
        callbackManager?.registerCallback(SHARE_REQUEST_CODE) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) callback?.onSuccess(Sharer.Result()) else callback?.onCancel()
        }
    }

    fun show(content: SharePhotoContent) {
        val photo = content.photos.firstOrNull()
        val uri = photo?.imageUrl ?: photo?.bitmap?.let { bitmap ->
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "facebook_share", null)
                ?.let { Uri.parse(it) }
        }
        if (uri == null) {
            callback?.onError(FacebookException("Unable to attach the photo"))
            return
        }
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "image/*"
        intent.setPackage(FACEBOOK_PACKAGE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivityForResult(intent, SHARE_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            callback?.onError(FacebookException("The Facebook app is not installed"))
        }
    }

    companion object {
        const val SHARE_REQUEST_CODE = 601
        private const val FACEBOOK_PACKAGE = "com.facebook.katana"
    }
}
