// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms:play-services-maps): not the real SDK.
// It only names the image a marker is drawn with (a bitmap, or a file under assets/).
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(
    val bitmap: Bitmap?,
    val assetName: String?
)
