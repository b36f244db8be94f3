/*
 * Runs the home screen: it shows the user's promo code, a barcode dialog, a list of premium
 * places, a notification icon and the support chat. HomePresenter drives the screen through the
 * HomeView callbacks, and this fragment only updates views and starts screens. onViewCreated must
 * run initRecyclerView before the presenter delivers places, because placesAdapter is lateinit.
 * The hasNewNotification flag links the presenter's unread check to the menu, which reads the flag
 * each time it is rebuilt.
 */
package ru.ixdalor.client.ui.home

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatUser
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterFragment
import ru.ixdalor.client.model.Places
import ru.ixdalor.client.model.User
import ru.ixdalor.client.model.response.SocialNetworks
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.adapter.ManualAdapter
import ru.ixdalor.client.ui.adapter.StockAdapter
import ru.ixdalor.client.ui.notification.NotificationActivity
import ru.ixdalor.client.ui.placeDetails.PlaceDetailsActivity
import ru.ixdalor.client.ui.profile.socialNetwork.SocialNetworkFragment
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils
import ru.ixdalor.client.utils.argument
import ru.ixdalor.client.utils.toJson

class HomeFragment : PresenterFragment(), HomeView, StockAdapter.OnClickListener,
    ManualAdapter.OnClickListener {
    override var resourceLayout = R.layout.fragment_home

    /**
     * HomeFragment$$PresentersBinder assigns this through its bind method, so it must stay a
     * public var.
     */
    @InjectPresenter
    lateinit var homePresenter: HomePresenter
    /**
     * Created in initRecyclerView; showPremiumPlaces would throw if it ran before onViewCreated.
     */
    private lateinit var placesAdapter: StockAdapter
    private val manualAdapter = ManualAdapter(this)
    /**
     * Written only by the hasNewNotification callback and read when the options menu is rebuilt.
     */
    private var hasNewNotification = false
    /**
     * Bound through the argument helper to the PLACE_SELECTOR key; a non-null value names a place
     * to open on arrival.
     */
    private val placeSelector by argument<String?>("PLACE_SELECTOR")
    override val presenter: HomePresenter get() {
        return homePresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The PLACE_OPENED flag is stored in the fragment's own arguments Bundle, which survives
        // view recreation. When the view is rebuilt after returning from the place screen, the
        // flag is already true, so the details screen opens only once.
        if (placeSelector != null && arguments?.getBoolean("PLACE_OPENED") != true) {
            startActivity(
                Intent(activity, PlaceDetailsActivity::class.java).apply {
                    putExtra("id", placeSelector)
                }
            )
            arguments?.putBoolean("PLACE_OPENED", true)
        }
        Glide.with(this).load(R.drawable.home_background)
            .into(requireView().findViewById<ImageView>(R.id.homeBackground))
        initToolbar()
        initRecyclerView()
        // This keeps the expanded toolbar title 7 px below the promo code view's top edge. For
        // example, a top of 120 gives a margin of 127, and it is re-applied on every layout pass.
        requireView().findViewById<TextView>(R.id.tvPromocode).addOnLayoutChangeListener { _, _, top, _, _, _, _, _, _ ->
            requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbarLayoutHome).expandedTitleMarginTop =
                top + 7
        }
        // OR-ing the flag adds an underline while keeping the other paint flags.
        requireView().findViewById<TextView>(R.id.tvProblemWithPromocode).paintFlags =
            requireView().findViewById<TextView>(R.id.tvProblemWithPromocode).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        requireView().findViewById<TextView>(R.id.tvProblemWithPromocode).setOnClickListener { onChatClick() }
        requireView().findViewById<ImageView>(R.id.ivBarcode)
            .setOnClickListener { homePresenter.onBarcodeClick() }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvManual).adapter = manualAdapter
        placesAdapter = StockAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.rvPremiumPlaces).adapter = placesAdapter
    }

    private fun initToolbar() {
        (activity as MainActivity).setSupportActionBar(requireView().findViewById(R.id.toolbarHome))
        setHasOptionsMenu(true)
    }

    /**
     * The progress bar is hidden before the dialog appears. The dialog cannot be cancelled, so the
     * tvClose view is the only way to dismiss it.
     */
    override fun showBarcodeDialog(promocode: String) {
        hideProgress()
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_barcode, null)
        builder.setView(dialogLayout).setCancelable(false)
        val dialog = builder.create()
        val barcodeEncoder = BarcodeEncoder()
        // The promo code is drawn as a 640x320 CODABAR bitmap. That symbology accepts only digits
        // and a few symbols, so other characters make encoding fail.
        val bitmap = barcodeEncoder.encodeBitmap(
            promocode,
            BarcodeFormat.CODABAR,
            640, 320
        )
        dialogLayout.findViewById<ImageView>(R.id.ivGeneratedBarcode).setImageBitmap(bitmap)
        dialogLayout.findViewById<TextView>(R.id.tvClose).setOnClickListener { dialog.dismiss() }
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    private fun onNotificationClick() {
        startActivity(Intent(activity, NotificationActivity::class.java))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_home, menu)
        // menu.getItem(0) assumes that the notifications entry is the first item in menu_home.
        val icon = if (hasNewNotification) {
            R.drawable.ic_notification_unread
        } else {
            R.drawable.ic_notification
        }
        menu.getItem(0).setIcon(icon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_notifications -> {
                onNotificationClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The unread check is repeated on every resume, so the icon updates after returning from
        // NotificationActivity.
        homePresenter.checkUnreadNotifications()
    }

    /**
     * A StockAdapter tap opens the place details screen, passing the place selector as the "id"
     * extra.
     */
    override fun onItemClick(placeSelector: String) {
        startActivity(
            Intent(activity, PlaceDetailsActivity::class.java).apply {
                putExtra("id", placeSelector)
            }
        )
    }

    override fun openDetail(place: Places) {
    }

    /**
     * If the host activity was started with go_to_connect_social_media set and no place selector
     * argument exists, no dialog is shown. The user goes straight to the social networks screen,
     * with the back path "PlaceDetailsActivity" and the activity's "selector" extra.
     */
    override fun showPopupWarningEmptySocial(
        isAnon: Boolean,
        phoneNumber: String,
        userInfo: User,
        socialNetworks: SocialNetworks,
    ) {
        // A null intent or a missing extra both count as false.
        val showSocialNetwork =
            requireActivity().intent?.getBooleanExtra("go_to_connect_social_media", false) ?: false
        if (showSocialNetwork && placeSelector == null) {
            var selector = requireActivity().intent?.getStringExtra("selector")
            toSocialNetworks(
                phoneNumber,
                userInfo,
                socialNetworks,
                "PlaceDetailsActivity",
                selector
            )
        } else {
            val builder = android.app.AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_collect_likes, null)
            builder.setView(dialogLayout).setCancelable(false)
            val dialog = builder.create()
            dialogLayout.findViewById<TextView>(R.id.btnClose).setOnClickListener {
                SharedPreferencesUtils.saveWarningEmptySocial(0)
                dialog.dismiss()
            }
            dialogLayout.findViewById<TextView>(R.id.btnAdd).setOnClickListener {
                // For anonymous users the dialog stays open while the login screen starts.
                // Otherwise the dialog is dismissed and the user goes to the social networks
                // screen, with the back path "HOME".
                if (isAnon) {
                    startActivity(
                        Intent(
                            activity,
                            StartLoginActivity::class.java
                        )
                    )
                } else {
                    dialog.dismiss()
                    toSocialNetworks(
                        phoneNumber,
                        userInfo,
                        socialNetworks,
                        "HOME",
                        null
                    )
                }
            }
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Replaces the activity's container with SocialNetworkFragment and adds it to the back stack,
     * so Back returns here. The placeSelector parameter hides the property of the same name.
     */
    private fun toSocialNetworks(
        phoneNumber: String,
        userInfo: User,
        socialNetworks: SocialNetworks,
        backScreen: String,
        placeSelector: String?,
    ) {
        // The animation arguments are ordered as enter, exit, pop-enter and pop-exit.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
            .replace(R.id.container, SocialNetworkFragment().apply {
                arguments = Bundle().apply {
                    putString("MASK_PHONE", applyMaskPhone(phoneNumber))
                    putString("USER_NAME", userInfo.name)
                    putString("USER_PHOTO", userInfo.photo)
                    putString("SOCIAL_NETWORKS", socialNetworks.toJson())
                    putString("BACK_PATH", backScreen)
                    putString("PLACE_SELECTOR", placeSelector)
                }
            }, "")
            .addToBackStack(null)
            .commit()
    }

    /**
     * Parentheses are removed, dashes become spaces, and characters 3 through 9 are masked. For
     * example, "+7(000)111-22-33" becomes "+7000111 22 33", then "+70*** ***2 33". The input needs
     * at least 10 characters after cleanup, or replaceRange throws.
     */
    private fun applyMaskPhone(originalPhone: String) =
        originalPhone.replace("(", "").replace(")", "")
            .replace("-", " ")
            .replaceRange(3, 10, "*** ***")

    private fun onChatClick() {
        // When the fragment has no activity, an error snackbar is shown instead of the chat.
        activity?.let { Freshchat.showConversations(it) } ?: showError(R.string.error)
    }

    /**
     * The same code fills the promo text, the collapsing toolbar title and the manual list.
     */
    override fun showUser(user: User) {
        requireView().findViewById<TextView>(R.id.tvPromocode).text = user.code
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbarLayoutHome).title =
            user.code
        manualAdapter.updateCode(user.code)
    }

    /**
     * The title margin is recomputed from the promo view's current y, which includes translation,
     * plus 7, because the layout may have shifted before the list appears.
     */
    override fun showPremiumPlaces(premiumPlaces: List<Places>) {
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbarLayoutHome).expandedTitleMarginTop =
            requireView().findViewById<TextView>(R.id.tvPromocode).y.toInt() + 7
        requireView().findViewById<RecyclerView>(R.id.rvPremiumPlaces).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvCaptionPlaces).visibility =
            View.VISIBLE
        placesAdapter.updateData(premiumPlaces)
    }

    override fun hidePremiumPlaces() {
        requireView().findViewById<RecyclerView>(R.id.rvPremiumPlaces).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvCaptionPlaces).visibility = View.GONE
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, and that is where the stored flag
     * picks the icon.
     */
    override fun hasNewNotification(hasNewNotification: Boolean) {
        this.hasNewNotification = hasNewNotification
        (activity as MainActivity).invalidateOptionsMenu()
    }

    override fun registrationTokenChat(token: String, user: User) {
        // Nothing happens while the fragment is detached and context is null. Otherwise the push
        // token is registered, the user's name is copied into the Freshchat user, and the user is
        // identified by their code.
        context?.let {
            Freshchat.getInstance(it).setPushRegistrationToken(token) //registering Token
            var freshchatUser: FreshchatUser = Freshchat.getInstance(it).user
            freshchatUser.firstName = user?.name ?: ""
            Freshchat.getInstance(it).user = freshchatUser //call the setter
            Freshchat.getInstance(it).identifyUser(user?.code ?: "", null)
        }
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBarHome).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBarHome).visibility = View.GONE
    }

    /**
     * The progress bar only serves as the view from which Snackbar finds a parent to attach to.
     */
    override fun showError(message: Int) {
        Snackbar.make(
            requireView().findViewById(R.id.progressBarHome),
            message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Step 1 shows the copy message, step 2 the pay message, and any other value the push message.
     * Each layout must contain a tvSignOut view, because that view is the only way to dismiss the
     * dialog.
     */
    override fun onClickDialog(step: Int) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        val layout = when (step) {
            1 -> R.layout.dialog_message_copy
            2 -> R.layout.dialog_message_pay
            else -> R.layout.dialog_message_push
        }
        val dialogLayout = layoutInflater.inflate(layout, null)
        builder.setView(dialogLayout).setCancelable(false)
        val dialog = builder.create()
        dialogLayout.findViewById<TextView>(R.id.tvSignOut).setOnClickListener { dialog.dismiss() }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
