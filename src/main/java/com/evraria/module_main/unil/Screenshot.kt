/*
 * Both capture paths end in save, which draws the WebView into a bitmap of the requested height,
 * writes it as a PNG and records the file path for getSavePath. webViewScreenshot captures at
 * once. captureWebView returns a lambda that reads the scroll position only when it is invoked.
 */
package com.evraria.module_main.unil

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.webkit.WebView
import java.io.File
import java.io.FileOutputStream

/**
 * 网页截图：把WebView画进图片，保存为PNG到应用的pictures目录
 */
class Screenshot(private val activity: Activity) {

    //最近一次保存的图片路径，没有保存过时为空
    private var savePath = ""

    fun getSavePath(): String = savePath

    /**
     * 全部截取：整个网页的高度
     */
    @Suppress("DEPRECATION")
    fun webViewScreenshot(webView: WebView) {
        // contentHeight is scaled to view pixels, e.g. 1000 times a scale of 2.0 gives 2000.
        save(webView, (webView.contentHeight * webView.scale).toInt())
    }

    /**
     * 截取浏览过的部分：从页面顶部到当前看到的底部
     */
    fun captureWebView(webView: WebView): () -> Unit = {
        save(webView, webView.scrollY + webView.height)
    }

    private fun save(webView: WebView, height: Int) {
        // The page may be shorter than the view (or report no height at all): never less than the view.
        val bitmap = Bitmap.createBitmap(
            maxOf(webView.width, 1),
            maxOf(height, webView.height, 1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A white fill first, so areas the page leaves undrawn are not transparent in the PNG.
        canvas.drawColor(Color.WHITE)
        webView.draw(canvas)
        // When external storage is unavailable the path is null, so the internal files directory
        // is used instead.
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(activity.filesDir, Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // The timestamp gives each capture its own name.
        val file = File(dir, "screenshot_" + System.currentTimeMillis() + ".png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        // Set only after the write returns, so a failed write leaves the previous path.
        savePath = file.absolutePath
    }
}
