// Stand-in for the TikTok OpenSDK's TikTokOpenApi (com.bytedance.sdk.open.tiktok): not the real SDK; there is
// no TikTok app behind it.
// - authorize() starts the TikTok app by an intent with the action ACTION_AUTHORIZE carrying the request as
//   extras; no activity of the app answers it. The TikTok app answers by starting the caller's activity
//   (callerLocalEntry, by default tiktokapi.TikTokEntryActivity) with an Authorization.Response written by
//   toBundle into the intent extras.
// - handleIntent() reads such an intent: a response goes to onResp; an intent without extras to
//   onErrorIntent; anything else is not the SDK's (false).
package com.bytedance.sdk.open.tiktok.api

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq

class TikTokOpenApi internal constructor(
    private val activity: Activity,
    private val clientKey: String?
) {

    fun authorize(request: Authorization.Request): Boolean {
        request.clientKey = clientKey
        if (request.callerLocalEntry == null) {
            request.callerLocalEntry = activity.packageName + ".tiktokapi.TikTokEntryActivity"
        }
        val bundle = Bundle()
        request.toBundle(bundle)
        return try {
            activity.startActivity(Intent(ACTION_AUTHORIZE).putExtras(bundle))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    fun handleIntent(intent: Intent?, eventHandler: IApiEventHandler?): Boolean {
        if (eventHandler == null) return false
        val extras = intent?.extras
        if (extras == null) {
            eventHandler.onErrorIntent(intent)
            return false
        }
        return when (extras.getInt(BaseReq.KEY_TYPE)) {
            Authorization.TYPE_RESPONSE -> {
                eventHandler.onResp(Authorization.Response().apply { fromBundle(extras) })
                true
            }
            else -> false
        }
    }

    companion object {
        const val ACTION_AUTHORIZE = "com.bytedance.sdk.open.tiktok.action.AUTHORIZE"
    }
}
