/*
 * Drives a checkout screen for a serialized NotePostEntity order: it shows the presenter's line
 * items, lets the user swap a coupon and pay method, then requests an order and hands the result
 * to Alipay, a WeChat deep link, a WeChat mini program or a WebView page. Control runs from the
 * pay button to the presenter, back through the contract callbacks, then to order lookup
 * (loadBoxDetail) and finally to setFirstLevel and openSingBox, which open the result screen.
 * State lives in fields shared across these callbacks: postData is the mutable request,
 * tempBusiness the last payment reply, and isWePayState/isCmbPayState are flags that onResume
 * consumes after returning from another app. isNewPeople and showRetention make finish() show a
 * retention dialog, and isFinish blocks the back key while an order is pending.
 */
package com.telvito.qyyz.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.telvito.activity.MainNewActivity
import com.telvito.qyyz.R
import com.telvito.qyyz.SPManager
import com.telvito.qyyz.UserManager
import com.telvito.qyyz.app.App
import com.telvito.qyyz.app.Navigator
import com.telvito.qyyz.base.activity.BaseActivity
import com.telvito.qyyz.contract.NewNoteContract
import com.telvito.qyyz.core.http.DefaultObserver
import com.telvito.qyyz.entity.BoxDetailsEntity
import com.telvito.qyyz.entity.BusinessEntity
import com.telvito.qyyz.entity.CouponEntity
import com.telvito.qyyz.entity.CxmOpenBoxData
import com.telvito.qyyz.entity.EvenBusMessage
import com.telvito.qyyz.entity.FreeExtractEntity
import com.telvito.qyyz.entity.NoteEntity
import com.telvito.qyyz.entity.NotePostEntity
import com.telvito.qyyz.entity.OpenBoxShowGoods
import com.telvito.qyyz.entity.event.HomeEvent
import com.telvito.qyyz.presenter.NewNotePresenter
import com.telvito.qyyz.ui.adapter.NoteListAdapter
import com.telvito.qyyz.ui.login.CashierActivity
import com.telvito.qyyz.ui.setting.SelectorCouponActivity
import com.telvito.qyyz.utils.AppUtil
import com.telvito.qyyz.utils.DialogUtils
import com.telvito.qyyz.utils.ImageLoader
import com.telvito.qyyz.utils.flow.LogUtils
import com.reyun.tracking.sdk.Tracking
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_note_new.*

import org.greenrobot.eventbus.EventBus

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

class NewNoteActivity : BaseActivity<NewNotePresenter>(), NewNoteContract.View {

    companion object {
        /**
         * Intent extra key; initEvents reads a NotePostEntity from it and closes the screen at
         * once when it is absent.
         */
        const val POST_DATA = "POST_DATA"
        /**
         * Request code for the coupon selector; onActivityResult only reacts to this code with
         * RESULT_OK.
         */
        private const val REQUEST_CODE = 1011
    }

    /**
     * Summary item passed to setData; onActivityResult reads its price, count and coupon list to
     * recompute the total.
     */
    var data: NoteEntity? = null

    /**
     * Last payment reply, or a placeholder built by saveOrderId; onResume, loadQueryResult and
     * setStarOrder read its order id.
     */
    private var tempBusiness: BusinessEntity? = null

    /**
     * 是否是从微信中返回操作
     */
    var isCmbPayState = false

    var isWePayState = false

    var isNew: Boolean = false

     /**
      * The request sent to the presenter; the adapter callback, setData and onActivityResult
      * change its payMethod, couponId and price in place before payment.
      */
     var postData: NotePostEntity? = null


    /**
     * True only after a valid postData arrives; every exit path sets it false so the next finish()
     * really closes.
     */
    var isNewPeople: Boolean = false
     var noteListAdapter: NoteListAdapter? = null
    var simpleDateFormat: SimpleDateFormat? = null
    /**
     * Same list given to the adapter, so the timer and onActivityResult can edit rows and refresh
     * them by index.
     */
    var listData: ArrayList<NoteEntity>? = null

