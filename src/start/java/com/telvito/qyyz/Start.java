/*
 * Runs the app under Robolectric like a manual launch. It starts a StubServer, points SPManager's
 * base URL at it, and resolves the launcher activity through the package manager. It then builds
 * that activity through setup and visible, and lets the main looper run for about two seconds.
 * Afterwards it prints the visible texts of the window and of the latest showing dialog. In native
 * graphics mode it also draws the decor view to a PNG. The server is stopped at the end.
 */
package com.telvito.qyyz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvito.qyyz.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The start (not a test): the stub server on a free port of this machine, then the launcher
 * activity as Android starts it, from the manifest's launcher intent. Prints the texts the screen
 * and its dialog show; with native graphics (robolectric.graphicsMode=NATIVE) it also saves the
 * screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 asks the system for a free port, and url() reports the address actually bound.
        StubServer server = new StubServer(0);
        // The base URL is set before the activity is built, so its first requests already go to
        // the stub.
        SPManager.setBaseUrl(server.url());
        System.out.println("stub server at " + server.url());
        Intent launcher = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        // The class name comes from the resolved launcher intent, so the run follows whatever
        // activity the manifest marks as launcher.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().visible().get();
        // 100 rounds of 20 ms looper time plus 20 ms of real sleep is about two seconds of each.
        // That gives background work such as network replies time to post back and be run on the
        // main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("== " + main.getSimpleName());
        print(activity.getWindow().getDecorView());
        // Only a dialog that is still showing is printed; one that opened and closed earlier is
        // ignored.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== dialog");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; visible() above is what gives it a
            // layout.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start-screen.png");
        }
        server.stop();
    }

    private static void print(View view) {
        // Hidden views are skipped together with their whole subtree, so only what a user would
        // see gets printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
