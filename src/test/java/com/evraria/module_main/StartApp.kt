package com.evraria.module_main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The app's start with Robolectric as its host (not a test: the normal test run leaves it out).
 * Starts the activity named by -Dstart.activity (the launcher by default) from an intent with the string
 * extras of -Dstart.extras (key=value;key=value), runs the main looper until the screen settles, prints the
 * texts shown and writes the window to target/<activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // An unset or empty property falls back to MainActivity.
        val name = System.getProperty("start.activity").orEmpty()
            .ifEmpty { "com.evraria.module_main.activity.MainActivity" }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // Entries without '=' are dropped. The value is everything after the first '=', so "a=b=c"
        // gives key a with value "b=c".
        System.getProperty("start.extras").orEmpty().split(';').filter { '=' in it }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Thirty rounds of 100 ms give background work about 3 s of real time to post back.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        printTexts(root)
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        // The window must be laid out by now; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target must already exist.
        val file = File("target", type.simpleName + ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Only shown, non-empty texts are printed, depth first in child order.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
