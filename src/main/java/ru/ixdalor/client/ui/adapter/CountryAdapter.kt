/*
 * Shows country flags as cards, highlights one selected card and reports the tapped country's
 * selector through OnClickListener. It starts with six default Country objects, and
 * getItemViewType routes each one by isPlaceholder to ViewHolder or ViewPlaceholder; both inflate
 * item_country. Selection is kept as a position: a tap updates selectedPosition, calls the
 * listener, then redraws every row so bindItem can move the highlight.
 */
package ru.ixdalor.client.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ru.ixdalor.client.R
import ru.ixdalor.client.model.Country

class CountryAdapter(private val onClickListener: OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the highlighted card. Starting at 0 highlights the first row, and neither
     * updateData nor clearData resets it.
     */
    private var selectedPosition = 0

    /**
     * Shown until updateData is called; clearData brings back the same six default entries.
     */
    private var countries = List(6) { Country() }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(countries: List<Country>) {
        // The list is kept by reference, not copied, and its isPlaceholder flags decide each row's
        // view type.
        this.countries = countries
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        countries = List(6) { Country() }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == TYPE_DEFAULT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_country, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_country, parent, false)
            ViewPlaceholder(view)
        }

        return holder
    }

    override fun getItemCount() = countries.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder){
            holder.bindItem(countries[position])
        }else if(holder is ViewPlaceholder){
            holder.bindItem()
        }

    }
    override fun getItemViewType(position: Int): Int {
        return if(!countries[position].isPlaceholder){
            TYPE_DEFAULT
        } else{
            TYPE_PLACEHOLDER
        }
    }

    interface OnClickListener {
        fun onCountryClick(country:String)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context: Context = itemView.context
        private val image = itemView.findViewById<ImageView>(R.id.ivCountryFlag)
        private val card = itemView.findViewById<CardView>(R.id.cardCountry)

        @SuppressLint("CheckResult", "NotifyDataSetChanged")
        fun bindItem(item: Country) {
            // Set on every bind so that a recycled card loses an old highlight. For example, with
            // selectedPosition 2 only the third row gets card_country_selected.
            card.background =
                if (adapterPosition == selectedPosition) ContextCompat.getDrawable(
                    context,
                    R.drawable.card_country_selected
                ) else ContextCompat.getDrawable(context, R.drawable.card_country)
            // Loads item.flag cropped to a circle, showing the launcher icon while loading and
            // ic_russia if loading fails.
            Glide.with(itemView).load(item.flag)
                .apply(
                    RequestOptions.circleCropTransform()
                        .error(R.drawable.ic_russia)
                        .placeholder(R.mipmap.ic_launcher_round)
                )
                .into(image)

            itemView.setOnClickListener{
                // adapterPosition is read at tap time, so it reflects where the row sits now.
                // notifyDataSetChanged then rebinds all rows, which clears the previous highlight.
                selectedPosition = adapterPosition
                onClickListener.onCountryClick(item.selector)
                notifyDataSetChanged()
            }
        }


    }
    inner class ViewPlaceholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.ivCountryFlag)
        private val card = itemView.findViewById<CardView>(R.id.cardCountry)

        /**
         * Tints the card and the flag with fixed colours. These holders are pooled by their own
         * view type, so the tint stays off real rows.
         */
        fun bindItem() {
            card.setCardBackgroundColor(Color.parseColor("#EBEBEB"))
            image.setColorFilter(Color.parseColor("#CDCDCD"))
        }


    }
    companion object{
        const val TYPE_PLACEHOLDER = 0
        const val TYPE_DEFAULT = 1
    }
}
