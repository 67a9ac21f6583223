package com.telvito.qyyz.contract;

import android.app.Activity;

import com.telvito.qyyz.base.mvp.BaseContract;
import com.telvito.qyyz.entity.BoxDetailsEntity;
import com.telvito.qyyz.entity.BusinessEntity;
import com.telvito.qyyz.entity.FreeExtractEntity;
import com.telvito.qyyz.entity.response.CaseEntity;

import java.util.List;

/**
 * MVP contract for the order details screen.
 */
public interface BoxContract {
    interface View extends BaseContract.BaseView {
        void setOrderDetails(BoxDetailsEntity item, List<BoxDetailsEntity> listData);

        void ConfirmReceive();

        void CancelOrder();

        void loadTargetBox(CaseEntity item, BoxDetailsEntity data);

        void setFirstLevel(FreeExtractEntity entity, BusinessEntity orderData);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void getOrderBoxDetails(String orderId);

        void postCancelOrder(String orderId, String type);

        /** Pays the unpaid order through the pay SDK, then asks the server whether it is paid. */
        void payBox(BoxDetailsEntity data, Activity activity);

        void getTargetBox(BoxDetailsEntity data);
    }
}
