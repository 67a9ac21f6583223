package com.telvito.qyyz.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.telvito.qyyz.R
import com.telvito.qyyz.entity.FreeExtractEntity
import per.goweii.anylayer.AnyLayer

/**
 * Dialogs shared by several screens.
 */
class DialogUtils {

    /** The free-box dialog: its image, and a button that closes it and goes on through onOpen. */
    fun showHomeDialog(activity: Activity, entity: FreeExtractEntity, onOpen: () -> Unit) {
        AnyLayer.dialog(activity)
                .contentView(R.layout.dialog_home)
                .backgroundDimDefault()
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .gravity(Gravity.CENTER)
                .bindData {
                    ImageLoader.loadBySize(activity, it.getView(R.id.ivHomeImage), entity.image, 280)
                    it.getView<View>(R.id.tvHomeOpen).setOnClickListener { _ ->
                        it.dismiss()
                        onOpen()
                    }
                }.show()
    }
}
