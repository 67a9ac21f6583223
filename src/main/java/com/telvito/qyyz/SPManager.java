package com.telvito.qyyz;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telvito.qyyz.app.App;
import com.telvito.qyyz.entity.response.SystemConfigEntity;

import java.util.UUID;

/**
 * The app's stored settings.
 */
public class SPManager {
    private static final String NAME = "qyyz";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getFirstOpenApp() {
        return sp(App.getInstance()).getBoolean("firstOpenApp", true);
    }

    public static void setFirstOpenApp(boolean firstOpen) {
        sp(App.getInstance()).edit().putBoolean("firstOpenApp", firstOpen).apply();
    }

    /** The last system config the server sent; an empty one before the first. */
    public static SystemConfigEntity getSystemConfigInfo(Context context) {
        return new Gson().fromJson(sp(context).getString("systemConfig", "{}"), SystemConfigEntity.class);
    }

    public static void setSystemConfigInfo(SystemConfigEntity config) {
        sp(App.getInstance()).edit().putString("systemConfig", new Gson().toJson(config)).apply();
    }

    /** This installation's id, made on first use; sent with every request. */
    public static String getArs() {
        SharedPreferences sp = sp(App.getInstance());
        String ars = sp.getString("ars", null);
        if (ars == null) {
            ars = UUID.randomUUID().toString();
            sp.edit().putString("ars", ars).apply();
        }
        return ars;
    }

    /** The backend's address; the string resource base_url unless one was set. */
    public static String getBaseUrl() {
        return sp(App.getInstance()).getString("baseUrl", App.getInstance().getString(R.string.base_url));
    }

    public static void setBaseUrl(String baseUrl) {
        sp(App.getInstance()).edit().putString("baseUrl", baseUrl).apply();
    }
}
