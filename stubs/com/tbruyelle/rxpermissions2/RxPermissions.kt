// Replacement for the RxPermissions library (not served): requestEach through a headless fragment's permission request.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions private constructor(private val activity: () -> FragmentActivity) {
    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    /** One Permission per name, in order: granted ones at once, the others after the system request. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val host = activity()
        val pending = permissions.filter {
            ContextCompat.checkSelfPermission(host, it) != PackageManager.PERMISSION_GRANTED
        }
        val results = if (pending.isEmpty()) emptyMap() else fragment(host).request(pending.toTypedArray())
        Observable.concat(permissions.map { results[it] ?: Observable.just(Permission(it, true, false)) })
    }

    private fun fragment(host: FragmentActivity): RxPermissionsFragment {
        val manager = host.supportFragmentManager
        (manager.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val fragment = RxPermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
