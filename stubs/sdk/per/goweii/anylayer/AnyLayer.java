/*
 * Stand-in for the AnyLayer library, which no package registry here serves: a small working dialog
 * layer with only the members this app calls.
 */
package per.goweii.anylayer;

import android.app.Activity;

public final class AnyLayer {
    private AnyLayer() {
    }

    public static DialogLayer dialog(Activity activity) {
        return new DialogLayer(activity);
    }
}
