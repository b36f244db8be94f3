// Stand-in for PolyUtil of the Maps SDK for Android Utility Library (com.google.maps.android:android-maps-utils):
// not the real library, only the point-in-polygon test the app calls. Even-odd rule: a ray is cast from the
// point northwards along its meridian and the polygon edges it crosses are counted. An edge runs the short
// way round in longitude and is straight in the Mercator projection (geodesic = false) or a great-circle
// arc (geodesic = true).
package com.google.maps.android

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.tan

object PolyUtil {

    @JvmStatic
    fun containsLocation(latitude: Double, longitude: Double, polygon: List<LatLng>, geodesic: Boolean): Boolean {
        if (polygon.isEmpty()) return false
        val lat3 = Math.toRadians(latitude)
        val lng3 = Math.toRadians(longitude)
        var prev = polygon[polygon.size - 1]
        var crossings = 0
        for (p in polygon) {
            val lat1 = Math.toRadians(prev.latitude)
            val lat2 = Math.toRadians(p.latitude)
            // longitudes relative to the point's meridian; the edge's end follows the short way round
            val x1 = wrap(Math.toRadians(prev.longitude) - lng3)
            val x2 = x1 + wrap(Math.toRadians(p.longitude) - Math.toRadians(prev.longitude))
            prev = p
            if (lat1 == lat3 && x1 == 0.0) return true // the point is a vertex
            // the edge must straddle the point's meridian (half-open, so a vertex on it counts once)
            if ((x1 > 0) == (x2 > 0)) continue
            val crossesNorth = if (geodesic && sin(x2 - x1) != 0.0) {
                val tanLat = (tan(lat1) * sin(x2) - tan(lat2) * sin(x1)) / sin(x2 - x1)
                tanLat > tan(lat3)
            } else {
                val t = x1 / (x1 - x2)
                val y = mercatorY(lat1) + t * (mercatorY(lat2) - mercatorY(lat1))
                y > mercatorY(lat3)
            }
            if (crossesNorth) crossings++
        }
        return crossings % 2 != 0
    }

    /** The angle brought into (-PI, PI]. */
    private fun wrap(angle: Double): Double {
        var a = angle
        while (a <= -PI) a += 2 * PI
        while (a > PI) a -= 2 * PI
        return a
    }

    private fun mercatorY(lat: Double): Double = ln(tan(lat * 0.5 + PI / 4))
}
