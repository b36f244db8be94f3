/*
 * A city with a selector, a name and map geometry: a centre point plus northeast and southwest
 * viewport corners. Every field has a default, so City() is an empty value.
 */
package ru.ixdalor.client.model

class City(
    val selector: String = "",
    val name: String = "",
    val geometry: Geometry = Geometry()
) {
    /**
     * Starts true on every construction, and nothing in this class clears it.
     */
    var isPlaceholder: Boolean = true

    class Geometry(
        val location: LatLng = LatLng(),
        val viewport: Viewport = Viewport()
    )

    class Viewport(
        val northeast: LatLng = LatLng(),
        val southwest: LatLng = LatLng()
    )

    class LatLng(
        val lat: Double = 0.0,
        val lng: Double = 0.0
    )
}
