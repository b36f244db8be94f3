/*
 * Base fragment for Moxy screens: it inflates the layout named by resourceLayout, owns a presenter
 * and offers helpers for toasts, toolbar setup, navigation and error text. Subclasses supply
 * resourceLayout and presenter, and onDetach clears the presenter's subscriptions. Error mapping
 * matches PresenterActivity, while logout here restarts from SplashActivity.
 */
package ru.ixdalor.client.base

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import moxy.MvpAppCompatFragment
import retrofit2.HttpException
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.activity.SplashActivity
import ru.ixdalor.client.ui.onboarding.OnboardingActivity

@Suppress("UNCHECKED_CAST")
abstract class PresenterFragment : MvpAppCompatFragment() {

    /**
     * Layout resource id read by onCreateView; it must be set before the view is created.
     */
    protected abstract var resourceLayout: Int
    protected abstract val presenter: BasePresenter<*>

    override fun onDetach() {
        // Disposing on detach stops pending requests from delivering results to a fragment that is
        // no longer attached.
        presenter.disposeAll()
        super.onDetach()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(resourceLayout, container, false)

    protected fun showToast(message: Int) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * With clearTask false the intent starts unchanged; with true it replaces the task and
     * finishes the host activity, so Back cannot return to it.
     */
    fun startActivity(intent: Intent, clearTask: Boolean) {
        if (!clearTask) {
            startActivity(intent)
        } else {
            // Assigning flags overwrites any flags the caller set on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            requireActivity().finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                Log.e("my", "finish")
                // Hands Up to the host's Back handling, which pops the fragment back stack or
                // closes the activity; returning true marks the item as handled.
                requireActivity().onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun isNetworkAvailable(): Boolean {
        // A missing service or a null activeNetworkInfo counts as offline.
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)
        return if (cm is ConnectivityManager)
            cm.activeNetworkInfo?.isConnected ?: false
        else false
    }

    /**
     * Same mapping as PresenterActivity.checkError: 405 and unlisted HTTP codes give
     * error_no_internet, and a timeout while connected gives error_ssl.
     */
    @Deprecated("В будущем удалить")
    fun checkError(t: Throwable): String {
        return when {
            t is HttpException -> {
                when (t.code()) {
                    400 -> getString(R.string.error_400)
                    401 -> getString(R.string.error_401)
                    403 -> getString(R.string.error_403)
                    404 -> getString(R.string.error_404)
                    408 -> getString(R.string.error_408)
                    500 -> getString(R.string.error_500)
                    501 -> getString(R.string.error_501)
                    502 -> getString(R.string.error_502)
                    503 -> getString(R.string.error_503)
                    504 -> getString(R.string.error_504)
                    else -> getString(R.string.error_no_internet)
                }
            }
            t is SocketTimeoutException || t is UnknownHostException || t is ConnectException -> {
                if (!isNetworkAvailable() or (t is UnknownHostException) or (t is ConnectException))
                    getString(R.string.error_ste)
                else getString(R.string.error_ssl)
            }
            t is NullPointerException -> getString(R.string.error_npe)
            t is JsonSyntaxException -> getString(R.string.error_jse)
            t is SSLHandshakeException || t is MalformedJsonException || t is IOException || t is SocketException -> getString(
                R.string.error_ssl
            )
            else -> getString(R.string.error)
        }
    }

    fun showOnboarding(){
        val intent = Intent(activity, OnboardingActivity::class.java)
        // Passes settings=false to OnboardingActivity, which starts on top of the current task
        // without clearing it.
        intent.putExtra("settings", false)
        startActivity(intent)
    }

    fun showInDevelopMessage() {
        Toast.makeText(requireContext(),"Экран находится в разработке", Toast.LENGTH_LONG).show()
    }

    fun logout() {
        val intent = Intent(activity, SplashActivity::class.java)
        // Clears the task and restarts at SplashActivity, whereas PresenterActivity restarts at
        // onboarding.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    fun showToolbar(toolbar: Toolbar){
        // The host must be an AppCompatActivity or the casts throw; after setSupportActionBar the
        // action bar is non-null, so the !! calls hold, and setHasOptionsMenu lets Up clicks reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
}
