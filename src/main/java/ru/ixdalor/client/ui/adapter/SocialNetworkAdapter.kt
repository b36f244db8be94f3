/*
 * Lists social network profiles, each with an icon, a type name and a login field that can be
 * edited only in edit mode. Typed text, deletions and help taps leave through the three
 * constructor callbacks, keyed by profile type. The adapter never changes its own list; only
 * updateData replaces it.
 */
package ru.ixdalor.client.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ru.ixdalor.client.R
import ru.ixdalor.client.model.response.SocialNetworks

/**
 * The user's social network profiles (type, icon, login). In edit mode ([SocialNetworks.Profiles.isEdit])
 * the login can be typed ([onTextChanged] gets the text and the profile type) or removed ([deleteItem]
 * gets the type); the question mark asks how to find the login ([showFAQ] gets the type).
 */
class SocialNetworkAdapter(
    private val deleteItem: (String) -> Unit,
    private val showFAQ: (String) -> Unit,
    private val onTextChanged: (CharSequence?, String) -> Unit
) : RecyclerView.Adapter<SocialNetworkAdapter.ViewHolder>() {

    private var profiles: List<SocialNetworks.Profiles> = listOf()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivSocialNetworkIcon)
        private val tvType: TextView = itemView.findViewById(R.id.tvSocialNetworkType)
        private val etLogin: EditText = itemView.findViewById(R.id.etSocialNetworkLogin)
        private val tvDelete: TextView = itemView.findViewById(R.id.tvSocialNetworkDelete)
        private val tvFAQ: TextView = itemView.findViewById(R.id.tvSocialNetworkFAQ)
        // Updated on every bind, so the holder's single watcher reports the type of the profile it
        // shows now, not the one it was created for.
        private var type: String = ""

        // Created once per holder and reused across binds, which lets removeTextChangedListener
        // below find it and detach it.
        private val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@SocialNetworkAdapter.onTextChanged(s, type)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        fun bindItem(item: SocialNetworks.Profiles) {
            type = item.type
            tvType.text = item.type
            Glide.with(itemView)
                .load(item.icon)
                .apply(
                    RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_logo_placeholder)
                        .error(R.drawable.ic_logo_placeholder)
                )
                .into(ivIcon)

            // The watcher is detached first so the setText below is not reported as typing.
            // Without this, every bind or recycle would call onTextChanged with the stored login.
            etLogin.removeTextChangedListener(textWatcher)
            etLogin.setText(item.login.orEmpty())
            etLogin.isEnabled = item.isEdit
            // Read-only rows get no watcher at all.
            if (item.isEdit) etLogin.addTextChangedListener(textWatcher)

            // Delete shows only on an editable row that already has a login; a null or empty login
            // hides it.
            tvDelete.visibility =
                if (item.isEdit && !item.login.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The order matters. deleteItem runs first, then setText("") fires the attached
            // watcher, so the receiver also gets onTextChanged("", type). profiles is unchanged,
            // so a later rebind shows item.login again unless updateData brings new data.
            tvDelete.setOnClickListener {
                deleteItem(item.type)
                etLogin.setText("")
                tvDelete.visibility = View.GONE
            }
            tvFAQ.setOnClickListener {
                showFAQ(item.type)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_social_network, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(profiles[position])
    }

    override fun getItemCount() = profiles.size

    fun updateData(profiles: List<SocialNetworks.Profiles>?) {
        // null is treated as an empty list, which gives zero rows.
        this.profiles = profiles ?: listOf()
        notifyDataSetChanged()
    }
}
