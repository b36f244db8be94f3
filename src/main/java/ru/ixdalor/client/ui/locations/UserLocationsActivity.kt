/*
 * Lets the user choose a country and then a city from two adapter-backed lists, relaying clicks
 * and search text to the presenter. onCreate builds the toolbar, lists and search field; after
 * that the activity only acts on presenter calls. Those calls fill the lists, toggle the not-found
 * label, the progress bar and the connection-error layout, and leave the screen either by starting
 * MainActivity as a new task or by finishing with RESULT_OK.
 */
package ru.ixdalor.client.ui.locations

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.adapter.CityAdapter
import ru.ixdalor.client.ui.adapter.CountryAdapter
import ru.ixdalor.client.utils.Utils

class UserLocationsActivity: PresenterActivity(), UserLocationsView, CountryAdapter.OnClickListener, CityAdapter.OnClickListener {

    /**
     * The generated presenters binder fills this field, and the presenter property below returns
     * the same instance to PresenterActivity.
     */
    @InjectPresenter
    internal lateinit var userLocationsPresenter: UserLocationsPresenter

    private lateinit var countryAdapter: CountryAdapter
    private lateinit var cityAdapter: CityAdapter

    override val presenter: UserLocationsPresenter get() {
        return userLocationsPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locations)
        initToolbar()
        initRecyclerView()
        initSearchEditText()
        // Raises the error layout above the lists; the 7.dp value from Utils is converted to Float
        // because elevation requires one.
        findViewById<View>(R.id.layoutConnectionError).elevation = with(Utils) { 7.dp }.toFloat()
        // Retry asks the presenter to load the locations again, and the presenter decides how the
        // error layout and lists change.
        findViewById<Button>(R.id.btnRetry).setOnClickListener { userLocationsPresenter.getLocations() }
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbarUserLocation)
        setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun initRecyclerView() {
        countryAdapter = CountryAdapter(this)
        val rvCountry: RecyclerView = findViewById(R.id.rvCountries)
        rvCountry.adapter = countryAdapter
        cityAdapter = CityAdapter(this)
        val rvCity: RecyclerView = findViewById(R.id.rvCities)
        rvCity.adapter = cityAdapter
    }

    /**
     * Filtering runs after every edit with the whole current text; a null Editable is ignored, and
     * the other two callbacks are left empty.
     */
    private fun initSearchEditText() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(query: Editable?) {
                query?.let {
                    userLocationsPresenter.filterCities(it.toString())
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun showCountries(countries: List<Country>) {
        countryAdapter.updateData(countries)
    }

    override fun onCountryClick(country: String) {
        userLocationsPresenter.onCountryClick(country)
    }

    override fun onCityClick(city: City) {
        userLocationsPresenter.saveCity(city)
    }

    /**
     * Making the list visible before updating the data undoes a previous cityNotFound.
     */
    override fun showCities(cities: List<City>) {
        findViewById<RecyclerView>(R.id.rvCities).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCityNotFound).visibility = View.GONE
        cityAdapter.updateData(cities)
    }

    override fun cityNotFound() {
        findViewById<TextView>(R.id.tvCityNotFound).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvCities).visibility = View.GONE
    }

    override fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the task's existing activities, this one
        // included, so MainActivity becomes the root and Back does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Reports success to any caller that started this activity for a result.
     */
    override fun finishActivity() {
        this.setResult(Activity.RESULT_OK)
        this.finish()
    }

    override fun showConnectionError() {
        findViewById<View>(R.id.layoutConnectionError).visibility = View.VISIBLE
    }

    /**
     * Both adapters are cleared when the error layout hides, so neither list keeps data from
     * before the error.
     */
    override fun hideConnectiionError() {
        countryAdapter.clearData()
        cityAdapter.clearData()
        findViewById<View>(R.id.layoutConnectionError).visibility = View.GONE
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBarUserLocation).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBarUserLocation).visibility = View.GONE
    }

    /**
     * The message is a string resource id, and the progress bar serves only as the view the
     * snackbar uses to find its parent.
     */
    override fun showError(message: Int) {
        Snackbar.make(findViewById<ProgressBar>(R.id.progressBarUserLocation), message, Snackbar.LENGTH_LONG).show()
    }
}
