/*
 * Shows a list of addresses in a RecyclerView, one item_address row each, with an optional
 * working-hours line. Callers push data through either updateData overload, which replaces the
 * whole backing list and redraws every row. onBindViewHolder then hands each Address to
 * ViewHolder.bindItem.
 */
package ru.ixdalor.client.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.ixdalor.client.R
import ru.ixdalor.client.model.Address

class AddressAdapter :
    RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    /**
     * Owned by the adapter. Items are copied in from the caller's list, so later changes to that
     * list are not seen until updateData runs again.
     */
    private val addresses = ArrayList<Address>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(items: List<Address>) {
        addresses.clear()
        addresses.addAll(items)
        notifyDataSetChanged()
    }
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(item: Address) {
        addresses.clear()
        addresses.add(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_address, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = addresses.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(addresses[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val address = itemView.findViewById<TextView>(R.id.tvAddress)
        private val workingHours = itemView.findViewById<TextView>(R.id.tvWorkingHours)
        private val captionWorkingHours =
            itemView.findViewById<TextView>(R.id.tvCaptionWorkingHours)

        fun bindItem(item: Address) {
            address.text = item.address
            // Both branches set visibility because holders are recycled, and GONE also frees the
            // space. Only the first entry is shown: for example, startTime 09:00 and endTime 18:00
            // give "09:00 - 18:00".
            if (item.workingHours.isNotEmpty()) {
                captionWorkingHours.visibility = View.VISIBLE
                workingHours.visibility = View.VISIBLE
                if (item.workingHours.isNotEmpty()){
                    workingHours.text =
                        "${item.workingHours.firstOrNull()?.startTime} - ${item.workingHours.firstOrNull()?.endTime}"
                }
            } else {
                captionWorkingHours.visibility = View.GONE
                workingHours.visibility = View.GONE
            }
        }

    }
}
