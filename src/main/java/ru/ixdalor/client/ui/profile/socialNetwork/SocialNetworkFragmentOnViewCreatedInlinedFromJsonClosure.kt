package ru.ixdalor.client.ui.profile.socialNetwork

import com.google.gson.reflect.TypeToken

import ru.ixdalor.client.model.response.SocialNetworks

class SocialNetworkFragmentOnViewCreatedInlinedFromJsonClosure : TypeToken<SocialNetworks>()
