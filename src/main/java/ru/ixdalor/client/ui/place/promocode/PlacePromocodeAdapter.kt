/*
 * Binds PlacePromocode items to rows from item_place_promocode, filling in the title, description
 * and cost along with a localized buy label. A tap on the buy label reports the row's item to the
 * OnClickListener, which is PlacePromocodeActivity.
 */
package ru.ixdalor.client.ui.place.promocode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import ru.ixdalor.client.R
import ru.ixdalor.client.model.PlacePromocode

class PlacePromocodeAdapter(
    var list: List<PlacePromocode>,
    private val mOnClickListener: OnClickListener
) :
    RecyclerView.Adapter<PlacePromocodeAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is captured here so the click lambda reports the item this row was bound to.
        val item = list[position]

        with(holder.mView) {
            findViewById<TextView>(R.id.textViewTitle).text = list[position].title
            // A null description is shown as an empty text.
            findViewById<TextView>(R.id.textViewDesc).text = list[position].description?:""
            findViewById<TextView>(R.id.textViewCost).text = "${list[position].cost}"
            // A default locale language of "ru" selects the Russian label; every other language
            // selects the English one.
            if (Locale.getDefault().getLanguage() == "ru") {
                findViewById<TextView>(R.id.textViewBuy).text = "Получить промокод за ${list[position].cost} ♥"
            } else {
                findViewById<TextView>(R.id.textViewBuy).text = "Get a promotional code for ${list[position].cost} ♥"
            }

            // A new listener is set on each bind, so a recycled row reports its current item and
            // not an earlier one.
            findViewById<TextView>(R.id.textViewBuy).setOnClickListener {
                mOnClickListener.onBuyClick(item)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_place_promocode, parent, false)

        return ViewHolder(view)
    }

    /**
     * Keeps the row's root view so onBindViewHolder can look up its child views.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnClickListener {
        fun onBuyClick(item: PlacePromocode)
    }
}
