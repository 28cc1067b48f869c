package com.evraria.lib_base.model

import android.os.SystemClock
import android.view.View

private const val FAST_CLICK_INTERVAL = 500L

/**
 * A click listener that drops a click coming within FAST_CLICK_INTERVAL ms of the last one taken.
 */
fun View.setOnFastClickListener(action: (View) -> Unit) {
    // Starts one interval back so the first click always passes. Each call keeps its own
    // lastClick.
    var lastClick = -FAST_CLICK_INTERVAL
    setOnClickListener {
        // Uses uptime rather than wall time, so clock changes cannot block clicks.
        val now = SystemClock.uptimeMillis()
        if (now - lastClick >= FAST_CLICK_INTERVAL) {
            lastClick = now
            action(it)
        }
    }
}
