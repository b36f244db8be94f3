/*
 * A token response holding status, token, id and per-network strings, with readable toString
 * output for both classes.
 */
package ru.ixdalor.client.model

class Token {
    /**
     * It is private with no accessor, so toString is the only place status is exposed.
     */
    private var status: String = ""
    var token: String = ""
    var id: String = ""
    var sn: Sn = Sn()

    override fun toString(): String {
        return "Token(status='$status', token='$token', id='$id', sn=$sn)"
    }


    class Sn {
        var vk: String = ""
        var instagram: String = ""
        var twitter: String = ""
        var facebook: String = ""

        override fun toString(): String {
            return "Sn(vk='$vk', instagram='$instagram', twitter='$twitter', facebook='$facebook')"
        }

    }
}
