// Stand-in for the Freshchat SDK's FreshchatNotificationConfig (com.freshchat.consumer.sdk): not the real SDK.
package com.freshchat.consumer.sdk

/**
 * Sound, large icon and launch activity are dropped here; Freshchat keeps them.
 */
@Suppress("UNUSED_PARAMETER")
class FreshchatNotificationConfig {
    internal var smallIcon = 0
    internal var priority = 0

    fun setNotificationSoundEnabled(enabled: Boolean): FreshchatNotificationConfig = this

    fun setSmallIcon(resId: Int): FreshchatNotificationConfig = apply { smallIcon = resId }

    fun setLargeIcon(resId: Int): FreshchatNotificationConfig = this

    fun launchActivityOnFinish(activityClassName: String): FreshchatNotificationConfig = this

    fun setPriority(priority: Int): FreshchatNotificationConfig = apply { this.priority = priority }
}
