package com.evraria.lib_base

import android.app.Application
import com.tencent.mmkv.MMKV

/**
 * The manifest's application: keeps itself for getApplication() and sets up MMKV before any screen
 * reads a stored value.
 */
class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // getApplication() throws until this line has run, since application is lateinit.
        application = this
        MMKV.initialize(this)
    }

    companion object {
        private lateinit var application: BaseApplication

        fun getApplication(): Application = application
    }
}
