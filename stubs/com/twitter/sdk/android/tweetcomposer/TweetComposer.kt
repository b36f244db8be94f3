// Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android:tweet-composer): not the real SDK.
// show() hands the tweet on to the Twitter app by an ACTION_SEND intent with the text (EXTRA_TEXT) and the
// image (EXTRA_STREAM).
package com.twitter.sdk.android.tweetcomposer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

class TweetComposer {

    class Builder(private val context: Context) {
        private var text: String? = null
        private var imageUri: Uri? = null

        fun text(text: String): Builder = apply { this.text = text }

        fun image(imageUri: Uri): Builder = apply { this.imageUri = imageUri }

        fun show() {
            val intent = Intent(Intent.ACTION_SEND)
            text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
            val image = imageUri
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image)
                intent.type = "image/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.type = "text/plain"
            }
            intent.setPackage(TWITTER_PACKAGE)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private companion object {
        const val TWITTER_PACKAGE = "com.twitter.android"
    }
}
