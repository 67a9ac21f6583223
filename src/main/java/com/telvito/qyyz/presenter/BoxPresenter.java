package com.telvito.qyyz.presenter;

import android.app.Activity;
import android.util.Pair;

import com.alipay.sdk.app.PayTask;
import com.telvito.qyyz.R;
import com.telvito.qyyz.base.mvp.RxPresenter;
import com.telvito.qyyz.contract.BoxContract;
import com.telvito.qyyz.core.http.ApiException;
import com.telvito.qyyz.core.http.DefaultObserver;
import com.telvito.qyyz.entity.BoxDetailsEntity;
import com.telvito.qyyz.entity.BusinessEntity;
import com.telvito.qyyz.entity.FreeExtractEntity;
import com.telvito.qyyz.entity.NotePostEntity;
import com.telvito.qyyz.entity.response.CaseEntity;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BoxPresenter extends RxPresenter<BoxContract.View> implements BoxContract.Presenter {

    @Inject
    public BoxPresenter() {
    }

    @Override
    public void getOrderBoxDetails(String orderId) {
        mApi.getOrder(orderId).compose(request()).subscribe(new DefaultObserver<BoxDetailsEntity>() {
            @Override
            public void onSuccess(BoxDetailsEntity data) {
                mView.setOrderDetails(data, data.goodsList);
            }
        });
    }

    @Override
    public void postCancelOrder(String orderId, String type) {
        mView.showLoading();
        mApi.cancelOrder(orderId, type).compose(request()).subscribe(new LoadingObserver<BoxDetailsEntity>() {
            @Override
            public void onSuccess(BoxDetailsEntity data) {
                mView.CancelOrder();
            }
        });
    }

    @Override
    public void payBox(BoxDetailsEntity data, Activity activity) {
        mView.showLoading();
        mApi.payOrder(data.id, NotePostEntity.CASH_ALI_PAY).compose(request())
                .observeOn(Schedulers.io())
                .doOnNext(business -> new PayTask(activity).payV2(business.getPayLicense(), true))
                .flatMap(business -> mApi.getOrder(data.id).compose(request())
                        .flatMap(order -> "1".equals(order.orderStatus) || "2".equals(order.orderStatus)
                                ? Observable.<FreeExtractEntity>error(new ApiException(0, activity.getString(R.string.text_pay_unfinished)))
                                : mApi.getFreeExtract().compose(request()))
                        .map(extract -> new Pair<>(extract, business)))
                .subscribe(new LoadingObserver<Pair<FreeExtractEntity, BusinessEntity>>() {
                    @Override
                    public void onSuccess(Pair<FreeExtractEntity, BusinessEntity> paid) {
                        mView.dismiss();
                        mView.setFirstLevel(paid.first, paid.second);
                    }
                });
    }

    @Override
    public void getTargetBox(BoxDetailsEntity data) {
        mView.showLoading();
        mApi.getBox(data.boxId).compose(request()).subscribe(new LoadingObserver<CaseEntity>() {
            @Override
            public void onSuccess(CaseEntity box) {
                mView.loadTargetBox(box, data);
            }
        });
    }

    /** Hides the loading dialog when the request fails. */
    private abstract class LoadingObserver<T> extends DefaultObserver<T> {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.dismiss();
        }
    }
}
