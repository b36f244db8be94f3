/*
 * Binds three step rows from string resources and puts the current user code into each
 * description. updateCode stores the code and rebinds every row, so until it is first called the
 * descriptions show an empty code.
 */
package ru.ixdalor.client.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.ixdalor.client.R

/**
 * The "how it works" steps on the home screen: 1 — copy the code, 2 — pay, 3 — push.
 * A tap opens the step's dialog through [OnClickListener.onClickDialog] with the step number.
 */
class ManualAdapter(private val onClickListener: OnClickListener) :
    RecyclerView.Adapter<ManualAdapter.ViewHolder>() {

    /**
     * Each pair is a title resource followed by a description resource. The list order sets the
     * step numbers, and the list size sets the row count.
     */
    private val steps = listOf(
        Pair(R.string.manual_copy_title, R.string.manual_copy_desc),
        Pair(R.string.manual_pay_title, R.string.manual_pay_desc),
        Pair(R.string.manual_push_title, R.string.manual_push_desc)
    )

    private var code: String = ""

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvStep: TextView = itemView.findViewById(R.id.tvManualStep)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvManualTitle)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvManualDesc)

        fun bindItem(position: Int) {
            val context = itemView.context
            // Positions start at zero, but steps are shown and reported from one: position 0 shows
            // "1", and tapping it calls onClickDialog(1).
            tvStep.text = (position + 1).toString()
            tvTitle.setText(steps[position].first)
            // The code is passed as a format argument of the description string; a resource with
            // no placeholder just ignores it.
            tvDesc.text = context.getString(steps[position].second, code)
            itemView.setOnClickListener {
                onClickListener.onClickDialog(position + 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_manual, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(position)
    }

    override fun getItemCount(): Int {
        return steps.size
    }

    fun updateCode(code: String) {
        this.code = code
        // Every row's description contains the code, so all rows are rebound instead of one.
        notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onClickDialog(step: Int)
    }
}
