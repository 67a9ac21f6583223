/*
 * A base for screens that list what a single request returns. A subclass supplies the title, the
 * request in load and the two text lines of each row, and may handle taps in onItem. initEvents,
 * called from BaseActivity.onCreate, sets up the list and then subscribes once. Success replaces
 * the rows; failure only shows DefaultObserver's toast. initInjector injects nothing, so
 * mPresenter stays null and BaseActivity skips attaching it.
 */
package com.telvito.qyyz.base.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvito.qyyz.R
import com.telvito.qyyz.app.App
import com.telvito.qyyz.base.mvp.BaseContract
import com.telvito.qyyz.core.http.ApiService
import com.telvito.qyyz.core.http.BaseResponse
import com.telvito.qyyz.core.http.DefaultObserver
import com.telvito.qyyz.core.http.RxHelper
import com.telvito.qyyz.ui.adapter.TwoLineAdapter
import io.reactivex.rxjava3.core.Observable

/**
 * A screen that lists what one request returns; a tap on a row goes to onItem.
 */
abstract class ListActivity<T> : BaseActivity<BaseContract.BasePresenter<*>>() {
    /**
     * Every row's text comes from the subclass's lines, called for each item as it is shown.
     */
    val adapter = TwoLineAdapter<T> { lines(it) }

    abstract val titleRes: Int

    abstract fun load(api: ApiService): Observable<BaseResponse<List<T>>>

    abstract fun lines(item: T): Pair<String, String>

    open fun onItem(item: T) {
    }

    override fun getLayoutId() = R.layout.layout_list

    override fun initInjector() {
    }

    override fun initEvents() {
        findViewById<TextView>(R.id.tvTitle).setText(titleRes)
        val list = findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> onItem(adapter.getItem(position)) }
        // bindToLife ends the request at DESTROY, so a reply that arrives after the screen is gone
        // is dropped.
        load(App.getInstance().api).compose(RxHelper.handle(bindToLife<List<T>>())).subscribe(object : DefaultObserver<List<T>>() {
            override fun onSuccess(data: List<T>) {
                adapter.setNewInstance(data.toMutableList())
            }
        })
    }
}
