/*
 * Shows the details of one box order, identified by the "ORDERID" intent extra. initEvents asks
 * the presenter for the order, and the presenter's setOrderDetails callback fills in the header,
 * the prices, the item list and the bottom buttons according to order status. Button taps go
 * through onViewClicked to the presenter, which replies through ConfirmReceive, CancelOrder,
 * loadTargetBox and setFirstLevel; setFirstLevel picks which dialogs run before openBox navigates.
 * When a "DIALOG_IMAGE" extra is present, finish is intercepted once to show an exit dialog whose
 * countdown is driven by startTimer. EventBus is registered in initEvents and unregistered in
 * onDestroy, and a message with id 4 reloads the order.
 */
package com.telvito.qyyz.ui.order

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.telvito.qyyz.R
import com.telvito.qyyz.SPManager
import com.telvito.qyyz.UserManager
import com.telvito.qyyz.app.Navigator
import com.telvito.qyyz.base.activity.BaseActivity
import com.telvito.qyyz.contract.BoxContract
import com.telvito.qyyz.core.http.DefaultObserver
import com.telvito.qyyz.entity.BoxDetailsEntity
import com.telvito.qyyz.entity.BusinessEntity
import com.telvito.qyyz.entity.CxmOpenBoxData
import com.telvito.qyyz.entity.EvenBusMessage
import com.telvito.qyyz.entity.FreeExtractEntity
import com.telvito.qyyz.entity.event.HomeEvent
import com.telvito.qyyz.entity.response.CaseEntity
import com.telvito.qyyz.presenter.BoxPresenter
import com.telvito.qyyz.ui.adapter.OrderDetails
import com.telvito.qyyz.utils.DialogUtils
import com.telvito.qyyz.utils.ImageLoader

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

class BoxDetailsActivity : BaseActivity<BoxPresenter>(), BoxContract.View {
    /**
     * Created in initEvents, so setOrderDetails, which dereferences it with !!, depends on
     * initEvents having run first.
     */
    var adapter: OrderDetails? = null
    /**
     * The order last passed to setOrderDetails; onViewClicked and the exit dialog's pay action
     * read it.
     */
    var data: BoxDetailsEntity? = null
    /**
     * Handle of the running interval subscription, captured in onSubscribe so stopTimer can
     * dispose it.
     */
    var timer: Disposable? = null
    var simpleDateFormat: SimpleDateFormat? = null
    /**
     * Countdown label inside the exit dialog; it is non-null only while that dialog is bound, and
     * the timer decrements only while it is set.
     */
    var textDialogTime: TextView? = null
    /**
     * Image from the "DIALOG_IMAGE" extra; when it is empty, no timer is started and finish is
     * never intercepted.
     */
    var dialogImage2 = ""
    /**
     * Stays true until the exit dialog is closed or dismissed; after that, finish goes straight to
     * super.finish.
     */
    var isFinish = true
    /**
     * Countdown length in seconds: 900, shown as 15:00.
     */
    var times = 60 * 15
    override fun getLayoutId(): Int {
        return R.layout.activity_box_details
    }

    override fun initEvents() {
        // The formatter receives elapsed milliseconds rather than a wall-clock time, so UTC keeps
        // any zone offset from shifting the result: 899 seconds becomes 899000 ms, which formats
        // as "14:59".
        simpleDateFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        // The guard prevents registering the same subscriber twice if initEvents runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.orderList).layoutManager = LinearLayoutManager(this)
        adapter = OrderDetails()
        findViewById<RecyclerView>(R.id.orderList).adapter = adapter
        findViewById<FrameLayout>(R.id.text_server).setOnClickListener { v -> Navigator.openProblem(mActivity) }
        // The result arrives through setOrderDetails.
        mPresenter.getOrderBoxDetails(intent.getStringExtra("ORDERID"))
        dialogImage2 = intent.getStringExtra("DIALOG_IMAGE") ?: ""
        if (!TextUtils.isEmpty(dialogImage2)) {
            startTimer()
        }
    }

    override fun initInjector() {
        mActivityComponent.inject(this)
    }

