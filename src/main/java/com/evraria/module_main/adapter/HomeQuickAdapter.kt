/*
 * Shows a fixed list of eight quick-input strings, given to the base adapter as its starting data.
 * Each row shows one string, and a click passes the view, position and string to the item click
 * listener, so the caller decides what each entry does.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.module_main.databinding.AdapterHomeQuickBinding

/**
 * 快捷键输入的adapter
 */
class HomeQuickAdapter (context: Context)
    : BaseRvAdapter<String, AdapterHomeQuickBinding>(
    context,
    mData = mutableListOf("示例","www.","http://",".com","https://",".cn","粘贴","清除")
) {
    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterHomeQuickBinding {
        return AdapterHomeQuickBinding.inflate(from, parent, false)
    }

    override fun bindView(
        binding: AdapterHomeQuickBinding,
        entity: String,
        position: Int
    ) {
        binding.apply {
            text.text = entity
            root.setOnFastClickListener {  //替代setOnClickListener
                mItemClickListener.itemClick(it, position, entity)
            }
        }

    }


}
