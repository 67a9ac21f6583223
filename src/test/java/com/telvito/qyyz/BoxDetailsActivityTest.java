/*
 * Tests the order details screen against the stub server, with a logged-in user and one freshly
 * created unpaid order. Each test opens the screen through Navigator from a bare activity or from
 * the order list, then waits until getData is set. It then taps buttons and checks state texts,
 * button visibility, toasts, started intents, dialogs and the request headers the server recorded.
 * Some tests call the activity's load and set methods directly with Gson-built entities to reach
 * states the stub never returns.
 */
package com.telvito.qyyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qiyukf.unicorn.ui.ServiceMessageActivity;
import com.sun.net.httpserver.Headers;
import com.telvito.qyyz.app.App;
import com.telvito.qyyz.app.Navigator;
import com.telvito.qyyz.entity.BoxDetailsEntity;
import com.telvito.qyyz.entity.NotePostEntity;
import com.telvito.qyyz.entity.response.CaseEntity;
import com.telvito.qyyz.ui.NewNoteActivity;
import com.telvito.qyyz.ui.open.OpenBoxActivity;
import com.telvito.qyyz.ui.order.BoxDetailsActivity;
import com.telvito.qyyz.ui.order.OrderListActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

public class BoxDetailsActivityTest extends ServerTest {
    private int orderId;

    @Before
    public void anUnpaidOrder() {
        login();
        NotePostEntity post = new NotePostEntity();
        post.setBoxId("1");
        post.setPayMethod(NotePostEntity.CASH_ALI_PAY);
        // blockingFirst waits for the create response, so the order exists before any test opens
        // it, and every test works on this one id.
        orderId = App.getInstance().getApi().createOrder(post).blockingFirst().data.getOrderId();
    }

