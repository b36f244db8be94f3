// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms:play-services-maps): not the real SDK;
// Google Play services and its map renderer are not part of this build. It is an androidx Fragment (a layout
// may declare it with <fragment android:name="com.google.android.gms.maps.SupportMapFragment">) whose view is
// an empty frame; getMapAsync calls back with its GoogleMap once that view is attached, like the real map.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {

    private var map: GoogleMap? = null
    private val pending = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FrameLayout(inflater.context)
        map = GoogleMap(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callbacks = ArrayList(pending)
        pending.clear()
        callbacks.forEach { deliver(view, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        map = null
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        val mapView = view
        if (mapView == null) pending.add(callback) else deliver(mapView, callback)
    }

    private fun deliver(view: View, callback: OnMapReadyCallback) {
        view.post { map?.let { callback.onMapReady(it) } }
    }
}
