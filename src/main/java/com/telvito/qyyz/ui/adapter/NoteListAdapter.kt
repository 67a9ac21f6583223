/*
 * Drives a multi-type list for the confirm page: each NoteEntity's itemType picks a layout
 * registered in init, and convert branches on the same type to bind it. Header and star rows fill
 * nested grids through NoteTypeAdapter, and goods rows fill horizontal strips through
 * NoteListItemAdapter. The pay row builds a NotePayAdapter whose tap callback flips selection on
 * the row's shared payList and reports back through onClick. Coupon and pay taps are the only
 * places onClick is called; the other rows only display data.
 */
package com.telvito.qyyz.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvito.qyyz.R
import com.telvito.qyyz.entity.NoteEntity
import com.telvito.qyyz.utils.FormatUtil
import com.telvito.qyyz.utils.ImageLoader
import com.telvito.qyyz.utils.Util

import java.math.BigDecimal

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Binds each confirm-page row by item type. onClick gets code 1 with the coupon row, and only when
 * that row holds more than one coupon; code 2 with the pay row, its payData set to the method
 * tapped, when the choice changes.
 */
class NoteListAdapter(var onClick: (Int, NoteEntity ) -> Unit) : BaseMultiItemQuickAdapter<NoteEntity, BaseViewHolder>() {
    /**
     * Null until the first BOX_PAY row is bound; each later bind of a pay row replaces it with a
     * fresh adapter.
     */
    var cashierAdapter: NotePayAdapter? = null

    init {

        // Each type constant maps to one layout; BOX_EMPTY is registered but has no branch in
        // convert, so its layout is shown just as inflated.
        addItemType(NoteEntity.HEAD, R.layout.item_note_head_layout)
        addItemType(NoteEntity.BOX_STAR, R.layout.item_note_recycler)
        addItemType(NoteEntity.BOX_LIST, R.layout.item_note_box_list)
        addItemType(NoteEntity.BOX_LIST_NEW, R.layout.item_note_box_list_new)
        addItemType(NoteEntity.BOX_COUPON, R.layout.item_note_box_coupon)
        addItemType(NoteEntity.BOX_PAY, R.layout.item_note_pay_recycler)
        addItemType(NoteEntity.BOX_RULE, R.layout.item_note_box_rule)
        addItemType(NoteEntity.BOX_EMPTY, R.layout.item_note_box_empty)
    }

