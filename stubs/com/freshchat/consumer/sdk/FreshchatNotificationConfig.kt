// Stand-in for the Freshchat SDK's FreshchatNotificationConfig (com.freshchat.consumer.sdk): not the real SDK.
package com.freshchat.consumer.sdk

class FreshchatNotificationConfig {
    internal var soundEnabled = false
    internal var smallIcon = 0
    internal var largeIcon = 0
    internal var activityOnFinish: String? = null
    internal var priority = 0

    fun setNotificationSoundEnabled(enabled: Boolean): FreshchatNotificationConfig = apply { soundEnabled = enabled }

    fun setSmallIcon(resId: Int): FreshchatNotificationConfig = apply { smallIcon = resId }

    fun setLargeIcon(resId: Int): FreshchatNotificationConfig = apply { largeIcon = resId }

    fun launchActivityOnFinish(activityClassName: String): FreshchatNotificationConfig =
        apply { activityOnFinish = activityClassName }

    fun setPriority(priority: Int): FreshchatNotificationConfig = apply { this.priority = priority }
}
