/*
 * Fetches the box list with getBoxList and shows one row per box, with its name and its price
 * after a yuan sign. A tap starts the one-box purchase for a logged-in user and opens the login
 * screen otherwise. onViewCreated wires the layout, the adapter and the click listener before
 * onLoad runs, so the reply always lands in an attached adapter. The request ends with the
 * fragment's lifecycle through bindToLifecycle.
 */
package com.telvito.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvito.qyyz.R
import com.telvito.qyyz.UserManager
import com.telvito.qyyz.app.App
import com.telvito.qyyz.app.Navigator
import com.telvito.qyyz.core.http.DefaultObserver
import com.telvito.qyyz.core.http.RxHelper
import com.telvito.qyyz.entity.response.CaseEntity
import com.telvito.qyyz.ui.adapter.TwoLineAdapter
import com.trello.rxlifecycle4.components.support.RxFragment

/**
 * The open-box tab: the boxes on sale; a tap opens the purchase of one (after login).
 */
class OpenBoxFrag : RxFragment(R.layout.layout_list) {
    /**
     * Each CaseEntity becomes two lines, its name and its price after "¥": price 29 shows as
     * "¥29".
     */
    private val adapter = TwoLineAdapter<CaseEntity> { Pair(it.name, "¥" + it.price) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).setText(R.string.text_open)
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The login check runs at tap time, not at load time, so logging in on another screen
        // takes effect without reloading the list.
        adapter.setOnItemClickListener { _, _, position ->
            if (UserManager.getInstance().isLogin) {
                Navigator.openBoxDetail2(requireContext(), adapter.getItem(position).id)
            } else {
                Navigator.openLogin(requireContext())
            }
        }
        onLoad()
    }

    /**
     * A successful reply replaces every row. A failure only shows DefaultObserver's toast and
     * leaves the rows as they were.
     */
    fun onLoad() {
        App.getInstance().api.getBoxList().compose(RxHelper.handle(bindToLifecycle<List<CaseEntity>>()))
            .subscribe(object : DefaultObserver<List<CaseEntity>>() {
                override fun onSuccess(data: List<CaseEntity>) {
                    // setNewInstance takes a mutable list, so the server's list is copied with
                    // toMutableList.
                    adapter.setNewInstance(data.toMutableList())
                }
            })
    }
}