    override fun initEvents() {
        postData = intent.getSerializableExtra(POST_DATA) as NotePostEntity?
        if (postData == null) {
            isNewPeople = false
            finish()
            return
        } else {
            // Formats a millisecond count as a duration; UTC keeps the local zone offset out of
            // the minutes, e.g. 899000 ms gives "14:59".
            simpleDateFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
            isNewPeople = true
            // The adapter reports an action code and the row's data; codes other than 1 and 2 are
            // ignored.
            noteListAdapter = NoteListAdapter { position, insideData ->
                when (position) {
                    // Opens the coupon selector for this row's box and count; the chosen coupon
                    // comes back in onActivityResult.
                    1 -> {
                        Navigator.openSelectCoupon(this, insideData.boxId.toInt(), insideData.count.toInt(), REQUEST_CODE)
                    }
                    // Only records the pay method label; the amount and list stay as they are.
                    2 -> {
                        postData!!.payMethod = insideData.payData.dictLabel
                    }

                }
            }
            noteList.layoutManager = LinearLayoutManager(this)
            noteList.adapter = noteListAdapter
            // Results come back through setData, or onErrors on failure.
            mPresenter.getData(postData)
        }
    }
    /**
     * Repeats the first data request; onReload uses it to refresh the screen.
     */
    fun initUrl() {
        mPresenter.getData(postData)
    }

    /**
     * ds must be non-null; its first row supplies both dialog images, and the countdown starts
     * only when the first image is present, so a screen without a retention image has no timer.
     */
    override fun setData(ds: ArrayList<NoteEntity>?, show: Boolean, payMethod: Int, item: NoteEntity) {
        postData!!.payMethod = payMethod
        // Preselects the first coupon in the list so that the posted couponId matches the
        // discounted price shown.
        if (item.mhUserConuponVoList.size > 0) {
            postData!!.couponId = item.mhUserConuponVoList[0].id.toString()
        }
        data = item
        listData = ds
        noteListAdapter!!.setNewInstance(ds)
        buttonLayout.visibility = View.VISIBLE
        allPrice.text = item.discountPrice
        postData!!.price = item.discountPrice
        if (ds!!.size > 0) {
            val noteEntity = ds[0]
            dialogImage1 = noteEntity.linkSevenWanliuDialog1
            dialogImage2 = noteEntity.linkSevenWanliuDialog2
            if (!TextUtils.isEmpty(dialogImage1)) {
                startTimer()
            }
        }

    }

