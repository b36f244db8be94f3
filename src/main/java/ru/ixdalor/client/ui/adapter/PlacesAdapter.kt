/*
 * Shows places in a RecyclerView with two row kinds. A header row holds only a map button; a place
 * row has a logo, name, category, balance and discount. The view type is chosen per item from
 * isHeader, so a header is drawn wherever such an item sits. updateData replaces the list with a
 * copy and rebinds everything, and taps report positions in that same list, header rows included.
 */
package ru.ixdalor.client.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Place

/**
 * The places list. The first item of the list is a header place ([Place.isHeader]) that holds
 * the map button; a tap on any other row reports its adapter position.
 */
class PlacesAdapter(private val onClickListener: OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var places: ArrayList<Place> = ArrayList()

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val btnMap: View = itemView.findViewById(R.id.btnMap)

        fun bindItem() {
            btnMap.setOnClickListener {
                onClickListener.onMapClick()
            }
        }
    }

    inner class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivLogo: ImageView = itemView.findViewById(R.id.ivLogo)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        private val tvLikes: TextView = itemView.findViewById(R.id.tvLikes)
        private val tvDiscount: TextView = itemView.findViewById(R.id.tvDiscount)

        fun bindItem(item: Place) {
            val context = itemView.context
            tvName.text = item.name
            tvCategory.text = item.category
            // The likes label shows balance as a plain number, so 12 becomes "12".
            tvLikes.text = item.balance.toString()
            // discount is the format argument of the discount_percent string.
            tvDiscount.text = context.getString(R.string.discount_percent, item.discount)
            Glide.with(context)
                .load(item.logo)
                .apply(
                    RequestOptions()
                        .transform(FitCenter(), CircleCrop())
                        .placeholder(R.drawable.ic_logo_placeholder)
                        .error(R.drawable.ic_logo_placeholder)
                )
                .into(ivLogo)
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, not bind time, so it still matches the list
                // after inserts above the row. It counts header rows, so with a header at 0 the
                // first place reports 1. It is RecyclerView.NO_POSITION while the row is being
                // removed.
                onClickListener.onItemClick(adapterPosition)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, [header, A, B] gives types 0, 1, 1, so item_place_header is inflated for
        // the first row and item_place for the rest.
        return if (places[position].isHeader) TYPE_HEADER else TYPE_PLACE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.item_place_header, parent, false))
        } else {
            PlaceViewHolder(inflater.inflate(R.layout.item_place, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class picks how to bind. The header needs no data, so no list item is read
        // for it.
        when (holder) {
            is HeaderViewHolder -> holder.bindItem()
            is PlaceViewHolder -> holder.bindItem(places[position])
        }
    }

    override fun getItemCount() = places.size

    fun updateData(places: ArrayList<Place>) {
        this.places = ArrayList(places)
        notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onItemClick(position: Int)
        fun onMapClick()
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PLACE = 1
    }
}
