package com.evraria.lib_base.webView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Holds the page content and lays a status over it: loading, or an error hint with a retry button.
 */
class StatusLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnRetryListener {
        fun onRetry(layout: StatusLayout)
    }

    private val progress = ProgressBar(context)
    private val hint = TextView(context).apply { text = "加载失败，请检查网络" }
    private val retry = Button(context).apply { text = "重试" }
    private val statusView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        // Clickable so touches do not reach the content under it.
        isClickable = true
        visibility = GONE
        addView(progress)
        addView(hint)
        addView(retry)
    }

    /**
     * Runs only when the layout is inflated from XML, so the overlay exists only for layouts
     * declared in a layout file.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after the content from the layout file, so it is drawn on top.
        addView(statusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showLoading() {
        // Loading shows only the spinner; the error hint and retry are hidden.
        progress.visibility = VISIBLE
        hint.visibility = GONE
        retry.visibility = GONE
        statusView.visibility = VISIBLE
    }

    fun showError(listener: OnRetryListener) {
        progress.visibility = GONE
        hint.visibility = VISIBLE
        retry.visibility = VISIBLE
        // Replaces any earlier listener, so retry runs the one given to the last showError.
        retry.setOnClickListener { listener.onRetry(this) }
        statusView.visibility = VISIBLE
    }

    fun showComplete() {
        // Hides the overlay, showing the content again; the next show call resets which child is
        // visible.
        statusView.visibility = GONE
    }
}
