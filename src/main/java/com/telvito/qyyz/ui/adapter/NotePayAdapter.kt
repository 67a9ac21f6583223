/*
 * Lists payment methods with an icon, a label and a toggle whose selected state mirrors isSelect.
 * Taps go to onClick, but the adapter never changes isSelect itself, so the owner must update the
 * flags and refresh the list.
 */
package com.telvito.qyyz.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvito.qyyz.R
import com.telvito.qyyz.entity.SelectBoxConfirmEntity
import com.telvito.qyyz.utils.ImageLoader

import me.jessyan.autosize.utils.AutoSizeUtils

class NotePayAdapter(
    data: MutableList<SelectBoxConfirmEntity.PayListDTO>, var onClick: (SelectBoxConfirmEntity.PayListDTO, Int) -> Unit
) : BaseQuickAdapter<SelectBoxConfirmEntity.PayListDTO, BaseViewHolder>(R.layout.item_cashier, data) {
    override fun convert(baseViewHolder: BaseViewHolder, item: SelectBoxConfirmEntity.PayListDTO) {
        ImageLoader.loadWithContext(context, baseViewHolder.getView<ImageView>(R.id.ivCashier), item.cssClass, AutoSizeUtils.dp2px(context, 22f))
        baseViewHolder.setText(R.id.tvCashier, item.dictLabelValue)
        baseViewHolder.getView<View>(R.id.ivToggle).isSelected = item.isSelect
        baseViewHolder.getView<View>(com.cxw.xxsc.R.id.layout).setOnClickListener {
            // Tapping the method that is already selected does nothing; the position passed is the
            // holder's current layout position.
            if (!item.isSelect) onClick.invoke(item, baseViewHolder.layoutPosition)
        }
    }
}
