/*
 * Subclasses supply two steps: inflating a row's binding and filling it from an entity. The
 * adapter owns the list, makes one BindingHolder per created row and passes each bound row its
 * entity and position. mItemClickListener is lateinit, so reading it before setOnItemClickListener
 * throws.
 */
package com.evraria.lib_base.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A RecyclerView adapter over a list of entities, one view binding per row; rows report taps
 * through mItemClickListener.
 */
abstract class BaseRvAdapter<T, VB : ViewBinding>(
    private val context: Context,
    private var mData: MutableList<T> = mutableListOf()
) : RecyclerView.Adapter<BaseRvAdapter.BindingHolder<VB>>() {

    fun interface OnItemClickListener<T> {
        fun itemClick(view: View, position: Int, entity: T)
    }

    class BindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    lateinit var mItemClickListener: OnItemClickListener<T>

    abstract fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): VB

    abstract fun bindView(binding: VB, entity: T, position: Int)

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        mItemClickListener = listener
    }

    fun setData(data: List<T>) {
        // Copies the given list, so later changes to the caller's list do not reach the rows until
        // setData is called again.
        mData = data.toMutableList()
        // No diff is worked out, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<VB> =
        BindingHolder(getViewBinding(viewType, LayoutInflater.from(context), parent))

    override fun onBindViewHolder(holder: BindingHolder<VB>, position: Int) {
        // The position indexes mData directly, so bindView gets the same index that getItemCount
        // counted.
        bindView(holder.binding, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size
}