    override fun initInjector() {
        mActivityComponent.inject(this)
    }
    var textDialogTime: TextView? = null
    var times = 15 * 60
    var timer: Disposable? = null
    /**
     * A one-second ticker that counts times down from 15 minutes and writes the mm:ss text into
     * row 1 of the list and into the retention dialog label when that dialog is open.
     */
    private fun startTimer() {
        // Disposes any earlier ticker so that repeated setData calls do not run two countdowns at
        // once.
        stopTimer()
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindToLife())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<Long>() {
                    // The first tick fires at once, so 900 becomes 899 and the label reads
                    // "00:14:59后消失"; once times reaches 0 the next tick resets it to 900 and the
                    // countdown loops.
                    override fun onSuccess(data: Long) {
                        if (noteListAdapter == null) return
                        if (times <= 0) {
                            times = 15 * 60
                        }
                        times--
                        if (listData!!.size > 1) {
                            // The row only changes on screen if its view is currently bound;
                            // otherwise the stored time is used when the row is next bound.
                            listData!![1].time = simpleDateFormat!!.format((times * 1000))

                            val textView = noteListAdapter!!.getViewByPosition(1, R.id.textTime)
                            if (textView != null) {
                                (textView as TextView).text = "00:${listData!![1].time}后消失"
                                if (textDialogTime != null) {
                                    textDialogTime!!.text = "00:${listData!![1].time}"
                                }
                            }
                        }
                    }

                    // The Disposable is kept so that stopTimer can cancel this ticker.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        timer = d
                    }
                })
    }

    private fun stopTimer() {
        if (timer != null && !timer!!.isDisposed) timer!!.dispose()
    }

    /** 生命周期 */

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the ticker so that it stops writing into views after the screen is gone.
        stopTimer()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_note_new
    }

    /**
     * Reloads the data with the same postData.
     */
    override fun onReload() {
        super.onReload()
        initUrl()
    }

    /**
     * Checks that the app for the chosen pay method is installed, then requests the order; pay
     * methods not listed in the when go straight to the request.
     */
    override fun onClicks(view: View?) {
        super.onClicks(view)
        when (view!!.id) {
            com.cxw.xxsc.R.id.btnPay -> {
                when (postData!!.payMethod) {
                    NotePostEntity.CASH_ALI_PAY -> { //支付宝
                        if (!CashierActivity.checkAliPayInstalled(this)) {
                            toast("当前手机未安装支付宝")
                            return
                        }
                    }
                    NotePostEntity.CASH_WECHAT_PAY, NotePostEntity.CASH_CMB_PAY -> { //微信
                        if (!AppUtil.isWeixinAvilible(this)) {
                            AppUtil.getInstance().showToast("当前手机未安装微信")
                            return
                        }
                    }
                    NotePostEntity.CASH_CMB_ALI_PAY, NotePostEntity.CASH_HSTY_ALI_PAY -> { //招行
                        if (!CashierActivity.checkAliPayInstalled(this)) {
                            toast("当前手机未安装支付宝")
                            return
                        }
                    }
                }
                // Blocks the back key once the order is requested. loadQueryError or payFailed
                // turns it back on.
                isFinish = false
                //link
                if (postData!!.type == NotePostEntity.TYPE_LINK_BOX) {
                    // Link boxes are checked by the presenter before an order is made; all other
                    // types create the order directly.
                    mPresenter.getCheckLinkBox(postData)
                } else {
                    mPresenter.createOrder(postData)
                }
            }
        }
    }

    /**
     * Only discountType "1" is applied here; a coupon of any other type, or one with an empty
     * discountVal, leaves the list and the price unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, dataIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, dataIntent)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val couponEntity = dataIntent!!.getSerializableExtra(SelectorCouponActivity.ITEM_DATA) as CouponEntity
            if ("1" == couponEntity.discountType) {
                val discountVal = couponEntity.discountVal
                if (TextUtils.isEmpty(discountVal)) {
                    return
                }
                // Every BOX_COUPON row gets the new coupon in slot 0 of its list and is redrawn;
                // the same list is stored on data so that later reads see the new coupon.
                for ((i, noteEntity) in listData!!.withIndex()) {
                    if (noteEntity.itemType == NoteEntity.BOX_COUPON) {
                        val ds = noteEntity.mhUserConuponVoList
                        ds[0] = couponEntity
                        data!!.mhUserConuponVoList = ds
                        postData!!.couponId = couponEntity.id.toString()
                        noteListAdapter!!.notifyItemChanged(i)
                    }
                }
                // Total = price × count − discount, in BigDecimal to avoid float error; e.g. price
                // "9.90", count 2 and discountVal "5" give 19.80 − 5 = "14.80", which is shown and
                // posted.
                val price = data!!.price
                var discountPrice = BigDecimal(price).multiply(BigDecimal(data!!.count)).subtract(BigDecimal(discountVal)).toString()
                allPrice.text = discountPrice
                postData!!.price = discountPrice
            }

        }
    }

    /**
     * Retention image URLs taken from the first row in setData; an empty dialogImage1 chooses the
     * goods-list dialog, and an empty dialogImage2 sends setStarOrder to the order list.
     */
    var dialogImage1 = ""
    var dialogImage2 = ""

    override fun finish() {
        // While isNewPeople and showRetention are both true, finish() does not close the screen. It
        // shows a retention dialog instead, or asks for the goods list when there is no dialog
        // image. Every path that really means to leave clears isNewPeople first, so the later
        // finish() reaches super.finish().
        if (isNewPeople && showRetention) {
            if (TextUtils.isEmpty(dialogImage1)) {
                mPresenter.getOpenGoodsList(postData!!.boxId)
            } else {
                // Neither a tap outside nor the back key closes this dialog; the user must use the
                // close button or pay.
                AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_finsh_new)
                        .backgroundDimDefault()
                        .cancelableOnTouchOutside(false)
                        .cancelableOnClickKeyBack(false)
                        .gravity(Gravity.CENTER)
                        .bindData {
                            val agreeBox = it.getView<View>(R.id.selectEnter)
                            textDialogTime = it.getView(R.id.dialogTimes)
                            // Tapping the agreement box only ever selects it; the pay image checks
                            // this flag.
                            agreeBox.setOnClickListener { v -> v.isSelected = true }
                            // Opens the product rule page from the system config in a web view.
                            it.getView<View>(R.id.btnAgain).setOnClickListener { v ->
                                Navigator.gotoWebBrowser(this, "产品规则",
                                        SPManager.getSystemConfigInfo(this).rule)
                            }
                            // Clears isNewPeople first so that the finish() below closes the
                            // screen instead of showing this dialog again.
                            it.getView<View>(R.id.iv_close).setOnClickListener { iv ->
                                isNewPeople = false
                                it.dismiss()
                                if (postData!!.isLogin) {
                                    Navigator.openMain(this, MainNewActivity.MODE_ACTION)
                                }
                                finish()
                            }
                            // Tapping the retention image pays with the current postData, the same
                            // way the pay button does.
                            it.getView<View>(R.id.iv_notice_img_small).setOnClickListener { vi ->
                                if (!agreeBox.isSelected) {
                                    toast("请先同意并查阅购买须知")
                                } else {
                                    // As in onClicks, a missing app shows a toast and no order
                                    // is requested.
                                    when (postData!!.payMethod) {
                                        NotePostEntity.CASH_ALI_PAY -> { //支付宝
                                            if (!CashierActivity.checkAliPayInstalled(this)) {
                                                toast("当前手机未安装支付宝")
                                                return@setOnClickListener
                                            }
                                        }
                                        NotePostEntity.CASH_WECHAT_PAY, NotePostEntity.CASH_CMB_PAY -> { //微信
                                            if (!AppUtil.isWeixinAvilible(this)) {
                                                AppUtil.getInstance().showToast("当前手机未安装微信")
                                                return@setOnClickListener
                                            }
                                        }
                                        NotePostEntity.CASH_CMB_ALI_PAY, NotePostEntity.CASH_HSTY_ALI_PAY -> { //招行
                                            if (!CashierActivity.checkAliPayInstalled(this)) {
                                                toast("当前手机未安装支付宝")
                                                return@setOnClickListener
                                            }
                                        }
                                    }
                                    // Blocks the back key until payFailed or loadQueryError
                                    // restores it.
                                    isFinish = false
                                    //link
                                    if (postData!!.type == NotePostEntity.TYPE_LINK_BOX) {
                                        mPresenter.getCheckLinkBox(postData)
                                    } else {
                                        mPresenter.createOrder(postData)
                                    }
                                    // The dialog is dismissed only when an order was actually
                                    // requested.
                                    it.dismiss()
                                }
                            }
                            // Loads the retention image into the same view that acts as the pay
                            // button, at size 280.
                            ImageLoader.loadBySize(this, it.getView(R.id.iv_notice_img_small), dialogImage1, 280)
                        }.onDismissListener(object : Layer.OnDismissListener {
                            override fun onDismissing(layer: Layer) {
                            }

                            // Stops the countdown from writing into the dismissed dialog's label.
                            override fun onDismissed(layer: Layer) {
                                textDialogTime = null
                            }

                        }).show()
            }
        } else {
            super.finish()
        }
    }

    /**
     * Shows up to three goods in fixed slots 0–2; extra items are ignored, and fewer items leave
     * the remaining slots as laid out.
     */
    override fun setOpenGoodsList(datas: OpenBoxShowGoods) {
        AnyLayer.dialog(this@NewNoteActivity)
                .contentView(R.layout.dialog_again_coupons)
                .backgroundDimDefault()
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .gravity(Gravity.CENTER)
                .bindData {
                    it.getView<TextView>(R.id.subtitles0).text = datas.official1
                    for (i in datas.goodsDetailsVoList.indices) {
                        val cxmBean = datas.goodsDetailsVoList[i]
                        when (i) {
                            0 -> {
                                Glide.with(this@NewNoteActivity).load(cxmBean.icon).into(it.getView(R.id.goods0))
                                Glide.with(this@NewNoteActivity).load(cxmBean.levelIcon).into(it.getView(R.id.prank0))
                                it.getView<TextView>(R.id.titles0).text = cxmBean.name
                                it.getView<TextView>(R.id.subtitle0).text = "￥" + cxmBean.priceCash
                            }
                            1 -> {
                                it.getView<TextView>(R.id.titles1).text = cxmBean.name
                                it.getView<TextView>(R.id.subtitle1).text = "￥" + cxmBean.priceCash
                                Glide.with(this@NewNoteActivity).load(cxmBean.icon).into(it.getView(R.id.goods1))
                                Glide.with(this@NewNoteActivity).load(cxmBean.levelIcon).into(it.getView(R.id.prank1))
                            }
                            2 -> {
                                it.getView<TextView>(R.id.titles2).text = cxmBean.name
                                it.getView<TextView>(R.id.subtitle2).text = "￥" + cxmBean.priceCash
                                Glide.with(this@NewNoteActivity).load(cxmBean.icon).into(it.getView(R.id.goods2))
                                Glide.with(this@NewNoteActivity).load(cxmBean.levelIcon).into(it.getView(R.id.prank2))
                            }
                        }
                    }
                    // Leaves the screen: isNewPeople is cleared first so that finish() closes it
                    // instead of showing the retention dialog again.
                    it.getView<View>(R.id.cancel).setOnClickListener { _ ->
                        isNewPeople = false
                        finish()
                        it.dismiss()
                    }
                    // Only closes the dialog, and the user stays on the checkout screen.
                    it.getView<View>(R.id.next).setOnClickListener { _ ->
                        it.dismiss()
                    }
                }.show()
    }

    /**
     * After a failed load, finish() closes the screen directly instead of showing the retention
     * dialog.
     */
    override fun onErrors() {
        isNewPeople = false
    }


    /**
     * With no payment reply stored there is nothing to check; each flag is cleared before use, so
     * one return from another app triggers at most one lookup per flag.
     */
    override fun onResume() {
        super.onResume()
        //从微信支付页面返回自动调用方法
        if (tempBusiness == null) return
        if (isWePayState) {
            isWePayState = false
            loadOrder(tempBusiness!!.orderType.toString(), tempBusiness!!.orderId.toString())
        }
        if (isCmbPayState) {
            isCmbPayState = false
            val zsPayEntity = tempBusiness!!.zsPayEntity
            // HSTY_ALI_PAY orders are looked up by orderNo, all other methods by orderId.
            val orderNumber = if (postData!!.payMethod == NotePostEntity.CASH_HSTY_ALI_PAY) zsPayEntity.orderNo else zsPayEntity.orderId
            mPresenter.queryForPay(orderNumber, zsPayEntity.orderType, postData!!.payMethod, true)
        }
    }

    /**
     * Loads the order, whose status then decides success or failure in loadBoxDetail, and posts
     * EvenBusMessage(4).
     */
    private fun loadOrder(orderType: String, orderId: String) {
        // The lookup result comes back in loadBoxDetail, which decides between success and
        // setStarOrder.
        mPresenter.getBoxDetail(orderId)
        EventBus.getDefault().post(EvenBusMessage(4))
    }


    /**
     * 支付宝支付返回结果
     */
    @SuppressLint("CheckResult")
    override fun alipayResult(mBusiness: BusinessEntity) {
        // With an empty payLicense nothing happens and no result callback follows.
        val payLicense = mBusiness.payLicense
        if (!TextUtils.isEmpty(payLicense)) {
            // payV2 blocks while the Alipay page is open, so it runs on the io scheduler and the
            // result is handled on the main thread.
            Observable.just(payLicense).subscribeOn(Schedulers.io()).map { payInfo -> PayTask(mActivity).payV2(payInfo, true) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<Map<String, String>>() {
                        override fun onSuccess(result: Map<String, String>) {
                            // 9000 表示支付成功
                            if (TextUtils.equals(result["resultStatus"], "9000")) {
                                loadOrder(mBusiness.orderType.toString(), mBusiness.orderId.toString())
                            } else {
                                payFailed()
                            }
                        }
                    })
        }
    }

    override fun wechatPayResult(data: BusinessEntity) {
        tempBusiness = data
        webView.settings.javaScriptEnabled = true

        // 设置WebView属性，能够执行Javascript脚本
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("weixin://")) {
                        isWePayState = true
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    }
                    if (url == "http://pre-admin.app.example/Android/"
                            || url == "http://admin.app.example/Android/") {
                        return true
                    }
                } catch (e: Exception) {
                    toast("请先安装微信")
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        // The payment page is requested with a Referer header.
        val headers: MutableMap<String, String> = HashMap()
        headers["Referer"] = "https://www.app.example/"
        webView.loadUrl(data.payLicense, headers)
        // Re-enabled here because loading the page does not itself confirm payment.
        btnPay.isEnabled = true
    }


    /**
     * 招行支付
     */
    override fun cmbPayResult(data: BusinessEntity, payMethod: Int) {
        // The reply is stored so that onResume can query this order after the user comes back; the
        // pay button stays disabled while the external payment is in progress.
        tempBusiness = data
        btnPay.isEnabled = false
        when (payMethod) {
            NotePostEntity.CASH_CMB_PAY -> {
                if (!AppUtil.isWeixinAvilible(this)) {
                    AppUtil.getInstance().showToast("当前手机未安装微信")
                    return
                }
                isCmbPayState = true
                val zsPayEntity = tempBusiness!!.zsPayEntity

                // The mini program is opened at its pay page, with the query string taken from
                // zsPayEntity.url, using the release build type.
                val url = "pages/pay/index?" + zsPayEntity.url
                val api = WXAPIFactory.createWXAPI(App.getInstance(), "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = zsPayEntity.cmbMiniAppId
                req.path = url
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                api.sendReq(req)
            }
            NotePostEntity.CASH_HSTY_ALI_PAY, NotePostEntity.CASH_CMB_ALI_PAY -> {
                if (!CashierActivity.checkAliPayInstalled(this)) {
                    toast("当前手机未安装支付宝")
                    return
                }
                isCmbPayState = true
                val webSettings = webView.settings
                webSettings.javaScriptEnabled = true

                // 设置WebView属性，能够执行Javascript脚本
                webSettings.allowFileAccess = true
                webSettings.builtInZoomControls = true
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
                webSettings.domStorageEnabled = true
                webSettings.setGeolocationEnabled(true)
                // Links that parseScheme accepts are opened as intents outside the WebView, and
                // every other link is loaded inside it; returning true means the WebView never
                // handles a link by itself.
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        Log.e("TAG", "访问的url地址：$url")
                        if (parseScheme(url)) {
                            try {
                                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // Clearing component and selector, and adding CATEGORY_BROWSABLE,
                                // restricts the parsed intent to activities that accept browsable
                                // links; if parsing or starting fails, the link is dropped without
                                // a message.
                                intent.component = null
                                intent.selector = null
                                startActivity(intent)
                            } catch (e: Exception) {
                            }
                        } else {
                            view.loadUrl(url)
                        }
                        return true
                    }
                }
                val zsPayEntity = data.zsPayEntity
                // HSTY_ALI_PAY loads codeUrl, the other Alipay method loads qrCode.
                webView.loadUrl(if (payMethod == NotePostEntity.CASH_HSTY_ALI_PAY) zsPayEntity.codeUrl else zsPayEntity.qrCode)
                webView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Plain substring test: a URL that contains either token anywhere matches.
     */
    fun parseScheme(url: String): Boolean {
        return url.contains("platformapi/startapp")
                || url.contains("web-other")
    }


    /**
     * Lets the user pay again and leave with the back key.
     */
    override fun payFailed() {
        btnPay.isEnabled = true
        isFinish = true
    }

    /**
     * Every branch ends in the same openSingBox call, and only a non-null, openable data shows the
     * home dialog first and opens the box from its callback. isGroup is true only when payMethod
     * equals 3.
     */
    override fun setFirstLevel(data: FreeExtractEntity?, orderId: Int, multipleOpen: Boolean, count: String, boxId: String) {
        if (data == null) {
            openSingBox(multipleOpen, count, orderId, boxId, 3 == postData!!.payMethod, isNew)
        } else {
            if (data.canOpen) {
                DialogUtils().showHomeDialog(this, data) {
                    openSingBox(multipleOpen, count, orderId, boxId, 3 == postData!!.payMethod, isNew)
                }
            } else {
                openSingBox(multipleOpen, count, orderId, boxId, 3 == postData!!.payMethod, isNew)
            }

        }
    }
      /**
       * Gates the retention dialog in finish(), while isFinish gates the back key.
       */
      var showRetention = true

    /**
     * Both branches clear isNewPeople first so that the closing finish() is not intercepted, mark
     * the user as paid and post the same HomeEvent before leaving.
     */
    fun openSingBox(multipleOpen: Boolean, count: String, orderId: Int, boxId: String, isGroup: Boolean, isNew: Boolean) {
        // Cash-back orders go to the new payment screen with the posted price, and all others go
        // to the single box screen, where the group flag is true for PK and JT box types.
        if (data!!.isCashBackOrder.equals("1")) {
            isNewPeople = false
            Navigator.openNewPayment(this, CxmOpenBoxData(boxId, orderId, count.toInt(), isNew, multipleOpen, isGroup, postData!!.price))
            UserManager.getInstance().setPaid()
            EventBus.getDefault().post(HomeEvent(11, 5))
            finish()
        } else {
            isNewPeople = false
            UserManager.getInstance().setPaid()
            EventBus.getDefault().post(HomeEvent(11, 5))
            Navigator.openSingleBox(this, multipleOpen, count.toInt(), orderId, boxId, NotePostEntity.TYPE_PK_BOX == postData!!.type || NotePostEntity.TYPE_JT_BOX == postData!!.type, isNew, postData!!.isLogin)
            finish()
        }
    }

    /**
     * The lookup answer for loadOrder. Status "1" or "2" leaves through setStarOrder; any other
     * status counts as paid, is reported, and leads to getFirstLevel, whose answer arrives in
     * setFirstLevel.
     */
    override fun loadBoxDetail(data: BoxDetailsEntity?) {
        val orderStatus = data!!.orderStatus
        if ("1" == orderStatus || "2" == orderStatus) {
            setStarOrder()
        } else {
            toast(R.string.text_pay_success)
            EventBus.getDefault().post(EvenBusMessage(4))
            if (!UserManager.getInstance().isPaid()) {
                UserManager.getInstance().setPaid()
            }
            // Seven 上报 ( 付款 )
            var orderPrice = data.orderPrice
            orderPrice = if (TextUtils.isEmpty(orderPrice)) "0.11" else orderPrice
            // An empty price is reported as 0.11; the amount is rounded half-up to cents, e.g.
            // "12.345" becomes 12.35, before it goes to Tracking as a float.
            val totalPrice = BigDecimal(orderPrice).setScale(2, BigDecimal.ROUND_HALF_UP)
            Tracking.setPayment(data.id.toString(), "android_" + data.payType, "CNY", totalPrice.toFloat())
            LogUtils.d(" ------ 0219 --- "+data.id)
            mPresenter.getFirstLevel(data.id.toInt(), data.isMultiOpen == "1", data.count, data.boxId.toString(), isNew)
        }
    }

    /**
     * A failed query sends the user to setStarOrder. The flag is set again, so the next onResume
     * repeats the query while tempBusiness is still set.
     */
    override fun loadQueryResult(payState: Boolean, showDialog: Boolean) {
        isCmbPayState = true
        if (payState) {
            loadOrder(tempBusiness!!.orderType.toString(), tempBusiness!!.orderId.toString())
        } else {
            setStarOrder()
        }
    }

    /**
     * Opens the order list when there is no second dialog image, otherwise the box details page
     * for the stored order with that image; it needs tempBusiness in that second case.
     */
    fun setStarOrder() {
        isNewPeople = false
        if(TextUtils.isEmpty(dialogImage2)){
            Navigator.openOrder(this, 1)
        } else{
            Navigator.openBoxDetails(this,tempBusiness!!.orderId.toString(),dialogImage2)
        }
        finish()
    }

    /**
     * While an order request is pending, the back key does nothing.
     */
    override fun onBackPressed() {
        if (!isFinish) return
        super.onBackPressed()
    }

    /**
     * True by default; cleared when an order is requested and restored by payFailed or
     * loadQueryError.
     */
    var isFinish = true

    override fun loadQueryError() {
        isFinish = true
    }

    /**
     * Leaves for the order list; isNewPeople is cleared first so that finish() closes the screen.
     */
    override fun starOrderActivity() {
        isNewPeople = false
        Navigator.openOrder(this, 1)
        finish()
    }

    /**
     * Keeps the new order id even before any payment reply, so that later lookups and setStarOrder
     * have an id; an existing reply only has its orderId replaced.
     */
    override fun saveOrderId(orderId: Int) {
        if (tempBusiness == null) {
            tempBusiness = BusinessEntity(orderId, "", 1)
        } else {
            tempBusiness!!.orderId = orderId
        }
    }

}
