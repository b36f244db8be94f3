// Stand-in for the Freshchat SDK's FreshchatConfig (com.freshchat.consumer.sdk): not the real SDK.
package com.freshchat.consumer.sdk

class FreshchatConfig(val appId: String, val appKey: String) {
    var isCameraCaptureEnabled: Boolean = false
        private set
    var isGallerySelectionEnabled: Boolean = false
        private set

    fun setCameraCaptureEnabled(enabled: Boolean): FreshchatConfig = apply { isCameraCaptureEnabled = enabled }

    fun setGallerySelectionEnabled(enabled: Boolean): FreshchatConfig = apply { isGallerySelectionEnabled = enabled }
}
