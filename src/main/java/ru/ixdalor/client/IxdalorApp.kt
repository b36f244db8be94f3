/*
 * Sets up process-wide libraries once when the application starts: social login SDKs, the default
 * font, an HTTP disk cache and crash reporting. All of this runs in onCreate before any activity
 * is created, so screens and API code can assume these libraries are ready.
 */
package ru.ixdalor.client

import androidx.multidex.MultiDexApplication
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.vk.api.sdk.VK
import okhttp3.Cache
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.utils.SharedPreferencesUtils
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class IxdalorApp : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        VK.initialize(applicationContext)
        // Constructed only for its side effects with the application context; the instance is not
        // kept.
        SharedPreferencesUtils(applicationContext)
        Twitter.initialize(
            TwitterConfig
                .Builder(this)
                .twitterAuthConfig(
                    TwitterAuthConfig(
                        getString(R.string.com_twitter_sdk_android_CONSUMER_KEY),
                        getString(R.string.com_twitter_sdk_android_CONSUMER_SECRET)
                    )
                )
                .build()
        )
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/montserrat_bold.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )

        // 5L * 1024 * 1024 is 5,242,880 bytes (5 MiB) of OkHttp cache in the app's cache
        // directory, stored on ApiCore for its client to use.
        ApiCore.myCache = Cache(applicationContext.cacheDir, 5L * 1024 * 1024)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        initTikTok()
    }

    private fun initTikTok() {
        TikTokOpenApiFactory.init(TikTokOpenConfig(getString(R.string.tik_tok_api_key)))
    }
}
