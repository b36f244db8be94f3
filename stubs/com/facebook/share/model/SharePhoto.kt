// Stand-in for the Facebook SDK's SharePhoto (com.facebook:facebook-share): not the real SDK.
package com.facebook.share.model

import android.graphics.Bitmap
import android.net.Uri

class SharePhoto private constructor(val bitmap: Bitmap?, val imageUrl: Uri?) {

    class Builder {
        private var bitmap: Bitmap? = null
        private var imageUrl: Uri? = null

        fun setBitmap(bitmap: Bitmap?): Builder = apply { this.bitmap = bitmap }

        fun setImageUrl(imageUrl: Uri?): Builder = apply { this.imageUrl = imageUrl }

        fun build(): SharePhoto = SharePhoto(bitmap, imageUrl)
    }
}
