/*
 * Shows the promo codes offered for one place, named by the "place_selector" intent extra, and
 * lets the user buy one. It implements the view callbacks that PlacePromocodePresenter drives.
 * onCreate and the retry button ask the presenter to load the list, which arrives in
 * showPromocodes. A tap on a row's buy label reaches onBuyClick, whose confirm dialog calls
 * presenter.buy. A successful purchase comes back through showSuccessDialog, which reloads the
 * list and lowers the stored count. The back button and the toolbar home arrow both finish with
 * RESULT_OK.
 */
package ru.ixdalor.client.ui.place.promocode

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.PlacePromocode
import ru.ixdalor.client.model.PromocodeNetwork
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class PlacePromocodeActivity : PresenterActivity(), PlacePromocodeView, PlacePromocodeAdapter.OnClickListener {

    /**
     * Assigned through PlacePromocodeActivity$$PresentersBinder, which supplies a new
     * PlacePromocodePresenter, so it must not be read before that binding has run.
     */
    @InjectPresenter
    internal lateinit var placePromocodePresenter: PlacePromocodePresenter

    private lateinit var promocodeAdapter: PlacePromocodeAdapter

    /**
     * Hands the injected presenter to PresenterActivity under the property it overrides.
     */
    override val presenter: PlacePromocodePresenter
        get() = placePromocodePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_promocode)
        // This extra is the only key that identifies the place; when it is absent no request is
        // made and the screen keeps its initial layout.
        val place_selector=intent.getStringExtra("place_selector")

        if (place_selector != null) {
            placePromocodePresenter.loading(place_selector)
        }

        initToolbar()

        // Retry re-reads the same extra and repeats the load; loading hides the connection-error
        // layout itself before it starts.
        findViewById<Button>(R.id.btnRetry).setOnClickListener {
            val place_selector=intent.getStringExtra("place_selector")

            if (place_selector != null) {
                placePromocodePresenter.loading(place_selector)
            }
        }
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarUserLocation))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Each call builds a new adapter with this activity as its click listener, so the list loaded
     * after a purchase replaces the old one instead of being merged into it.
     */
    override fun showPromocodes(promocode:  List<PlacePromocode>) {
        promocodeAdapter = PlacePromocodeAdapter(promocode, this)

        val view = findViewById<RecyclerView>(R.id.rvCities)

        view.adapter = promocodeAdapter
    }

    /**
     * Swaps the list for the not-found label by toggling the visibility of both views.
     */
    override fun cityNotFound() {
        findViewById<TextView>(R.id.tvCityNotFound).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvCities).visibility = View.GONE
    }

    /**
     * CLEAR_TASK combined with NEW_TASK removes every activity in the current task, so
     * MainActivity starts as the only screen left.
     */
    override fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    override fun finishActivity() {
        // RESULT_OK lets the calling screen know that this one closed normally.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showConnectionError() {
        findViewById<View>(R.id.layoutConnectionError).visibility = View.VISIBLE
    }

    override fun hideConnectiionError() {
        findViewById<View>(R.id.layoutConnectionError).visibility = View.GONE
    }

    /**
     * Starts a reload so the list reflects the purchase, then writes the stored count back one
     * lower, for example 5 becomes 4, before it builds the dialog.
     */
    override fun showSuccessDialog(promocode: PromocodeNetwork) {
        val place_selector=intent.getStringExtra("place_selector")

        if (place_selector != null) {
            placePromocodePresenter.loading(place_selector)
        }

        SharedPreferencesUtils.saveCount(SharedPreferencesUtils.getCount()-1)

        val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
        val inflater = layoutInflater

        val dialogLayout = inflater.inflate(R.layout.success_promocode_dialog, null)
        // Back and outside taps cannot close the dialog, so only the close label or the copy label
        // dismisses it.
        builder.setView(dialogLayout).setCancelable(false)
        val dialog = builder.create()

        val tvSignOut = dialogLayout.findViewById<TextView>(R.id.tvSignOut)
        tvSignOut.setOnClickListener {
            dialog.dismiss()
        }

        dialogLayout.findViewById<TextView>(R.id.textViewPromocode).text=promocode.code

        val tvCopyPromocode = dialogLayout.findViewById<TextView>(R.id.tvCopyPromocode)
        tvCopyPromocode.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The code is used as both the clip label and the clip text.
            val clip = ClipData.newPlainText(promocode.code, promocode.code)
            clipboard.setPrimaryClip(clip)
            dialog.dismiss()
            Toast.makeText(
                application,
                getString(R.string.copy_promocode),
                Toast.LENGTH_LONG
            ).show()
        }

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * The message becomes the dialog title; for 403 replies the presenter passes one of its two
     * fixed strings.
     */
    override fun errorDialog(message: String) {
        val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
        val inflater = layoutInflater

        val dialogLayout = inflater.inflate(R.layout.error_promocode_dialog, null)
        builder.setView(dialogLayout).setCancelable(false)
        val dialog = builder.create()

        val tvSignOut = dialogLayout.findViewById<TextView>(R.id.tvSignOut)
        tvSignOut.setOnClickListener {
            dialog.dismiss()
        }

        dialogLayout.findViewById<TextView>(R.id.textViewTitle).text=message

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBarUserLocation).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBarUserLocation).visibility = View.GONE
    }

    override fun showError(message: Int) {
        // The progress bar only serves as the anchor for finding a parent layout; message is a
        // string resource id, such as the one checkError returns.
        Snackbar.make(findViewById<ProgressBar>(R.id.progressBarUserLocation), message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Opens a confirmation dialog that shows the item's cost and title; no request is sent until
     * the confirm label is tapped.
     */
    override fun onBuyClick(item: PlacePromocode) {
        val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
        val inflater = layoutInflater

        val dialogLayout = inflater.inflate(R.layout.place_promocode_dialog, null)
        builder.setView(dialogLayout).setCancelable(false)
        val dialog = builder.create()

        val tvSignOut = dialogLayout.findViewById<TextView>(R.id.tvSignOut)
        tvSignOut.setOnClickListener {
            dialog.dismiss()
        }

        dialogLayout.findViewById<TextView>(R.id.titleImage).text = "${item.cost}"
        // Only a default locale whose language is "ru" gets the Russian prompt; every other
        // language gets the English one.
        if (Locale.getDefault().getLanguage() == "ru") {
            dialogLayout.findViewById<TextView>(R.id.textViewTitle).text = "Вы действительно хотите\nобменять ${item.cost} лайков на промокод"
        } else {
            dialogLayout.findViewById<TextView>(R.id.textViewTitle).text = "Do you really want\nexchange ${item.cost} likes for a promotional code"
        }
        dialogLayout.findViewById<TextView>(R.id.textViewTitle2).text = "${item.title}"

        val tvConfirm = dialogLayout.findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            // This expects item.selector to be set, because the !! operator throws on null; the
            // dialog is dismissed whether or not the extra exists.
            val place_selector=intent.getStringExtra("place_selector")

            if (place_selector != null) {
                placePromocodePresenter.buy(place_selector,item.selector!!)
            }
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow goes through onBackPressed, so both ways out return the same
            // result.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called; instead RESULT_OK is returned with an empty Intent
        // before the activity finishes.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
