/*
 * Drives the places map screen for one place category, placeSelector, inside the city saved in
 * preferences. A fetch loads place points for the city, optionally with the user's location,
 * stores them in placePoints and pushes the same list to the view. getPlaceInfo and
 * onBottomSheetClick then work with positions in that list and the selector taken from it.
 * getCityPolygon builds a hidden rectangle from the city viewport. getMapZoom uses that rectangle
 * both to test whether the user is in the city and as the fallback camera bounds, so
 * getCityPolygon has to run before getMapZoom.
 */
package ru.ixdalor.client.ui.maps

import android.graphics.Color
import android.location.Location

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState

import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.PlacePoint
import ru.ixdalor.client.utils.SharedPreferencesUtils

@InjectViewState
class MapsPresenter(private val placeSelector: String) : BasePresenter<MapsView>() {

    /**
     * Selector of the point last opened by getPlaceInfo; it stays empty until then and is relayed
     * as is by onBottomSheetClick.
     */
    private var selectedPlace: String = ""
    /**
     * Read once when the presenter is created; nothing here reassigns it, so a later change to the
     * saved city is not seen by this presenter.
     */
    private var selectedCity: City = SharedPreferencesUtils.getCity()

    /**
     * Replaced as a whole by each successful fetch; getPlaceInfo positions and getMapZoom indexes
     * refer to whichever list arrived last.
     */
    private var placePoints: MutableList<PlacePoint> = arrayListOf()
    /**
     * Has no points until getCityPolygon runs.
     */
    private var polygonOptions: PolygonOptions = PolygonOptions()

    // Список кодов визуализации меток на карте
    private val placeTypes = listOf(
            "bar", "beauty", "cafe", "carstuff", "entertainment",
            "event", "fitness", "health", "hookah", "hotel", "hotel",
            "nightclub", "photo", "presents", "restaurant", "shopping", "telecom"
    )

    // Передача координат города для позиционирования карты
    fun getCityLatLng() {
        // Sends the city's geometry location point, not the viewport corners that getCityPolygon
        // uses.
        viewState.setCityLatLng(LatLng(selectedCity.geometry.location.lat, selectedCity.geometry.location.lng))
    }

