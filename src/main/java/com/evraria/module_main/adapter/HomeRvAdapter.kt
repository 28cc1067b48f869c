/*
 * Fills the home page navigation grid from a fixed list of eight pairs, each holding a drawable
 * resource id and a label. Every row shows the icon and the label, and a click passes the view,
 * position and whole pair to the base adapter's item click listener.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.module_main.R
import com.evraria.module_main.databinding.AdapterHomeRvBinding

/**
 * 主页面导航栏adapter
 */
class HomeRvAdapter (context: Context)
    : BaseRvAdapter<Pair<Int, String>,AdapterHomeRvBinding>(context,mData = mutableListOf(
    Pair(R.drawable.icon_home_xz,"图片旋转"),
    Pair(R.drawable.icon_home_tppj,"图片编辑"),
    Pair(R.drawable.icon_home_cj,"图片裁剪"),
    Pair(R.drawable.icon_home_czpj,"垂直拼接"),
    Pair(R.drawable.icon_home_sppj,"水平拼接"),
    Pair( R.drawable.icon_home_lj,"风格滤镜"),
    Pair(R.drawable.icon_home_music,"音乐相册"),
    Pair( R.drawable.icon_home_ptu,"图片抠图")
)) {
    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterHomeRvBinding {
        return AdapterHomeRvBinding.inflate(from,parent,false)
    }

    override fun bindView(binding: AdapterHomeRvBinding, entity: Pair<Int,String>, position: Int) {
        binding.apply {
            firstButImg.setImageResource(entity.first)
            firstButText.text = entity.second

            //替代setOnClickListener
            root.setOnFastClickListener {
                // Callers can branch on the position or on entity.second. Positions follow the
                // order of the starting list, so reordering that list changes which action each
                // index leads to.
                mItemClickListener.itemClick(it, position, entity)
            }
        }
    }


}
