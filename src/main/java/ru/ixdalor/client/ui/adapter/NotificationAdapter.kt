/*
 * Shows notifications as rows with a round image, a title, the text and a ready-made date string,
 * and reports a tap with the tapped notification. updateData replaces the whole list with a copy
 * and rebinds every row; before the first call the list is empty.
 */
package ru.ixdalor.client.ui.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Notification

class NotificationAdapter(private val onClickListener: OnClickListener) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    private var notifications: ArrayList<Notification> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivNotificationImage)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvNotificationTitle)
        private val tvText: TextView = itemView.findViewById(R.id.tvNotificationText)
        private val tvDate: TextView = itemView.findViewById(R.id.tvNotificationDate)

        fun bindItem(item: Notification) {
            tvTitle.text = item.title
            // unread notifications have a bold title
            tvTitle.setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
            tvText.text = item.text
            tvDate.text = item.parsedTime
            // An empty or failing imageUrl, including the default "", shows the logo placeholder;
            // the placeholder also shows while loading.
            Glide.with(itemView)
                .load(item.imageUrl)
                .apply(
                    RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_logo_placeholder)
                        .error(R.drawable.ic_logo_placeholder)
                )
                .into(ivImage)
            itemView.setOnClickListener {
                // The listener gets the item captured at bind time; a change the receiver makes to
                // its isRead shows only after a rebind.
                onClickListener.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(notifications[position])
    }

    override fun getItemCount() = notifications.size

    fun updateData(notifications: ArrayList<Notification>) {
        // Only the list is copied: later edits to the caller's list don't reach the adapter, but
        // the Notification objects are shared, so field changes appear on the next bind.
        this.notifications = ArrayList(notifications)
        notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onItemClick(notification: Notification)
    }
}
