/*
 * Adapts CountDownTimer to whole seconds: it runs for secsLeft seconds, ticks once a second and
 * passes the remaining whole seconds to onTick.
 */
package ru.ixdalor.client.utils

import android.os.CountDownTimer

class SecondsCountDownTimer(
    secsLeft: Int,
    private val onTick: (secsLeft: Long) -> Unit,
    private val onFinish: () -> Unit) :

        CountDownTimer(secsLeft * 1000L, 1000L) {


    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates; for example, 2999 ms gives 2.
        onTick.invoke(millisUntilFinished / 1000)
    }

   override fun onFinish() {
       onFinish.invoke()
    }
}