    /**
     * Each call fully resets the bottom bar, so a reload after confirm or cancel redraws it for
     * the new status.
     */
    override fun setOrderDetails(item: BoxDetailsEntity, listData: MutableList<BoxDetailsEntity>?) {
        this.data = item
        findViewById<TextView>(R.id.orderState).text = item.title
        findViewById<TextView>(R.id.orderUpDate).text = item.updateDate
        findViewById<TextView>(R.id.orderName).text = item.name
        findViewById<TextView>(R.id.orderPrice0).visibility = View.VISIBLE
        findViewById<TextView>(R.id.allPrice).text = getString(R.string.text_rmb, item.orderPrice)
        // Splits the box price at the dot so the two parts can be styled separately; for example,
        // 12.5 puts "12" in orderPrice and "5", formatted with text_d, in orderPrice1.
        if (item.boxPrice.toString().contains(".")) {
            val list = item.boxPrice.toString().split(".").toTypedArray()
            findViewById<TextView>(R.id.orderPrice).text = list[0]
            findViewById<TextView>(R.id.orderPrice1).text = getString(R.string.text_d, list[1])
        } else {
            findViewById<TextView>(R.id.orderPrice).text = item.boxPrice.toString()
        }
        findViewById<TextView>(R.id.orderNumber).text = resources.getString(R.string.text_x, item.count.toString())
        ImageLoader.loadCrossFade(this, findViewById<ImageView>(R.id.ivThumb), item.boxIcon, 0, SizeUtils.dp2px(88f), SizeUtils.dp2px(88f))
        adapter!!.setNewInstance(listData)
        // Both buttons are hidden first and the status branches below show what applies; any
        // status not listed keeps both hidden while the bottom bar stays visible.
        findViewById<TextView>(R.id.left).visibility = View.GONE
        findViewById<TextView>(R.id.right).visibility = View.GONE
        findViewById<LinearLayout>(R.id.bottomlayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textCoupon).text = item.userCouponDiscountType
        // Status "1" is also the case that onViewClicked treats as a payment tap on the right
        // button.
        when (item.orderStatus) {
            "1" -> {
                findViewById<TextView>(R.id.left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.right).text = getString(R.string.text_now_pay)
            }
            "5" -> {
                // A numeric boxType above 1 hides both the right button and the whole bottom bar;
                // an empty boxType keeps them visible.
                findViewById<TextView>(R.id.right).visibility = if (!TextUtils.isEmpty(item.boxType) && item.boxType.toInt() > 1) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.right).text = getString(R.string.text_again)
                findViewById<LinearLayout>(R.id.bottomlayout).visibility = if (!TextUtils.isEmpty(item.boxType) && item.boxType.toInt() > 1) View.GONE else View.VISIBLE
            }
            "2" -> {
                // Same rule as status "5", but it reads boxType1 and has no empty check.
                findViewById<TextView>(R.id.right).visibility = if (item.boxType1.toInt() > 1) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.right).text = getString(R.string.text_again)
                findViewById<LinearLayout>(R.id.bottomlayout).visibility = if (item.boxType1.toInt() > 1) View.GONE else View.VISIBLE
            }
        }
    }

    override fun ConfirmReceive() {
        // After the receive is confirmed, the order is reloaded so the status and buttons match
        // the server.
        dismiss()
        mPresenter.getOrderBoxDetails(intent.getStringExtra("ORDERID"))
    }

    override fun CancelOrder() {
        dismiss()
        // This activity receives the posted id 4 through onGetMessage and reloads the order; any
        // other subscriber to EvenBusMessage also gets it.
        EventBus.getDefault().post(EvenBusMessage(4))
    }

    override fun loadTargetBox(item: CaseEntity?, ds: BoxDetailsEntity) {
        dismiss()
        // The box detail opens only when isOnSale equals 1; otherwise an offline toast is shown.
        if (item!!.isOnSale == 1) {
            Navigator.openBoxDetail2(this, item.id)
        } else {
            toast(getString(R.string.text_box_offline))
        }
    }

    /**
     * Chooses the steps before openBox. With null data it opens at once; with isCanFullReturn it
     * shows the coupon dialog first; with canOpen it shows the home dialog, which receives openBox
     * as its callback. With both flags set, two dialogs appear in turn before the box opens.
     */
    override fun setFirstLevel(data: FreeExtractEntity?, orderData: BusinessEntity) {
        if (data == null) {
            openBox(orderData)
            return
        }
        if (data.isCanFullReturn) {
            // This dialog cannot be cancelled by an outside touch or the back key, so its enter
            // button is the only way to continue.
            AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_receive_coupons)
                    .backgroundDimDefault()
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .gravity(Gravity.CENTER)
                    .bindData { holder -> //初始化控件
                        ImageLoader.load(this, holder.getView<ImageView>(R.id.ivDayDayImage),
                                data.image)
                        holder.getView<View>(com.cxw.xxsc.R.id.enter)!!.setOnClickListener {
                            holder.dismiss()
                            if (data.canOpen) {
                                DialogUtils()
                                        .showHomeDialog(this@BoxDetailsActivity,
                                                data, { openBox(orderData) })
                            } else {
                                openBox(orderData)
                            }
                        }
                    }
                    .show()
        } else {
            if (data.canOpen) {
                DialogUtils()
                        .showHomeDialog(this, data,
                                { openBox(orderData) }
                        )
            } else {
                openBox(orderData)
            }
        }
    }

    /**
     * For cash-back orders ("1"), it opens the payment screen, marks the user as paid and then
     * posts HomeEvent(11, 5); other orders post the same event first and then open the single-box
     * screen.
     */
    fun openBox(orderData: BusinessEntity) {
        if (orderData.isCashBackOrder.equals("1")) {
            Navigator.openNewPayment(this, CxmOpenBoxData(orderData.boxId, orderData.orderId, orderData.count.toInt(),
                    orderData.isNew,
                    orderData.isMultipleOpen,
                    orderData.isGroup,
                    orderData.orderPrice))
            UserManager.getInstance().setPaid()// 代表其有支付历史
            EventBus.getDefault().post(HomeEvent(11, 5))
        } else {
            EventBus.getDefault().post(HomeEvent(11, 5))
            Navigator.openSingleBox(this,
                    orderData.isMultipleOpen,
                    orderData.count.toInt(),
                    orderData.orderId,
                    orderData.boxId,
                    orderData.isGroup,
                    orderData.isNew)
        }
    }

    /**
     * The left button cancels with "1" as the second argument. The right button pays when the
     * status is "1"; otherwise it asks for the target box, whose result returns through
     * loadTargetBox.
     */
    fun onViewClicked(v: View) {
        if (v == findViewById<TextView>(R.id.left)) {
            if (null != mPresenter) {
                mPresenter.postCancelOrder(intent.getStringExtra("ORDERID"), "1")
            }
        } else if (v == findViewById<TextView>(R.id.right)) {
            if (null != data!!.orderStatus && "1" == data!!.orderStatus) {
                mPresenter.payBox(data, this)
            } else {
                if (null != mPresenter) {
                    mPresenter.getTargetBox(data)
                }
            }
        }
    }

    /**
     * While dialogImage2 is set and isFinish is true, the exit dialog replaces the close. A second
     * call, made after isFinish has been cleared, reaches super.finish.
     */
    override fun finish() {
        if (!TextUtils.isEmpty(dialogImage2) && isFinish) {
            AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_finsh_new)
                    .backgroundDimDefault()
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .gravity(Gravity.CENTER)
                    .bindData { dialog ->
                        val agreeBox = dialog.getView<View>(R.id.selectEnter)
                        textDialogTime = dialog.getView(R.id.dialogTimes)
                        // A tap only ever sets the agreement to selected; nothing clears it.
                        agreeBox!!.setOnClickListener { v -> v.isSelected = true }
                        dialog.getView<View>(R.id.btnAgain).setOnClickListener { v ->
                            Navigator.gotoWebBrowser(this@BoxDetailsActivity, "产品规则", SPManager.getSystemConfigInfo(this).rule)
                        }
                        dialog.getView<View>(R.id.iv_close).setOnClickListener { v ->
                            isFinish = false
                            // isFinish is cleared before this point, so the finish call that
                            // follows passes through to super.finish instead of reopening the
                            // dialog.
                            dialog.dismiss()
                            finish()
                        }
                        dialog.getView<View>(R.id.iv_notice_img_small).setOnClickListener { v ->
                            if (!agreeBox.isSelected) {
                                toast("请先同意并查阅购买须知")
                            } else {
                                mPresenter.payBox(data, this@BoxDetailsActivity)
                                dialog.dismiss()
                            }
                        }
                        ImageLoader.loadBySize(this@BoxDetailsActivity, dialog.getView(R.id.iv_notice_img_small),
                                dialogImage2, 280)
                    }.onDismissListener(object : Layer.OnDismissListener {
                        override fun onDismissing(layer: Layer) {}
                        // However the dialog closes, clearing textDialogTime pauses the countdown
                        // and clearing isFinish lets the next finish exit.
                        override fun onDismissed(layer: Layer) {
                            textDialogTime = null
                            isFinish = false
                        }
                    })
                    .show()
        } else {
            super.finish()
        }
    }

    private fun startTimer() {
        // The countdown is restored to 900 only after it has run out; otherwise a restart
        // continues from the remaining seconds.
        if (times <= 0) {
            times = 60 * 15
        }
        // Any earlier subscription is disposed so only one interval ticks at a time.
        stopTimer()
        // The interval emits immediately and then once per second on the computation scheduler;
        // results are observed on the main thread because they update a view.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindToLife())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<Long>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        timer = d
                    }

                    override fun onSuccess(data: Long) {
                        // For example, the first tick with the dialog open takes times from 900 to
                        // 899 and shows "00:14:59".
                        if (null != textDialogTime) {
                            times--
                            textDialogTime!!.text = "00:" + simpleDateFormat!!.format(times * 1000)
                        }
                    }
                })
    }

    private fun stopTimer() {
        if (timer != null) {
            // Disposing is skipped when the subscription has already ended.
            if (!timer!!.isDisposed) {
                timer!!.dispose()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
        // Pairs with the registration in initEvents so the bus releases this activity after
        // destruction.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: EvenBusMessage) {
        // Only id 4, the one CancelOrder posts, triggers a reload; other ids are ignored.
        if (message.id == 4) mPresenter.getOrderBoxDetails(intent.getStringExtra("ORDERID"))
    }
}
