package com.evraria.lib_base.webView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A WebView that follows its lifecycle owner: paused and resumed with it, destroyed with it.
 */
@SuppressLint("SetJavaScriptEnabled")
class BrowserView(context: Context, attrs: AttributeSet?) : WebView(context, attrs),
    LifecycleEventObserver {

    init {
        settings.javaScriptEnabled = true
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // Without an owner the view is never paused, resumed or destroyed automatically.
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            // Frees the WebView, which must not be used after its owner is destroyed.
            Lifecycle.Event.ON_DESTROY -> destroy()
            else -> {}
        }
    }

    fun setBrowserViewClient(client: BrowserViewClient) {
        // Setting any WebViewClient keeps link navigation inside this view instead of handing it
        // to another app.
        webViewClient = client
    }

    fun setBrowserChromeClient(client: BrowserChromeClient) {
        webChromeClient = client
    }

    /** Pages opened from links load in this view. */
    open class BrowserViewClient : WebViewClient()

    /** Chrome events (title, progress, icon) of the given view. */
    open class BrowserChromeClient(view: BrowserView) : WebChromeClient()
}
