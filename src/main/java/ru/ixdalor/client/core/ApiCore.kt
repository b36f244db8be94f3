/*
 * Builds Retrofit proxies for the client API on top of OkHttp. getService and getServiceNoToken
 * each build a fresh OkHttpClient and store it in the shared mHttpClient field, then call
 * getRetrofit, which reads that field; the client must therefore be assigned before getRetrofit
 * runs. The token variant adds an interceptor that sets the device language and a bearer token on
 * every request, and it caches responses in myCache. The other variant has neither the interceptor
 * nor the cache.
 */
package ru.ixdalor.client.core

import android.util.Log
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.ixdalor.client.utils.SharedPreferencesUtils

object ApiCore {

    /**
     * Holds the client from the latest getService or getServiceNoToken call. It is null until one
     * of them runs, and each call replaces it. getRetrofit dereferences it with !!.
     */
    private var mHttpClient: OkHttpClient? = null
    /**
     * Is used only by getService, so it must be assigned before that call; otherwise lateinit
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var  myCache: Cache


    /**
     * Builds a new client and proxy on every call. The interceptor reads the token for each
     * request, so a proxy picks up a changed token without being rebuilt.
     */
    fun getService(): RetrofitInterface {
        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(AddTokenInterceptor())
            .cache(myCache)
        // Must be set here because getRetrofit binds whatever client is stored at the moment it
        // runs.
        mHttpClient = httpClient.build()
        val retrofit: Retrofit = getRetrofit()
        return retrofit.create<RetrofitInterface>(RetrofitInterface::class.java)
    }

    private fun logOkHttpMessage(message: String) {
        Log.d("OkHttp", message)
    }

    /**
     * Relative endpoint paths resolve against this base URL, while full URLs in annotations
     * replace it. The lenient Gson accepts some malformed JSON. The RxJava2 adapter lets methods
     * return Flowable or Single.
     */
    private fun getRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
            .baseUrl("https://backend.example/api/v3/client/")
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setLenient()
                        .create()
                )
            )
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(mHttpClient!!)
        return builder.build()
    }

    /**
     * Uses the same timeouts as getService but adds no interceptor and no cache, so requests carry
     * neither X-Locale nor Authorization.
     */
    fun getServiceNoToken(): RetrofitInterface {
        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        mHttpClient = httpClient.build()
        val retrofit: Retrofit = getRetrofit()
        return retrofit.create<RetrofitInterface>(RetrofitInterface::class.java)
    }

    private class AddTokenInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // newBuilder copies the request, so headers are added without changing the original.
            // header() replaces any existing value, so an Authorization set through @Header is
            // overwritten.
            val requestBuilder: Request.Builder = chain.request().newBuilder()
            // language is the ISO code of the default locale, e.g. "ru".
            val locale: Locale = Locale.getDefault()
            val language = locale.language
            requestBuilder
                .header("X-Locale", language)
                .header("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
            return chain.proceed(requestBuilder.build())
        }
    }
}
