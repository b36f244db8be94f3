// Stand-in for the TikTok OpenSDK's TikTokOpenConfig (com.bytedance.sdk.open.tiktok): not the real SDK.
package com.bytedance.sdk.open.tiktok

class TikTokOpenConfig(val clientKey: String)
