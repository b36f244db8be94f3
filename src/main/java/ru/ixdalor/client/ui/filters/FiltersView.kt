/*
 * Commands the filter presenter sends to its screen. Progress, error and logout calls come from
 * BaseView.
 */
package ru.ixdalor.client.ui.filters

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Category

interface FiltersView : BaseView {

    fun showCategories(categories : List<Category>)

    fun initSelectedFilters(selectedFilters : List<String>)

    fun applyFilters(filters: Array<String>)

    fun clearFilters()
}
