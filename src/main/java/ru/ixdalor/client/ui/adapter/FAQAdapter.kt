/*
 * Shows a fixed list of question-and-answer pairs, one item_faq row per Faq. The list is given at
 * construction and the adapter offers no way to replace it, so the row count stays that list's
 * size.
 */
package ru.ixdalor.client.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.ixdalor.client.R
import ru.ixdalor.client.model.Faq

class FAQAdapter(private val faqs: List<Faq>) :
    RecyclerView.Adapter<FAQAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_faq, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = faqs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(faqs[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val question = itemView.findViewById<TextView>(R.id.tvQuestion)
        private val answer = itemView.findViewById<TextView>(R.id.tvAnswer)

        /**
         * Sets both texts on every bind, so a recycled row never keeps an earlier entry's text.
         */
        fun bindItem(item: Faq) {
            question.text = item.question
            answer.text = item.answer
        }
    }
}
