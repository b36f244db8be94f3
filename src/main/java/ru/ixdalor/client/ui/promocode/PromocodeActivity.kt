/*
 * Shows the promo codes loaded by PromocodePresenter and switches between the list, an empty-state
 * text, a connection-error panel with a retry button, and a progress bar. The presenter drives the
 * screen only through the PromocodeView callbacks. Each successful load builds a new
 * PromocodeAdapter with this activity as its click listener. Taps on a row come back here and open
 * one of two dialogs: showDialogPromocode shows the code as text, and showDialogCode draws it as a
 * CODE_128 barcode bitmap. Neither dialog can be cancelled, so each one closes only through its
 * own button.
 */
package ru.ixdalor.client.ui.promocode

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

import kotlinx.android.synthetic.main.activity_promocode.*
import kotlinx.android.synthetic.main.promo_code_new_dialog.view.*
import kotlinx.android.synthetic.main.promo_code_new_dialog_sh.view.*

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.model.Promocode
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.adapter.CountryAdapter

class PromocodeActivity : PresenterActivity(), PromocodeView, CountryAdapter.OnClickListener, PromocodeAdapter.OnClickListener {

    /**
     * Left empty, so a country tap has no effect on this screen.
     */
    override fun onCountryClick(country: String) {

    }

    /**
     * Moxy fills this field through PromocodePresenterBinder.bind. Because it is lateinit, reading
     * it before that happens throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    internal lateinit var promocodePresenter: PromocodePresenter

    override val presenter: PromocodePresenter get() {
        return promocodePresenter
    }

    /**
     * Assigned only in showCities, so it stays uninitialized until the first successful load.
     */
    private lateinit var promocodeAdapter: PromocodeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promocode)

        initToolbar()
        initRecyclerView()

        // Retry reruns the whole load, and getPromocodes hides the error panel and shows the
        // progress bar by itself.
        btnRetry.setOnClickListener { promocodePresenter.getPromocodes() }
    }

    private fun initToolbar() {
        setSupportActionBar(toolbarUserLocation)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

    }

    /**
     * Empty because the adapter is attached in showCities once the data arrives.
     */
    private fun initRecyclerView() {


    }

    /**
     * Also called for an empty list. It makes the list visible first, and the presenter's
     * cityNotFound call that follows hides the list again and shows tvCityNotFound.
     */
    override fun showCities(cities: List<Promocode>) {
        rvCities.visibility = View.VISIBLE
        tvCityNotFound.visibility = View.GONE

        // A new adapter replaces the old one on every call, so a retry rebinds all rows from
        // scratch.
        promocodeAdapter = PromocodeAdapter(cities, this)
        rvCities.adapter = promocodeAdapter

        hideProgress()
    }

    override fun showCountries(countries: List<Country>) {
    }

    override fun cityNotFound() {
        tvCityNotFound.visibility = View.VISIBLE
        rvCities.visibility = View.GONE
    }


    override fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK wipes the back stack, which leaves MainActivity as the
        // only activity, so Back cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun finishActivity()  {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Only shows the panel. The presenter calls hideProgress as a separate step in its error path.
     */
    override fun showConnectionError() {
        layoutConnectionError.visibility = View.VISIBLE
    }

    override fun hideConnectiionError() {
        layoutConnectionError.visibility = View.GONE
    }

    override fun showProgress() {
        progressBarUserLocation.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBarUserLocation.visibility = View.GONE
    }

    /**
     * The message is a string resource id. The progress bar serves only as the anchor view the
     * Snackbar uses to find a parent.
     */
    override fun showError(message: Int) {
        Snackbar.make(progressBarUserLocation, message, Snackbar.LENGTH_LONG).show()
    }

    override fun showDialogPromocode(item: Promocode) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val customLayout: View = layoutInflater.inflate(R.layout.promo_code_new_dialog, null)
        // With setCancelable(false), Back and outside taps do not close the dialog, and only the
        // tvSignOut click does.
        builder.setView(customLayout).setCancelable(false)
        val dialog: Dialog = builder.create()
        // The listener captures the dialog created above, so create must run before this line.
        customLayout.tvSignOut.setOnClickListener { dialog.dismiss() }

        customLayout.textViewPromocode.text = item.code.toString()
        customLayout.textViewTitle.text = item.title
        customLayout.textViewDesc.text = item.description


        // The transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        dialog.show()
    }

    override fun showDialogCode(item: Promocode) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val customLayout: View = layoutInflater.inflate(R.layout.promo_code_new_dialog_sh, null)
        builder.setView(customLayout).setCancelable(false)
        val dialog: Dialog = builder.create()
        customLayout.tvSignOut2.setOnClickListener { dialog.dismiss() }

        // Fixes the barcode bitmap at 640 by 320 pixels, a 2:1 ratio.
        val width = 640
        val height = 320
        val barcodeEncoder = BarcodeEncoder()
        // ZXing throws if item.code cannot be encoded as CODE_128, for example when it holds
        // characters outside that set. The exception propagates out of this method.
        val bitmap = barcodeEncoder.encodeBitmap(item.code, BarcodeFormat.CODE_128, width, height)
        customLayout.textViewPromocode2.setImageBitmap(bitmap)
        customLayout.textViewTitle2.text = item.title
        customLayout.textViewDesc2.text = item.description


        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        dialog.show()
    }

}