    /**
     * A type that matches none of the branches gets no binding. The branches with nested lists
     * create a new adapter on every bind instead of reusing the one already on the recycled
     * holder.
     */
    override fun convert(holder: BaseViewHolder, item: NoteEntity) {
        if (item.itemType == NoteEntity.HEAD) {
            val view = holder.getView<ImageView>(R.id.heagdImage)
            // A null or empty link hides the banner, so a recycled holder does not keep showing an
            // earlier row's image.
            if (!TextUtils.isEmpty(item.linkSevenTopImage)) {
                view.visibility = View.VISIBLE
                ImageLoader.loadWithContext(context, view, item.linkSevenTopImage)
            } else {
                view.visibility = View.GONE
            }
            val price = item.price
            // The cast requires the adapter's context to be an Activity; the icon is loaded at
            // 88dp converted to pixels.
            ImageLoader.loadWithActivity(context as Activity, holder.getView(R.id.ivBox), item.boxIcon, AutoSizeUtils.dp2px(context, 88f))
            holder.setText(R.id.tvBox, item.boxName)
                .setText(R.id.tvCount, "x" + item.count)
                .setText(R.id.tvSingPrice, "¥" + item.price)
            if (!TextUtils.isEmpty(price)) {
                // The total is unit price times count in BigDecimal, so price "9.90" with count 3
                // gives "29.70". That string is rounded to 2 places and passed to both FormatUtil
                // half helpers for the two price views. price must parse as a decimal, or the
                // constructor throws.
                val money = BigDecimal(price).multiply(BigDecimal(item.count)).toString()
                holder.setText(R.id.tvPositive, FormatUtil.getPositiveHalf(FormatUtil.getStringByRound(money, 2)))
                holder.setText(R.id.tvNegative, FormatUtil.getNegativeHalf(FormatUtil.getStringByRound(money, 2)))
            }
            val rvlists = holder.getView<RecyclerView>(R.id.rvlists)
            // One column per level puts all levels in a single row; GridLayoutManager rejects a
            // span count below 1, so levelVoList must not be empty.
            rvlists.layoutManager = GridLayoutManager(context, item.levelVoList.size)
            val boxAdapter = NoteTypeAdapter(R.layout.item_type)
            rvlists.adapter = boxAdapter
            boxAdapter.setNewInstance(item.levelVoList)
        } else if (item.itemType == NoteEntity.BOX_STAR) {
            val itemList = holder.getView<RecyclerView>(R.id.itemList)
            itemList.layoutManager = GridLayoutManager(context, item.levelVoList.size)
            val boxAdapter = NoteTypeAdapter(R.layout.item_type)
            itemList.adapter = boxAdapter
            boxAdapter.setNewInstance(item.levelVoList)
        } else if (item.itemType == NoteEntity.BOX_LIST) {
            holder.setText(com.cxw.xxsc.R.id.textTitle, item.goodsVoListTopText)
            val itemBoxList = holder.getView<RecyclerView>(R.id.itemBoxList)
            itemBoxList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            itemBoxList.adapter = NoteListItemAdapter(item.goodsVoList)
        } else if (item.itemType == NoteEntity.BOX_LIST_NEW) {
            val itemBoxList = holder.getView<RecyclerView>(R.id.itemBoxList)
            val textTime = holder.getView<TextView>(R.id.textTime)
            textTime.visibility = View.VISIBLE
            // item.time follows a fixed "00:" prefix, so a time of "45" reads 00:45 before the
            // suffix.
            textTime.text = "00:" + item.time + "后消失"
            holder.setText(com.cxw.xxsc.R.id.textTitle, item.goodsVoListTopText)
            itemBoxList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            itemBoxList.adapter = NoteListItemAdapter(item.goodsVoList)
        } else if (item.itemType == NoteEntity.BOX_COUPON) {
            val mhUserConuponVoList = item.mhUserConuponVoList
            val tvDiscount = holder.getView<TextView>(R.id.tvDiscount)
            val constraintCong = holder.getView<View>(R.id.constraintCong)
            val cashback = holder.getView<View>(R.id.cashback)
            // Each optional block is shown or hidden on every bind, so recycled views always match
            // the current item.
            constraintCong.visibility = if (item.isShowCard) View.VISIBLE else View.GONE
            cashback.visibility = if (TextUtils.isEmpty(item.cashBackText)) View.GONE else View.VISIBLE
            holder.setText(R.id.text2, item.cashBackText)

            holder.getView<View>(R.id.constraintLayout).visibility = if (item.isShowCouponList) View.VISIBLE else View.GONE
            holder.getView<View>(R.id.constraintLimit).visibility = if (item.copywriting.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.setText(R.id.textLimitContent, item.copywriting)

            // Even the no-op listener replaces any listener that an earlier coupon row with
            // coupons left on this recycled holder.
            if (mhUserConuponVoList.size == 0) {
                tvDiscount.text = "暂无优惠"
                tvDiscount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                // No coupons: the row is not clickable in any useful way
                holder.getView<View>(R.id.layoutDiscount).setOnClickListener {
                }
            } else {
                // Only the first coupon's value is shown, rounded to 2 places; the pointer icon
                // appears only when there is more than one coupon to choose from.
                tvDiscount.text = "-￥" + FormatUtil.getStringByRound(mhUserConuponVoList[0].discountVal, 2)
                tvDiscount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (mhUserConuponVoList.size > 1) context.getDrawable(R.drawable.icon_pointer) else null, null)
                holder.getView<View>(R.id.layoutDiscount).setOnClickListener {
                    // The size is read from the row's list at tap time, not when the row is bound.
                    if (mhUserConuponVoList.size > 1) {
                        onClick.invoke(1, item)
                    }
                }
            }
        } else if (item.itemType == NoteEntity.BOX_PAY) {
            val payTypeRe = holder.getView<RecyclerView>(R.id.itemPayList)
            payTypeRe.layoutManager = LinearLayoutManager(context)
            // The callback refreshes through the field, which holds the adapter of the most
            // recently bound pay row. The whole list is redrawn because the previously selected
            // entry changes too. The row's payData becomes the tapped method, handed on as code 2.
            cashierAdapter = NotePayAdapter(item.payList) { payListDTO, _ ->
                // Select only the tapped payment method
                for (pay in item.payList) {
                    // Entries are compared with ==, so with three methods and the second one
                    // tapped, the flags become false, true, false.
                    pay.isSelect = pay == payListDTO
                }
                // This is set before the callback, so the owner reads the newly chosen method from
                // item.payData.
                item.payData = payListDTO
                onClick.invoke(2, item)
                cashierAdapter?.notifyDataSetChanged()
            }
            payTypeRe.adapter = cashierAdapter
        } else if (item.itemType == NoteEntity.BOX_RULE) {
            // Every "contentsss" marker in the asset template is replaced with the buyer agreement
            // text. Because the base URL is null, relative links in the page have nothing to
            // resolve against.
            val data = Util.getDataFromAssets(context, "web1.html")
            holder.getView<WebView>(R.id.tvRemind1).loadDataWithBaseURL(null, data.replace("contentsss", item.systemCofigVo.buyerAgreement), "text/html",
                "UTF-8", null)
        }
    }
}
