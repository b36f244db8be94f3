/*
 * Shows the user's phone, name and avatar with their linked social network profiles, and lets the
 * user edit logins or remove networks. The profiles arrive as a JSON string argument, which Gson
 * parses into the mutable socialNetworks list. The adapter callbacks change that list in place.
 * Edit mode sets isEdit on every profile. Applying either sends the non-empty logins straight to
 * the presenter or, when networks with saved logins were removed, asks for confirmation first.
 * showRestSocialNetworks and showSocialNetworks are the view entry points that bring the screen
 * back out of edit mode.
 */
package ru.ixdalor.client.ui.profile.socialNetwork

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_social_network.*
import kotlinx.android.synthetic.main.information_dialog.view.*

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterFragment
import ru.ixdalor.client.model.response.SocialNetworks
import ru.ixdalor.client.ui.adapter.SocialNetworkAdapter
import ru.ixdalor.client.ui.home.HomeFragment
import ru.ixdalor.client.ui.profile.ProfileFragment
import ru.ixdalor.client.utils.argument
import ru.ixdalor.client.utils.defaultGson

class SocialNetworkFragment : PresenterFragment(), SocialNetworkView {

    override var resourceLayout: Int = R.layout.fragment_social_network

    /**
     * Types queued for removal on the server, filled by the adapter's deleteItem callback.
     * prepareSocialNetworkForAttach and the cancel button clear it. Removing the same type twice
     * adds it twice.
     */
    private var deleteSocialNetworks: MutableList<String>? = null

    /**
     * Working copy shared with the adapter. onTextChanged writes logins into these objects, so
     * this list is what gets sent on apply.
     */
    private var socialNetworks: MutableList<SocialNetworks.Profiles>? = null

    private lateinit var socialNetworkAdapter: SocialNetworkAdapter

    private val phoneNumber: String? by argument<String>("MASK_PHONE")

    private val userName: String? by argument<String>("USER_NAME")

    private val userPhoto: String? by argument<String>("USER_PHOTO")

    private val socialNetworksString: String? by argument<String>("SOCIAL_NETWORKS")

    /**
     * Picks the navigation target: "HOME", "PlaceDetailsActivity", or anything else including
     * null, which opens ProfileFragment.
     */
    private val backScreen: String? by argument<String?>("BACK_PATH")

    /**
     * Forwarded to HomeFragment only when backScreen is "PlaceDetailsActivity".
     */
    private val placeSelector: String? by argument<String?>("PLACE_SELECTOR")

    @InjectPresenter
    lateinit var socialNetworkPresenter: SocialNetworkPresenter

