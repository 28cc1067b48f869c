/*
 * Drives TestWebViewActivity by calling the shadow WebView's clients directly. It covers loading,
 * titles, the end of the progress bar, pull-to-refresh, back navigation, and retrying after an
 * error. It also covers the empty URL, the privacy page, saving a screenshot into history, and the
 * flag that closes the screen after its dialog.
 */
package com.evraria.module_main.activity

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.evraria.lib_base.constants.AppConfigInfo
import com.evraria.module_main.R
import com.evraria.module_main.room.HistoryDataBase
import com.hjq.bar.TitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TestWebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * start only records the intent, so the activity is built from the intent the application
     * started.
     */
    private fun open(url: String, privacy: Boolean = false): TestWebViewActivity {
        TestWebViewActivity.start(app, url, privacy)
        return Robolectric.buildActivity(TestWebViewActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
    }

    private fun TestWebViewActivity.web() = findViewById<WebView>(R.id.wv_browser_view)

    private fun TestWebViewActivity.finishPage() {
        // Reports the current page as finished, which runs the activity's end-of-load handling.
        shadowOf(web()).webViewClient.onPageFinished(web(), web().url)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun browsesRefreshesGoesBackAndRetries() {
        val activity = open("https://example.com/a")
        val web = shadowOf(activity.web())
        assertEquals("https://example.com/a", web.lastLoadedUrl)
        web.webChromeClient.onReceivedTitle(activity.web(), "Page A")
        assertEquals("Page A", activity.findViewById<TitleBar>(R.id.titleBar).title.toString())
        activity.finishPage()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb_browser_progress).visibility)
        // Runs the tasks posted for later during the following second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        // A delay of 0 starts the refresh at once, and the refresh must reload the page exactly
        // once.
        activity.findViewById<SmartRefreshLayout>(R.id.sl_browser_refresh).autoRefresh(0)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(1, web.reloadInvocations)

        // Two history entries, so there is a page to go back to.
        web.pushEntryToHistory("https://example.com/a")
        web.pushEntryToHistory("https://example.com/b")
        // With a page behind, the back key is consumed and goes back in the page instead of
        // closing the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)

        @Suppress("DEPRECATION")
        web.webViewClient.onReceivedError(activity.web(), -2, "offline", "https://example.com/b")
        ShadowLooper.idleMainLooper()
        val retry = findButton(activity.findViewById(R.id.hl_browser_hint), "重试")!!
        assertTrue(retry.isShown)
        retry.performClick()
        assertEquals(2, web.reloadInvocations)
    }

    /**
     * Searches the views depth first and returns the first button whose text matches, or null.
     */
    private fun findButton(view: View, text: String): Button? = when (view) {
        is Button -> view.takeIf { it.text == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findButton(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun emptyUrlStartsNothing() {
        TestWebViewActivity.start(app, "")
        // An empty URL must start no activity at all.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun privacyPageHasItsUrlAndTitle() {
        val activity = open("https://host/privacy/", true)
        // The page's address is the base URL followed by the package name, .html, and the app name
        // and company as parameters.
        assertEquals(
            "https://host/privacy/com.evraria.module_main.html?appName=" + AppConfigInfo.APP_NAME +
                "&company=" + AppConfigInfo.APP_COMPANY,
            shadowOf(activity.web()).lastLoadedUrl
        )
        shadowOf(activity.web()).webChromeClient.onReceivedTitle(activity.web(), "Document")
        // The privacy page keeps its own fixed title and ignores the title the page reports.
        assertEquals("隐私政策", activity.findViewById<TitleBar>(R.id.titleBar).title.toString())
    }

    @Test
    fun screenshotIsSavedIntoHistory() {
        val activity = open("https://example.com/shot")
        val titleBar = activity.findViewById<TitleBar>(R.id.titleBar)
        shadowOf(activity.web()).webChromeClient.onReceivedTitle(activity.web(), "Shot")
        // The title bar's child at index 2 opens the screenshot dialog, and its positive button
        // saves the shot.
        titleBar.getChildAt(2).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val dao = HistoryDataBase.getDataBase().collectionDao()
        // Polls off the main thread for up to a minute, since Room refuses main-thread access by
        // default, until the row for this URL appears.
        val row = Executors.newSingleThreadExecutor().submit(Callable {
            (1..1200).firstNotNullOfOrNull { // up to a minute, for a busy machine
                Thread.sleep(50)
                dao.getCollection().find { it.url == "https://example.com/shot" }
            }
        }).get()!!
        assertEquals("Shot", row.title)
        // The saved screenshot file must exist and must not be empty.
        assertTrue(File(row.imgPath).length() > 0)
    }

    @Test
    fun firstEntryFlagShowsDialogThenCloses() {
        // With the MMKV flag set, a finished page shows a dialog, and two seconds later a toast
        // appears and the screen closes.
        MMKV.defaultMMKV().encode("bool", true)
        val activity = open("https://example.com/first")
        activity.finishPage()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(activity.isFinishing)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        @Suppress("DEPRECATION")
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("加载成功，请重新进入", toast.text.toString())
        assertTrue(activity.isFinishing)
    }
}
