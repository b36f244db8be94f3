/*
 * Lists cities with a check mark on the current one and reports taps through OnClickListener.
 * Until updateData arrives, the adapter holds 21 default City objects. getItemViewType sends each
 * item to ViewHolder or ViewPlaceholder by its isPlaceholder flag, and both holders inflate
 * item_locations. A tap stores the city in currentCity, which later binds compare against.
 */
package ru.ixdalor.client.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.ixdalor.client.R
import ru.ixdalor.client.model.City
import ru.ixdalor.client.utils.SharedPreferencesUtils

class CityAdapter(private val onClickListener: OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Initial content shown before real data arrives; clearData restores the same 21 default
     * entries.
     */
    private var cities = List(21) { City() }

    /**
     * Read once when the adapter is created, and afterwards changed only by taps on a row.
     */
    private var currentCity =
        SharedPreferencesUtils.getCity()

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(cities: List<City>) {
        // Marks each incoming city as real so that all of them bind through ViewHolder. This
        // changes the caller's own objects.
        cities.forEach {
            it.isPlaceholder = false
        }
        this.cities = cities
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        cities = List(21) { City() }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == TYPE_DEFAULT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_locations, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_locations, parent, false)
            ViewPlaceholder(view)
        }
        return holder
    }

    override fun getItemCount() = cities.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindItem(cities[position])
        } else if (holder is ViewPlaceholder) {
            holder.bindItem()
        }

    }

    override fun getItemViewType(position: Int): Int {
        return if (!cities[position].isPlaceholder) {
            TYPE_DEFAULT
        } else {
            TYPE_PLACEHOLDER
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name = itemView.findViewById<TextView>(R.id.tvName)
        private val checkImage = itemView.findViewById<ImageView>(R.id.ivCheck)

        fun bindItem(item: City) {
            name.text = item.name

            // The mark shows when either the selector or the name matches, so a city with a
            // matching name is marked even if its selector differs.
            checkImage.visibility =
                if (item.selector == currentCity.selector || item.name == currentCity.name) View.VISIBLE else View.GONE
            // Records the tapped city as current, then forwards it; rows bound after this compare
            // against the new city.
            itemView.setOnClickListener {
                currentCity = item
                onClickListener.onCityClick(item)
            }
        }
    }

    inner class ViewPlaceholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name = itemView.findViewById<TextView>(R.id.tvName)

        fun bindItem() {
            // Only the name view gets a fixed background colour. Placeholder holders sit in their
            // own view-type pool, so this colour never reaches real rows.
            name.setBackgroundColor(Color.parseColor("#EBEBEB"))
        }
    }

    companion object {
        const val TYPE_PLACEHOLDER = 0
        const val TYPE_DEFAULT = 1
    }

    interface OnClickListener {
        fun onCityClick(city: City)
    }
}
