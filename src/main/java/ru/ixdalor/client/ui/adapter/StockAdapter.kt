/*
 * Shows a list of Places as cards in a RecyclerView. Each card shows the name, category and
 * discount, plus the balance and that balance converted by the item's exchange rate. Glide loads
 * the logo and background images. The adapter keeps one list, which updateData swaps out and then
 * redraws in full. onBindViewHolder passes each position to ViewHolder.bindItem, and a tap on a
 * card sends that item's selector string to the OnClickListener given to the constructor.
 */
package ru.ixdalor.client.ui.adapter

import android.content.Context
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
import kotlin.math.roundToInt
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Places

class StockAdapter(private val onClickListener: OnClickListener)
    : RecyclerView.Adapter<StockAdapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until updateData is first called.
     */
    private var places: List<Places> = arrayListOf()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context: Context = itemView.context
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        private val tvDiscount: TextView = itemView.findViewById(R.id.tvDiscount)
        private val tvLikes: TextView = itemView.findViewById(R.id.tvLikes)
        private val tvConvertedLikes: TextView = itemView.findViewById(R.id.tvMoney)
        private val ivBackground: ImageView = itemView.findViewById(R.id.ivBackground)
        private val ivLogo: ImageView = itemView.findViewById(R.id.ivLogo)

        fun bindItem(item: Places) {
            tvName.text = item.name
            tvCategory.text = item.category
            // The discount is turned into a string before it is put into the publications format
            // resource.
            tvDiscount.text = context.getString(R.string.publications, item.discount.toString())
            tvLikes.text = item.balance.toString()
            // The converted amount is balance times exchange, rounded to the nearest whole number:
            // a balance of 150 at an exchange of 0.5 shows 75, and 0.7 would show 105.
            tvConvertedLikes.text = context.getString(R.string.balance_converted,
                (item.balance * item.exchange).roundToInt(), item.currency)
            // The logo is fitted to the view and then cropped to a circle. The placeholder
            // drawable shows while it loads and also when loading fails.
            Glide.with(context)
                .load(item.logo)
                .apply(RequestOptions()
                .transform(FitCenter(), CircleCrop())
                .placeholder(R.drawable.ic_logo_placeholder)
                .error(R.drawable.ic_logo_placeholder))
                .into(ivLogo)
            Glide.with(context)
                .load(item.background)
                .into(ivBackground)

            // The listener is set again on every bind, so a recycled view always reports the item
            // it shows now.
            itemView.setOnClickListener {
                onClickListener.onItemClick(item.selector)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_share_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(places[position])
    }

    override fun getItemCount(): Int {
        return places.size
    }

    fun updateData(places: List<Places>) {
        // Keeps the caller's list itself rather than a copy; notifyDataSetChanged then rebinds
        // every visible row.
        this.places = places
        notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onItemClick(placeSelector: String)
    }
}
