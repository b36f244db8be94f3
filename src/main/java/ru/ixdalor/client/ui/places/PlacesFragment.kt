/*
 * Shows the searchable, filterable list of places and passes user actions to PlacesPresenter,
 * which calls back through the PlacesView methods to fill the adapter and toggle the progress,
 * error and empty-state views. onViewCreated wires the refresh gesture, infinite scroll, filter
 * chips, search field and buttons, and every view lookup goes through requireView, so none of this
 * can run before the view exists. Checking the Nearest chip starts a permission check, then
 * LocationProvider supplies a location that is handed to the presenter before the provider is
 * disconnected. Filters chosen in FiltersActivity return through onActivityResult under
 * REQUEST_FILTER and also swap the filter icon.
 */
package ru.ixdalor.client.ui.places

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterFragment
import ru.ixdalor.client.model.Place
import ru.ixdalor.client.ui.adapter.PlacesAdapter
import ru.ixdalor.client.ui.filters.FiltersActivity
import ru.ixdalor.client.ui.maps.MapsActivity
import ru.ixdalor.client.ui.placeDetails.PlaceDetailsActivity
import ru.ixdalor.client.ui.view.InfiniteScrollListener
import ru.ixdalor.client.utils.LocationProvider

class PlacesFragment : PresenterFragment(), PlacesView, PlacesAdapter.OnClickListener,
    LocationProvider.LocationCallbacks {

    /**
     * Assigned by the presenters binder, whose bind method casts the instance Moxy supplies and
     * stores it here.
     */
    @InjectPresenter
    lateinit var placesPresenter: PlacesPresenter

    override val presenter: PlacesPresenter get() {
        return placesPresenter
    }

    override var resourceLayout: Int = R.layout.fragment_places

    private lateinit var placesAdapter: PlacesAdapter

    /**
     * Kept as a field so InfiniteScrollListener receives the same instance that is set on the
     * RecyclerView.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Created at the end of onViewCreated; checkPermission and the location callbacks read it, so
     * they must not run before that.
     */
    private lateinit var locationProvider: LocationProvider

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpSwipeRefreshLayout()
        setUpRecyclerView()
        setUpFilterChips()
        setUpSearch()
        requireView().findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
            placesPresenter.onFilterClick()
        }
        // Retry calls getPlaces without clearing the presenter's list first, unlike the chips and
        // the refresh gesture.
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener{
            placesPresenter.getPlaces()
        }
        // Created after the listeners are attached, but the chip handlers that use it only run on
        // a click, by which time it is set.
        locationProvider = LocationProvider(requireContext(), this)
    }

    /*Метод отрабатывает изменения, происходящие при взаимодействии с поиском на экране главного списка*/
    private fun setUpSearch() {
        // Only the search icon tint changes with focus: the text colour while focused, white
        // otherwise.
        requireView().findViewById<EditText>(R.id.etSearch).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<ImageView>(R.id.ivIconSearch).setColorFilter(
                    ContextCompat.getColor(requireContext(),R.color.colorText),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                requireView().findViewById<ImageView>(R.id.ivIconSearch).setColorFilter(
                    ContextCompat.getColor(requireContext(),R.color.colorWhite),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Each text change starts a presenter search, and this class applies no delay; null
            // text is sent as an empty string.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                placesPresenter.searchPlaces(charSequence?.toString().orEmpty())
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    private fun setUpFilterChips() {
        // Unchecking resets isNew and clears the presenter's list before reloading, so the reload
        // starts from an empty list instead of adding to the filtered one.
        requireView().findViewById<Chip>(R.id.chipFilterNew).setOnClickListener {
            if (requireView().findViewById<Chip>(R.id.chipFilterNew).isChecked) {
                placesPresenter.getPlacesIsNew()
            } else {
                placesPresenter.isNew = null
                placesPresenter.places.clear()
                placesPresenter.getPlaces()
            }
        }
        requireView().findViewById<Chip>(R.id.chipFilterMoreLikes).setOnClickListener {
            if (requireView().findViewById<Chip>(R.id.chipFilterMoreLikes).isChecked) {
                // If Nearest is checkable, it is unchecked and the stored lat/lon are cleared, so
                // the liked sort is requested without the location filter.
                if (requireView().findViewById<Chip>(R.id.chipFilterNearest).isCheckable) {
                    requireView().findViewById<Chip>(R.id.chipFilterNearest).isChecked =
                        false
                    placesPresenter.lat = null
                    placesPresenter.lon = null
                }
                placesPresenter.getPlacesMore()
            } else {
                placesPresenter.sort = null
                placesPresenter.places.clear()
                placesPresenter.getPlaces()
            }
        }
        requireView().findViewById<Chip>(R.id.chipFilterNearest).setOnClickListener {
            if (requireView().findViewById<Chip>(R.id.chipFilterNearest).isChecked) {
                // The reverse case: clears the sort and reloads from an empty list, then
                // checkPermission leads to getNearest once a location arrives.
                if (requireView().findViewById<Chip>(R.id.chipFilterMoreLikes).isCheckable) {
                    requireView().findViewById<Chip>(R.id.chipFilterMoreLikes).isChecked =
                        false
                    placesPresenter.sort = null
                    placesPresenter.places.clear()
                    placesPresenter.getPlaces()
                }
                checkPermission()
            } else {
                // Passing nulls to getNearest makes the presenter load without a location.
                placesPresenter.getNearest(null, null)
            }
        }
    }

    private fun setUpSwipeRefreshLayout() {
        // Pull-to-refresh empties the list before reloading; hideProgress is what stops the
        // refresh spinner afterwards.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlPlaces).setOnRefreshListener {
            placesPresenter.places.clear()
            placesPresenter.getPlaces(false)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlPlaces).setColorSchemeColors(
            ContextCompat.getColor(requireContext(),R.color.colorAccent)
        )
    }

    private fun setUpRecyclerView() {
        placesAdapter = PlacesAdapter(this) // Передаем прослушиватель событий клика в адаптер
        requireView().findViewById<RecyclerView>(R.id.rvPlaces).adapter = placesAdapter
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvPlaces).layoutManager = layoutManager
        // Removes earlier scroll listeners so a single InfiniteScrollListener calls getPlaces as
        // the list is scrolled.
        requireView().findViewById<RecyclerView>(R.id.rvPlaces).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.rvPlaces).addOnScrollListener(
            InfiniteScrollListener(
                { placesPresenter.getPlaces() },
                layoutManager
            )
        )
    }

    /**
     * Sends only the selector under "id", while openDetails also sends the whole Place under
     * "place".
     */
    override fun onDetails(placeSelector: String) {
        val intent = Intent(activity, PlaceDetailsActivity::class.java)
        intent.putExtra("id", placeSelector)
        startActivity(intent)
    }

    /*Метод устанавливает видимость надписи о том, что ничего не найдено*/
    override fun showPlaceNotFoundMessage() {
        requireView().findViewById<TextView>(R.id.tvNothingFound).visibility = VISIBLE
    }

    override fun hidePlaceNotFoundMessage() {
        requireView().findViewById<TextView>(R.id.tvNothingFound).visibility = GONE
    }

    /*Метод устанавливает видимость плашки-ошибки подключения*/
    override fun showConnectionError() {
        requireView().findViewById<View>(R.id.layoutConnectionError).visibility = VISIBLE
    }

    override fun hideConnectionError() {
        requireView().findViewById<View>(R.id.layoutConnectionError).visibility = GONE
    }

    override fun showRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvPlaces).visibility = VISIBLE
    }

    override fun loadPlaces(places: ArrayList<Place>) {
        placesAdapter.updateData(places)
    }

    override fun onItemClick(position: Int) {
        // Only the position is passed on; the presenter looks up the Place and calls back
        // openDetails.
        placesPresenter.startDetailsActivity(position)
    }

    override fun onMapClick() { startActivity(Intent(activity, MapsActivity::class.java))
    }

    override fun openDetails(place: Place) {
        val intent = Intent(requireContext(), PlaceDetailsActivity::class.java).apply {
            putExtra("place", place)
            putExtra("id", place.selector)
        }
        startActivity(intent)
    }

    override fun openFilter(filters: Array<String>) {
        val intent = Intent(requireContext(), FiltersActivity::class.java)
            .putExtra("filters", filters)
        // The result is read in onActivityResult, which matches this REQUEST_FILTER code.
        startActivityForResult(intent, REQUEST_FILTER)
    }

    /*Метод запрашивает разрешение на использование данных о местоположении*/
    private fun checkPermission() {
        // Already granted goes straight to connect; otherwise the request uses code 1, which
        // onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        } else {
            locationProvider.connect()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A denial or an empty result array leaves the provider unconnected, so the Nearest chip
        // stays checked but no location is loaded.
        if (requestCode == 1 && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            locationProvider.connect()
        }
    }

    /*Метод обрабатывает полученную начальную локацию*/
    override fun handleInitialLocation(location: Location?) {
        // A null location is ignored and disconnect is not called, so the provider stays connected
        // and handleNewLocation can still supply a fix.
        location?.let {
            placesPresenter.getNearest(location.latitude, location.longitude)
            locationProvider.disconnect()
        }
    }

    override fun handleNewLocation(location: Location) {
        // One fix is enough: the provider is disconnected right after, so later updates do not
        // trigger more reloads.
        placesPresenter.getNearest(location.latitude, location.longitude)
        locationProvider.disconnect()
    }

    /*Метод вызывается для получения астивити результата*/
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or another request code changes nothing.
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            val filters = data?.getStringArrayExtra("filters")
            // A missing extra and an empty array are treated alike: both restore the plain icon
            // and pass null, so no filters are applied.
            if (filters.isNullOrEmpty()) {
                Glide.with(this).load(
                    R.drawable.ic_filter
                ).into(requireView().findViewById(R.id.ivFilter))
                placesPresenter.addFilters(null)
            } else {
                Glide.with(this).load(
                    R.drawable.ic_filter_activated
                ).into(requireView().findViewById(R.id.ivFilter))
                placesPresenter.addFilters(filters)
            }
        }
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBarPlaces).visibility = VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBarPlaces).visibility = GONE
        // Also stops the swipe-refresh spinner, so a refresh started by the gesture ends with this
        // one call.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlPlaces).isRefreshing = false
    }

    override fun showError(@StringRes message: Int) {
        // The progress bar is only the anchor view Snackbar searches upward from for a parent to
        // show in.
        Snackbar.make(
            requireView().findViewById<ProgressBar>(R.id.progressBarPlaces),
            message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    companion object {
        /**
         * Request code for FiltersActivity; separate from the permission request code 1.
         */
        private const val REQUEST_FILTER = 0
    }
}
