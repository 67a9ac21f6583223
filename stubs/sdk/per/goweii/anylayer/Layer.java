/*
 * Stand-in for the AnyLayer library, which no package registry here serves: a layer shows its
 * content view in a window of its own (an android.app.Dialog) and tells its listeners when it goes.
 */
package per.goweii.anylayer;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class Layer {
    public interface DataBinder {
        void bindData(Layer layer);
    }

    public interface OnDismissListener {
        void onDismissing(Layer layer);

        void onDismissed(Layer layer);
    }

    protected final Activity mActivity;
    protected final Dialog mDialog;
    protected View mContent;
    protected DataBinder mDataBinder;
    protected final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    protected Layer(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setOnDismissListener(dialog -> {
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismissed(this);
            }
        });
    }

    public <V extends View> V getView(int id) {
        return mContent.findViewById(id);
    }

    public void show() {
        if (mDataBinder != null) {
            mDataBinder.bindData(this);
        }
        mDialog.show();
    }

    public boolean isShown() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        dismiss(true);
    }

    /**
     * The dialog window has no exit animation of its own, so both forms close at once. A layer whose
     * activity is gone went with its window.
     */
    public void dismiss(boolean withAnim) {
        if (!mDialog.isShowing() || mActivity.isDestroyed()) {
            return;
        }
        for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDismissing(this);
        }
        mDialog.dismiss();
    }
}
