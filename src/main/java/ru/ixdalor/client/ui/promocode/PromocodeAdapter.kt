/*
 * Binds each Promocode to an item_my_promocode row. It loads a circular logo with Glide, fills in
 * the category, name, title, description and cost, and wires two tap targets that hand the item
 * back to the listener. The activity is that listener and opens either the text dialog or the
 * barcode dialog. Rows are recycled, so onBindViewHolder resets every text and listener on each
 * bind.
 */
package ru.ixdalor.client.ui.promocode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.item_my_promocode.view.*

import ru.ixdalor.client.R
import ru.ixdalor.client.model.Promocode

class PromocodeAdapter(
    var list: List<Promocode>,
    private val mOnClickListener: OnClickListener
) : RecyclerView.Adapter<PromocodeAdapter.ViewHolder>() {

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    /**
     * Has one callback per dialog, and PromocodeActivity implements both.
     */
    interface OnClickListener {
        fun showDialogCode(item: Promocode)
        fun showDialogPromocode(item: Promocode)
    }

    override fun onBindViewHolder(holder: PromocodeAdapter.ViewHolder, position: Int) {
        val promocode = list[position]
        val itemView = holder.mView

        // A null logo becomes an empty string, which Glide cannot load, so the error drawable (the
        // same placeholder) is shown.
        Glide.with(itemView)
            .load(promocode.place_logo ?: "")
            .apply(
                RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.ic_logo_placeholder)
                    .error(R.drawable.ic_logo_placeholder)
            )
            .into(itemView.ivLogo)
        itemView.tvCategory.text = promocode.place_type
        itemView.tvName.text = promocode.place_name
        with(itemView) {
            // A null title or description falls back to the R.string.Tile or R.string.desc text.
            textViewTitle.text = list[position].title ?: context.getString(R.string.Tile)
            textViewDesc.text = list[position].description ?: context.getString(R.string.desc)
            textViewCost.text = list[position].cost.toString() ?: "0"
            textViewBuy.text = context.getString(R.string.show_promotional_code)

            // Listeners are set again on every bind and capture the promocode at this position, so
            // a recycled row always reports its current item.
            textViewBuy.setOnClickListener {
                mOnClickListener.showDialogPromocode(promocode)

            }
            imageCode.setOnClickListener{
                mOnClickListener.showDialogCode(promocode)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_promocode, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size
}
