/*
 * Hosts the main four-tab screen (open box, mall, box cabinet, settings) and runs the startup
 * sequence: a version check, an optional update dialog, then either a home event or the one-tap
 * phone login. initEvents registers for EventBus, builds the tabs and prepares the login helper
 * when the user is logged out. onRenderFinish and onReload start the version check, and
 * loadVersion shows the update dialog or moves straight on to notifyChild. The download URL picked
 * in the dialog is kept in mApkUrl and shared by checkPermission and the permission callbacks,
 * which all start the same download once storage access is granted. onNewIntent switches tabs
 * according to the LAUNCH_MODE extra.
 */
package com.telvito.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.telvito.fragments.OpenBoxFrag;
import com.telvito.qyyz.BoxCabinetFragment;
import com.telvito.qyyz.R;
import com.telvito.qyyz.SPManager;
import com.telvito.qyyz.UserManager;
import com.telvito.qyyz.app.Navigator;
import com.telvito.qyyz.base.activity.BaseActivity;
import com.telvito.qyyz.contract.MainContract;
import com.telvito.qyyz.entity.EvenBusMessage;
import com.telvito.qyyz.entity.FreeExtractEntity;
import com.telvito.qyyz.entity.event.HomeEvent;
import com.telvito.qyyz.entity.response.VersionEntity;
import com.telvito.qyyz.presenter.MainPresenter;
import com.telvito.qyyz.ui.mall.MallFragment;
import com.telvito.qyyz.ui.setting.SettingFragment;
import com.telvito.qyyz.utils.DialogUtils;
import com.telvito.qyyz.utils.ImageLoader;
import com.telvito.qyyz.utils.ShareUtil;
import com.telvito.qyyz.widget.aliyunDialog.BaseUIConfig;
import com.telvito.qyyz.widget.plus.StatusBarPlus;
import com.telvito.util.ClickUtil;
import com.telvito.util.DialogRouteUtil;
import com.telvito.widget.PopAnyLayer;
import com.telvito.widget.TabHostLayout;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MainNewActivity extends BaseActivity<MainPresenter> implements MainContract.View  {
    /**
     * Tab indexes follow the addTab order in initView (0 open box, 1 mall, 2 box cabinet, 3
     * settings); setTab, onNewIntent and the tab click listener all rely on that order.
     */
    private TabHostLayout thlMain;
    //自定义弹框任务
    private FrameLayout flyLayerMask;

    /**
     * Created lazily by initLogin and then reused; notifyChild calls initLogin right before
     * configAuthPage so it is never null there.
     */
    private BaseUIConfig aliLogin;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    protected void initInjector() {
        mActivityComponent.inject(this);
    }

    @Override
    protected void initEvents() {
        // Registered here and unregistered in onDestroy, so homePopEvent receives HomeEvent posts
        // for the activity's whole lifetime.
        registerEventBus();
        initView();
        Unicorn.initSdk();
        ShareUtil.regToWx(this);
        // Logged-in users get no login helper here; notifyChild still creates one later if it
        // needs to show the auth page.
        if (!UserManager.getInstance().isLogin()) {
            initLogin();
        }
    }

    @Override
    public void onRenderFinish() {
        // Once rendering finishes, the same path as a manual reload runs, so the version check
        // starts without user action.
        this.onReload();
    }

    @Override
    public void onReload() {
        // Sends the app's current version name; loadVersion is the view callback that receives a
        // VersionEntity and continues the startup chain.
        mPresenter.checkVersion("qyyz", AppUtils.getAppVersionName());
        // Posted on every reload, separately from whatever the version check returns.
        EventBus.getDefault().post(new HomeEvent(10, 6));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtil.unregisterWx(this);
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homePopEvent(HomeEvent event) {
        // Only type 9 is handled, by hiding the mask overlay; every other HomeEvent type is
        // ignored here.
        switch (event.getType()) {
            case 9:
                flyLayerMask.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 下载APK地址
     */
    private String mApkUrl;

    @Override
    public void loadVersion(VersionEntity data) {
        // Clears queued automatic popups first so they cannot stack on top of the update dialog.
        DialogRouteUtil.getInstance().clearAndDismissAllAutoPop();
        // Example: versionCode 5 with status "1" shows a dialog that can be closed; status "2"
        // also hides the close icon, and since back key and outside touches are disabled, only the
        // update button remains. Status "0" or versionCode 1 or lower skips the dialog.
        if (data.getVersionCode() > 1 && !data.getUpdateStatus().equals("0")) {
            AnyLayer.dialog(this).contentView(R.layout.dialog_update)
                    .backgroundDimDefault()//使用默认透明度的背景色作为背景色
                    .cancelableOnTouchOutside(false)//点击外部Dialog不响应关闭事件
                    .cancelableOnClickKeyBack(false)//点击返回按键Dialog不响应关闭事件
                    .gravity(Gravity.CENTER)//位于屏幕中间
                    .bindData(layer -> {
                        TextView tvVersion = layer.getView(R.id.tvVersion);
                        TextView tvUpdate = layer.getView(R.id.tvUpdate);
                        ImageView ivClose = layer.getView(R.id.ivClose);
                        ivClose.setVisibility("2".equals(data.getUpdateStatus()) ? View.GONE : View.VISIBLE);
                        ivClose.setOnClickListener(v -> {
                            layer.dismiss();
                            // Closing the dialog continues startup; tapping update does not call
                            // notifyChild.
                            notifyChild();
                        });
                        layer.getView(R.id.ivUpdate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With an empty URL only a toast appears and the dialog stays
                                // open.
                                if (TextUtils.isEmpty(data.getDownloadUrl())) {
                                    toast("下载地址错误");
                                } else {
                                    // Kept in a field because the permission callbacks and
                                    // onActivityResult run later and have no access to data.
                                    mApkUrl = data.getDownloadUrl();
                                    checkPermission();
                                }
                            }
                        });
                        tvVersion.setText(data.getVersionName());
                        // The change notes are rendered as HTML rather than plain text.
                        tvUpdate.setText(Html.fromHtml(data.getModifyContent()));
                    }).show();
        } else {
            // No update needed, so startup continues at once.
            notifyChild();
        }
    }

    /**
     * The same code is used for the runtime request and the settings dialog, which lets
     * onActivityResult recognise the return from settings.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void checkPermission() {
        // When access is already granted the download starts immediately; otherwise
        // EasyPermissions asks with a rationale and the outcome arrives in onPermissionsGranted or
        // onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            mPresenter.downLoad(this, mApkUrl, null);
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, PERMISSION_REQUEST_CODE, permissions)
                            .setTheme(R.style.PermissionTheme)
                            .setRationale(R.string.text_permisson_update)
                            .setPositiveButtonText(R.string.text_permissions_apply)
                            .setNegativeButtonText(R.string.text_permissions_cancel)
                            .build());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        // Downloads only if every requested permission was granted; with one entry this means
        // storage access was granted.
        if (perms.containsAll(Arrays.asList(permissions))) {
            mPresenter.downLoad(mActivity, mApkUrl, null);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Results for other request codes are ignored; a plain denial does nothing, so the update
        // dialog stays and tapping update asks again.
        if (requestCode != PERMISSION_REQUEST_CODE) return;

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(permissions))) {
            new AppSettingsDialog.Builder(this)
                    .setThemeResId(R.style.PermissionTheme)
                    .setTitle(R.string.text_permissions_preference)
                    .setRationale(R.string.text_permissions_setting)
                    .setPositiveButton(R.string.text_permissions_apply)
                    .setNegativeButton(R.string.text_permissions_cancel)
                    .setRequestCode(PERMISSION_REQUEST_CODE)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PERMISSION_REQUEST_CODE is also the request code given to the settings dialog in
        // onPermissionsDenied, so returning from app settings re-checks storage access and starts
        // the pending download if it is now granted.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPresenter.downLoad(mActivity, mApkUrl, null);
            }
        }
    }

    /**
     * Decides what follows the version step. Example: on a fresh install while logged out, the
     * first call shows the auth page and clears the first-open flag, so a later call, such as from
     * onNewIntent, shows nothing.
     */
    private void notifyChild() {
        if (UserManager.getInstance().isLogin()) {
            // A logged-in user also clears the flag, so a later logout will not bring the auth
            // page up automatically.
            SPManager.setFirstOpenApp(false);
            EventBus.getDefault().post(new HomeEvent(0, 3));
        } else {
            if (SPManager.getFirstOpenApp()) {
                initLogin();
                // initLogin is called first because aliLogin is only created in initEvents for
                // users logged out at launch.
                aliLogin.configAuthPage();
            }
            SPManager.setFirstOpenApp(false);
        }
    }


    @Override
    public void loginSuccessful(FreeExtractEntity entity) {
        // Both branches end with the same HomeEvent(0, 3); with canOpen it is delayed until the
        // home dialog's callback runs, and that callback returns null because its interface
        // expects a value.
        if (entity.getCanOpen()) {
            new DialogUtils().showHomeDialog(MainNewActivity.this, entity, () -> {
                EventBus.getDefault().post(new HomeEvent(0, 3));
                return null;
            });
        }else {
            EventBus.getDefault().post(new HomeEvent(0, 3));

        }
    }

    /**
     * Intent extra key read by onNewIntent; it compares the value against the MODE constants
     * below, and MODE_LOGIN is also passed to Navigator.openLogin from the login helper.
     */
    public static final String LAUNCH_MODE = "launchMode";
    public static final int MODE_LOGIN = 0x01;
    public static final int MODE_BOX = 0x02;
    public static final int MODE_SHOP = 0x03;
    public static final int MODE_ACTION = 0x04;
    public static final int MODE_ACTIVITY = 0x05;
    public static final int MODE_MINE = 0x06;
    public static final int MODE_HG = 0x07;
    public static final int MODE_HOME = 0x09;

    public static final String TARGET_BOX = "targetBox";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press goes through ClickUtil's exit check, and its boolean decides whether the
        // event counts as consumed.
        return ClickUtil.build(1).isExit(mActivity, keyCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Unicorn.toggleNotification(true);
        // Each change in the Unicorn unread count is rebroadcast over EventBus as an
        // EvenBusMessage with code 110; the listener is added again on every resume.
        Unicorn.addUnreadCountChangeListener(i -> EventBus.getDefault().post(new EvenBusMessage(110)), true);
        mPresenter.getDemoNumber();
        Log.e("onMessage", UserManager.getInstance().getUser().getId() + "");
    }

    /**
     * Builds the one-tap auth helper only once. A success hands the token to the presenter, a
     * cancel may show the operations popup, and change opens the regular login screen.
     */
    private void initLogin() {
        if (aliLogin == null) {
            aliLogin = BaseUIConfig.init(this, new BaseUIConfig.OnListener() {
                @Override
                public void succeed(String token, PhoneNumberAuthHelper authHelper) {
                    mPresenter.aliyunlogin(token, authHelper);
                }

                @Override
                public void cancel() {
                    //弹出首页运营弹框
                    String image = SPManager.getSystemConfigInfo(MainNewActivity.this).getLinkSevenIndexDialog();
                    // The operations popup appears only when the system config supplies an image
                    // URL.
                    if (!TextUtils.isEmpty(image)) {
                        PopAnyLayer.build(MainNewActivity.this, "HomeAutoDialog" + image)
                                .backgroundDimDefault()
                                .contentView(R.layout.dialog_notice_new)
                                .gravity(Gravity.CENTER)
                                .avoidStatusBar(false)
                                .cancelableOnClickKeyBack(true)
                                .cancelableOnTouchOutside(true)
                                .bindData(new Layer.DataBinder() {
                                    @Override
                                    public void bindData(Layer layer) {
                                        ImageView ivNoticeSmall = layer.getView(R.id.iv_notice_img_small);
                                        ImageView ivNoticeLarge = layer.getView(R.id.iv_notice_img_large);
                                        ImageView ivClose = layer.getView(R.id.iv_close);
                                        // Only the small image view is shown and loaded, though
                                        // both image views get the same click listener.
                                        ivNoticeLarge.setVisibility(View.GONE);
                                        ivNoticeSmall.setVisibility(View.VISIBLE);
                                        ImageLoader.loadBySize(MainNewActivity.this, ivNoticeSmall, image, 343);
                                        ivClose.setVisibility(View.VISIBLE);
                                        ivClose.setOnClickListener(v -> layer.dismiss(false));
                                        // Tapping the image opens login with request code 100 and
                                        // closes the popup, while the close icon only dismisses
                                        // it.
                                        View.OnClickListener listener = (v) -> {
                                            Navigator.openLogin(MainNewActivity.this, 100);
                                            layer.dismiss();
                                        };

                                        ivNoticeLarge.setOnClickListener(listener);
                                        ivNoticeSmall.setOnClickListener(listener);
                                    }
                                }).show();
                    }
                }

                @Override
                public void onError(String s) {
                    toast(s);
                }

                @Override
                public void change() {
                    // Switches from one-tap login to the full login screen in MODE_LOGIN.
                    Navigator.openLogin(mActivity, MODE_LOGIN);
                }
            });
        }
    }

    private void initView() {
        StatusBarPlus.setTransparent(this);
        StatusBarPlus.setStatusBarMode(this, false);
        thlMain = findViewById(R.id.thl_main);
        flyLayerMask = findViewById(R.id.fly_layer_mask);
        // The order of these calls fixes the tab indexes used everywhere else in the activity.
        thlMain.addTab(R.drawable.tab_open_box, "开盒", new OpenBoxFrag());
        thlMain.addTab(R.drawable.tab_welfare, "商城", new MallFragment());
        thlMain.addTab(R.drawable.tab_warehouse, "盒柜", new BoxCabinetFragment());
        thlMain.addTab(R.drawable.tab_mine, "我的", new SettingFragment());
        thlMain.commit(this);
        thlMain.setOnTabClickListener(new TabHostLayout.OnTabClickListener() {
            @Override
            public boolean click(int index) {
                // Tab 0 uses status bar mode false and every other tab uses true.
                if (index == 0) {
                    StatusBarPlus.setStatusBarMode(MainNewActivity.this, false);
                } else {
                    StatusBarPlus.setStatusBarMode(MainNewActivity.this, true);
                }
                // Tabs 2 and 3 need a logged-in user; if there is none, the login screen opens and
                // the click returns true, otherwise it returns false.
                if (index == 2 || index == 3) {
                    if (!UserManager.getInstance().isLogin()) {
                        Navigator.openLogin(MainNewActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default 0 matches no mode, so an intent without the extra changes nothing; the
        // checks are independent but at most one can match.
        int type = intent.getIntExtra(LAUNCH_MODE, 0);
        if (type == MODE_ACTION) {
            setTab(0);
            // MODE_ACTION also reloads the open-box fragment and reruns notifyChild, so a
            // logged-out first launch can still bring up the auth page.
            thlMain.getFragment(OpenBoxFrag.class).onLoad();
            notifyChild();
        }
        if (type == MODE_SHOP) {
            setTab(1);
        }
        if (type == MODE_HG) {
            setTab(2);
        }
        if (type == MODE_MINE) {
            setTab(3);
        }
        if (type == MODE_HOME) {
            setTab(0);
        }
    }

    public void setTab(int index) {
        // Public so other code can switch tabs; the index follows the addTab order in initView.
        thlMain.setTab(index);
    }

}
