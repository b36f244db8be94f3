// Stand-in for the Facebook SDK's LoginResult (com.facebook:facebook-login): not the real SDK.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)
