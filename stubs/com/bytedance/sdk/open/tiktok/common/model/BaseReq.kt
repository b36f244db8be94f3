// Stand-in for the TikTok OpenSDK's BaseReq (com.bytedance.sdk.open.tiktok): not the real SDK.
// A request travels to the TikTok app as intent extras (toBundle) and is read back with fromBundle.
package com.bytedance.sdk.open.tiktok.common.model

import android.os.Bundle

abstract class BaseReq {
    /** The activity of the calling app (class name) that the TikTok app answers to. */
    var callerLocalEntry: String? = null
    var callerPackage: String? = null

    abstract val type: Int

    open fun toBundle(bundle: Bundle) {
        bundle.putInt(KEY_TYPE, type)
        bundle.putString(KEY_CALLER_LOCAL_ENTRY, callerLocalEntry)
        bundle.putString(KEY_CALLER_PACKAGE, callerPackage)
    }

    open fun fromBundle(bundle: Bundle) {
        callerLocalEntry = bundle.getString(KEY_CALLER_LOCAL_ENTRY)
        callerPackage = bundle.getString(KEY_CALLER_PACKAGE)
    }

    internal companion object {
        const val KEY_TYPE = "_bytedance_params_type"
        const val KEY_CALLER_LOCAL_ENTRY = "_bytedance_params_from_entry"
        const val KEY_CALLER_PACKAGE = "_bytedance_params_caller_package"
    }
}
