package com.telvito.qyyz.ui.login

import android.view.View
import android.widget.EditText
import com.telvito.qyyz.R
import com.telvito.qyyz.UserManager
import com.telvito.qyyz.app.App
import com.telvito.qyyz.base.activity.BaseActivity
import com.telvito.qyyz.base.mvp.BaseContract
import com.telvito.qyyz.core.http.DefaultObserver
import com.telvito.qyyz.core.http.RxHelper
import com.telvito.qyyz.entity.UserEntity

/**
 * Login with a phone number.
 */
class LoginActivity : BaseActivity<BaseContract.BasePresenter<*>>() {
    override fun getLayoutId() = R.layout.activity_login

    override fun initInjector() {
    }

    override fun initEvents() {
        findViewById<View>(R.id.btnLogin).setOnClickListener {
            App.getInstance().api.phoneLogin(findViewById<EditText>(R.id.etPhone).text.toString())
                .compose(RxHelper.handle(bindToLife<UserEntity>()))
                .subscribe(object : DefaultObserver<UserEntity>() {
                    override fun onSuccess(data: UserEntity) {
                        UserManager.getInstance().login(data)
                        finish()
                    }
                })
        }
    }
}
