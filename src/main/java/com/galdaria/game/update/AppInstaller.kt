/*
 * Installs a downloaded APK, either at once or after the user grants permission to install from
 * unknown sources. startInstall stores the file in pendingApk and then either opens the package
 * installer or posts an InstallEvent. It posts the event on Oreo and later when that permission is
 * missing, so a subscriber can call requestUnknownSourcesPermission. The settings screen reports
 * back to the activity under requestCode, while pendingApk still holds the file. install uses a
 * FileProvider content URI on Nougat and later, and a plain file URI before that.
 */
package com.galdaria.game.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.galdaria.game.uitls.InstallEvent
import org.greenrobot.eventbus.EventBus
import java.io.File

class AppInstaller {

    companion object {

        /**
         * This value is passed as the flag of every InstallEvent posted by startInstall.
         */
        val installFlagKey = "app_install_flag"
        /**
         * The unknown-sources settings screen returns its result to the activity with this request
         * code.
         */
        val requestCode = 1000

        /**
         * Set before the permission check, so the file is still known after the user returns from
         * settings. Nothing in this class clears it.
         */
        var pendingApk: File? = null

        private fun installViaFileProvider(context: Context, file: File) {
            val intent = Intent(Intent.ACTION_VIEW)
            // setFlags replaces any existing flags, so the read grant is set first and NEW_TASK is
            // added on top afterwards.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            val uri =
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // startActivity needs NEW_TASK when the context is not an Activity, such as the
                // download service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent)
        }

        private fun installViaUri(context: Context, file: File) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // File URIs are used only below Nougat, because passing them to other apps later
            // raises FileUriExposedException.
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        }

        fun install(context: Context, file: File) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installViaFileProvider(context, file)
            } else {
                installViaUri(context, file)
            }
        }

        fun startInstall(context: Context, apkFile: File) {
            pendingApk = apkFile
            // canRequestPackageInstalls exists only from Oreo on. Before that no per-app grant is
            // checked and installation starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
                // The file is posted rather than installed, so a subscriber holding an Activity
                // can ask for the grant.
                EventBus.getDefault().post(InstallEvent(flag = installFlagKey).apply { file = apkFile })
            } else {
                install(context, apkFile)
            }
        }

        fun requestUnknownSourcesPermission(activity: Activity) {
            // The package: URI opens the settings page for this app only.
            val packageUri = Uri.parse("package:${activity.packageName}")
            activity.startActivityForResult(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri),
                requestCode
            )
        }
    }

}
