/*
 * Shows one place's details screen and acts as the Moxy view for PlaceDetailsPresenter, which is
 * built from the "id" intent extra. onCreate draws the header at once from an optional Place extra
 * and wires click listeners that hand control back to the presenter. The presenter then fills the
 * screen through the show and hide methods, which reveal or hide sections by setting their
 * visibility. Navigation goes out through intents: map, posting, browser, login and the promocode
 * screen. The promocode count is kept in SharedPreferencesUtils and is read again when the
 * promocode screen returns RESULT_OK.
 */
package ru.ixdalor.client.ui.placeDetails

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.florent37.expansionpanel.ExpansionLayout
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_place_details.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.Address
import ru.ixdalor.client.model.Goods
import ru.ixdalor.client.model.Place
import ru.ixdalor.client.model.PlaceService
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.adapter.AddressAdapter
import ru.ixdalor.client.ui.adapter.GoodsAdapter
import ru.ixdalor.client.ui.adapter.PhotosViewPagerAdapter
import ru.ixdalor.client.ui.adapter.ServicesAdapter
import ru.ixdalor.client.ui.maps.MapsActivity
import ru.ixdalor.client.ui.place.promocode.PlacePromocodeActivity
import ru.ixdalor.client.ui.posting.PostingActivity
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class PlaceDetailsActivity : PresenterActivity(), PlaceDetailsView, ExpansionLayout.Listener {

    @InjectPresenter
    lateinit var placePresenter: PlaceDetailsPresenter
    private lateinit var addressAdapter: AddressAdapter

    /**
     * Hands the Moxy-injected presenter to the base class, so the base class and this class share
     * one instance.
     */
    override val presenter: PlaceDetailsPresenter get() {
        return placePresenter
    }

    @ProvidePresenter
    fun providePresenter(): PlaceDetailsPresenter {
        // Moxy calls this factory, so an activity started without an "id" string extra fails with
        // IllegalStateException before any content loads.
        val selector = intent?.getStringExtra("id") ?: throw IllegalStateException()
        return PlaceDetailsPresenter(selector)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_details)
        // The "place" extra is optional. When it is present, the header and likes show before the
        // presenter loads anything; when it is absent, this block does nothing.
        with(intent?.getParcelableExtra<Place>("place")) {
            this?.let {
                showPlaceInfo(it.logo, it.category, it.name)
                showPlaceLikes(it.balance, it.discount, it.exchange, it.currency)
            }
        }

        btnRetry.setOnClickListener { placePresenter.getPlaceInfo() }

        // addressAdapter is lateinit and set here, so showAddress or showAllAddresses would throw
        // if the presenter called them before this step.
        setUpRecyclerViewAddress()
        setUpToolbar()
        setUpClickListeners()

        // Both panels report expand and collapse to onExpansionChanged, which scrolls the page to
        // the panel.
        expansionDescription.addListener(this)
        expansionHowToCollectLikes.addListener(this)
        btnPromocode.setOnClickListener {
            val intent = Intent(this@PlaceDetailsActivity, PlacePromocodeActivity::class.java)
            intent.putExtra("place_selector", placePresenter.place.selector)
            // Request code 120 is the value onActivityResult checks to refresh the promocode
            // count.
            startActivityForResult(intent, 120)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 120 && resultCode == RESULT_OK) {
            // Negative stored counts are clamped to zero: a stored -2 shows 0 and hides the
            // button, while a stored 3 shows 3.
            val count = SharedPreferencesUtils.getCount()
            showCount(if (SharedPreferencesUtils.getCount() <= 0) 0 else count)
        }
    }

    /**
     * Any non-zero count shows the button, including a negative one passed directly. The value is
     * saved so onActivityResult can read it back later; for example, 5 shows the button and the
     * text "5".
     */
    override fun showCount(count: Int) {
        if (count != 0)
            btnPromocode.visibility = View.VISIBLE
        else
            btnPromocode.visibility = View.GONE

        SharedPreferencesUtils.saveCount(count)
        textViewCount.text = count.toString()
    }

    /**
     * Hides every address-related element: the caption, the divider view2, the show-all toggle and
     * the map preview.
     */
    override fun hideAddress() {
        tvCaptionAddresses.visibility = View.GONE
        view2.visibility = View.GONE
        layoutShowAllAddresses.visibility = View.GONE
        layoutMap.visibility = View.GONE
    }

    override fun hideGoods() {
        tvCaptionGoods.visibility = View.GONE
        rvGoods.visibility = View.GONE
    }

    override fun showHashtags(hashtags: String) {
        headerDescription.visibility = View.VISIBLE
        expansionDescription.visibility = View.VISIBLE
        tvDescriptionHastTags.text = hashtags
        tvDescriptionHastTags.setOnClickListener {
            copyToClipboard(R.string.copy_buffer)
        }
    }

    override fun showPopupWarningEmptySocial(
        isAnon: Boolean,
        phoneNumber: String,
        userInfo: User,
        socialNetworks: SocialNetworks
    ) {
        // The dialog cannot be cancelled, so only btnClose dismisses it. btnAdd starts an activity
        // but leaves the dialog open.
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val dialogView: View =
            layoutInflater.inflate(R.layout.dialog_collect_likes, null)
        dialogBuilder.setView(dialogView).setCancelable(false)
        val alertDialog = dialogBuilder.create()
        val btnClose = dialogView.findViewById<TextView>(R.id.btnClose)
        btnClose.setOnClickListener {
            // Saving 0 records that the empty-social warning was closed.
            SharedPreferencesUtils.saveWarningEmptySocial(0)
            alertDialog.dismiss()
        }
        val btnAdd = dialogView.findViewById<TextView>(R.id.btnAdd)
        btnAdd.setOnClickListener {
            // Anonymous users are sent to login. Others go to MainActivity with a flag and this
            // place's selector, so that screen can open social-network linking.
            if (isAnon) {
                startActivity(
                    Intent(
                        this@PlaceDetailsActivity,
                        StartLoginActivity::class.java
                    )
                )
            } else {
                val intent = Intent(this@PlaceDetailsActivity, MainActivity::class.java)
                intent.putExtra("go_to_connect_social_media", true)
                intent.putExtra("selector", placePresenter.place.selector)
                startActivity(intent)
            }
        }
        if (alertDialog.window != null) {
            // Color 0 is fully transparent, so only the inflated layout's own background is drawn.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        alertDialog.show()
    }

    /**
     * The message argument is only the toast text. The copied text is always the hashtags view's
     * contents, and the app name is the clip label.
     */
    private fun copyToClipboard(message: Int) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(
            getString(R.string.app_name),
            tvDescriptionHastTags.text.toString()
        )
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this@PlaceDetailsActivity, getString(message), Toast.LENGTH_SHORT).show()
    }

    private fun setUpToolbar() {
        setSupportActionBar(toolbarPlaceDetails)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun setUpClickListeners() {
        try {
            // Any exception while wiring the map click is swallowed, and the click goes through
            // the overridden presenter property.
            layoutMap?.apply {
                setOnClickListener { presenter?.onMapClick() }
            }
        } catch (e: Exception) {
        }

        layoutShowAllAddresses.setOnClickListener { placePresenter.onAllAddressClick() }
        btnMakePost.setOnClickListener { placePresenter.onMakePostClick() }
        btnCopyHashtag.setOnClickListener {
            // The presenter first decides whether to show the empty-social dialog, then the
            // hashtags are copied whatever it decides.
            placePresenter.checkIsNeedShowDialog()
            copyToClipboard(R.string.hashtag_copied_clipboard)
        }
    }

    private fun setUpRecyclerViewAddress() {
        addressAdapter =
            AddressAdapter()
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The custom divider is used only if the drawable resolves; otherwise the decoration keeps
        // its default.
        ContextCompat.getDrawable(this, R.drawable.divider)?.let { dividerItemDecoration.setDrawable(it) }
        rvAddresses.addItemDecoration(dividerItemDecoration)
        rvAddresses.adapter = addressAdapter
    }

    override fun showCityMapImage(image: String) {
        // The same map placeholder covers both loading and a failed load.
        Glide.with(this)
            .load(image)
            .apply(RequestOptions()
                .error(R.drawable.placeholder_map)
                .placeholder(R.drawable.placeholder_map))
            .into(ivCityMap)
    }

    override fun showPlaceInfo(logo: String?, category: String, name: String) {
        tvTitle.text = name
        Glide.with(this)
            .load(logo ?: "")
            .apply(RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.ic_logo_placeholder)
                .error(R.drawable.ic_logo_placeholder))
            .into(ivLogo)
        tvCategory.text = category
        tvName.text = name
    }

    override fun showPlaceLikes(balance: Int, discount: Int, exchange: Float, currency: String) {
        tvLikes.text = balance.toString()
        tvDiscount.text = getString(R.string.discount_percent, discount)
        // The exchange rate is passed as text, for example 1.5 becomes "1.5", along with the
        // currency into the like_rouble format.
        tvLikesExchange.text =
            getString(R.string.like_rouble, exchange.toString(), currency)
    }

    override fun showServices(services: List<PlaceService>?) {
        // The non-null assertion makes a null list throw, so the presenter must pass a list.
        rvServices.adapter = ServicesAdapter(services!!)
        rvServices.visibility = View.VISIBLE
        tvCaptionServices.visibility = View.VISIBLE
    }

    override fun showPhotos(photos: List<String?>?) {
        groupPhotos.visibility = View.VISIBLE
        // Null photo URLs are dropped, so ["a", null, "b"] gives two pages. The indicator is
        // attached after the adapter is set.
        viewPagerPhotos.adapter = PhotosViewPagerAdapter(this, photos!!.filterNotNull())
        indicatorPhotos.attachToPager(viewPagerPhotos)
    }

    /**
     * Sets the toggle to its collapsed state: the "show all" label and the arrow at 0 degrees.
     * showAllAddresses sets the opposite state, so the presenter switches between the two.
     */
    override fun showAddress(address: Address?) {
        addressAdapter.updateData(address!!)
        tvShowAllAddresses.text =
            getString(R.string.show_all_addresses)
        ivShowAllAddresses.rotation = 0F
    }

    override fun showAllAddresses(addresses: List<Address>) {
        addressAdapter.updateData(addresses)
        tvShowAllAddresses.text = getString(R.string.collapse)
        ivShowAllAddresses.rotation = 180F
    }

    override fun hideAllAddressesButton() {
        layoutShowAllAddresses.visibility = View.GONE
    }

    override fun showOnMap(selector: String) {
        val intent = Intent(this, MapsActivity::class.java)
        intent.putExtra("place", selector)
        startActivity(intent)
    }

    override fun showGoods(goods: List<Goods>?) {
        rvGoods.adapter =
            GoodsAdapter(goods!!)
        tvCaptionGoods.visibility = View.VISIBLE
        rvGoods.visibility = View.VISIBLE
    }

    override fun showPhone(phone: String?) {
        // Requires a non-null phone. The caption shared by phone, email and site becomes visible
        // when any one of them is shown.
        tvPhone.text = underLineSpan(phone!!)
        tvCaptionContacts.visibility = View.VISIBLE
        tvCaptionPhone.visibility = View.VISIBLE
        tvPhone.visibility = View.VISIBLE
    }

    override fun showEmail(email: String?) {
        tvEmail.text = underLineSpan(email!!)
        tvCaptionContacts.visibility = View.VISIBLE
        tvCaptionEmail.visibility = View.VISIBLE
        tvEmail.visibility = View.VISIBLE
    }

    fun underLineSpan(text: String): SpannableString {
        val spanText = SpannableString(text)
        // The underline covers the whole string, from 0 to its length, with no span flags.
        spanText.setSpan(UnderlineSpan(), 0, text.length, 0)
        return spanText
    }

    override fun showSite(site: String?) {
        tvSite.text = underLineSpan(site!!)
        tvCaptionContacts.visibility = View.VISIBLE
        tvCaptionSite.visibility = View.VISIBLE
        tvSite.visibility = View.VISIBLE
        // Any exception from the browser intent, such as no app to handle the URL, is swallowed,
        // so a tap on a bad site does nothing.
        tvSite.setOnClickListener {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(site)
                startActivity(browserIntent)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun showVkontakte() {
        groupSocialNetworks.visibility = View.VISIBLE
        ivVkontakte.visibility = View.VISIBLE
        // Each social icon also reveals the shared group and reports its network to the presenter,
        // which handles the click.
        ivVkontakte.setOnClickListener { placePresenter.onSocialNetworkClick(ru.ixdalor.client.model.SocialNetworks.VKONTAKTE) }
    }

    override fun showInstagram() {
        groupSocialNetworks.visibility = View.VISIBLE
        ivInstagram.visibility = View.VISIBLE
        ivInstagram.setOnClickListener { placePresenter.onSocialNetworkClick(ru.ixdalor.client.model.SocialNetworks.INSTAGRAM) }
    }

    override fun showFacebook() {
        groupSocialNetworks.visibility = View.VISIBLE
        ivFacebook.visibility = View.VISIBLE
        ivFacebook.setOnClickListener { placePresenter.onSocialNetworkClick(ru.ixdalor.client.model.SocialNetworks.FACEBOOK) }
    }

    override fun showTwitter() {
        groupSocialNetworks.visibility = View.VISIBLE
        ivTwitter.visibility = View.VISIBLE
        ivTwitter.setOnClickListener { placePresenter.onSocialNetworkClick(ru.ixdalor.client.model.SocialNetworks.TWITTER) }
    }

    /**
     * Unlike the site click handler, this launch is not wrapped in try, so a URL no app can open
     * throws here.
     */
    override fun openLink(link: String?) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(link)
        startActivity(browserIntent)
    }

    override fun showDescription(description: String?) {
        tvDescHeader.visibility = View.VISIBLE
        tvDesc.visibility = View.VISIBLE
        tvDesc.text = description
    }

    override fun showHowToCollectLikes(rules: String) {
        headerHowToCollectLikes.visibility = View.VISIBLE
        expansionHowToCollectLikes.visibility = View.VISIBLE
        tvHowToCollectLikes.text = rules
    }

    override fun makePost(hashtags: String, photos: Array<String?>?) {
        val intent = Intent(this, PostingActivity::class.java)
        intent.putExtra("hashtags", hashtags)
        // Photos travel as a nullable String array extra under "photos".
        intent.putExtra("photos", photos)
        startActivity(intent)
    }

    override fun onExpansionChanged(expansionLayout: ExpansionLayout?, expanded: Boolean) {
        // Runs on both expand and collapse, scrolling to the panel's bottom edge so its content
        // comes into view.
        expansionLayout?.let { nestedScrollViewPlaces.smoothScrollTo(0, it.bottom) }
    }

    override fun showProgress() {
        progressBarPlaceDetails.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBarPlaceDetails.visibility = View.GONE
    }

    override fun showConnectionError() {
        layoutConnectionError.visibility = View.VISIBLE
    }

    override fun hideConnectionError() {
        layoutConnectionError.visibility = View.GONE
    }

    override fun showError(message: Int) {
        // The snackbar is anchored to the progress bar view, and message is a string resource id.
        Snackbar.make(progressBarPlaceDetails, message, Snackbar.LENGTH_LONG).show()
    }
}
