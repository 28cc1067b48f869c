/*
 * Reads the ten ad settings through their top-level getters, checks their first values, saves a
 * new value for each, and reads them all back.
 */
package com.evraria.lib_base.result

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaveAdIdResultTest {
    private fun readAll() = listOf(
        getAdSwitch(), getEditAdSwitch(), getAdAppId(), getSplashAdId(), getBannerAdId(),
        getInterstitialFullAdId(), getRewardAdId(), getNativeAdId(), getAdTimeInterval(), getScreenVideoNumber()
    )

    @Test
    fun defaultsThenEachSavedValueReadBackFromTheStore() {
        // The defaults are two switches that are on, six empty ids, an interval of 150 and a count
        // of 0, all read as they are stored.
        assertEquals(listOf(true, true, "", "", "", "", "", "", "150", "0"), readAll())
        saveAdSwitch(false)
        // Only the first switch changes, so the edit switch is stored apart from it.
        assertEquals(listOf(false, true), readAll().take(2))
        saveEditAdSwitch(false)
        saveAdAppId("app")
        saveSplashAdId("splash")
        saveBannerAdId("banner")
        saveInterstitialFullAdId("interstitial")
        saveRewardAdId("reward")
        saveNativeAdId("native")
        saveAdTimeInterval("30")
        saveScreenVideoNumber("4")
        // Every getter opens the store afresh, so the values come from what was written.
        assertEquals(
            listOf(false, false, "app", "splash", "banner", "interstitial", "reward", "native", "30", "4"),
            readAll()
        )
    }
}
