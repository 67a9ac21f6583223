package com.telvito.qyyz.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvito.qyyz.R
import com.telvito.qyyz.entity.BoxDetailsEntity

/**
 * The goods of an order.
 */
class OrderDetails : BaseQuickAdapter<BoxDetailsEntity, BaseViewHolder>(R.layout.item_note_list_recommend) {
    override fun convert(holder: BaseViewHolder, item: BoxDetailsEntity) {
        Glide.with(context).load(item.boxIcon).into(holder.getView(R.id.ivThumb))
        holder.setText(R.id.tvDescription, item.name).setText(R.id.money, "¥" + item.boxPrice)
    }
}
