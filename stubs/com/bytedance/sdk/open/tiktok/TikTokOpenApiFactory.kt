// Stand-in for the TikTok OpenSDK's TikTokOpenApiFactory (com.bytedance.sdk.open.tiktok): not the real SDK.
// It keeps the config from init and hands out the API object for an activity.
package com.bytedance.sdk.open.tiktok

import android.app.Activity
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi

object TikTokOpenApiFactory {

    private var config: TikTokOpenConfig? = null

    @JvmStatic
    fun init(config: TikTokOpenConfig): Boolean {
        this.config = config
        return true
    }

    @JvmStatic
    fun create(activity: Activity): TikTokOpenApi = TikTokOpenApi(activity, config?.clientKey)
}
