/*
 * Fills the horizontal goods strips on the confirm page: each entry loads its item icon and level
 * badge through Glide and shows its name with two price strings.
 */
package com.telvito.qyyz.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvito.qyyz.R
import com.telvito.qyyz.entity.SelectBoxConfirmEntity

class NoteListItemAdapter(data: MutableList<SelectBoxConfirmEntity.GoodsVoListDTO>) :
    BaseQuickAdapter<SelectBoxConfirmEntity.GoodsVoListDTO, BaseViewHolder>(
        R.layout.item_note_list_recommend,
        data
    ) {
    override fun convert(baseViewHolder: BaseViewHolder, item: SelectBoxConfirmEntity.GoodsVoListDTO) {
        Glide.with(context).load(item.icon).into(baseViewHolder.getView<ImageView>(com.cxw.xxsc.R.id.ivThumb))
        Glide.with(context).load(item.levelIcon).into(baseViewHolder.getView<ImageView>(R.id.shopSale))
        // priceCashs needs at least two entries; the first and second go to separate price views.
        baseViewHolder.setText(com.cxw.xxsc.R.id.tvDescription, item.name).setText(R.id.money, item.priceCashs[0]).setText(R.id.money1, item.priceCashs[1])
    }
}
