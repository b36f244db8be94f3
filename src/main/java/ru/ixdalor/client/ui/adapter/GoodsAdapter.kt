/*
 * Shows a fixed list of goods in a RecyclerView, one row per item with its title and an optional
 * description. The list is taken at construction and there is no update method, so rows and count
 * come straight from that list at bind time.
 */
package ru.ixdalor.client.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Goods

class GoodsAdapter(private val goods: List<Goods>) :
    RecyclerView.Adapter<GoodsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvGoodsTitle)
        private val tvDescription: TextView = itemView.findViewById(R.id.tvGoodsDescription)

        fun bindItem(item: Goods) {
            tvTitle.text = item.title
            tvDescription.text = item.description
            // A blank description, including one made only of spaces, hides the view. VISIBLE is
            // set back explicitly because a recycled row keeps the state of the item it showed
            // before.
            tvDescription.visibility = if (item.description.isBlank()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_goods, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(goods[position])
    }

    override fun getItemCount() = goods.size
}
