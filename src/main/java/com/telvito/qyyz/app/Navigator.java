/*
 * Static helpers that build each screen's Intent with its extras and start it from the given
 * Context; none of them keeps state. A one-box purchase goes through openBoxDetail2 to
 * NewNoteActivity carrying a NotePostEntity. Both openSingleBox overloads lead into
 * openNewPayment, which hands OpenBoxActivity a CxmOpenBoxData. The main and login screens share
 * the MainNewActivity.LAUNCH_MODE extra, which tells the started screen why it was opened.
 */
package com.telvito.qyyz.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvito.activity.MainNewActivity;
import com.telvito.qyyz.UserManager;
import com.telvito.qyyz.entity.CxmOpenBoxData;
import com.telvito.qyyz.entity.NotePostEntity;
import com.telvito.qyyz.ui.NewNoteActivity;
import com.telvito.qyyz.ui.login.LoginActivity;
import com.telvito.qyyz.ui.open.OpenBoxActivity;
import com.telvito.qyyz.ui.order.BoxDetailsActivity;
import com.telvito.qyyz.ui.order.OrderListActivity;
import com.telvito.qyyz.ui.setting.SelectorCouponActivity;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * Opens the app's screens.
 */
public final class Navigator {
    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * methods.
     */
    private Navigator() {
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing main screen to the front and drops the screens
     * above it. The running instance gets the new launch mode instead of a second copy being
     * stacked.
     */
    public static void openMain(Context context, int launchMode) {
        context.startActivity(new Intent(context, MainNewActivity.class)
                .putExtra(MainNewActivity.LAUNCH_MODE, launchMode)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Without a launch mode, the login screen is opened with MODE_LOGIN.
     */
    public static void openLogin(Context context) {
        openLogin(context, MainNewActivity.MODE_LOGIN);
    }

    public static void openLogin(Context context, int launchMode) {
        context.startActivity(new Intent(context, LoginActivity.class).putExtra(MainNewActivity.LAUNCH_MODE, launchMode));
    }

    /** The confirm-and-pay screen for one of the box. */
    public static void openBoxDetail2(Context context, String boxId) {
        // The purchase data is fixed at type TYPE_BOX and count "1", kept as a string. The login
        // state is read at call time.
        NotePostEntity postData = new NotePostEntity();
        postData.setType(NotePostEntity.TYPE_BOX);
        postData.setBoxId(boxId);
        postData.setCount("1");
        postData.setLogin(UserManager.getInstance().isLogin());
        context.startActivity(new Intent(context, NewNoteActivity.class).putExtra(NewNoteActivity.POST_DATA, postData));
    }

    /**
     * The coupon screen is started for a result, so the caller receives the chosen coupon in
     * onActivityResult under requestCode.
     */
    public static void openSelectCoupon(Activity activity, int boxId, int count, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectorCouponActivity.class)
                .putExtra(SelectorCouponActivity.BOX_ID, boxId)
                .putExtra(SelectorCouponActivity.COUNT, count), requestCode);
    }

    public static void openOrder(Context context, int status) {
        context.startActivity(new Intent(context, OrderListActivity.class).putExtra(OrderListActivity.STATUS, status));
    }

    /**
     * The extra keys here are literal strings, so BoxDetailsActivity must read exactly "ORDERID"
     * and "DIALOG_IMAGE".
     */
    public static void openBoxDetails(Context context, String orderId, String dialogImage) {
        context.startActivity(new Intent(context, BoxDetailsActivity.class)
                .putExtra("ORDERID", orderId)
                .putExtra("DIALOG_IMAGE", dialogImage));
    }

    /**
     * The arguments are reordered into the CxmOpenBoxData constructor's order: boxId, orderId,
     * count, isNew, multipleOpen, isGroup. This overload leaves the login flag unset.
     */
    public static void openSingleBox(Context context, boolean multipleOpen, int count, int orderId, String boxId,
                                     boolean isGroup, boolean isNew) {
        openNewPayment(context, new CxmOpenBoxData(boxId, orderId, count, isNew, multipleOpen, isGroup));
    }

    public static void openSingleBox(Context context, boolean multipleOpen, int count, int orderId, String boxId,
                                     boolean isGroup, boolean isNew, boolean isLogin) {
        CxmOpenBoxData data = new CxmOpenBoxData(boxId, orderId, count, isNew, multipleOpen, isGroup);
        data.setLogin(isLogin);
        openNewPayment(context, data);
    }

    /** The open-box screen for a paid order. */
    public static void openNewPayment(Context context, CxmOpenBoxData data) {
        context.startActivity(new Intent(context, OpenBoxActivity.class).putExtra(OpenBoxActivity.DATA, data));
    }

    /**
     * A null or empty url does nothing. Any other url opens a chooser with the given title, so the
     * user picks the app that views it.
     */
    public static void gotoWebBrowser(Context context, String title, String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title));
        }
    }

    /**
     * Opens the Unicorn SDK's customer service screen under a fixed title.
     */
    public static void openProblem(Context context) {
        Unicorn.openServiceActivity(context, "在线客服");
    }
}
