/*
 * Declares the MVP contract for one screen. The Presenter takes requests, mostly as a
 * NotePostEntity or an order or box id. The View receives results as entities, flags or bare error
 * signals. Each pay-result callback receives a BusinessEntity. setFirstLevel receives the same
 * orderId, multipleOpen, count and boxId that getFirstLevel takes, but not isNewNote.
 */
package com.telvito.qyyz.contract;

import com.telvito.qyyz.base.mvp.BaseContract;
import com.telvito.qyyz.entity.BoxDetailsEntity;
import com.telvito.qyyz.entity.BusinessEntity;
import com.telvito.qyyz.entity.FreeExtractEntity;
import com.telvito.qyyz.entity.NoteEntity;
import com.telvito.qyyz.entity.NotePostEntity;
import com.telvito.qyyz.entity.OpenBoxShowGoods;

import java.util.ArrayList;

public interface NewNoteContract {
    interface View extends BaseContract.BaseView {
        void setData(ArrayList<NoteEntity> data, boolean show, int payMethod, NoteEntity item);

        void loadQueryError();

        void loadQueryResult(boolean payState, boolean showDialog);

        void saveOrderId(int orderId);

        void wechatPayResult(BusinessEntity businessEntity);

        void alipayResult(BusinessEntity businessEntity);

        /**
         * Unlike the WeChat and Alipay callbacks, the CMB result also carries the pay method as an
         * int.
         */
        void cmbPayResult(BusinessEntity businessEntity, int payMethod);

        void payFailed();

        void onErrors();

        void starOrderActivity();

        void loadBoxDetail(BoxDetailsEntity entity);

        void setFirstLevel(FreeExtractEntity entity, int orderId, boolean multipleOpen, String count, String boxId);

        void setOpenGoodsList(OpenBoxShowGoods entity);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void getData(NotePostEntity notePostEntity);

        void createOrder(NotePostEntity notePostEntity);

        void getCheckLinkBox(NotePostEntity notePostEntity);

        void getBoxDetail(String orderId);

        void getFirstLevel(int orderId, boolean multipleOpen, String count, String boxId, boolean isNewNote);

        void getOpenGoodsList(String boxId);
    }
}
