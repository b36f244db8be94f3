// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks): not the real SDK.
// A task that is already finished when handed out: with a result (success) or an exception (failure).
// Success listeners are called on the main thread, after the current message, like the real ones.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<TResult> internal constructor(
    private val result: TResult?,
    private val exception: Exception?
) {
    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult> {
        if (exception == null) Handler(Looper.getMainLooper()).post { listener.onSuccess(result as TResult) }
        return this
    }

    companion object {
        internal fun <T> forResult(result: T): Task<T> = Task(result, null)
        internal fun <T> forException(exception: Exception): Task<T> = Task(null, exception)
    }
}
