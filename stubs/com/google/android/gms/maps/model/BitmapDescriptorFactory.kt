// Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms:play-services-maps): not the real SDK.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

object BitmapDescriptorFactory {

    @JvmStatic
    fun fromBitmap(image: Bitmap): BitmapDescriptor = BitmapDescriptor(image, null)

    @JvmStatic
    fun fromAsset(assetName: String): BitmapDescriptor = BitmapDescriptor(null, assetName)
}
