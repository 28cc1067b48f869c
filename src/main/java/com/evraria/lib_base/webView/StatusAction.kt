package com.evraria.lib_base.webView

import android.content.Context

/**
 * A screen with a StatusLayout: shows loading, the content, or an error with a retry.
 */
interface StatusAction {

    /**
     * Implementers return the layout wrapping their content; every default method acts on it.
     */
    fun getStatusLayout(): StatusLayout

    fun showLoading() {
        getStatusLayout().showLoading()
    }

    fun showComplete() {
        getStatusLayout().showComplete()
    }

    fun showError(context: Context, listener: StatusLayout.OnRetryListener) {
        getStatusLayout().showError(listener)
    }
}
