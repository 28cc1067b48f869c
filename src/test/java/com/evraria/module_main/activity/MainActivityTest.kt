/*
 * Checks three paths on the main screen. A tool opens the picture picker, and the picked picture
 * then goes to its tool screen. The quick chips edit the address, and the open button sends it on.
 * A history row saved to the database is shown and opens its URL.
 */
package com.evraria.module_main.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evraria.lib_base.utils.passDoubleClickGate
import com.evraria.module_main.R
import com.evraria.module_main.entity.HistoryUrl
import com.evraria.module_main.room.HistoryDataBase
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.xinlan.imageeditlibrary.ui.ImageCuttingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Only rows that are laid out have a view holder; any other position fails on the null check.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.startedActivity() = shadowOf(this).nextStartedActivity

    @Test
    fun toolPicksOnePictureThenOpensItsScreen() {
        // Granted in advance, so the tool goes straight to the picker without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = launch()
        // The tool list holds eight entries, and the third one opens the crop tool.
        assertEquals(8, activity.binding.rvTools.adapter!!.itemCount)
        passDoubleClickGate()
        activity.binding.rvTools.row(2).performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, activity.startedActivity().component!!.className)

        val picked = LocalMedia().apply { realPath = "/sdcard/picture.png" }
        // Calls the result listener the picker left in the selector config, as a finished pick
        // would.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(picked))
        val tool = activity.startedActivity()
        assertEquals(ImageCuttingActivity::class.java.name, tool.component!!.className)
        // The picked picture's real path is passed under the file_path extra.
        assertEquals("/sdcard/picture.png", tool.getStringExtra("file_path"))
    }

    @Test
    fun chipsEditTheAddressAndTheButtonOpensIt() {
        val activity = launch()
        val chips = activity.binding.rvQuick
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The paste chip inserts this clip text between the chips' fixed pieces.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "example"))
        chips.row(1).performClick() // www.
        chips.row(6).performClick() // 粘贴
        chips.row(3).performClick() // .com
        assertEquals("www.example.com", activity.binding.etAddress.text.toString())

        activity.binding.btnOpen.performClick()
        // The open button passes the address exactly as typed, with no scheme added.
        assertEquals("www.example.com", activity.startedActivity().getStringExtra(TestWebViewActivity.INTENT_KEY_IN_URL))
        chips.row(7).performClick() // 清除
        assertEquals("", activity.binding.etAddress.text.toString())
    }

    @Test
    fun savedHistoryRowIsShownAndOpensItsUrl() {
        // The insert runs off the main thread, where Room by default refuses database access, and
        // join waits until it is done.
        thread {
            HistoryDataBase.getDataBase().collectionDao()
                .insertCollection(HistoryUrl(0, "https://example.org/", "Example", "/p.png"))
        }.join()
        val activity = launch()
        val history = activity.binding.rvHistory
        // Polls in 50 ms steps until the history list gets its first rows.
        repeat(1200) { // up to a minute, for a busy machine
            if (history.adapter!!.itemCount == 0) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // Measured and laid out by hand so that the rows get view holders and can be read.
        history.measure(0, 0)
        history.layout(0, 0, 320, 2000)
        // The database is shared with the other tests of this run: find the row saved here.
        val position = (0 until history.adapter!!.itemCount).first { history.row(it).text(R.id.url) == "https://example.org/" }
        val row = history.row(position)
        // Each title is numbered from 1 by its position.
        assertEquals("${position + 1}.Example", row.text(R.id.title))
        row.performClick()
        assertEquals("https://example.org/", activity.startedActivity().getStringExtra(TestWebViewActivity.INTENT_KEY_IN_URL))
    }
}