    /**
     * The tests pass either "" or "img" as dialogImage, and only the "img" case expects the pay
     * dialog when the screen is left.
     */
    private BoxDetailsActivity open(String dialogImage) {
        Navigator.openBoxDetails(start(Activity.class, new Intent()), String.valueOf(orderId), dialogImage);
        BoxDetailsActivity activity = startNext(BoxDetailsActivity.class);
        // Waiting for getData keeps assertions from running before the detail response has been
        // applied.
        await(() -> activity.getData() != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void orderFromTheListShowsWithItsButtons() {
        Navigator.openOrder(start(Activity.class, new Intent()), 1);
        RecyclerView orders = startNext(OrderListActivity.class).findViewById(R.id.rvList);
        await(() -> orders.findViewHolderForAdapterPosition(0) != null);
        click(orders.findViewHolderForAdapterPosition(0).itemView);
        BoxDetailsActivity activity = startNext(BoxDetailsActivity.class);
        await(() -> activity.getData() != null);
        // Seven view texts joined by spaces let one assertion cover state, name, both price parts,
        // count, coupon text and the right button label; the price is split across two views.
        assertEquals("待支付 潮玩盲盒 9 .9 x1 未使用优惠券 立即支付", String.join(" ", text(activity, R.id.orderState), text(activity, R.id.orderName),
                text(activity, R.id.orderPrice), text(activity, R.id.orderPrice1), text(activity, R.id.orderNumber),
                text(activity, R.id.textCoupon), text(activity, R.id.right)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left).getVisibility());
    }

    @Test
    public void leftButtonCancelsAndTheDetailsReload() {
        BoxDetailsActivity activity = open("");
        click(activity.findViewById(R.id.left));
        // Cancelling reloads the details asynchronously, so the test waits for the new state text
        // instead of checking right after the click.
        await(() -> "已取消".equals(text(activity, R.id.orderState)));
        assertEquals(View.GONE, activity.findViewById(R.id.left).getVisibility());
        assertEquals("再来一单", text(activity, R.id.right));
    }

    @Test
    public void rightButtonPaysAndAPaidOrderOpensAfterItsDialogs() throws Exception {
        BoxDetailsActivity activity = open("");
        // While the stub still holds the order as unpaid, the first pay tap only gives a toast.
        // notifyPaid then marks it paid, so the second tap goes on to the dialogs.
        click(activity.findViewById(R.id.right));
        await(() -> "订单尚未支付".equals(toast()));
        notifyPaid(orderId);
        click(activity.findViewById(R.id.right));
        await(() -> dialog(R.id.ivDayDayImage) != null);
        // Two dialogs come in sequence: enter on the daily image dialog, then open on the home
        // dialog, which leads to OpenBoxActivity listing one good.
        click(dialog(R.id.ivDayDayImage), R.id.enter);
        click(dialog(R.id.ivHomeImage), R.id.tvHomeOpen);
        RecyclerView goods = startNext(OpenBoxActivity.class).findViewById(R.id.rvList);
        await(() -> goods.getAdapter().getItemCount() == 1);
    }

    @Test
    public void rightButtonOfAClosedOrderBuysTheBoxAgainWhileOnSale() {
        BoxDetailsActivity activity = open("");
        click(activity.findViewById(R.id.left));
        await(() -> "已取消".equals(text(activity, R.id.orderState)));
        click(activity.findViewById(R.id.right));
        Intent[] again = new Intent[1];
        // The one-element array lets the lambda keep the intent it read, since a lambda cannot
        // assign a local variable.
        await(() -> (again[0] = next()) != null);
        assertEquals("1", ((NotePostEntity) again[0].getSerializableExtra(NewNoteActivity.POST_DATA)).getBoxId());
        // An entity with isOnSale 0 drives the off-sale branch directly, and only the toast is
        // checked.
        activity.loadTargetBox(new Gson().fromJson("{id:'3',isOnSale:0}", CaseEntity.class), activity.getData());
        assertEquals("该盲盒已下架", toast());
    }

    @Test
    public void serviceButtonOpensCustomerService() {
        click(open("").findViewById(R.id.text_server));
        assertEquals(ServiceMessageActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void leavingWithADialogImageOffersToPayFirst() {
        BoxDetailsActivity activity = open("img");
        activity.finish();
        TextView time = dialog(R.id.selectEnter).findViewById(R.id.dialogTimes);
        // The countdown has to be running in the dialog before the taps are checked.
        await(() -> time.getText().toString().startsWith("00:14:"));
        // Tapping the pay image before ticking selectEnter only gives a toast; after the tick the
        // same tap sends the pay request.
        click(dialog(R.id.selectEnter), R.id.iv_notice_img_small);
        assertEquals("请先同意并查阅购买须知", toast());
        click(dialog(R.id.selectEnter), R.id.selectEnter);
        click(dialog(R.id.selectEnter), R.id.iv_notice_img_small);
        await(() -> server.lastHeaders.containsKey("/api/order/pay"));
        activity.finish();
        assertTrue(activity.isFinishing());

        // Started directly with only the ORDERID extra, the screen closes on finish with no
        // retention dialog.
        BoxDetailsActivity withoutImage = start(BoxDetailsActivity.class, new Intent().putExtra("ORDERID", String.valueOf(orderId)));
        withoutImage.finish();
        assertTrue(withoutImage.isFinishing());
    }

    @Test
    public void statusAndPriceDecideWhatShows() {
        BoxDetailsActivity activity = open("");
        // With status 5 and boxType 2, the price shows boxPrice 10 as given, and both the right
        // button and the bottom layout are hidden.
        activity.setOrderDetails(new Gson().fromJson("{orderStatus:'5',boxType:'2',boxPrice:'10',count:'2'}", BoxDetailsEntity.class), new ArrayList<>());
        assertEquals("10", text(activity, R.id.orderPrice));
        assertEquals(View.GONE, activity.findViewById(R.id.right).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomlayout).getVisibility());
        // With status 2, the right button shows and the left one is hidden.
        activity.setOrderDetails(new Gson().fromJson("{orderStatus:'2',boxType1:'1',boxPrice:'1.5',count:'1'}", BoxDetailsEntity.class), new ArrayList<>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.left).getVisibility());
    }

    @Test
    public void everyRequestCarriesTheTokenInterceptorHeaders() {
        open("");
        Headers headers = server.lastHeaders.get("/api/order/detail");
        // Each interceptor header is compared with its source. The last four, joined, must read
        // "app 5 1.0.0" followed by the device model.
        assertEquals(UserManager.getInstance().getToken(), headers.getFirst("Authorization"));
        assertEquals(SPManager.getArs(), headers.getFirst("ars"));
        assertEquals("app 5 1.0.0 " + Build.MODEL, String.join(" ", headers.getFirst("phoneType"),
                headers.getFirst("xPlatform"), headers.getFirst("xVersion"), headers.getFirst("xMobiletype")));
    }
}
