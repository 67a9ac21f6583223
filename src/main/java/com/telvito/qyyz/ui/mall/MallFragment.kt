package com.telvito.qyyz.ui.mall

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telvito.qyyz.R

/**
 * The mall tab: a plain page.
 */
class MallFragment : Fragment(R.layout.layout_list) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvTitle).setText(R.string.text_mall)
    }
}
