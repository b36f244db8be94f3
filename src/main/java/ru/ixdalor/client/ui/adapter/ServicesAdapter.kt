/*
 * Shows a fixed list of place services, one row each with an icon loaded by Glide and a name. The
 * list comes in at construction and there is no update method. A missing or failing icon shows the
 * logo placeholder.
 */
package ru.ixdalor.client.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ru.ixdalor.client.R
import ru.ixdalor.client.model.PlaceService

class ServicesAdapter(private val services: List<PlaceService>) :
    RecyclerView.Adapter<ServicesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivServiceIcon)
        private val tvName: TextView = itemView.findViewById(R.id.tvServiceName)

        fun bindItem(item: PlaceService) {
            tvName.text = item.name
            // Glide.with(itemView) ties the request to the view, so when a recycled row is rebound
            // its new load replaces the earlier one in ivIcon.
            Glide.with(itemView)
                .load(item.icon)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_logo_placeholder)
                        .error(R.drawable.ic_logo_placeholder)
                )
                .into(ivIcon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(services[position])
    }

    override fun getItemCount() = services.size
}
