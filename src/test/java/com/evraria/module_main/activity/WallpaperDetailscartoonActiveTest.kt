/*
 * Robolectric test that opens the wallpaper detail screen on an 8x8 PNG written to the app cache,
 * then clicks look, img and last in turn. It checks that look hides the set panel, a tap on the
 * image brings it back, last finishes the activity, and that the ad holder's request counter has
 * grown by exactly three over those steps.
 */
package com.evraria.module_main.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.evraria.module_main.R
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperDetailscartoonActiveTest {
    @Test
    fun lookHidesPanelImageShowsItLastCloses() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "wall.png")
        // A real PNG file, so the screen has a decodable picture at the path given in the url
        // extra.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, WallpaperDetailscartoonActive::class.java).putExtra("url", file.path)
        val activity = Robolectric.buildActivity(WallpaperDetailscartoonActive::class.java, intent).setup().get()
        // Read after setup(), so requests made while the screen starts are left out of the three
        // checked at the end.
        val before = CSJAdMangeHolder.requests
        val set = activity.findViewById<View>(R.id.set)
        activity.findViewById<View>(R.id.look).performClick()
        assertEquals(View.INVISIBLE, set.visibility)
        activity.findViewById<View>(R.id.img).performClick()
        assertEquals(View.VISIBLE, set.visibility)
        activity.findViewById<View>(R.id.last).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(before + 3, CSJAdMangeHolder.requests)
    }
}
