/*
 * Base for Moxy presenters that turns request failures into string resource ids for the view and
 * holds the Rx subscriptions a screen starts. Subclasses add disposables to compositeDisposable,
 * and the hosting PresenterActivity or PresenterFragment calls disposeAll when it is destroyed or
 * detached. checkError is the shared mapping; on a 401 it also clears stored data and asks the
 * view to log out.
 */
package ru.ixdalor.client.base

import android.os.Looper
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import moxy.MvpPresenter
import retrofit2.HttpException
import ru.ixdalor.client.R
import ru.ixdalor.client.utils.SharedPreferencesUtils

@Suppress("unused")
abstract class BasePresenter<View : BaseView> : MvpPresenter<View>() {

    protected val compositeDisposable = CompositeDisposable()

    fun disposeAll() {
        // clear disposes every held subscription but leaves the container usable, so the presenter
        // can subscribe again later.
        compositeDisposable.clear()
    }

    fun checkError(t: Throwable): Int {
        val crash = FirebaseCrashlytics.getInstance()
        crash.log("Error ${t.message}")
        // Branch order matters: SocketTimeoutException and ConnectException are IOExceptions, so
        // they must be matched before the catch-all IOException branch below.
        return when {
            t is HttpException -> {
                when (t.code()) {
                    400 -> R.string.error_400
                    401 -> {
                        SharedPreferencesUtils.clearData()
                        viewState.logout()
                        R.string.error_401
                    }
                    403 -> R.string.error_403
                    404 -> R.string.error_404
                    405 -> R.string.error_405
                    408 -> R.string.error_408
                    500 -> R.string.error_500
                    501 -> R.string.error_501
                    502 -> R.string.error_502
                    503 -> R.string.error_503
                    504 -> R.string.error_504
                    else -> R.string.error_no_internet
                }
            }
            t is SocketTimeoutException || t is UnknownHostException || t is ConnectException -> {
                // Because isOnline returns true, a SocketTimeoutException maps to error_ssl, while
                // UnknownHostException and ConnectException map to error_ste.
                if (!isOnline() or (t is UnknownHostException) or (t is ConnectException))
                    R.string.error_ste
                else R.string.error_ssl
            }
            t is NullPointerException -> R.string.error_npe
            t is JsonSyntaxException -> R.string.error_jse
            t is SSLHandshakeException || t is MalformedJsonException || t is IOException || t is SocketException -> R.string.error_ssl
            else -> R.string.error
        }
    }

    @JvmName("checkErrorOf")
    fun Throwable.checkError(): Int = checkError(this)

    fun isOnlineObservable(): Observable<Boolean> {

        return Observable.create<Boolean> { emitter ->
            if (isOnline()) emitter.onNext(true) else emitter.onNext(false)
        }
    }

    internal fun isOnline() = true

    fun isMainThread(name: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("my", "MAIN THREAD $name")
        } else {
            Log.e("my", "OTHED THREAD $name")
        }

    }
}
