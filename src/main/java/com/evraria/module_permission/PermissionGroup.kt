package com.evraria.module_permission

import android.Manifest
import android.os.Build

/**
 * The permissions that reading each kind of media needs on the running Android version.
 */
object PermissionGroup {
    /**
     * A getter, so the version check runs and a new array is made on every read.
     */
    val STORAGE_IMAGE: Array<String>
        get() = media(Manifest.permission.READ_MEDIA_IMAGES)

    val STORAGE_VIDEO: Array<String>
        get() = media(Manifest.permission.READ_MEDIA_VIDEO)

    val STORAGE_AUDIO: Array<String>
        get() = media(Manifest.permission.READ_MEDIA_AUDIO)

    /**
     * From Android 13 each media kind has its own permission. Before that, the single storage read
     * permission covers all of them.
     */
    private fun media(permission: String): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(permission)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
}
