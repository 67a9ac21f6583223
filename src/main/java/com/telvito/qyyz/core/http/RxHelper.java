package com.telvito.qyyz.core.http;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs a request off the main thread and answers on it, within the given lifecycle; a code other
 * than 200 becomes an ApiException.
 */
public final class RxHelper {
    private RxHelper() {
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> handle(ObservableTransformer<T, T> lifecycle) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .map(response -> {
                    if (response.code != 200) {
                        throw new ApiException(response.code, response.msg);
                    }
                    return response.data;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle);
    }
}
