/*
 * Shows transaction rows, each with a name, a signed quantity and a date label. updateData copies
 * the given items into the adapter's own list and rebinds every row.
 */
package ru.ixdalor.client.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Transaction

class TransactionAdapter : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    private var transactions: ArrayList<Transaction> = ArrayList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvQuantity: TextView = itemView.findViewById(R.id.tvQuantity)
        var tvNameTransactions: TextView = itemView.findViewById(R.id.tvNameTransactions)
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)

        fun bind(item: Transaction) {
            tvNameTransactions.text = item.name

            try {
                // The stored quantity is negated for display: a stored -30 shows "+ 30", a stored
                // 30 becomes -30 and shows "- 30" from the original value, and 0 shows "0". If
                // anything throws, the row shows "0".
                val quantity = item.quantity * -1

                when {
                    quantity == 0 -> tvQuantity.text = "0"
                    quantity < 0 -> tvQuantity.text = "- ${item.quantity}"
                    quantity > 0 -> tvQuantity.text = "+ $quantity"
                }
            } catch (e: Exception) {
                tvQuantity.text = "0"
            }

            // Only the exact values "today" and "yesterday" are swapped for localized strings; any
            // other value is shown as it is.
            when (item.parsedTime) {
                "today" -> {
                    tvDate.text = tvDate.context.getString(R.string.today)
                }
                "yesterday" -> {
                    tvDate.text = tvDate.context.getString(R.string.yesterday)
                }
                else -> {
                    tvDate.text = item.parsedTime
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val transaction = transactions[position]
        holder.bind(transaction)
    }

    override fun getItemCount() = transactions.size

    fun updateData(viewModels: ArrayList<Transaction>) {
        // Clears the list and refills it from the argument, so the adapter holds its own copy of
        // the references and later changes to the passed list do not affect it.
        transactions.clear()
        transactions.addAll(viewModels)
        notifyDataSetChanged()
    }
}
