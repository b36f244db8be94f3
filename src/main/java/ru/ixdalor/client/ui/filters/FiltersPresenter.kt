/*
 * Holds the selected category selectors for the filter screen and loads the categories to pick
 * from. Construction starts the load, copies any incoming selectors, then pushes the selection to
 * the view. After that, clicks toggle entries, clear empties the list and apply hands it back as
 * an array.
 */
package ru.ixdalor.client.ui.filters

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.Category

@InjectViewState
class FiltersPresenter(selectedFilters: Array<String>?) : BasePresenter<FiltersView>() {

    var selectedFilters = arrayListOf<String>()
    lateinit var filters : List<Category>

    init {
        getCategories()
        // The constructor parameter shadows the property here, hence this.selectedFilters. Null or
        // empty input leaves the list empty.
        if (!selectedFilters.isNullOrEmpty())
            this.selectedFilters.addAll(selectedFilters)

        viewState.initSelectedFilters(this.selectedFilters)
    }

    fun getCategories(){
        viewState.showProgress()
        compositeDisposable.add(
            ApiCore.getService().getCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categories ->
                    val listWithAllCategories = arrayListOf<Category>()
                        .apply {
                            // A fixed entry is placed first, so the view gets one more item than
                            // the service returned.
                            add(Category(true, "Категории"))
                            addAll(categories)
                        }
                    filters = listWithAllCategories
                    viewState.showCategories(filters)
                    viewState.hideProgress()
                }, { error ->
                    viewState.hideProgress()
                    viewState.showError(checkError(error))
                })
        )
    }

    fun onFilterClick(filter: Category){
        // Toggles by selector: with ["a"], clicking "a" gives [], and clicking it again gives
        // ["a"].
        if (selectedFilters.contains(filter.selector))
            selectedFilters.remove(filter.selector)
        else {
            selectedFilters.add(filter.selector)
        }
    }

    fun applyFilters(){
        viewState.applyFilters(selectedFilters.toTypedArray())
    }

    fun clearFilters(){
        selectedFilters.clear()
        viewState.clearFilters()
    }
}
