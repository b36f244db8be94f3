/*
 * Shows filter categories as one flat list in which header rows and checkable rows are
 * interleaved, with the row type chosen per item by Category.isHeader. addCategories replaces the
 * list and redraws. Each checkbox's state comes from selectedFilters, matched on selector. Taps
 * are only forwarded to OnFilterClickListener; the adapter never changes selectedFilters itself.
 */
package ru.ixdalor.client.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.ixdalor.client.R
import ru.ixdalor.client.model.Category

class FiltersAdapter(private val onFilterClickListener: OnFilterClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val categories = ArrayList<Category>()
    private var selectedFilters:List<String> = listOf()
    companion object{
        private const val TYPE_HEADER = 0
        private const val TYPE_FILTER_CHECKABLE = 1
    }
    /**
     * Does not redraw. Call it before addCategories, or before a later rebind, for the checks to
     * reflect this list.
     */
    fun initSelectedFilters(selectedFilters:List<String>){
        this.selectedFilters = selectedFilters
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_HEADER gets the checkable layout.
        val holder = if (viewType != TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_checkable, parent, false)
            FilterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.header_filter, parent, false)
            FilterHeaderViewHolder(view)
        }
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addCategories(newCategories: List<Category>) {
        categories.clear()
        categories.addAll(newCategories)
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterViewHolder) {
            holder.bindItem(categories[position])
        } else if (holder is FilterHeaderViewHolder) {
            holder.bindItem(categories[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Headers and filters share one index space: for example, [header, filter, filter] gives
        // types 0, 1, 1.
        return if (!categories[position].isHeader) {
            TYPE_FILTER_CHECKABLE
        } else {
            TYPE_HEADER
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }


    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val checkBoxFilter = itemView.findViewById<CheckBox>(R.id.checkboxFilter)
        fun bindItem(item: Category) {
            // Both branches assign isChecked so that a recycled checkbox does not keep a previous
            // row's state.
            if (selectedFilters.contains(item.selector)) {
                checkBoxFilter.isChecked = true
            }else{
                checkBoxFilter.isChecked = false
            }
            checkBoxFilter.text = item.name
            // The CheckBox toggles itself on tap. What is checked after the next rebind depends on
            // the list last given to initSelectedFilters.
            checkBoxFilter.setOnClickListener {
                onFilterClickListener.onCheckClick(item)
            }
        }
    }

    inner class FilterHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tvFilterName)
        fun bindItem(item: Category) {
            tvName.text = item.name
        }
    }

    interface OnFilterClickListener {
        fun onCheckClick(filter: Category)
    }
}
