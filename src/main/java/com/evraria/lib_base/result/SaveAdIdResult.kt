/*
 * Persists ad settings through MmkvUtils, each with a save function writing one key and a get
 * function reading the same key with a fallback value. The two switches are Booleans with fallback
 * true, the ad unit IDs are Strings, and the interval and video count are also kept as Strings
 * that callers must parse.
 */
package com.evraria.lib_base.result

import com.evraria.lib_base.utils.MmkvUtils

//广告总开关
fun saveAdSwitch(adSwitch: Boolean) {
    MmkvUtils.save("KEY_AD_SWITCH", adSwitch)
}

/**
 * Passes true as the fallback, so ads count as enabled until saveAdSwitch(false) has been called.
 */
fun getAdSwitch(): Boolean = MmkvUtils.get("KEY_AD_SWITCH", true)


//是否开启编辑界面广告
fun saveEditAdSwitch(editAdSwitch: Boolean) {
    MmkvUtils.save("KEY_EDIT_AD_SWITCH", editAdSwitch)
}

fun getEditAdSwitch(): Boolean = MmkvUtils.get("KEY_EDIT_AD_SWITCH", true)


//应用编号
fun saveAdAppId(appId: String) {
    MmkvUtils.save("KEY_APP_AD_ID", appId)
}

fun getAdAppId(): String = MmkvUtils.get("KEY_APP_AD_ID", "")


//开屏广告号
fun saveSplashAdId(splashId: String) {
    MmkvUtils.save("KEY_SPLASH_AD_ID", splashId)
}

fun getSplashAdId(): String = MmkvUtils.get("KEY_SPLASH_AD_ID", "")


//banner广告号
fun saveBannerAdId(bannerAdId: String) {
    MmkvUtils.save("KEY_BANNER_AD_ID", bannerAdId)
}

fun getBannerAdId(): String = MmkvUtils.get("KEY_BANNER_AD_ID", "")


//插屏广告号
fun saveInterstitialFullAdId(interstitialFullAdId: String) {
    MmkvUtils.save("KEY_INTERSTITIALFULL_AD_ID", interstitialFullAdId)
}

fun getInterstitialFullAdId(): String = MmkvUtils.get("KEY_INTERSTITIALFULL_AD_ID", "")


//激励视频广告号
fun saveRewardAdId(rewardAdId: String) {
    MmkvUtils.save("KEY_REWARD_AD_ID", rewardAdId)
}

fun getRewardAdId(): String = MmkvUtils.get("KEY_REWARD_AD_ID", "")


//信息流广告号
fun saveNativeAdId(nativeAdId: String) {
    MmkvUtils.save("KEY_NATIVE_AD_ID", nativeAdId)
}

fun getNativeAdId(): String = MmkvUtils.get("KEY_NATIVE_AD_ID", "")


//广告时间间隔
fun saveAdTimeInterval(time: String) {
    MmkvUtils.save("KEY_AD_TIME_INTERVAL", time)
}

/**
 * The fallback is the string "150", and any text can be saved here, so parsing and validation are
 * left to the caller.
 */
fun getAdTimeInterval(): String = MmkvUtils.get("KEY_AD_TIME_INTERVAL", "150")


//视频个数
fun saveScreenVideoNumber(number: String) {
    // Stored under KEY_AD_TIME_NUMBER, which is separate from the interval's KEY_AD_TIME_INTERVAL;
    // renaming it would leave previously saved counts unread.
    MmkvUtils.save("KEY_AD_TIME_NUMBER", number)
}

fun getScreenVideoNumber(): String = MmkvUtils.get("KEY_AD_TIME_NUMBER", "0")
