// Stand-in for the Facebook SDK's FacebookException (com.facebook:facebook-core): not the real SDK.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
