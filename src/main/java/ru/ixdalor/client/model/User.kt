/*
 * Builds a display-ready user from a UsersInfo and one chosen social network. The secondary
 * constructor formats the code, picks that network's name and photo, and lists every network that
 * has a non-empty name. The picked values go into a temporary User built with the primary
 * constructor and are then copied onto this instance. socialNetworks starts empty and is filled
 * only by the secondary constructor.
 */
package ru.ixdalor.client.model

import java.util.Locale

class User(
    var name: String = "",
    var photo: String = "",
    var code: String = "") {

    var socialNetworks: ArrayList<SocialNetworks> = arrayListOf()

    /**
     * Requires usersInfo.code to have at least eight characters, or substring throws; characters
     * past the eighth are dropped, so "123456789" becomes "1234 5678".
     */
    constructor(usersInfo: UsersInfo, socialNetwork: SocialNetworks) : this() {
        // Shows the code as two groups of four characters
        val code = usersInfo.code.substring(0, 4)+" "+usersInfo.code.substring(4, 8)
        // A null network object gives an empty name and photo through orEmpty, never null.
        val user = when(socialNetwork) {
            SocialNetworks.VKONTAKTE -> {
                User(
                    usersInfo.sn.vk?.name.orEmpty(),
                    usersInfo.sn.vk?.photo.orEmpty(),
                    code
                )
            }
            SocialNetworks.FACEBOOK -> {
                User(
                    usersInfo.sn.facebook?.name.orEmpty(),
                    usersInfo.sn.facebook?.photo.orEmpty(),
                    code
                )
            }
            SocialNetworks.TWITTER -> {
                User(
                    usersInfo.sn.twitter?.name.orEmpty(),
                    usersInfo.sn.twitter?.photo.orEmpty(),
                    code
                )
            }
            SocialNetworks.INSTAGRAM -> {
                User(
                    usersInfo.sn.instagram?.name.orEmpty(),
                    usersInfo.sn.instagram?.photo.orEmpty(),
                    code
                )
            }
            SocialNetworks.TIKTOK -> {
                User(
                    usersInfo.sn.tiktok?.name.orEmpty(),
                    usersInfo.sn.tiktok?.photo.orEmpty(),
                    code
                )
            }
            // Instead of a name, shows a connect prompt in Russian or English, chosen by the
            // device's default locale language; photo stays empty.
            SocialNetworks.EMPTY_SOCIAL_NET -> {
                if(Locale.getDefault().language == "ru")
                    User(
                        "Нажми на иконку соц. сети, \nчтобы подключить",
                        code = code
                    )
                else
                    User(
                        "Click on the social\n" +
                                "network icon to connect",
                        code = code
                    )
            }
        }
        // The list order is always Facebook, Instagram, VK, Twitter, TikTok, whichever network was
        // chosen; a network object with an empty name is left out.
        if(!usersInfo.sn.facebook?.name.isNullOrEmpty())
            socialNetworks.add(SocialNetworks.FACEBOOK)
        if(!usersInfo.sn.instagram?.name.isNullOrEmpty())
            socialNetworks.add(SocialNetworks.INSTAGRAM)
        if(!usersInfo.sn.vk?.name.isNullOrEmpty())
            socialNetworks.add(SocialNetworks.VKONTAKTE)
        if(!usersInfo.sn.twitter?.name.isNullOrEmpty())
            socialNetworks.add(SocialNetworks.TWITTER)
        if(!usersInfo.sn.tiktok?.name.isNullOrEmpty())
            socialNetworks.add(SocialNetworks.TIKTOK)

        // Only these three fields are copied; the temporary User's own socialNetworks list is
        // discarded.
        this.name =  user.name
        this.photo = user.photo
        this.code = user.code
    }
}
