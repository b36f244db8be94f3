// Stand-in for the Facebook SDK's Sharer (com.facebook:facebook-share): not the real SDK.
package com.facebook.share

interface Sharer {
    class Result
}
