package com.telvito.qyyz.base.mvp;

import com.trello.rxlifecycle4.LifecycleTransformer;

/**
 * What every view offers its presenter, and how a presenter is tied to its view.
 */
public interface BaseContract {
    interface BaseView {
        /** Ends a request when the view's lifecycle ends. */
        <T> LifecycleTransformer<T> bindToLife();

        void toast(String message);

        void showLoading();

        void dismiss();

        /** The screen's data could not be loaded: offer a retry. */
        void showFailed();
    }

    interface BasePresenter<V extends BaseView> {
        void attachView(V view);

        void detachView();
    }
}
