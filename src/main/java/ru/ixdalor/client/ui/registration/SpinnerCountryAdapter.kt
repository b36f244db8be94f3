/*
 * Feeds a country list to a spinner, where the collapsed view shows only a round flag and each
 * dropdown row adds the country name and phone prefix. Once editFlag sets editedFlag, that flag
 * replaces the list's own flag in the collapsed view for every position. Dropdown rows keep each
 * country's own flag.
 */
package ru.ixdalor.client.ui.registration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ru.ixdalor.client.R
import ru.ixdalor.client.model.Country

class SpinnerCountryAdapter(private val listCountry: List<Country>, private val context: Context, private val onClick: (position: Int) -> Unit) : BaseAdapter() {

    private var countrySelectedPosition: Int? = null

    /**
     * Besides returning the country, stores the position in countrySelectedPosition; an
     * out-of-range position throws from the list index.
     */
    fun getSelectedCountry(position: Int): Country {
        countrySelectedPosition = position
        return listCountry[position]
    }

    var editedFlag: String? = null

    fun editFlag(flag: String) {
        editedFlag = flag
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return listCountry.size
    }

    /**
     * Returns the position itself, not the Country; getSelectedCountry is the way to reach the
     * country.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is ignored, so every call inflates a new item.
        val listViewItem = LayoutInflater.from(context).inflate(R.layout.country_spinner_placeholder_layout, null)
        Glide.with(listViewItem).load(editedFlag ?: listCountry[position].flag).apply(RequestOptions.circleCropTransform().error(R.drawable.ic_russia)).into(listViewItem.findViewById<ImageView>(R.id.iv_country_flag2))
        // onClick runs each time a view is built, so it fires on redraws too, not only when a
        // country is picked.
        onClick(position)
        return listViewItem
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val listViewItem = LayoutInflater.from(context).inflate(R.layout.country_spinner_layout, null)
        listViewItem?.let {
            Glide.with(it).load(listCountry[position].flag).apply(RequestOptions.circleCropTransform().error(R.drawable.ic_russia)).into(it.findViewById<ImageView>(R.id.iv_country_flag))
            val countryCodeView = it.findViewById<TextView>(R.id.tv_country_code)
            countryCodeView?.let {
                it.text = "${listCountry[position].name} (${listCountry[position].phone?.prefix})"
            }

            onClick(position)
        }

        return listViewItem

    }
}
