package com.telvito.widget;

import android.app.Activity;

import com.telvito.util.DialogRouteUtil;

import per.goweii.anylayer.DialogLayer;
import per.goweii.anylayer.Layer;

/**
 * A dialog that pops up by itself, tracked by DialogRouteUtil under its tag: one with the same tag
 * is not shown twice at once, and all are cleared together.
 */
public class PopAnyLayer extends DialogLayer {
    private final String mTag;

    private PopAnyLayer(Activity activity, String tag) {
        super(activity);
        mTag = tag;
    }

    public static PopAnyLayer build(Activity activity, String tag) {
        return new PopAnyLayer(activity, tag);
    }

    @Override
    public void show() {
        if (!DialogRouteUtil.getInstance().add(mTag, this)) {
            return;
        }
        onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
            }

            @Override
            public void onDismissed(Layer layer) {
                DialogRouteUtil.getInstance().remove(mTag, layer);
            }
        });
        super.show();
    }
}
