// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services-base): not the real
// SDK. There is no Play services process to connect to: connect() and disconnect() do nothing.
package com.google.android.gms.common.api

import android.content.Context

class GoogleApiClient private constructor(val context: Context) {

    fun connect() {}

    fun disconnect() {}

    class Builder(private val context: Context) {
        @Suppress("UNUSED_PARAMETER")
        fun addApi(api: Api): Builder = this

        fun build(): GoogleApiClient = GoogleApiClient(context)
    }
}
