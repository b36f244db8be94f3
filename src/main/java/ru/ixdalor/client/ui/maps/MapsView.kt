/*
 * Declares what the maps presenter sends to its screen: visibility of the sheet's address, phone
 * and balance rows, camera placement, markers, place points and the selected point's details.
 */
package ru.ixdalor.client.ui.maps

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.PlacePoint

interface MapsView : BaseView {
    fun setPhoneVisibility(isVisible: Boolean)
    fun setBalanceVisibility(isVisible: Boolean)
    fun setAddressVisibility(isVisible: Boolean)
    fun setCityLatLng(city: LatLng)
    fun zoomMap(zoom: CameraUpdate)

    fun addMarkers(markers: MutableList<MarkerOptions>)
    fun addMeOnMap(marker: MarkerOptions, accuracy: CircleOptions)
    fun addPlacePoints(points: MutableList<PlacePoint>)

    /**
     * fillBottomSheet gets the point picked by its list position; onBottomSheetClick gets that
     * point's selector.
     */
    fun fillBottomSheet(point: PlacePoint)
    fun onBottomSheetClick(selectedId: String)
}
