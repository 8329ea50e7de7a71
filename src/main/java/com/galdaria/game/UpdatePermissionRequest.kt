/*
 * Carries the download url across the permission round trip. It reaches MainActivity only through
 * a weak reference, so a pending request does nothing once that activity is gone.
 */
package com.galdaria.game

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class UpdatePermissionRequest(
    target: MainActivity,
    private val updateUrl: String,
) : GrantableRequest {

    private val targetRef = WeakReference(target)

    override fun proceed() {
        val activity = targetRef.get() ?: return
        ActivityCompat.requestPermissions(activity, UpdatePermissionHelper.updatePermissions, 0)
    }

    override fun cancel() {
        targetRef.get()?.onStoragePermissionDenied()
    }

    override fun grant() {
        targetRef.get()?.downloadApk(updateUrl)
    }

}
