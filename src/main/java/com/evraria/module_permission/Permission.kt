package com.evraria.module_permission

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

/**
 * Gives every registry key a unique name, so overlapping requests never share a callback.
 */
private val nextKey = AtomicInteger()

/**
 * Runs successBlock at once when every permission of group is granted. Otherwise a dialog shows
 * applyMessage; its OK asks the system, and the answer runs successBlock (all granted) or
 * failureBlock (any refused). Cancelling the dialog also runs failureBlock.
 * The receiver is the activity asking.
 */
fun Context.requestPermission(
    group: Array<String>,
    applyMessage: String = getString(R.string.dialog_permission_apply_message),
    failureBlock: () -> Unit = {},
    successBlock: () -> Unit = {}
) {
    // An empty group counts as all granted and runs successBlock at once.
    if (group.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        successBlock()
        return
    }
    // Throws ClassCastException when the receiver is not a ComponentActivity, such as an
    // application context.
    val activity = this as ComponentActivity
    AlertDialog.Builder(this)
        .setMessage(applyMessage)
        .setCancelable(false)
        .setPositiveButton("确定") { _, _ ->
            // Registered for this one request (no lifecycle owner, so it can be made at any time)
            // and dropped once the answer has arrived.
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(
                "requestPermission#" + nextKey.getAndIncrement(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher.unregister()
                // An empty result counts as refused.
                if (result.isNotEmpty() && result.values.all { it }) successBlock() else failureBlock()
            }
            // launcher is assigned before launch, so the callback can unregister it.
            launcher.launch(group)
        }
        .setNegativeButton("取消") { _, _ -> failureBlock() }
        .show()
}

/** The same request, made through the fragment's activity. */
fun Fragment.requestPermission(
    group: Array<String>,
    applyMessage: String = getString(R.string.dialog_permission_apply_message),
    failureBlock: () -> Unit = {},
    successBlock: () -> Unit = {}
) {
    // requireActivity throws when the fragment is not attached.
    requireActivity().requestPermission(group, applyMessage, failureBlock, successBlock)
}
