// Stand-in for the Freshchat SDK's FreshchatUser (com.freshchat.consumer.sdk): not the real SDK.
package com.freshchat.consumer.sdk

class FreshchatUser {
    var firstName: String? = null
}
