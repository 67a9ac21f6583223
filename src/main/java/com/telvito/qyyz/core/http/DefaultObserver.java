package com.telvito.qyyz.core.http;

import android.util.Log;

import com.telvito.qyyz.utils.AppUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Hands each item to onSuccess; an error is logged and shown as a toast unless onError is
 * overridden.
 */
public abstract class DefaultObserver<T> implements Observer<T> {

    public abstract void onSuccess(T data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("DefaultObserver", "request failed", e);
        AppUtil.getInstance().showToast(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
