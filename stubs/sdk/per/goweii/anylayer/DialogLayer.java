/*
 * Stand-in for the AnyLayer library, which no package registry here serves: the dialog form of a
 * layer, set up through the chained calls this app makes.
 */
package per.goweii.anylayer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class DialogLayer extends Layer {

    public DialogLayer(Activity activity) {
        super(activity);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public DialogLayer contentView(int layoutId) {
        mContent = LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false);
        mDialog.setContentView(mContent, mContent.getLayoutParams());
        return this;
    }

    public DialogLayer backgroundDimDefault() {
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setDimAmount(0.6f);
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public DialogLayer gravity(int gravity) {
        mDialog.getWindow().setGravity(gravity);
        return this;
    }

    /** A dialog window always stays below the status bar, so either answer draws the same. */
    public DialogLayer avoidStatusBar(boolean avoid) {
        return this;
    }

    public DialogLayer bindData(DataBinder dataBinder) {
        mDataBinder = dataBinder;
        return this;
    }

    public DialogLayer onDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
        return this;
    }
}
