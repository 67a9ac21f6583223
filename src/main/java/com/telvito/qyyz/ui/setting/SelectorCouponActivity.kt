/*
 * Fills a ListActivity from api.getCoupons for the BOX_ID and COUNT extras; each coupon shows its
 * name and its discount as a negative ¥ amount, and a tap ends the screen with RESULT_OK.
 */
package com.telvito.qyyz.ui.setting

import android.app.Activity
import android.content.Intent
import com.telvito.qyyz.R
import com.telvito.qyyz.base.activity.ListActivity
import com.telvito.qyyz.core.http.ApiService
import com.telvito.qyyz.entity.CouponEntity

/**
 * The user's coupons that fit a purchase; the one tapped goes back under ITEM_DATA.
 */
class SelectorCouponActivity : ListActivity<CouponEntity>() {
    companion object {
        const val ITEM_DATA = "ITEM_DATA"
        const val BOX_ID = "BOX_ID"
        const val COUNT = "COUNT"
    }

    override val titleRes = R.string.text_coupon

    /**
     * Missing extras default to box 0 and a count of 1.
     */
    override fun load(api: ApiService) = api.getCoupons(intent.getIntExtra(BOX_ID, 0), intent.getIntExtra(COUNT, 1))

    override fun lines(item: CouponEntity) = Pair(item.name, "-¥" + item.discountVal)

    override fun onItem(item: CouponEntity) {
        setResult(Activity.RESULT_OK, Intent().putExtra(ITEM_DATA, item))
        finish()
    }
}
