/*
 * Commands the presenter can issue to the login screen, on top of those BaseView declares.
 */
package ru.ixdalor.client.ui.login

import ru.ixdalor.client.base.BaseView

interface LoginView : BaseView {

    fun onUserLocationActivity()

    fun loginFacebook()

    fun loginVk()

    fun loginTwitter()

    fun loginInstagram()
}
