/*
 * Gates the APK download behind the storage write permission, using request code 0. requestUpdate
 * downloads at once if the permission is held. Otherwise it stores an UpdatePermissionRequest and
 * asks the system, either directly or through proceed. handlePermissionResult then grants the
 * request or reports denial, and clears it.
 */
package com.galdaria.game

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

object UpdatePermissionHelper {

    /**
     * This holds the request between requestUpdate and the matching result; a newer request
     * overwrites it.
     */
    private var pendingRequest: GrantableRequest? = null

    fun requestUpdate(activity: MainActivity, url: String) {
        if (PermissionUtils.hasSelfPermissions(activity, *updatePermissions)) {
            activity.downloadApk(url)
            return
        }
        pendingRequest = UpdatePermissionRequest(activity, url)
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, *updatePermissions)) {
            pendingRequest?.let { activity.proceedWithPermission(it) }
        } else {
            ActivityCompat.requestPermissions(activity, updatePermissions, 0)
        }
    }

    fun handlePermissionResult(
        activity: MainActivity,
        requestCode: Int,
        grantResults: IntArray,
    ) {
        if (requestCode != 0) return
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            pendingRequest?.grant()
        } else {
            activity.onStoragePermissionDenied()
        }
        pendingRequest = null
    }

    val updatePermissions: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
