// Stand-in for the TikTok OpenSDK's BaseReq (com.bytedance.sdk.open.tiktok): not the real SDK.
// A request travels to the TikTok app as intent extras (toBundle).
package com.bytedance.sdk.open.tiktok.common.model

import android.os.Bundle

abstract class BaseReq {
    /** The activity of the calling app (class name) that the TikTok app answers to. */
    var callerLocalEntry: String? = null

    abstract val type: Int

    open fun toBundle(bundle: Bundle) {
        bundle.putInt(KEY_TYPE, type)
        bundle.putString(KEY_CALLER_LOCAL_ENTRY, callerLocalEntry)
    }

    internal companion object {
        const val KEY_TYPE = "type"
        const val KEY_CALLER_LOCAL_ENTRY = "caller_local_entry"
    }
}
