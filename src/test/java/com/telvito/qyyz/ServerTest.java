package com.telvito.qyyz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvito.qyyz.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Each test gets a fresh stub server that the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0);
        SPManager.setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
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

    protected static void login() {
        UserManager.getInstance().login(App.getInstance().getApi().phoneLogin("13900000000").blockingFirst().data);
    }

    /** The payment provider's notice that an order is paid. */
    protected void notifyPaid(int orderId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/order/notify?orderId=" + orderId).openConnection();
        c.setRequestMethod("POST");
        assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":200"));
    }
}
