/*
 * Calls ProfilePresenter can make on the profile screen, added to the progress, error and logout
 * calls inherited from BaseView.
 */
package ru.ixdalor.client.ui.profile

import android.net.Uri

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks

interface ProfileView : BaseView {
    fun showUserInfo(user: User)
    fun showSelectedCity(name : String)
    fun showExitDialog()
    fun openAppSocialNetwork(socialNetworkLink: Uri)
    fun loginFacebook()
    fun loginInstagram()
    fun showErrorInstagram()
    fun showSocialNetworks(socialNetworks: SocialNetworks)
}
