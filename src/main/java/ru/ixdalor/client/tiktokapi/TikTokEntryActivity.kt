/*
 * Receives callbacks from the TikTok Open SDK when the TikTok app returns to this app. onCreate
 * hands the launching intent to the SDK, which then calls back into onReq, onResp or onErrorIntent
 * on this activity. Only authorization responses produce output the user can see, as a toast with
 * the error code and message.
 */
package ru.ixdalor.client.tiktokapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp

class TikTokEntryActivity: AppCompatActivity(), IApiEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("handleIntent", "TikTokEntryActivity")
        val tiktokOpenApi = TikTokOpenApiFactory.create(this)
        tiktokOpenApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Log.d("handleIntent", "$req")
    }

    /**
     * Responses of any type other than Authorization.Response, including null, fall through the
     * when and are only logged.
     */
    override fun onResp(resp: BaseResp?) {
        Log.d("handleIntent", "onResp $resp")

        when (resp) {
            is Authorization.Response -> {
                var authCode = resp.authCode
                val errMsg =
                    " code：" + resp.errorCode + " errorMessage：" + resp.errorMsg

                Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onErrorIntent(intent: Intent?) {
        Toast.makeText(this,"Intent Error",Toast.LENGTH_LONG).show()
    }
}
