package com.telvito.qyyz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Rows of two lines, drawn from each item by lines.
 */
class TwoLineAdapter<T>(private val lines: (T) -> Pair<String, String>) :
    BaseQuickAdapter<T, BaseViewHolder>(android.R.layout.simple_list_item_2) {
    override fun convert(holder: BaseViewHolder, item: T) {
        val (first, second) = lines(item)
        holder.setText(android.R.id.text1, first).setText(android.R.id.text2, second)
    }
}
