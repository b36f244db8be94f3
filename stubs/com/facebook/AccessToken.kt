// Stand-in for the Facebook SDK's AccessToken (com.facebook:facebook-core): not the real SDK.
package com.facebook

class AccessToken(val token: String)
