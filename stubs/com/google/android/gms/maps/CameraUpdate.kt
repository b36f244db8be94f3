// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps): not the real SDK.
// A camera move; no map is drawn, so it holds nothing.
package com.google.android.gms.maps

class CameraUpdate internal constructor()
