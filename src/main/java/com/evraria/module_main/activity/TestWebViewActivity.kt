/*
 * Shows a web page in a BrowserView, taking the URL and a privacy flag from the intent extras that
 * start() puts in. initView reads the extras, builds the privacy-policy address when the flag is
 * set, wires pull-to-refresh and then calls initData, which installs both clients before loading.
 * The chrome client drives the title and progress bar. The view client hides the progress bar,
 * ends the refresh and clears the status layout when a page finishes, and shows a retry layout on
 * error. The title bar's right button opens a screenshot dialog that records the saved image as a
 * HistoryUrl row through HistoryViewModel.
 */
package com.evraria.module_main.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import com.evraria.lib_base.constants.AppConfigInfo
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.utils.MmkvUtils
import com.evraria.lib_base.webView.BrowserView
import com.evraria.lib_base.webView.StatusAction
import com.evraria.lib_base.webView.StatusLayout
import com.evraria.module_main.R
import com.evraria.module_main.databinding.ActivityTestBrowserBinding
import com.evraria.module_main.entity.HistoryUrl
import com.evraria.module_main.room.HistoryApplication
import com.evraria.module_main.room.HistoryDataBase
import com.evraria.module_main.room.HistoryViewModel
import com.evraria.module_main.unil.Screenshot
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.mmkv.MMKV
import java.util.Date

/**
 * 浏览器页面
 */
