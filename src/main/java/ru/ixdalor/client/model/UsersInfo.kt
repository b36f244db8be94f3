/*
 * Holds user info read from JSON: the code that User splits into two groups, a per-network block
 * whose entries stay null when missing, and an unread notification count taken from
 * unread_notifications.
 */
package ru.ixdalor.client.model

import com.google.gson.annotations.SerializedName

class UsersInfo {
    var code: String = ""
    var sn: Sn = Sn()
    @SerializedName("unread_notifications")
    var unreadNotifications: Int = 0

    /**
     * User treats a network as connected only when its entry is non-null and its name is
     * non-empty.
     */
    inner class Sn {
        var vk: Vk? = null
        var facebook: Facebook? = null
        var instagram: Instagram? = null
        var twitter: Twitter? = null
        var tiktok: TikTok? = null
    }

    inner class Vk {
        var name: String = ""
        var photo: String = ""
    }

    inner class Facebook {
        var name: String = ""
        var photo: String = ""
    }

    inner class Instagram {
        var name: String = ""
        var photo: String = ""
    }

    inner class Twitter {
        var name: String = ""
        var photo: String = ""
    }

    inner class TikTok {
        var name: String = ""
        var photo: String = ""
    }
}
