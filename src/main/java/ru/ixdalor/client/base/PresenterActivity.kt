/*
 * Base activity for Moxy screens that owns a presenter, turns failures into user-facing text and
 * sends the user back to onboarding on logout. checkError mirrors the presenter's mapping but
 * returns the resolved string and checks real connectivity; unlike the presenter it has no 405
 * case and no side effects. onDestroy releases the presenter's subscriptions.
 */
package ru.ixdalor.client.base

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.MenuItem
import android.widget.Toast
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import moxy.MvpAppCompatActivity
import retrofit2.HttpException
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.onboarding.OnboardingActivity

abstract class PresenterActivity : MvpAppCompatActivity() {

    protected abstract val presenter: BasePresenter<*>

    private fun isNetworkAvailable(): Boolean {
        // Returns false when the service is not a ConnectivityManager or there is no active
        // network, because activeNetworkInfo may be null.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE)
        return if (cm is ConnectivityManager)
            cm.activeNetworkInfo?.isConnected ?: false
        else false
    }

    fun showInDevelopMessage() {
        Toast.makeText(this, "Экран находится в разработке", Toast.LENGTH_LONG).show()
    }

    fun logout() {
        val intent = Intent(this, OnboardingActivity::class.java)
        // NEW_TASK together with CLEAR_TASK discards the whole back stack, so onboarding becomes
        // the only activity and Back cannot return to a logged-in screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    fun checkError(t: Throwable): String {
        return when {
            t is HttpException -> {
                // A 405 or any unlisted code falls through to error_no_internet.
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
                // or evaluates both sides, so connectivity is checked on every pass through this
                // branch; a timeout while connected yields error_ssl, otherwise error_ste.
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

    @JvmName("checkErrorOf")
    fun Throwable.checkError(): String = checkError(this)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation finishes the activity, and the call still falls through to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Subscriptions are cleared before the activity is torn down, so callbacks cannot reach a
        // destroyed view.
        presenter.disposeAll()
        super.onDestroy()
    }

}
