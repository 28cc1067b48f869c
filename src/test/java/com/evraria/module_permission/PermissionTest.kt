/*
 * Robolectric tests for the requestPermission extensions on FragmentActivity and Fragment, using
 * the storage image group. Each test records in outcome which callback ran. A group that is
 * already granted runs success at once with no dialog. Otherwise a reason dialog appears, and
 * answer() reads its message, presses OK, checks the system request that follows and answers it by
 * calling onRequestPermissionsResult with every permission granted or every one denied.
 */
package com.evraria.module_permission

import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val group = PermissionGroup.STORAGE_IMAGE
    /**
     * Stays empty until a callback runs; answer() checks it is still empty, so neither callback
     * may fire before the system request is answered.
     */
    private var outcome = ""

    /** Shows the reason dialog's text, presses OK and answers the system request. */
    private fun answer(grant: Boolean): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets work posted by the OK click run, so the permission request has been made before it
        // is read.
        shadowMainLooper().idle()
        val request = shadowOf(activity).lastRequestedPermission
        // The request must name exactly the group's permissions, in the group's order.
        assertEquals(group.toList(), request.requestedPermissions.toList())
        assertEquals("", outcome)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result goes to the activity directly, with the request's own code and one result per
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, group, IntArray(group.size) { result })
        return message
    }

    @Test
    fun grantedRunsSuccessAtOnce() {
        shadowOf(activity.application).grantPermissions(*group)
        activity.requestPermission(group, "why", { outcome = "failure" }) { outcome = "success" }
        assertEquals("success", outcome)
        // The permissions were granted beforehand, so no reason dialog was created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun activityAsksWithReasonThenGrantRunsSuccess() {
        activity.requestPermission(group, "why", { outcome = "failure" }) { outcome = "success" }
        assertEquals("why", answer(grant = true))
        assertEquals("success", outcome)
    }

    @Test
    fun fragmentAsksWithDefaultReasonThenDenyRunsFailure() {
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // No reason is passed, so the dialog shows the module's default apply message, checked
        // below; the fragment's request is answered through its host activity, as the activity's
        // own is.
        fragment.requestPermission(group, failureBlock = { outcome = "failure" }) { outcome = "success" }
        assertEquals(activity.getString(R.string.dialog_permission_apply_message), answer(grant = false))
        assertEquals("failure", outcome)
    }
}
