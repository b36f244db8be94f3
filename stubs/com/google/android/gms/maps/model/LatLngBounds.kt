// Stand-in for Google Maps' LatLngBounds (com.google.android.gms:play-services-maps): not the real SDK.
// The smallest box holding every included point (no antimeridian crossing).
package com.google.android.gms.maps.model

/**
 * Unlike the Maps SDK, the constructor accepts southwest north of northeast without throwing, and
 * equality is identity.
 */
class LatLngBounds(
    @JvmField val southwest: LatLng,
    @JvmField val northeast: LatLng
) {
    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.POSITIVE_INFINITY
        private var east = Double.NEGATIVE_INFINITY

        fun include(point: LatLng): Builder {
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            west = minOf(west, point.longitude)
            east = maxOf(east, point.longitude)
            return this
        }

        fun build(): LatLngBounds {
            check(!south.isInfinite()) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    override fun toString(): String = "LatLngBounds{southwest=$southwest, northeast=$northeast}"
}
