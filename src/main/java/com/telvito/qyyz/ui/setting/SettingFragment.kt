/*
 * Inflates the shared list layout and only sets its tvTitle to the mine text; nothing else is
 * bound.
 */
package com.telvito.qyyz.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telvito.qyyz.R

/**
 * The mine tab: a plain page.
 */
class SettingFragment : Fragment(R.layout.layout_list) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvTitle).setText(R.string.text_mine)
    }
}
