package com.evraria.lib_base.utils

import com.tencent.mmkv.MMKV

/**
 * Saves and reads settings in the default MMKV store, which keeps them across restarts.
 */
object MmkvUtils {

    fun save(key: String, value: Boolean) {
        // Needs MMKV.initialize, which BaseApplication.onCreate runs, before the first call.
        MMKV.defaultMMKV().encode(key, value)
    }

    fun save(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }

    /**
     * default is returned when the key was never saved.
     */
    fun get(key: String, default: Boolean): Boolean = MMKV.defaultMMKV().decodeBool(key, default)

    fun get(key: String, default: String): String = MMKV.defaultMMKV().decodeString(key, default)
}
