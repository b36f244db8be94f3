// Stand-in for the TikTok OpenSDK's Authorization request/response (com.bytedance.sdk.open.tiktok): not the real SDK.
package com.bytedance.sdk.open.tiktok.authorize.model

import android.os.Bundle
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp

class Authorization {

    class Request : BaseReq() {
        var scope: String? = null
        var clientKey: String? = null

        override val type: Int get() = TYPE_REQUEST

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putString(KEY_SCOPE, scope)
            bundle.putString(KEY_CLIENT_KEY, clientKey)
        }
    }

    class Response : BaseResp() {
        var authCode: String = ""

        override val type: Int get() = TYPE_RESPONSE

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putString(KEY_AUTH_CODE, authCode)
        }

        override fun fromBundle(bundle: Bundle) {
            super.fromBundle(bundle)
            authCode = bundle.getString(KEY_AUTH_CODE) ?: ""
        }
    }

    companion object {
        const val TYPE_REQUEST = 1
        const val TYPE_RESPONSE = 2

        private const val KEY_SCOPE = "scope"
        private const val KEY_CLIENT_KEY = "client_key"
        private const val KEY_AUTH_CODE = "auth_code"
    }
}
