/*
 * Body that LoginPresenter sends: the token, the network auth key and an extra secret string.
 */
package ru.ixdalor.client.model

class AuthSocialNetwork(
    val token: String,
    val sn: String,
    val ext: String
)
