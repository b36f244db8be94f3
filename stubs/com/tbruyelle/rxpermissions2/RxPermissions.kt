// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, RxJava 2 flavour): not the real library,
// a small working replacement. isGranted checks a runtime permission (ContextCompat.checkSelfPermission);
// requestEachCombined asks the user for the ones not granted yet, through a headless fragment (so the answer
// comes to its onRequestPermissionsResult), and emits once whether all of them are granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Requests the permissions when subscribed; emits true if all are granted, then completes. */
    fun requestEachCombined(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) Observable.just(true)
        else fragment().request(missing.toTypedArray())
    }

    private fun fragment(): RxPermissionsFragment {
        val fragmentManager = activity.supportFragmentManager
        (fragmentManager.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val fragment = RxPermissionsFragment()
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
