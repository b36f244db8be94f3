/*
 * Extends BaseView with two display calls: one takes network names, the other a nullable list of
 * profiles.
 */
package ru.ixdalor.client.ui.profile.socialNetwork

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.response.SocialNetworks

interface SocialNetworkView : BaseView {

  fun showRestSocialNetworks(socialNetwork: List<String>)

  fun showSocialNetworks(socialNetwork: List<SocialNetworks.Profiles>?)
}
