package com.telvito.qyyz.presenter;

import android.text.TextUtils;

import com.telvito.qyyz.base.mvp.RxPresenter;
import com.telvito.qyyz.contract.NewNoteContract;
import com.telvito.qyyz.core.http.ApiException;
import com.telvito.qyyz.core.http.DefaultObserver;
import com.telvito.qyyz.entity.BoxDetailsEntity;
import com.telvito.qyyz.entity.BusinessEntity;
import com.telvito.qyyz.entity.FreeExtractEntity;
import com.telvito.qyyz.entity.NoteEntity;
import com.telvito.qyyz.entity.NotePostEntity;
import com.telvito.qyyz.entity.OpenBoxShowGoods;
import com.telvito.qyyz.entity.SelectBoxConfirmEntity;
import com.telvito.qyyz.entity.response.CaseEntity;

import java.util.ArrayList;

import javax.inject.Inject;

public class NewNotePresenter extends RxPresenter<NewNoteContract.View> implements NewNoteContract.Presenter {

    @Inject
    public NewNotePresenter() {
    }

    /** Rows: head, rewards (row 1, with the countdown when the box has dialog image 1), coupon, pay methods, rules. */
    @Override
    public void getData(NotePostEntity notePostEntity) {
        mApi.getConfirm(notePostEntity).compose(request()).subscribe(new DefaultObserver<SelectBoxConfirmEntity>() {
            @Override
            public void onSuccess(SelectBoxConfirmEntity data) {
                ArrayList<NoteEntity> rows = new ArrayList<>();
                rows.add(NoteEntity.getInstance(NoteEntity.HEAD, data));
                rows.add(NoteEntity.getInstance(TextUtils.isEmpty(data.getLinkSevenWanliuDialog1())
                        ? NoteEntity.BOX_LIST : NoteEntity.BOX_LIST_NEW, data));
                NoteEntity coupon = NoteEntity.getInstance(NoteEntity.BOX_COUPON, data);
                rows.add(coupon);
                NoteEntity pay = NoteEntity.getInstance(NoteEntity.BOX_PAY, data);
                rows.add(pay);
                rows.add(NoteEntity.getInstance(NoteEntity.BOX_RULE, data));
                mView.setData(rows, true, pay.getPayData() == null ? 0 : pay.getPayData().dictLabel, coupon);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onErrors();
                mView.showFailed();
            }
        });
    }

    @Override
    public void createOrder(NotePostEntity notePostEntity) {
        mApi.createOrder(notePostEntity).compose(request()).subscribe(new DefaultObserver<BusinessEntity>() {
            @Override
            public void onSuccess(BusinessEntity data) {
                mView.saveOrderId(data.getOrderId());
                switch (notePostEntity.getPayMethod()) {
                    case NotePostEntity.CASH_ALI_PAY:
                        mView.alipayResult(data);
                        break;
                    case NotePostEntity.CASH_WECHAT_PAY:
                        mView.wechatPayResult(data);
                        break;
                    default:
                        mView.cmbPayResult(data, notePostEntity.getPayMethod());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException && ((ApiException) e).code == ApiException.UNPAID_ORDER) {
                    mView.starOrderActivity();
                } else {
                    mView.payFailed();
                }
            }
        });
    }

    @Override
    public void getCheckLinkBox(NotePostEntity notePostEntity) {
        mApi.checkLinkBox(notePostEntity).compose(request()).subscribe(new DefaultObserver<CaseEntity>() {
            @Override
            public void onSuccess(CaseEntity data) {
                createOrder(notePostEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onErrors();
            }
        });
    }

    @Override
    public void getBoxDetail(String orderId) {
        mApi.getOrder(orderId).compose(request()).subscribe(new DefaultObserver<BoxDetailsEntity>() {
            @Override
            public void onSuccess(BoxDetailsEntity data) {
                mView.loadBoxDetail(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.loadQueryError();
            }
        });
    }

    /** Asks the server whether the order, by number (CMB orderNo for method 7, else its id), is paid. */
    public void queryForPay(String orderNumber, String orderType, int payMethod, boolean showDialog) {
        mApi.queryPay(orderNumber, orderType, payMethod).compose(request()).subscribe(new DefaultObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean paid) {
                mView.loadQueryResult(paid, showDialog);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.loadQueryError();
            }
        });
    }

    /** Without the free-extract answer the box opens straight away (a null entity). */
    @Override
    public void getFirstLevel(int orderId, boolean multipleOpen, String count, String boxId, boolean isNewNote) {
        mApi.getFreeExtract().compose(request()).subscribe(new DefaultObserver<FreeExtractEntity>() {
            @Override
            public void onSuccess(FreeExtractEntity data) {
                mView.setFirstLevel(data, orderId, multipleOpen, count, boxId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.setFirstLevel(null, orderId, multipleOpen, count, boxId);
            }
        });
    }

    @Override
    public void getOpenGoodsList(String boxId) {
        mApi.getShowGoods(boxId).compose(request()).subscribe(new DefaultObserver<OpenBoxShowGoods>() {
            @Override
            public void onSuccess(OpenBoxShowGoods data) {
                mView.setOpenGoodsList(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onErrors();
            }
        });
    }
}
