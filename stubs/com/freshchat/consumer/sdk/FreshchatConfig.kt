// Stand-in for the Freshchat SDK's FreshchatConfig (com.freshchat.consumer.sdk): not the real SDK.
package com.freshchat.consumer.sdk

@Suppress("UNUSED_PARAMETER")
class FreshchatConfig(appId: String, appKey: String) {

    fun setCameraCaptureEnabled(enabled: Boolean): FreshchatConfig = this

    fun setGallerySelectionEnabled(enabled: Boolean): FreshchatConfig = this
}