    // Получаем точки для отображения на карте
    fun getPlaces() {
        // The request runs on the IO scheduler and results arrive on the main thread, so these
        // subscribers write placePoints on the main thread; on error, checkError turns the error
        // into the Int that showError takes.
        compositeDisposable.add(
                ApiCore.getService().getPlacePoints(selectedCity.selector, placeSelector)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ placePoints ->
                            this.placePoints = placePoints.toMutableList()
                            // The view gets the same list instance the presenter keeps, so
                            // positions it later passes to getPlaceInfo index this list.
                            viewState.addPlacePoints(this.placePoints)
                        },
                                { error -> viewState.showError(error.checkError()) }
                        ))
    }

    // Получаем точки для отображения на карте с учётом местоположения пользователя
    fun getPlacesWithMe(myLocation: Location) {
        // Works like getPlaces, but the request also carries the user's latitude and longitude;
        // the result replaces placePoints in the same way.
        compositeDisposable.add(
                ApiCore.getService().getPlacePoints(selectedCity.selector, myLocation.latitude, myLocation.longitude, placeSelector)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ placePoints ->
                            this.placePoints = placePoints.toMutableList()
                            viewState.addPlacePoints(this.placePoints)
                        },
                                { error -> viewState.showError(error.checkError()) }
                        ))
    }

    // Получить информацию о выбранной точке
    fun getPlaceInfo(position: Int) {
        // position must be a valid index into the last fetched list, or the list access throws;
        // the selector is kept for onBottomSheetClick.
        this.selectedPlace = this.placePoints[position].selector
        if (placePoints[position].address.isNotEmpty())
            viewState.setAddressVisibility(true)
        else
            viewState.setAddressVisibility(false)
        // A null phone and an empty phone both hide the phone row, because null?.isNotEmpty() is
        // not equal to true.
        if (placePoints[position].phone?.isNotEmpty() == true)
            viewState.setPhoneVisibility(true)
        else
            viewState.setPhoneVisibility(false)
        // Balance is shown only when it is strictly positive; zero or a negative value hides it.
        if (placePoints[position].balance > 0)
            viewState.setBalanceVisibility(true)
        else
            viewState.setBalanceVisibility(false)
        // All three visibility flags are sent before the sheet is filled with the point.
        viewState.fillBottomSheet(placePoints[position])
    }

    // Получить границы города в виде невидимого полигона
    fun getCityPolygon() {
        // Corners go NE, then (SW lat, NE lng), SW, then (NE lat, SW lng), which makes a
        // rectangle; for example NE (56, 38) and SW (55, 37) give (56,38), (55,38), (55,37),
        // (56,37).
        this.polygonOptions = PolygonOptions().apply {
            add(LatLng(selectedCity.geometry.viewport.northeast.lat, selectedCity.geometry.viewport.northeast.lng))
            add(LatLng(selectedCity.geometry.viewport.southwest.lat, selectedCity.geometry.viewport.northeast.lng))
            add(LatLng(selectedCity.geometry.viewport.southwest.lat, selectedCity.geometry.viewport.southwest.lng))
            add(LatLng(selectedCity.geometry.viewport.northeast.lat, selectedCity.geometry.viewport.southwest.lng))
            // Marked invisible; the presenter uses its points only for the containment test and
            // the camera bounds.
            visible(false)
        }
    }

    // Создание и размещение меток на карте
    private fun createMarkers(placePoints: MutableList<PlacePoint>) {
        val markers = mutableListOf<MarkerOptions>()
        for (placePoint in placePoints) {
            // Types listed in placeTypes get the asset markers/<type>_marker.png; any other type
            // falls back to markers/other_marker.png. The 0.5 anchor centres the icon on the
            // point, and zIndex 0 keeps it below the user's marker.
            markers.add(
                    MarkerOptions()
                            .position(LatLng(placePoint.lat, placePoint.lng))
                            .icon(BitmapDescriptorFactory.fromAsset(if (placeTypes.contains(placePoint.type)) "markers/${placePoint.type}_marker.png" else "markers/other_marker.png"))
                            .anchor(0.5f, 0.5f)
                            .zIndex(0.0f)
            )
        }
        viewState.addMarkers(markers)
    }



    // Позиционирование карты для отображения маркеров
    fun getMapZoom(myLocation: Location?) {
        // Без местоположения пользователя, точек или вне города показывается весь город
        if (myLocation == null || placePoints.isEmpty() || !checkMeInCity(myLocation, polygonOptions)) {
            // If getCityPolygon has not run, the polygon has no points, so checkMeInCity is false
            // and LatLngBounds.Builder.build() throws on the empty builder.
            viewState.zoomMap(CameraUpdateFactory.newLatLngBounds(getPolygonLatLngBounds(polygonOptions.points), 0))
        } else {
            // Frames the user's position together with at most the first three points of the list.
            val polygon = PolygonOptions().apply {
                add(LatLng(myLocation.latitude, myLocation.longitude))
                // The upper index is min(2, size - 1): 5 points give indices 0..2, which is four
                // positions with the user, and 1 point gives 0..0; the guard above ensures size is
                // at least 1.
                for (index in 0..(if (placePoints.size > 2) 2 else placePoints.size - 1))
                    add(LatLng(placePoints[index].lat, placePoints[index].lng))
            }
            // Padding 0 places the outermost positions right at the map edge.
            viewState.zoomMap(
                    CameraUpdateFactory.newLatLngBounds(getPolygonLatLngBounds(polygon.points), 0)
            )
        }
    }

    // Проверка нахождения пользователя в городе
    private fun checkMeInCity(myLocation: Location, cityBoundary: PolygonOptions): Boolean {
        // With geodesic set to false, the rectangle's edges are treated as rhumb lines, not great
        // circles.
        return PolyUtil.containsLocation(
                myLocation.latitude,
                myLocation.longitude,
                cityBoundary.points,
                false
        )
    }

    // Получение границ полигона
    private fun getPolygonLatLngBounds(polygon: List<LatLng>): LatLngBounds {
        // The bounds grow to the smallest box that holds every given point.
        val latLngBuilder = LatLngBounds.builder()
        for (latLng in polygon) latLngBuilder.include(latLng)
        return latLngBuilder.build()
    }

    // Нажатие на нижний экран с информацией о выбранной точке
    fun onBottomSheetClick() {
        viewState.onBottomSheetClick(selectedPlace)
    }

    // Размещение маркера пользователя
    fun getMyMarker(myLocation: Location) {
        // The flat marker is rotated by the location's bearing, so it turns with the heading on
        // the map surface; zIndex 1 keeps it above the accuracy circle (0.8) and the place markers
        // (0).
        val myPointMarker = MarkerOptions().apply {
            position(LatLng(myLocation.latitude, myLocation.longitude))
            icon(BitmapDescriptorFactory.fromAsset("markers/my_marker.png"))
            anchor(0.525f, 0.525f)
            flat(true)
            rotation(myLocation.bearing)
            zIndex(1.0f)
        }
        val myLocationAccuracy = CircleOptions().apply {
            center(LatLng(myLocation.latitude, myLocation.longitude))
            // The radius is the location's accuracy in metres, drawn as a fill with no stroke.
            radius(myLocation.accuracy.toDouble())
            fillColor(Color.parseColor("#4Da096e6"))
            strokeWidth(0.0f)
            zIndex(0.8f)
        }
        viewState.addMeOnMap(myPointMarker, myLocationAccuracy)
    }

}
