// Stand-in for the Facebook SDK's SharePhotoContent (com.facebook:facebook-share): not the real SDK.
package com.facebook.share.model

class SharePhotoContent private constructor(val photos: List<SharePhoto>) {

    class Builder {
        private val photos = ArrayList<SharePhoto>()

        fun addPhoto(photo: SharePhoto?): Builder = apply { photo?.let { photos.add(it) } }

        fun build(): SharePhotoContent = SharePhotoContent(ArrayList(photos))
    }
}
