package com.evraria.lib_base.constants

/**
 * Changing a value means rebuilding every module that uses it, because const vals are inlined.
 */
object AppConfigInfo {
    /** The manifest package, which names the privacy page. */
    const val APPLICATION_ID = "com.evraria.module_main"
    const val APP_NAME = "DemoApp"
    const val APP_COMPANY = "DemoCompany"
}
