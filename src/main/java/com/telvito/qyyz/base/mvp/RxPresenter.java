package com.telvito.qyyz.base.mvp;

import com.telvito.qyyz.app.App;
import com.telvito.qyyz.core.http.ApiService;
import com.telvito.qyyz.core.http.BaseResponse;
import com.telvito.qyyz.core.http.RxHelper;

import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * A presenter that holds its view and the API, and runs requests for the view's lifetime.
 */
public class RxPresenter<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {
    protected V mView;
    protected final ApiService mApi = App.getInstance().getApi();

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    protected <T> ObservableTransformer<BaseResponse<T>, T> request() {
        return RxHelper.handle(mView.bindToLife());
    }
}
