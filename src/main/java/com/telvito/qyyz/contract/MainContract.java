package com.telvito.qyyz.contract;

import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.telvito.qyyz.base.mvp.BaseContract;
import com.telvito.qyyz.entity.FreeExtractEntity;
import com.telvito.qyyz.entity.response.VersionEntity;

/**
 * MVP contract for the main screen: the version check and update, the system config, and the
 * one-click login.
 */
public interface MainContract {
    interface View extends BaseContract.BaseView {
        void loadVersion(VersionEntity data);

        void loginSuccessful(FreeExtractEntity entity);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void checkVersion(String appName, String versionName);

        /** Fetches the file at url (saved as fileName, or under the URL's own name when null) and installs it. */
        void downLoad(Context context, String url, String fileName);

        void getDemoNumber();

        void aliyunlogin(String token, PhoneNumberAuthHelper authHelper);
    }
}
