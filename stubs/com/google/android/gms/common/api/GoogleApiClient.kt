// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services-base): not the real
// SDK. There is no Play services process to connect to: connect() only marks the client connected.
package com.google.android.gms.common.api

import android.content.Context

class GoogleApiClient private constructor(val context: Context, val apis: List<Api>) {

    var isConnected: Boolean = false
        private set

    fun connect() {
        isConnected = true
    }

    class Builder(private val context: Context) {
        private val apis = ArrayList<Api>()

        fun addApi(api: Api): Builder {
            apis.add(api)
            return this
        }

        fun build(): GoogleApiClient = GoogleApiClient(context, apis)
    }
}
