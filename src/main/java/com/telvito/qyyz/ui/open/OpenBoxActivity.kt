/*
 * Fills a ListActivity from api.openOrder, taking the order id from the CxmOpenBoxData in the DATA
 * extra; each drawn item gives its name and its cash price prefixed with ¥.
 */
package com.telvito.qyyz.ui.open

import com.telvito.qyyz.R
import com.telvito.qyyz.base.activity.ListActivity
import com.telvito.qyyz.core.http.ApiService
import com.telvito.qyyz.entity.CxmOpenBoxData
import com.telvito.qyyz.entity.OpenBoxShowGoods

/**
 * Opens a paid order and lists the goods drawn from it.
 */
class OpenBoxActivity : ListActivity<OpenBoxShowGoods.GoodsDetailsVoListDTO>() {
    companion object {
        const val DATA = "DATA"
    }

    override val titleRes = R.string.text_open

    /**
     * A missing DATA extra, or one of another type, makes the cast throw.
     */
    override fun load(api: ApiService) = api.openOrder((intent.getSerializableExtra(DATA) as CxmOpenBoxData).orderId)

    override fun lines(item: OpenBoxShowGoods.GoodsDetailsVoListDTO) = Pair(item.name, "¥" + item.priceCash)
}
