package com.telvito.qyyz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvito.qyyz.app.App;
import com.telvito.qyyz.entity.UserEntity;

/**
 * The logged-in user, kept in the app's settings; logged out while it holds no token.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return App.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** The user, or an empty one when logged out. */
    public UserEntity getUser() {
        return new Gson().fromJson(sp().getString("user", "{}"), UserEntity.class);
    }

    public void login(UserEntity user) {
        sp().edit().putString("user", new Gson().toJson(user)).apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return getUser().token;
    }

    public boolean isPaid() {
        return getUser().paid;
    }

    public void setPaid() {
        UserEntity user = getUser();
        user.paid = true;
        login(user);
    }
}
