// Replacement for the RxPermissions library (not served): the headless fragment that makes the permission request.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class RxPermissionsFragment : Fragment() {
    private val subjects = HashMap<String, PublishSubject<Permission>>()

    /** Asks the system for the permissions not already being asked for; each result comes out of its subject. */
    @Suppress("DEPRECATION")
    fun request(permissions: Array<String>): Map<String, Observable<Permission>> {
        val fresh = permissions.filter { it !in subjects }
        fresh.forEach { subjects[it] = PublishSubject.create() }
        if (fresh.isNotEmpty()) requestPermissions(fresh.toTypedArray(), REQUEST_CODE)
        return permissions.associateWith { subjects.getValue(it) }
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        permissions.forEachIndexed { i, name ->
            val subject = subjects.remove(name) ?: return@forEachIndexed
            val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            subject.onNext(Permission(name, granted, shouldShowRequestPermissionRationale(name)))
            subject.onComplete()
        }
    }

    private companion object {
        const val REQUEST_CODE = 42
    }
}
