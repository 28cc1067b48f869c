/*
 * The model is a HistoryViewModel from ViewModelProvider, built by the HistoryApplication factory
 * around the history DAO. initView wires the tool list, the quick-input list, the open button and
 * the history list. The history list is observed from model.collectionList and reloaded by
 * getCollectionList on every onResume. Tool rows first let the user pick an image, then open the
 * matching editor with its path. Both the open button and history rows start TestWebViewActivity
 * with an address.
 */
package com.evraria.module_main.activity

import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.utils.PictureSelectUtils.selectNoCropPicture
import com.evraria.module_main.adapter.HomeHistoryAdapter
import com.evraria.module_main.adapter.HomeQuickAdapter
import com.evraria.module_main.adapter.HomeRvAdapter
import com.evraria.module_main.databinding.ActivityMainBinding
import com.evraria.module_main.room.HistoryApplication
import com.evraria.module_main.room.HistoryDataBase
import com.evraria.module_main.room.HistoryViewModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.xinlan.imageeditlibrary.ui.ImageCuttingActivity
import com.xinlan.imageeditlibrary.ui.ImageFilterActivity
import com.xinlan.imageeditlibrary.ui.ImageRotationActivity

/**
 * 启动页面: tools, address input and the saved history.
 */
class MainActivity : BaseViewModelActivity<ActivityMainBinding, HistoryViewModel>() {
    /**
     * Lazy, so it is built on its first use in initView, after the activity exists. The click
     * listener and the RecyclerView share this one instance.
     */
    private val historyAdapter by lazy { HomeHistoryAdapter(this) }

    override fun createViewModel(): HistoryViewModel {
        // ViewModelProvider keeps the same HistoryViewModel across configuration changes, so the
        // factory is only used when none exists yet.
        return ViewModelProvider(
            this,
            HistoryApplication(HistoryDataBase.getDataBase().collectionDao())
        ).get(HistoryViewModel::class.java)
    }

    override fun createViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding.rvTools.adapter = HomeRvAdapter(this).apply {
            // A tool is chosen by the label in the entity's second value; any other label does
            // nothing.
            setOnItemClickListener { _, _, entity ->
                when (entity.second) {
                    "图片旋转" -> pickPicture { ImageRotationActivity.start(this@MainActivity, it) }
                    "图片裁剪" -> pickPicture { ImageCuttingActivity.start(this@MainActivity, it) }
                    "风格滤镜" -> pickPicture { ImageFilterActivity.start(this@MainActivity, it) }
                }
            }
        }
        binding.rvQuick.adapter = HomeQuickAdapter(this).apply {
            // "粘贴" appends the clipboard's first item as text, or nothing when the clipboard is
            // empty. "清除" empties the field, and any other entry is appended as typed.
            setOnItemClickListener { _, _, entity ->
                when (entity) {
                    "粘贴" -> binding.etAddress.append(
                        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .primaryClip?.getItemAt(0)?.coerceToText(this@MainActivity) ?: ""
                    )
                    "清除" -> binding.etAddress.setText("")
                    else -> binding.etAddress.append(entity)
                }
            }
        }
        binding.btnOpen.setOnClickListener {
            // The field's text is passed on exactly as typed.
            TestWebViewActivity.start(this, binding.etAddress.text.toString())
        }
        historyAdapter.setOnItemClickListener { _, _, entity ->
            TestWebViewActivity.start(this, entity.url)
        }
        binding.rvHistory.adapter = historyAdapter
        // The observer follows the activity's lifecycle, and each list it delivers replaces the
        // adapter's data.
        model.collectionList.observe(this) { historyAdapter.setData(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes entries saved while another screen was in front show
        // when this one returns.
        model.getCollectionList()
    }

    private fun pickPicture(open: (String) -> Unit) {
        selectNoCropPicture(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // Only the first picked item's realPath is used; an empty result opens nothing,
                // and cancelling does nothing.
                result.firstOrNull()?.let { open(it.realPath) }
            }

            override fun onCancel() {
            }
        })
    }
}
