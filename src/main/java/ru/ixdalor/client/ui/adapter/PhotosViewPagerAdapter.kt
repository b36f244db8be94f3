/*
 * Builds one page per photo string for a ViewPager and loads each image through Glide with the
 * logo placeholder. Each page's root view is also its key: instantiateItem adds and returns it,
 * isViewFromObject matches it, and destroyItem removes it.
 */
package ru.ixdalor.client.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ru.ixdalor.client.R

/** Pages of photos; each photo is a URL or a content/file URI string. */
class PhotosViewPagerAdapter(
    private val context: Context,
    private val photos: List<String>
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching, because instantiateItem has to add the view to the container
        // itself below.
        val view = LayoutInflater.from(context).inflate(R.layout.item_photo, container, false)
        Glide.with(context)
            .load(photos[position])
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_logo_placeholder)
                    .error(R.drawable.ic_logo_placeholder)
            )
            .into(view.findViewById<ImageView>(R.id.ivPhoto))
        container.addView(view)
        return view
    }

    override fun getCount(): Int = photos.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
