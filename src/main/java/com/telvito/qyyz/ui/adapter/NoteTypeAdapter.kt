package com.telvito.qyyz.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvito.qyyz.R
import com.telvito.qyyz.entity.SelectBoxConfirmEntity

/**
 * The levels of a box, each with its icon, name and chance.
 */
class NoteTypeAdapter(layoutResId: Int) : BaseQuickAdapter<SelectBoxConfirmEntity.LevelVoListDTO, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: SelectBoxConfirmEntity.LevelVoListDTO) {
        Glide.with(context).load(item.levelIcon).into(holder.getView(R.id.ivLevel))
        holder.setText(R.id.tvLevel, item.levelName).setText(R.id.tvProbability, item.showProbability + "%")
    }
}
