/*
 * Keeps one shared registry of auto-popping dialogs keyed by tag. add refuses a tag whose
 * registered layer is still shown, and otherwise stores or replaces the entry. remove drops an
 * entry only while it still points to the given layer. clearAndDismissAllAutoPop empties the
 * registry before dismissing each layer.
 */
package com.telvito.util;

import per.goweii.anylayer.Layer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the dialogs that pop up by themselves, by tag.
 */
public class DialogRouteUtil {
    private static final DialogRouteUtil INSTANCE = new DialogRouteUtil();
    /**
     * Insertion order is kept, so clearAndDismissAllAutoPop dismisses layers in the order their
     * tags were first added.
     */
    private final Map<String, Layer> mAutoPops = new LinkedHashMap<>();

    public static DialogRouteUtil getInstance() {
        return INSTANCE;
    }

    /** @return false when a dialog with this tag is showing already */
    public boolean add(String tag, Layer layer) {
        Layer shown = mAutoPops.get(tag);
        // A layer that is registered but no longer shown does not block the tag, so the new layer
        // replaces it.
        if (shown != null && shown.isShown()) {
            return false;
        }
        mAutoPops.put(tag, layer);
        return true;
    }

    public void remove(String tag, Layer layer) {
        // The identity check stops a late dismiss callback from an older layer from dropping a
        // newer layer registered under the same tag.
        if (mAutoPops.get(tag) == layer) {
            mAutoPops.remove(tag);
        }
    }

    public void clearAndDismissAllAutoPop() {
        // The loop works on a copy and the map is cleared first. Dismiss listeners that call
        // remove during the loop then find nothing, and the map is never changed while it is
        // iterated.
        List<Layer> layers = new ArrayList<>(mAutoPops.values());
        mAutoPops.clear();
        for (Layer layer : layers) {
            layer.dismiss();
        }
    }
}
