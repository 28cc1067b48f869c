package com.evraria.lib_base.model

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A ViewModel that is its own CoroutineScope: launch { } runs on the IO dispatcher (off the main
 * thread, where Room refuses queries) and is cancelled when the ViewModel is cleared.
 */
open class BaseViewModel : ViewModel(), CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {

    override fun onCleared() {
        // Cancels every coroutine still running. SupervisorJob means one child failing before this
        // does not cancel the others.
        cancel()
    }
}
