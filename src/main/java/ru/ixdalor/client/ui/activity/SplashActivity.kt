/*
 * Shows a splash layout for 1.5 seconds, then routes by flags in shared preferences: authorized
 * users go to MainActivity, and all others go to StartLoginActivity or OnboardingActivity
 * depending on isFirstLaunch. onDestroy cancels the pending delayed routing and disposes the
 * disposables container. checkError logs a failure to Crashlytics and maps it to the string
 * resource id of an error message.
 */
package ru.ixdalor.client.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException
import java.net.SocketException

import javax.net.ssl.SSLHandshakeException

import retrofit2.HttpException

import ru.ixdalor.client.R
import ru.ixdalor.client.ui.onboarding.OnboardingActivity
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

/** Стартовый загрузочный экран, с помощью которого пользователь переходит дальше. */
class SplashActivity : AppCompatActivity() {
    protected val compositeDisposable = CompositeDisposable()
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        handler.postDelayed({
            // When isDataCleared is false, stored data is cleared first; the routing below still
            // runs afterwards in the same callback.
            if (!SharedPreferencesUtils.isDataCleared) {
                SharedPreferencesUtils.clearData()
                finish()
            }
            if (SharedPreferencesUtils.isUserAuthorized) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                if (SharedPreferencesUtils.isFirstLaunch) {
                    val intent = Intent(this, StartLoginActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, OnboardingActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }, 1500)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        // Passing null removes every pending callback and message, so the delayed routing cannot
        // start an activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun checkError(t: Throwable): Int {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log("Error " + t.message.toString())

        // HTTP errors are matched by status code; any code not listed, for example 429, maps to
        // error_no_internet.
        if (t is HttpException) {
            when (t.code()) {
                400 -> return R.string.error_400
                // A 401 also clears stored data before returning its message.
                401 -> {
                    SharedPreferencesUtils.clearData()
                    return R.string.error_401
                }
                403 -> return R.string.error_403
                404 -> return R.string.error_404
                405 -> return R.string.error_405
                408 -> return R.string.error_408
                500 -> return R.string.error_500
                501 -> return R.string.error_501
                502 -> return R.string.error_502
                503 -> return R.string.error_503
                504 -> return R.string.error_504
                else -> return R.string.error_no_internet
            }
        }
        if (t is NullPointerException)
            return R.string.error_npe
        if (t is JsonSyntaxException) return R.string.error_jse
        // SSLHandshakeException, MalformedJsonException and SocketException are all IOException
        // subclasses, so any IOException yields error_ssl; anything else yields the generic error.
        return if (t is SSLHandshakeException || t is MalformedJsonException || t is IOException || t is SocketException)
            R.string.error_ssl
        else
            R.string.error

    }

}
