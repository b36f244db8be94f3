package ru.ixdalor.client.ui.profile.socialNetwork

import androidx.fragment.app.Fragment

class SocialNetworkFragmentSpecialInlinedArgumentDefaultClosure3(private val key: String, private val defaultValue: Any?) : (Fragment) -> String {
    override fun invoke(thisRef: Fragment): String {
        val value = thisRef.arguments?.get(key) ?: defaultValue
        if (value != null && value !is String) {
            throw ClassCastException("Property $key has different class type")
        }
        return value as String
    }
}
