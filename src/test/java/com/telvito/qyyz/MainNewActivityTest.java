/*
 * Drives the main tab screen through the stub server. It covers the version check and update
 * dialog, the apk download and the storage permission path, and the outcomes of one-click login.
 * It also covers login-gated tabs, launch modes delivered as new intents, back-to-exit and the
 * work done on resume. The test registers itself on the default EventBus around each test and
 * records HomeEvent and EvenBusMessage posts as strings in events, so assertions can check what
 * the screen posted. "0:3" stands for a HomeEvent of type 0 with value 3. ClickUtil and the
 * PopAnyLayer with DialogRouteUtil pair are also checked directly.
 */
package com.telvito.qyyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.telvito.activity.MainNewActivity;
import com.telvito.qyyz.app.Navigator;
import com.telvito.qyyz.entity.EvenBusMessage;
import com.telvito.qyyz.entity.event.HomeEvent;
import com.telvito.qyyz.entity.response.VersionEntity;
import com.telvito.qyyz.ui.login.LoginActivity;
import com.telvito.util.ClickUtil;
import com.telvito.util.DialogRouteUtil;
import com.telvito.widget.PopAnyLayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import stubserver.StubServer;

public class MainNewActivityTest extends ServerTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        // Registering per test and unregistering in @After keeps the instance from an earlier test
        // from still receiving posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHome(HomeEvent event) {
        // Stored as "type:value", so a HomeEvent(0, 3) becomes "0:3".
        events.add(event.getType() + ":" + event.value);
    }

    @Subscribe
    public void onMessage(EvenBusMessage message) {
        events.add("message " + message.id);
    }

    private MainNewActivity main() {
        return start(MainNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainNewActivity.class));
    }

    private static Dialog updateDialog() {
        // The update dialog is recognised by holding tvVersion; the wait covers the version
        // response arriving later.
        await(() -> dialog(R.id.tvVersion) != null);
        return dialog(R.id.tvVersion);
    }

    private static View tab(Activity activity, int index) {
        // Child 1 of thl_main is taken to be the tab bar, since TabHostLayout adds its content
        // frame first and the bar second; index then picks a tab.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.thl_main)).getChildAt(1)).getChildAt(index);
    }

    private static boolean shown(MainNewActivity activity, int index) {
        // This relies on the fragment manager listing pages in tab order, which holds because
        // commit adds them in mFragments order.
        return !activity.getSupportFragmentManager().getFragments().get(index).isHidden();
    }

    /**
     * Only updateStatus and downloadUrl vary; the version name 1.3.0 also names the downloaded apk
     * file.
     */
    private static VersionEntity version(String status, String url) {
        return new Gson().fromJson("{versionCode:130,versionName:'1.3.0',modifyContent:'<p>x</p>',updateStatus:'"
                + status + "',downloadUrl:'" + url + "'}", VersionEntity.class);
    }

    @Test
    public void startShowsFourTabsWithTheBoxesOnSale() {
        MainNewActivity activity = main();
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
        // The first page shown, the second hidden and the first tab selected is the state
        // setTab(0) leaves after commit.
        assertTrue(shown(activity, 0) && !shown(activity, 1) && tab(activity, 0).isSelected());
        RecyclerView boxes = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rvList);
        await(() -> boxes.getAdapter().getItemCount() == 2);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void versionCheckShowsTheUpdateDialogAndCloseGoesOn() {
        MainNewActivity activity = main();
        Dialog dialog = updateDialog();
        assertEquals("1.3.0", ((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvUpdate)).getText().toString().contains("新增盲盒开盒动画"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivClose).getVisibility());
        // Logging in before closing matters, because the close is expected to post "0:3".
        login();
        click(dialog, R.id.ivClose);
        assertFalse(dialog.isShowing());
        assertTrue(events.contains("0:3"));

        // Status "2" shows the dialog without its close icon, while status "0" posts "0:3" again.
        activity.loadVersion(version("2", "u"));
        assertEquals(View.GONE, dialog(R.id.tvVersion).findViewById(R.id.ivClose).getVisibility());
        events.clear();
        activity.loadVersion(version("0", "u"));
        assertTrue(events.contains("0:3"));
    }

    @Test
    public void failedVersionCheckOffersAReloadThatChecksAgain() throws Exception {
        // The port is kept, and the server is stopped so the version check fails.
        int port = new URL(server.url()).getPort();
        server.stop();
        MainNewActivity activity = main();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The failed check adds a second child to the content view, which the test treats as the
        // reload view.
        await(() -> content.getChildCount() == 2);
        // A new server on the same port keeps the base URL valid, so the reload check reaches it.
        server = new StubServer(port);
        click(content.getChildAt(1));
        assertNotNull(updateDialog());
        // After a successful reload the extra child is removed again.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void updateButtonDownloadsTheApkAndHandsItToTheInstaller() {
        // With the permission granted up front, the update button goes straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainNewActivity activity = main();
        click(updateDialog(), R.id.ivUpdate);
        Intent[] install = new Intent[1];
        await(() -> (install[0] = next()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The stub serves 169 bytes, saved under the downloads directory as qyyz- followed by the
        // version name.
        assertEquals(169, new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "qyyz-1.3.0.apk").length());

        // An empty downloadUrl gives the error toast instead of a download.
        activity.loadVersion(version("1", ""));
        click(dialog(R.id.tvVersion), R.id.ivUpdate);
        assertEquals("下载地址错误", toast());
    }

    @Test
    public void deniedStorageOpensSettingsAndComingBackWithItDownloads() {
        MainNewActivity activity = main();
        click(updateDialog(), R.id.ivUpdate);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 100 gets a denied result. The screen then opens the settings dialog holder,
        // and a permission request follows.
        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = next();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // With the permission granted and the settings result returned as OK, the download resumes
        // and ends in a VIEW install intent.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Intent[] install = new Intent[1];
        await(() -> (install[0] = next()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
    }

    @Test
    public void oneClickLoginLogsInThenTheHomeDialogLeadsHome() {
        main();
        click(updateDialog(), R.id.ivClose);
        // Without a preset failure, one-click login succeeds, and closing the update dialog leads
        // to the home dialog.
        await(() -> dialog(R.id.ivHomeImage) != null);
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(SPManager.getFirstOpenApp());
        // "0:3" is posted only after tapping open on the home dialog, not at login.
        assertFalse(events.contains("0:3"));
        click(dialog(R.id.ivHomeImage), R.id.tvHomeOpen);
        assertTrue(events.contains("0:3"));
    }

    @Test
    public void cancelledOneClickLoginShowsTheNoticeWhoseTapOpensLogin() {
        // setNextFailure sets the result of the next one-click attempt; a cancel leads to the
        // notice dialog.
        PhoneNumberAuthHelper.setNextFailure(PhoneNumberAuthHelper.CODE_CANCEL);
        main();
        // The wait for the config covers the notice dialog's data being in place before the close.
        await(() -> SPManager.getSystemConfigInfo(RuntimeEnvironment.getApplication()).getLinkSevenIndexDialog() != null);
        click(updateDialog(), R.id.ivClose);
        Dialog notice = dialog(R.id.iv_notice_img_small);
        click(notice, R.id.iv_notice_img_small);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(notice.isShowing() || UserManager.getInstance().isLogin());
    }

    @Test
    public void oneClickErrorToastsAndSwitchOpensTheLoginScreen() {
        PhoneNumberAuthHelper.setNextFailure(PhoneNumberAuthHelper.CODE_FAILED);
        main();
        click(updateDialog(), R.id.ivClose);
        assertEquals("一键登录失败", toast());
        // Setting the first-open flag again lets the second main() run one-click login once more.
        SPManager.setFirstOpenApp(true);
        PhoneNumberAuthHelper.setNextFailure(PhoneNumberAuthHelper.CODE_SWITCH);
        main();
        click(updateDialog(), R.id.ivClose);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void cabinetAndMineTabsNeedALogin() {
        MainNewActivity activity = main();
        // Without a login the cabinet tab opens the login screen, and the home page stays shown.
        click(tab(activity, 2));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(shown(activity, 0) && !shown(activity, 2));
        login();
        click(tab(activity, 3));
        assertTrue(shown(activity, 3) && !shown(activity, 0) && tab(activity, 3).isSelected());
        // The mine tab turns on the light status bar flag, and going back to tab 0 clears it.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        click(tab(activity, 0));
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void launchModesPickTheTabAndActionReloadsBoxes() {
        MainNewActivity activity = main();
        // Each pair is a launch mode and the tab index it should show. MINE is repeated after
        // HOME, and ACTION ends on tab 0 and reloads the box list.
        int[][] modeTab = {{MainNewActivity.MODE_SHOP, 1}, {MainNewActivity.MODE_HG, 2}, {MainNewActivity.MODE_MINE, 3},
                {MainNewActivity.MODE_HOME, 0}, {MainNewActivity.MODE_MINE, 3}, {MainNewActivity.MODE_ACTION, 0}};
        login();
        await(() -> server.lastHeaders.containsKey("/api/box/list"));
        // Clearing the headers makes the later wait see only a box list request caused by the
        // loop.
        server.lastHeaders.clear();
        for (int[] pair : modeTab) {
            Navigator.openMain(activity, pair[0]);
            newIntent(next());
            assertTrue(shown(activity, pair[1]));
        }
        await(() -> server.lastHeaders.containsKey("/api/box/list"));
        assertTrue(events.contains("0:3"));
    }

    @Test
    public void backPressedTwiceExits() {
        MainNewActivity activity = main();
        // Moving the clock 3 s ahead keeps any back press left from earlier outside the 2000 ms
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals("再按一次退出程序", toast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeEventNineHidesTheMaskLayer() {
        MainNewActivity activity = main();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fly_layer_mask).getVisibility());
        EventBus.getDefault().post(new HomeEvent(9, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.fly_layer_mask).getVisibility());
    }

    @Test
    public void resumeReportsUnreadCountFetchesConfigAndLogsTheUser() {
        login();
        main();
        assertTrue(events.contains("message 110"));
        await(() -> SPManager.getSystemConfigInfo(RuntimeEnvironment.getApplication()).getRule() != null);
        assertTrue(SPManager.getSystemConfigInfo(RuntimeEnvironment.getApplication()).getRule().endsWith("/files/rule.html"));
        assertEquals(String.valueOf(UserManager.getInstance().getUser().getId()), ShadowLog.getLogsForTag("onMessage").get(0).msg);
    }

    @Test
    public void clickUtilExitsOnlyOnASecondBackWithinTwoSeconds() {
        Activity activity = start(Activity.class, new Intent());
        // build(7) returns the same instance each time, so the three calls below share one
        // last-press time.
        ClickUtil clickUtil = ClickUtil.build(7);
        // A non-back key is not handled and changes nothing.
        assertFalse(clickUtil.isExit(activity, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        clickUtil.isExit(activity, KeyEvent.KEYCODE_BACK);
        // 2100 ms exceeds the 2000 ms window, so the next press only toasts again and stores its
        // own time. The press after it comes 0 ms later and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        ClickUtil.build(7).isExit(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        ClickUtil.build(7).isExit(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoPopsShowOncePerTagAndClearTogether() {
        Activity activity = start(Activity.class, new Intent());
        PopAnyLayer first = PopAnyLayer.build(activity, "tag");
        first.contentView(R.layout.dialog_home).show();
        PopAnyLayer second = PopAnyLayer.build(activity, "tag");
        second.contentView(R.layout.dialog_home).show();
        // The second layer has the same tag while the first is still shown, so its show is
        // refused.
        assertTrue(first.isShown() && !second.isShown());
        DialogRouteUtil.getInstance().clearAndDismissAllAutoPop();
        assertFalse(first.isShown());
        PopAnyLayer third = PopAnyLayer.build(activity, "tag");
        third.contentView(R.layout.dialog_home).show();
        // After the clear the tag is free again, so a third layer with it shows.
        assertTrue(third.isShown());
        // The registry is a process-wide singleton, so it is emptied here to keep other tests from
        // seeing this layer.
        DialogRouteUtil.getInstance().clearAndDismissAllAutoPop();
    }
}
