/*
 * Tests the order confirmation screen, which lists box info, coupon, pay methods and rules,
 * against the stub server with a logged-in user. open starts the screen through Navigator for a
 * box id, then waits until the list data is loaded and row 4 is bound; rows are found by adapter
 * position. Pay apps are faked on the shadow package manager, and pay taps a method and then the
 * pay button. Box "1" has the countdown row, box "2" does not, and box "3" is off sale.
 */
package com.telvito.qyyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telvito.activity.MainNewActivity;
import com.telvito.qyyz.app.App;
import com.telvito.qyyz.app.Navigator;
import com.telvito.qyyz.entity.CxmOpenBoxData;
import com.telvito.qyyz.entity.NoteEntity;
import com.telvito.qyyz.entity.SelectBoxConfirmEntity;
import com.telvito.qyyz.ui.NewNoteActivity;
import com.telvito.qyyz.ui.open.OpenBoxActivity;
import com.telvito.qyyz.ui.order.BoxDetailsActivity;
import com.telvito.qyyz.ui.order.OrderListActivity;
import com.telvito.qyyz.ui.setting.SelectorCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets all five rows be laid out; findViewHolderForAdapterPosition gives null for
 * rows that are not bound.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class NewNoteActivityTest extends ServerTest {

    @Before
    public void loggedIn() {
        login();
    }

    private NewNoteActivity open(String boxId) {
        Navigator.openBoxDetail2(start(Activity.class, new Intent()), boxId);
        NewNoteActivity activity = startNext(NewNoteActivity.class);
        // Row 4 is awaited as well, since rows are bound only after layout.
        await(() -> activity.getListData() != null && row(activity, 4) != null);
        return activity;
    }

    private static View row(NewNoteActivity activity, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.noteList)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void tapPayMethod(NewNoteActivity activity, int index) {
        RecyclerView methods = row(activity, 3).findViewById(R.id.itemPayList);
        click(methods.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.layout));
    }

    private static void install(String alipayOrWeChat) {
        // Alipay is detected through an activity resolving the alipays URI, and WeChat through an
        // installed package, so each needs a different fake.
        if (alipayOrWeChat.equals("alipay")) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.eg.android.AlipayGphone";
            info.activityInfo.name = "PayActivity";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
        } else {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Pays with the method in the list at index, and waits for the order. */
    private void pay(NewNoteActivity activity, int index) {
        tapPayMethod(activity, index);
        click(activity.findViewById(R.id.btnPay));
        // The wait ends on the create-order request the stub recorded, not on any screen change.
        await(() -> server.lastHeaders.containsKey("/api/order/create"));
    }

    @Test
    public void withoutPostDataTheScreenCloses() {
        // Without post data the screen closes at once.
        assertTrue(start(NewNoteActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void loadShowsTheRowsTheTotalAndTheCountdown() {
        NewNoteActivity activity = open("1");
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) types[i] = activity.getListData().get(i).getItemType();
        // Item types by position for box "1"; row 1 has type 6 and holds the countdown.
        assertEquals("[0, 6, 3, 4, 5]", java.util.Arrays.toString(types));
        // 6.9 is the total with the default coupon "1" and pay method 1 already applied.
        assertEquals("6.9", ((TextView) activity.findViewById(R.id.allPrice)).getText().toString());
        assertEquals("1", activity.getPostData().getCouponId());
        assertEquals(1, activity.getPostData().getPayMethod());
        TextView time = row(activity, 1).findViewById(R.id.textTime);
        await(() -> time.getText().toString().matches("00:14:5\\d后消失"));
        WebView rules = row(activity, 4).findViewById(R.id.tvRemind1);
        assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("拆盒后不支持退换"));
        // After a pause and resume the countdown text must keep changing.
        pauseAndResume();
        String shown = time.getText().toString();
        await(() -> !time.getText().toString().equals(shown));

        NewNoteActivity withoutDialogImage = open("2");
        // For box "2", row 1 is a BOX_LIST row without textTime.
        assertEquals(NoteEntity.BOX_LIST, withoutDialogImage.getListData().get(1).getItemType());
        assertNull(row(withoutDialogImage, 1).findViewById(R.id.textTime));
    }

    @Test
    public void pickedCouponReplacesTheFirstAndRecomputesTheTotal() {
        NewNoteActivity activity = open("2");
        // Picking the second coupon changes the total from 26.9 to 21.9 and the coupon id to "2".
        assertEquals("26.9", ((TextView) activity.findViewById(R.id.allPrice)).getText().toString());
        click(row(activity, 2).findViewById(R.id.layoutDiscount));
        Intent request = next();
        SelectorCouponActivity selector = start(SelectorCouponActivity.class, request);
        RecyclerView coupons = selector.findViewById(R.id.rvList);
        await(() -> coupons.getAdapter().getItemCount() == 2 && coupons.findViewHolderForAdapterPosition(1) != null);
        click(coupons.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(selector.isFinishing());
        // The selector's result intent is fed back as the result of the original request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals("21.9", ((TextView) activity.findViewById(R.id.allPrice)).getText().toString());
        assertEquals("2", activity.getPostData().getCouponId());
        // The coupon row shows the new discount only after it is rebound, hence the wait.
        await(() -> ((TextView) row(activity, 2).findViewById(R.id.tvDiscount)).getText().toString().equals("-￥8.00"));
    }

    @Test
    public void tappingAPayMethodSelectsItForTheOrder() {
        NewNoteActivity activity = open("1");
        tapPayMethod(activity, 1);
        assertEquals(2, activity.getPostData().getPayMethod());
        RecyclerView methods = row(activity, 3).findViewById(R.id.itemPayList);
        assertTrue(methods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivToggle).isSelected());
        assertFalse(methods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivToggle).isSelected());
    }

    @Test
    public void payButtonChecksTheAppThenOrdersAndBlocksBackUntilAQueryError() {
        NewNoteActivity activity = open("1");
        // Without Alipay the tap only gives a toast, sends no create request, and still lets the
        // screen be left.
        click(activity.findViewById(R.id.btnPay));
        assertEquals("当前手机未安装支付宝", toast());
        assertFalse(server.lastHeaders.containsKey("/api/order/create"));
        assertTrue(activity.isFinish());
        install("alipay");
        // Method index 3 puts the screen in cmb pay state, where back is ignored until
        // loadQueryError allows leaving again.
        pay(activity, 3);
        await(activity::isCmbPayState);
        activity.onBackPressed();
        assertFalse(activity.isFinish() || activity.isFinishing());
        activity.loadQueryError();
        assertTrue(activity.isFinish());

        NewNoteActivity alipay = open("2");
        // On box "2", method index 0 ends in isFinish being true.
        pay(alipay, 0);
        await(alipay::isFinish);
    }

    @Test
    public void linkBoxIsCheckedBeforeItsOrder() {
        install("alipay");
        NewNoteActivity activity = open("1");
        // Type 10 makes paying call checkLink before the order is created.
        activity.getPostData().setType(10);
        pay(activity, 0);
        assertTrue(server.lastHeaders.containsKey("/api/box/checkLink"));
    }

    @Test
    public void weChatAndBankPaymentsLoadTheirPages() {
        install("wechat");
        install("alipay");
        NewNoteActivity activity = open("1");
        pay(activity, 1);
        WebView web = activity.findViewById(R.id.webView);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/pay/h5?orderNo=CMB00000001"));
        // The WeChat page loads an h5 pay URL with a fixed Referer header.
        assertEquals("https://www.app.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        NewNoteActivity bank = open("2");
        // Method index 4 loads the bank pay page in a visible WebView and sets cmb pay state.
        pay(bank, 4);
        WebView bankWeb = bank.findViewById(R.id.webView);
        await(() -> shadowOf(bankWeb).getLastLoadedUrl() != null);
        assertTrue(shadowOf(bankWeb).getLastLoadedUrl().contains("/pay/cmb?orderNo=CMB00000002"));
        assertEquals(View.VISIBLE, bankWeb.getVisibility());
        assertTrue(bank.isCmbPayState());
    }

    @Test
    public void paidOrderOpensTheBoxAfterTheHomeDialog() throws Exception {
        install("alipay");
        NewNoteActivity activity = open("1");
        pay(activity, 3);
        await(activity::isCmbPayState);
        // notifyPaid(1) marks order 1 paid, so the query on resume finds it paid and shows the
        // home dialog.
        notifyPaid(1);
        pauseAndResume();
        await(() -> dialog(R.id.ivHomeImage) != null);
        assertEquals("支付成功", toast());
        assertTrue(UserManager.getInstance().isPaid());
        click(dialog(R.id.ivHomeImage), R.id.tvHomeOpen);
        OpenBoxActivity opened = startNext(OpenBoxActivity.class);
        assertEquals(1, ((CxmOpenBoxData) opened.getIntent().getSerializableExtra(OpenBoxActivity.DATA)).orderId);
        RecyclerView goods = opened.findViewById(R.id.rvList);
        await(() -> goods.getAdapter().getItemCount() == 1);
        // The confirmation screen finishes once the box screen opens for order 1.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidOrderGoesToTheOrdersOrToItsDetails() {
        install("wechat");
        install("alipay");
        NewNoteActivity activity = open("1");
        // Left unpaid, index 2 on box "1" goes to the order list with status 1.
        pay(activity, 2);
        await(activity::isCmbPayState);
        pauseAndResume();
        await(activity::isFinishing);
        assertEquals(1, startNext(OrderListActivity.class).getIntent().getIntExtra(OrderListActivity.STATUS, 0));

        NewNoteActivity second = open("2");
        // Left unpaid, index 3 on box "2" goes to the details of order "2".
        pay(second, 3);
        await(second::isCmbPayState);
        pauseAndResume();
        await(second::isFinishing);
        assertEquals("2", startNext(BoxDetailsActivity.class).getIntent().getStringExtra("ORDERID"));
    }

    @Test
    public void aSecondOrderOfTheSameBoxGoesToTheOrders() {
        install("alipay");
        pay(open("1"), 0);
        NewNoteActivity again = open("1");
        server.lastHeaders.clear();
        // A second order of the same box goes to the order list and shows no retention dialog.
        pay(again, 0);
        Intent[] orders = new Intent[1];
        await(() -> (orders[0] = next()) != null);
        assertEquals(OrderListActivity.class.getName(), orders[0].getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertNull(dialog(R.id.selectEnter));
    }

    @Test
    public void leavingShowsTheRetentionDialogWithItsRules() {
        install("alipay");
        // The config is fetched and stored before opening, so the retention dialog has its rules.
        SPManager.setSystemConfigInfo(App.getInstance().getApi().getSystemConfig().blockingFirst().data);
        NewNoteActivity activity = open("1");
        activity.finish();
        Dialog dialog = dialog(R.id.selectEnter);
        TextView time = dialog.findViewById(R.id.dialogTimes);
        await(() -> time.getText().toString().startsWith("00:14:"));
        // Paying before selectEnter is ticked only gives a toast; btnAgain opens a chooser.
        click(dialog, R.id.iv_notice_img_small);
        assertEquals("请先同意并查阅购买须知", toast());
        click(dialog, R.id.btnAgain);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        click(dialog, R.id.selectEnter);
        // With selectEnter ticked, the same tap creates the order and closes the dialog.
        click(dialog, R.id.iv_notice_img_small);
        await(() -> server.lastHeaders.containsKey("/api/order/create"));
        assertFalse(dialog.isShowing());

        // After a query error, leaving shows the dialog again, and closing it sends MODE_ACTION to
        // the main screen.
        activity.loadQueryError();
        activity.finish();
        click(dialog(R.id.selectEnter), R.id.iv_close);
        assertEquals(MainNewActivity.MODE_ACTION, next().getIntExtra(MainNewActivity.LAUNCH_MODE, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutDialogImageShowsGoodsToStayOrLeave() {
        NewNoteActivity activity = open("2");
        activity.finish();
        await(() -> dialog(R.id.titles0) != null);
        Dialog goods = dialog(R.id.titles0);
        assertEquals("智能手表", ((TextView) goods.findViewById(R.id.titles0)).getText().toString());
        // In the goods dialog, next keeps the screen open and cancel lets it close.
        click(goods, R.id.next);
        assertFalse(goods.isShowing() || activity.isFinishing());
        activity.finish();
        await(() -> dialog(R.id.titles0) != null);
        click(dialog(R.id.titles0), R.id.cancel);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boxOffSaleLetsTheScreenCloseAtOnce() {
        // Box "3" is off sale: after its toast, finish closes the screen at once.
        Navigator.openBoxDetail2(start(Activity.class, new Intent()), "3");
        NewNoteActivity activity = startNext(NewNoteActivity.class);
        await(() -> "该盲盒已下架".equals(toast()));
        activity.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsTakeTheirPartOfTheConfirmData() {
        // HEAD keeps one of two levels, which differ only in showProbability '0' and '5'. BOX_PAY
        // picks the entry marked 'Y'. The coupon row shows the card because mhUserCardVoList has
        // an entry, while isShowCouponList '0' hides the list. BOX_EMPTY keeps no levels.
        SelectBoxConfirmEntity data = new Gson().fromJson("{price:'9.9',isShowCouponList:'0',mhUserCardVoList:[{}],"
                + "levelVoList:[{showProbability:'0'},{showProbability:'5'}],"
                + "payList:[{dictLabel:1,isDefault:'n'},{dictLabel:2,isDefault:'Y'}]}", SelectBoxConfirmEntity.class);
        assertEquals(1, NoteEntity.getInstance(NoteEntity.HEAD, data).getLevelVoList().size());
        NoteEntity pay = NoteEntity.getInstance(NoteEntity.BOX_PAY, data);
        assertEquals(2, pay.getPayData().dictLabel);
        assertTrue(pay.getPayList().get(1).isSelect() && !pay.getPayList().get(0).isSelect());
        NoteEntity coupon = NoteEntity.getInstance(NoteEntity.BOX_COUPON, data);
        assertTrue(coupon.getIsShowCard() && !coupon.isShowCouponList());
        assertTrue(NoteEntity.getInstance(NoteEntity.BOX_EMPTY, data).getLevelVoList() == null);
    }
}
