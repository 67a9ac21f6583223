/*
 * A base screen whose onCreate runs in a fixed order: layout, a new Dagger component,
 * initInjector, attaching the presenter, initEvents, then onRenderFinish. It also serves as the
 * view for presenters. It shows toasts, keeps at most one loading dialog, covers the screen with a
 * retry view on failure, and gives requests a transformer that ends them at destroy. onDestroy
 * closes the dialog and detaches the presenter before the superclass runs. Permission results are
 * passed on to EasyPermissions, whose callbacks are empty here for subclasses to override.
 */
package com.telvito.qyyz.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvito.qyyz.R;
import com.telvito.qyyz.base.mvp.BaseContract;
import com.telvito.qyyz.di.ActivityComponent;
import com.telvito.qyyz.di.DaggerActivityComponent;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import javax.inject.Inject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A screen: its layout, its injected presenter, then initEvents and onRenderFinish.
 */
public abstract class BaseActivity<T extends BaseContract.BasePresenter> extends RxAppCompatActivity
        implements BaseContract.BaseView, EasyPermissions.PermissionCallbacks {
    /**
     * mPresenter stays null unless the subclass's initInjector injects it. Both uses in this class
     * check for null first.
     */
    @Inject
    protected T mPresenter;
    protected ActivityComponent mActivityComponent;
    protected Activity mActivity;
    private ProgressDialog mLoading;
    private View mFailView;

    protected abstract int getLayoutId();

    protected abstract void initInjector();

    protected abstract void initEvents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutId());
        // initInjector runs after this line, so a subclass can inject itself through
        // mActivityComponent there.
        mActivityComponent = DaggerActivityComponent.create();
        initInjector();
        // The presenter is attached before initEvents, so presenter calls made from initEvents or
        // onRenderFinish already have a view.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initEvents();
        onRenderFinish();
    }

    /** The screen is built; a screen that loads when shown starts here. */
    public void onRenderFinish() {
    }

    /** The user asked to load again after a failure (see showFailed). */
    public void onReload() {
    }

    /** Target of android:onClick="onClicks" in the layouts. */
    public void onClicks(View view) {
    }

    @Override
    public <R> LifecycleTransformer<R> bindToLife() {
        // Requests end at DESTROY, the same event at which onDestroy detaches the presenter.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    @Override
    public void showLoading() {
        // A second showLoading while a dialog is showing does nothing. dismiss clears the field,
        // so the next call creates a new dialog.
        if (mLoading == null) {
            mLoading = ProgressDialog.show(this, null, getString(R.string.text_loading));
        }
    }

    @Override
    public void dismiss() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    /** Covers the screen with a retry notice; a tap removes it and calls onReload. */
    @Override
    public void showFailed() {
        // Any loading dialog closes first. A retry view that is already showing is kept rather
        // than stacking a second one.
        dismiss();
        if (mFailView != null) {
            return;
        }
        TextView failView = new TextView(this);
        failView.setText(R.string.text_load_failed);
        failView.setGravity(Gravity.CENTER);
        failView.setBackgroundColor(Color.WHITE);
        failView.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            mFailView = null;
            onReload();
        });
        mFailView = failView;
        addContentView(failView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void registerEventBus() {
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed here so that it does not outlive the screen's window.
        dismiss();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