    init {
        // Created at construction so the queue exists before any adapter callback can fire.
        deleteSocialNetworks = mutableListOf()
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    override fun showError(message: Int) {
        Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show()
    }

    override val presenter get() = socialNetworkPresenter

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvPhoneUser.setText(phoneNumber)
        tvNameUser.setText(userName)

        Glide
            .with(this)
            .load(userPhoto)
            .apply(
                RequestOptions
                    .circleCropTransform()
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .error(R.drawable.ic_avatar_placeholder)
            )
            .into(ivUserAvatar)

        toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow)
            // Replaces the container instead of popping the back stack. Only the ProfileFragment
            // case gets the "FRAGMENT_PROFILE" tag; the two HomeFragment cases get no tag.
            setNavigationOnClickListener {
                requireActivity()
                    .supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_out, R.anim.fade_in, R.anim.fade_out, R.anim.slide_in)
                    .replace(R.id.container, when (backScreen) {
                        "HOME" -> HomeFragment()
                        "PlaceDetailsActivity" -> {
                            HomeFragment().apply {
                                arguments = Bundle().apply {
                                    putString("PLACE_SELECTOR", placeSelector)
                                }
                            }
                        }
                        else -> ProfileFragment()
                    }, if (backScreen == "HOME" || backScreen == "PlaceDetailsActivity") null else "FRAGMENT_PROFILE")
                    .commit()
            }
        }

        rvSocialNetworks.adapter = SocialNetworkAdapter(
            deleteItem = { deleteItem ->
                // Only networks that already have a login need to be removed on the server
                if (!socialNetworks?.firstOrNull { it.type == deleteItem }?.login.isNullOrEmpty()) {
                    deleteSocialNetworks?.add(deleteItem)
                }
            },
            showFAQ = { nameSocialNetwork ->
                showFAQDialog(nameSocialNetwork)
            },
            onTextChanged = { text, type ->
                socialNetworks?.firstOrNull {
                    // The first profile whose type matches takes the text; a type with no match is
                    // ignored.
                    it.type == type
                }?.login = "$text"
            }
        ).also { socialNetworkAdapter = it }

        // If the JSON has no profiles field, socialNetworks stays null, and every later ?. call on
        // it does nothing.
        socialNetworks = defaultGson.fromJson<SocialNetworks>(
            socialNetworksString,
            object : TypeToken<SocialNetworks>() {}.type
        ).profiles?.toMutableList()

        // With no profiles the Edit button stays hidden, so edit mode cannot be reached.
        if (socialNetworks.isNullOrEmpty()) {
            btnEdit.isVisible = false
        } else {
            socialNetworkAdapter.updateData(socialNetworks)
            btnEdit.isVisible = true
            btnEdit.setOnClickListener { enableEditMode() }
        }
    }

    /**
     * Receives the removed types. For example, with logins A="x" and B="y" and removed ["A"], A's
     * login becomes null. Edit mode is then left, and {B: "y"} is sent by
     * prepareSocialNetworkForAttach, which also empties the deletion queue.
     */
    override fun showRestSocialNetworks(socialNetwork: List<String>) {
        socialNetwork.forEach { type ->
            socialNetworks?.firstOrNull {
                it.type == type
            }?.login = null
        }
        showSocialNetworks(null)
        socialNetworkAdapter.updateData(socialNetworks)
        prepareSocialNetworkForAttach()
    }

    /**
     * A null argument keeps the current list. A non-null one replaces it with a mutable copy whose
     * profiles are the same objects. Either way every isEdit is reset and Edit goes back to
     * opening edit mode.
     */
    override fun showSocialNetworks(socialNetwork: List<SocialNetworks.Profiles>?) {
        btnEdit.setText(R.string.edit)
        btnCancelEdit.isVisible = false
        btnEdit.setOnClickListener { enableEditMode() }
        if (socialNetwork == null) {
            socialNetworks?.forEach { it.isEdit = false }
            socialNetworkAdapter.updateData(socialNetworks)
        } else {
            val list = socialNetwork.toMutableList()
            list.forEach { it.isEdit = false }
            socialNetworks = list
            socialNetworkAdapter.updateData(list)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        val customLayout = layoutInflater.inflate(R.layout.information_dialog, null)
        builder.setView(customLayout)
        builder.setCancelable(false)
        val alert = builder.create()

        customLayout.tv_information_description.text = getString(R.string.when_you_delete)

        customLayout.btn_cancel.apply {
            text = getString(R.string.cancel)
            setOnClickListener {
                alert.dismiss()
                prepareSocialNetworkForAttach()
            }
        }

        customLayout.btn_active.apply {
            text = getString(R.string.delete)
            setOnClickListener {
                deleteSocialNetworks?.let { it1 -> socialNetworkPresenter.disableSocialNetwork(it1.toList()) }
                alert.dismiss()
            }
        }

        // Makes the window background transparent, so only the inflated layout's own background
        // shows.
        alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.show()
    }

    /**
     * Reuses the information_dialog layout and formats the network name into the to_get_an string.
     */
    private fun showFAQDialog(nameSocialNetwork: String) {
        val builderFAQ = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        val customLayout = layoutInflater.inflate(R.layout.information_dialog, null)
        builderFAQ.setView(customLayout)
        builderFAQ.setCancelable(false)
        val alert = builderFAQ.create()

        customLayout.tv_information_description.text =
            getString(R.string.to_get_an, nameSocialNetwork)
        customLayout.btn_cancel.apply {
            text = getString(R.string.cancel)
            setOnClickListener {
                alert.dismiss()
            }
        }
        customLayout.btn_active.apply {
            text = getString(R.string.instructions)
            setOnClickListener {
            }
        }

        alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.show()
    }

    /**
     * Builds one entry per type from the non-null, non-empty logins, and a repeated type keeps the
     * last login. For example, A="x", B="" and C=null give {A: "x"}. An empty map makes no call,
     * but the deletion queue is cleared in every case. Edit mode is not left here.
     */
    private fun prepareSocialNetworkForAttach() {
        mutableMapOf<String, String>().let { hashMap ->
            socialNetworks?.forEach { item ->
                item.login?.let {
                    if (it != "") {
                        hashMap[item.type] = it
                    }
                }
            }

            if (hashMap.isNotEmpty()) {
                socialNetworkPresenter.addSocialsNetwork(hashMap)
            }
            deleteSocialNetworks?.clear()
        }
    }

    /**
     * Turns Edit into an apply button. An empty deletion queue saves the logins straight away;
     * otherwise the delete confirmation is shown first.
     */
    private fun enableEditMode() {
        socialNetworks?.forEach {
            it.isEdit = true
        }
        socialNetworkAdapter.updateData(socialNetworks)
        btnEdit.setText(R.string.apply_social_network)
        btnEdit.setOnClickListener {
            if (deleteSocialNetworks.isNullOrEmpty()) {
                prepareSocialNetworkForAttach()
            } else {
                showDeleteDialog()
            }
        }
        btnCancelEdit.isVisible = true
        // Local edits are already written into the profiles, so cancel drops the deletion queue
        // and reloads the list through getSocialNetwork rather than undoing anything in memory.
        btnCancelEdit.setOnClickListener {
            deleteSocialNetworks?.clear()
            socialNetworkPresenter.getSocialNetwork()
        }
    }
}
