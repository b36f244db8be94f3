// Stand-in for the Facebook SDK's FacebookCallback (com.facebook:facebook-core): not the real SDK.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}
