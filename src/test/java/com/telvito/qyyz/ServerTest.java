package com.telvito.qyyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.telvito.qyyz.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Each test gets a fresh stub server that the app is pointed at; its screens are closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ActivityController<?> last;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's roots for the process; this test's files live elsewhere.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new StubServer(0);
        SPManager.setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds; requests answer from worker threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        last = controller;
        return controller.setup().get();
    }

    /** The screen started last goes to the background and comes back. */
    protected void pauseAndResume() {
        last.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the intent to the screen started last, as Android does for a single-task screen. */
    protected void newIntent(Intent intent) {
        last.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app asked for last, started as Android would start it. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest showing dialog that holds the view, or null. */
    protected static Dialog dialog(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) return dialogs.get(i);
        }
        return null;
    }

    protected static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void login() {
        UserManager.getInstance().login(App.getInstance().getApi().phoneLogin("13900000000").blockingFirst().data);
    }

    /** The payment provider's notice that an order is paid. */
    protected void notifyPaid(int orderId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/order/notify?orderId=" + orderId).openConnection();
        c.setRequestMethod("POST");
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":200"));
    }
}
