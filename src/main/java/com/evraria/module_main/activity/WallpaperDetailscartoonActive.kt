/*
 * Shows a full-screen image whose address comes from the "url" extra and is loaded through
 * ImageGlideUtils. Tapping the image shows the `set` overlay and tapping `look` hides it. The back
 * control finishes the activity. Every one of these three taps also asks CSJAdMangeHolder to load
 * an interstitial ad for this activity.
 */
package com.evraria.module_main.activity

import android.view.View
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.utils.ImageGlideUtils
import com.evraria.module_main.databinding.ActivityWallpaperDerailscartoonBinding
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder

class WallpaperDetailscartoonActive : BaseViewModelActivity<ActivityWallpaperDerailscartoonBinding,BaseViewModel>(){

    private var url:String = ""

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityWallpaperDerailscartoonBinding {
        return ActivityWallpaperDerailscartoonBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // A missing extra becomes an empty string before the load.
        intent.getStringExtra("url").let {
            url = it ?: ""
        }
        ImageGlideUtils.glideLoad(this, url, binding.img )
        binding.last.setOnClickListener {
            // finish() runs first, so the ad request is made with an activity that is already
            // finishing.
            finish()
            CSJAdMangeHolder.getInstance().loadInterstitialFullAd(this@WallpaperDetailscartoonActive,true)
        }
        binding.look.setOnClickListener {
            binding.set.visibility=View.INVISIBLE
            CSJAdMangeHolder.getInstance().loadInterstitialFullAd(this@WallpaperDetailscartoonActive,true)
        }
        binding.img.setOnClickListener {
            binding.set.visibility=View.VISIBLE
            CSJAdMangeHolder.getInstance().loadInterstitialFullAd(this@WallpaperDetailscartoonActive,true)
        }
    }

    override fun initBarColor() = 0

    override fun initFitsSystemWindows() = false
}
