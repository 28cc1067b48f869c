/*
 * Checks FragmentPermissionNullActivity's permission flow. Selecting the edit tab shows a reason
 * dialog, and a refused request then closes the screen. A tap on the root view shows the
 * permission dialog again.
 */
package com.evraria.module_main.activity

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.TextView
import com.evraria.module_main.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FragmentPermissionNullActivityTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets a new, set-up activity.
     */
    private val activity = Robolectric.setupActivity(FragmentPermissionNullActivity::class.java)

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun latestMessage() = latestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun selectingAnItemAsksWithReasonAndRefusalCloses() {
        // Setting the selected item acts like a tap on the edit tab and brings up the reason
        // dialog.
        activity.findViewById<BottomNavigationView>(R.id.`fun`).selectedItemId = R.id.menu_tab_edit
        assertEquals("需要存储权限读取图片进行编辑", latestMessage())
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val request = shadowOf(activity).lastRequestedPermission
        // The result is handed back by hand, with one denied entry for the requested permission.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOnRootAsksAgain() {
        // The first child of the content root is the screen's own layout.
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertTrue(latestDialog().isShowing)
        assertEquals(activity.getString(R.string.dialog_permission_apply_message), latestMessage())
    }
}
