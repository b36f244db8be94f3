// Stand-in for the TikTok OpenSDK's BaseResp (com.bytedance.sdk.open.tiktok): not the real SDK.
// A response travels back from the TikTok app as intent extras: the TikTok app (or a test playing it) writes
// them with toBundle, and TikTokOpenApi.handleIntent reads them with fromBundle. errorCode 0 = success.
package com.bytedance.sdk.open.tiktok.common.model

import android.os.Bundle

abstract class BaseResp {
    var errorCode: Int = 0
    var errorMsg: String? = null

    abstract val type: Int

    open fun toBundle(bundle: Bundle) {
        bundle.putInt(BaseReq.KEY_TYPE, type)
        bundle.putInt(KEY_ERROR_CODE, errorCode)
        bundle.putString(KEY_ERROR_MSG, errorMsg)
    }

    open fun fromBundle(bundle: Bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE)
        errorMsg = bundle.getString(KEY_ERROR_MSG)
    }

    private companion object {
        const val KEY_ERROR_CODE = "error_code"
        const val KEY_ERROR_MSG = "error_msg"
    }
}
