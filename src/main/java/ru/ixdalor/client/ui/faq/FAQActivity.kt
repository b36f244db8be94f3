/*
 * Screen that shows the FAQ list from FAQPresenter, with a toolbar up button, a progress bar and a
 * connection-error layout that has a retry button. Moxy injects the presenter into faqPresenter,
 * and the presenter calls the FAQView methods below through its view state.
 */
package ru.ixdalor.client.ui.faq

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.Faq
import ru.ixdalor.client.ui.adapter.FAQAdapter

class FAQActivity : PresenterActivity(), FAQView {
    @InjectPresenter
    lateinit var faqPresenter: FAQPresenter

    /**
     * Hands the injected presenter to the PresenterActivity base class.
     */
    override val presenter: FAQPresenter get() {
        return faqPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        val toolbar = findViewById<Toolbar>(R.id.toolbarFaq)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Retry runs the whole load again, so progress shows and the result or error arrives
        // through the usual view methods.
        findViewById<Button>(R.id.btnRetry).setOnClickListener {
            faqPresenter.loadFAQ()
        }
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBarFAQ).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBarFAQ).visibility = View.GONE
    }

    /**
     * The snackbar is anchored to the list view. The error layout stays visible until a later
     * showFAQ hides it.
     */
    override fun showError(message: Int) {
        Snackbar.make(
            findViewById<RecyclerView>(R.id.rvFAQ),
            message,
            Snackbar.LENGTH_LONG
        ).show()

        findViewById<View>(R.id.layoutConnectionError).visibility = View.VISIBLE
    }

    override fun showFAQ(faqs: List<Faq>) {
        // Builds a new adapter on every call instead of updating the old one.
        findViewById<RecyclerView>(R.id.rvFAQ).adapter = FAQAdapter(faqs)
        findViewById<RecyclerView>(R.id.rvFAQ).visibility = View.VISIBLE
        findViewById<View>(R.id.layoutConnectionError).visibility = View.GONE
    }

    /**
     * Only hides the list; the error layout keeps whatever visibility it already had.
     */
    override fun showMessageEmptyList() {
        findViewById<RecyclerView>(R.id.rvFAQ).visibility = View.GONE
    }
}
