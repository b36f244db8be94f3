/*
 * Shows categories the user can tick as filters and returns the chosen selectors to the screen
 * that started it. The presenter owns the selection. Ticks, the clear icon and the apply button
 * all call into it. It answers through FiltersView methods that fill the adapter, toggle the
 * progress bar, show errors or finish with the result.
 */
package ru.ixdalor.client.ui.filters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.Category
import ru.ixdalor.client.ui.adapter.FiltersAdapter

class FiltersActivity : PresenterActivity(), FiltersView, FiltersAdapter.OnFilterClickListener {

    /**
     * Built in onCreate, and the FiltersView methods use it, so onCreate must have run before any
     * of them is called.
     */
    private lateinit var adapter : FiltersAdapter

    @InjectPresenter
    lateinit var filtersPresenter: FiltersPresenter

    @ProvidePresenter
    fun providePresenter() : FiltersPresenter{
        // A missing intent or extra gives null, which the presenter treats like an empty
        // selection.
        val filters = intent?.getStringArrayExtra("filters")
        return FiltersPresenter(filters)
    }

    override val presenter: FiltersPresenter get() = filtersPresenter

    override fun onCheckClick(filter: Category) {
        filtersPresenter.onFilterClick(filter)
    }

    override fun initSelectedFilters(selectedFilters: List<String>) {
        adapter.initSelectedFilters(selectedFilters)
    }

    override fun showCategories(categories: List<Category>) {
        adapter.addCategories(categories)
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBarFilters).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBarFilters).visibility = View.GONE
    }

    /**
     * Snackbar takes the number as a string resource id and anchors on the progress bar view.
     */
    override fun showError(message: Int) {
        Snackbar.make(findViewById<View>(R.id.progressBarFilters), message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The result goes out under the same "filters" key that is read at start, so the caller can
     * reopen the screen with this array.
     */
    override fun applyFilters(filters: Array<String>) {
        val intent = Intent()
        intent.putExtra("filters", filters)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The presenter has already emptied this same list before calling here. The categories are
     * then reloaded, with the progress bar shown meanwhile.
     */
    override fun clearFilters() {
        filtersPresenter.selectedFilters.clear()
        filtersPresenter.getCategories()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filters)
        adapter = FiltersAdapter(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarFilters))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<RecyclerView>(R.id.rvFilters).adapter = adapter

        findViewById<ImageView>(R.id.imageViewUpdate).setOnClickListener {
            filtersPresenter.clearFilters()
        }

        findViewById<Button>(R.id.btnApply).setOnClickListener {
            filtersPresenter.applyFilters()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like back. The call still falls through to the superclass
        // and returns its result.
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