class TestWebViewActivity : BaseViewModelActivity<ActivityTestBrowserBinding, HistoryViewModel>(),
     StatusAction, OnRefreshListener {
    //存储
    private lateinit var privacyData: String

    /** 当前网页地址  */
    private lateinit var webUrl: String

    private var saveWebView: (() -> Unit)? = null

    //提示布局控件
    private val hintLayout: StatusLayout by lazy { findViewById(R.id.hl_browser_hint) }

    //进度条
    private val progressBar: ProgressBar by lazy { findViewById(R.id.pb_browser_progress) }
    private val refreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.sl_browser_refresh) }
    private val browserView: BrowserView by lazy { findViewById(R.id.wv_browser_view) }

    /**
     * Default MMKV store; onPageFinished reads its "bool" key.
     */
    private val kv = MMKV.defaultMMKV()


    override fun getStatusLayout(): StatusLayout {
        return hintLayout
    }

    override fun getBundle(): Bundle? {
        return intent.extras
    }

    /**
     * The factory is given the DAO from HistoryDataBase, so model.insertCollection in the
     * screenshot dialog writes through it.
     */
    override fun createViewModel(): HistoryViewModel {
        return ViewModelProvider(
            this,
            HistoryApplication(HistoryDataBase.getDataBase().collectionDao())
        ).get(
            HistoryViewModel::class.java
        )
    }

    override fun createViewBinding(): ActivityTestBrowserBinding {
        return ActivityTestBrowserBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The !! throws if the extra is absent; start() always sets it, but only after rejecting
        // empty URLs.
        webUrl = getString(INTENT_KEY_IN_URL)!!
        if (getBoolean(INTENT_KEY_IS_PRIVACY)) {
            // In privacy mode the passed URL acts as a prefix: APPLICATION_ID + ".html?appName=" +
            // APP_NAME + "&company=" + APP_COMPANY is appended to it.
            webUrl = webUrl + AppConfigInfo.APPLICATION_ID + ".html?appName=" + AppConfigInfo.APP_NAME + "&company=" + AppConfigInfo.APP_COMPANY
            setTitle("隐私政策")
            LogUtils.d(webUrl)
            privacyData = MmkvUtils.get("APP_PRIVACY_DATA_KEY", "")
        }
        browserView.setLifecycleOwner(this)
        refreshLayout.setOnRefreshListener(this)
        // initData loads webUrl, so it must run after the privacy branch has finished rewriting
        // it.
        initData()
    }

    override fun onRightClick(view: TitleBar) {
        super.onRightClick(view)
        showScreenshotDialog()
    }

    /**
     * The second setSingleChoiceItems call replaces the first, so option 0 is preselected,
     * matching screenshotType's initial value.
     */
    private fun showScreenshotDialog() {
        val screenshotTypes = arrayOf("全部截取", "截取浏览过的页面长截屏")
        val screenshot = Screenshot(this)
        // A local var that the dialog lambdas capture and update; the positive button reads its
        // last value.
        var screenshotType = 0
        AlertDialog.Builder(this)
            .setTitle("选择你的截屏类型")
            .setSingleChoiceItems(screenshotTypes, 1) { _, which ->
                screenshotType = which
            }
            .setSingleChoiceItems(screenshotTypes, 0) { _, which ->
                screenshotType = which
            }
            .setPositiveButton(
                "确定"
            ) { dialog, which ->
                if (screenshotType == 0) {
                    // Option 0 takes a direct WebView screenshot.
                    screenshot.webViewScreenshot(binding.wvBrowserView)
                } else {
                    // captureWebView returns a function, which is invoked at once here for option
                    // 1.
                    screenshot.captureWebView(binding.wvBrowserView)()
                }
                // A history row is written only when Screenshot reports a non-empty save path.
                if (screenshot.getSavePath() != "") {
                    // The Long epoch milliseconds are narrowed to Int, which keeps only the low 32
                    // bits.
                    val id = Date().time.toInt()
                    model.insertCollection(
                        HistoryUrl(
                            id,
                            webUrl,
                            binding.titleBar.title.toString(),
                            screenshot.getSavePath()
                        )
                    )
                }

            }
            .setNegativeButton("取消", null)
            .create().show()
    }
    private fun initData() {
        // The loading state stays until showComplete in onPageFinished or showError in
        // onReceivedError replaces it.
        showLoading()
        browserView.setBrowserViewClient(AppBrowserViewClient())
        browserView.setBrowserChromeClient(AppBrowserChromeClient(browserView))
        browserView.loadUrl(webUrl)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the WebView has history, Back navigates within it and returns true to consume the
        // key. Otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            // 后退网页并且不关闭页面
            browserView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun reload() {
        browserView.reload()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    private inner class AppBrowserChromeClient(view: BrowserView) :
        BrowserView.BrowserChromeClient(view) {

        override fun onReceivedTitle(view: WebView, title: String?) {
            // A null title keeps whatever title is already shown.
            if (title == null) {
                return
            }
            // In privacy mode the fixed title overrides every page title, so the title set in
            // initView is never replaced.
            if (getBoolean(INTENT_KEY_IS_PRIVACY)) {
                binding.titleBar.setTitle("隐私政策")
            } else {
                binding.titleBar.setTitle(title)
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressBar.setProgress(newProgress)
        }

        /**
         * Page icons are ignored.
         */
        override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        }
    }

    inner class AppBrowserViewClient : BrowserView.BrowserViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar.setVisibility(View.VISIBLE)
        }
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            post {
                showError(this@TestWebViewActivity, object : StatusLayout.OnRetryListener {
                    // Retrying reloads the current page, which runs onPageStarted and
                    // onPageFinished again.
                    override fun onRetry(layout: StatusLayout) {
                        reload()
                    }
                })
            }
        }

        /**
         * Each finished load hides the progress bar, stops any pull-to-refresh spinner and clears
         * the loading or error layout.
         */
        override fun onPageFinished(view: WebView, url: String) {
            progressBar.setVisibility(View.GONE)
            refreshLayout.finishRefresh()
            showComplete()
            // A fresh capture function is stored on every finished page, replacing the previous
            // one.
            saveWebView = Screenshot(this@TestWebViewActivity)
                .captureWebView(binding.wvBrowserView)
            // While the stored "bool" flag is true, every finished page shows a dialog and closes
            // the activity 2000 ms later; nothing here clears the flag.
            if (kv.decodeBool("bool")) {
                showLoadingDialog("首次进入加载中")
                binding.wvBrowserView.postDelayed({
                    ToastUtils.showShort("加载成功，请重新进入")
                    finish()
                }, 2000)
            }
        }
    }

    companion object {
        /** 网页链接  */
        const val INTENT_KEY_IN_URL = "INTENT_KEY_IN_URL"
        /** 是否是隐私政策的连接  */
        const val INTENT_KEY_IS_PRIVACY = "INTENT_KEY_IS_PRIVACY"

        /**
         * An empty or null url returns without launching. A non-Activity context needs
         * FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        fun start(context: Context, url: String,isPrivacy :Boolean=false) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, TestWebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            intent.putExtra(INTENT_KEY_IS_PRIVACY,isPrivacy)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
