// Stand-in for RxPermissions' headless fragment (com.github.tbruyelle:rxpermissions): not the real library.
// It asks for permissions and passes the user's answer on as "all granted".
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Not retained across configuration changes, unlike the library's fragment.
 */
class RxPermissionsFragment : Fragment() {

    private val pending = HashMap<Int, PublishSubject<Boolean>>()
    private var nextRequestCode = REQUEST_CODE

    fun request(permissions: Array<String>): Observable<Boolean> {
        // Codes count up from 42; the library always uses 42.
        val requestCode = nextRequestCode++
        val subject = PublishSubject.create<Boolean>()
        pending[requestCode] = subject
        @Suppress("DEPRECATION")
        requestPermissions(permissions, requestCode)
        return subject
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val subject = pending.remove(requestCode) ?: return
        subject.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        subject.onComplete()
    }

    private companion object {
        const val REQUEST_CODE = 42
    }
}
