/*
 * Shows stored history entries as a numbered list: each HistoryUrl fills one row with its url and
 * title, and a row click passes the view, position and entry to the base adapter's item click
 * listener.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.module_main.databinding.AdapterHomeHistoryBinding
import com.evraria.module_main.entity.HistoryUrl

class HomeHistoryAdapter (context: Context)
    : BaseRvAdapter<HistoryUrl, AdapterHomeHistoryBinding>(context) {
    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterHomeHistoryBinding {
        return AdapterHomeHistoryBinding.inflate(from,parent,false)
    }

    override fun bindView(binding: AdapterHomeHistoryBinding, entity: HistoryUrl, position: Int) {
        binding.apply {
            url.text = entity.url
            // The number is one-based, so position 0 with title "News" shows "1.News".
            title.text = (position+1).toString()+ "."+ entity.title
            root.setOnFastClickListener{
                //替代setOnClickListener
                mItemClickListener.itemClick(it, position, entity)
            }
        }
    }
}
