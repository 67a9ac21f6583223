/*
 * Fills a ListActivity from api.getOrders for the status in the STATUS extra; each row gives the
 * box name with its count, then the order title and price, and a tap opens the box details for
 * that order id.
 */
package com.telvito.qyyz.ui.order

import com.telvito.qyyz.R
import com.telvito.qyyz.app.Navigator
import com.telvito.qyyz.base.activity.ListActivity
import com.telvito.qyyz.core.http.ApiService
import com.telvito.qyyz.entity.BoxDetailsEntity

/**
 * The user's orders of one status; a tap opens the order.
 */
class OrderListActivity : ListActivity<BoxDetailsEntity>() {
    companion object {
        const val STATUS = "STATUS"
    }

    override val titleRes = R.string.text_orders

    /**
     * Without a STATUS extra the status defaults to 1.
     */
    override fun load(api: ApiService) = api.getOrders(intent.getIntExtra(STATUS, 1))

    override fun lines(item: BoxDetailsEntity) = Pair("${item.name} x${item.count}", "${item.title}  ¥${item.orderPrice}")

    override fun onItem(item: BoxDetailsEntity) {
        Navigator.openBoxDetails(this, item.id, "")
    }
}
