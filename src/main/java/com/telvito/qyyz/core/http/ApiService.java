/*
 * A Retrofit interface for the backend. create builds a client that sends every request through
 * TokenInterceptor, parses JSON with Gson and returns each call as an RxJava 3 Observable. Every
 * call except download returns a BaseResponse, so RxHelper.handle can either unwrap its data or
 * raise an ApiException. Paths are relative and resolve against baseUrl, which Retrofit requires
 * to end in "/".
 */
package com.telvito.qyyz.core.http;

import com.telvito.qyyz.core.http.interceptor.TokenInterceptor;
import com.telvito.qyyz.entity.BoxDetailsEntity;
import com.telvito.qyyz.entity.BusinessEntity;
import com.telvito.qyyz.entity.CouponEntity;
import com.telvito.qyyz.entity.FreeExtractEntity;
import com.telvito.qyyz.entity.NotePostEntity;
import com.telvito.qyyz.entity.OpenBoxShowGoods;
import com.telvito.qyyz.entity.SelectBoxConfirmEntity;
import com.telvito.qyyz.entity.UserEntity;
import com.telvito.qyyz.entity.response.CaseEntity;
import com.telvito.qyyz.entity.response.SystemConfigEntity;
import com.telvito.qyyz.entity.response.VersionEntity;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's backend. Every request goes through TokenInterceptor.
 */
public interface ApiService {

    /**
     * App.getApi builds this once from SPManager.getBaseUrl and keeps it. A base URL set later
     * takes effect only in a new process.
     */
    static ApiService create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build().create(ApiService.class);
    }

    @GET("api/app/version")
    Observable<BaseResponse<VersionEntity>> checkVersion(@Query("appName") String appName, @Query("versionName") String versionName);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @GET("api/system/config")
    Observable<BaseResponse<SystemConfigEntity>> getSystemConfig();

    /**
     * The token travels as a query parameter even though this is a POST.
     */
    @POST("api/login/aliyun")
    Observable<BaseResponse<UserEntity>> aliyunLogin(@Query("token") String token);

    @POST("api/login/phone")
    Observable<BaseResponse<UserEntity>> phoneLogin(@Query("phone") String phone);

    @GET("api/user/freeExtract")
    Observable<BaseResponse<FreeExtractEntity>> getFreeExtract();

    @GET("api/box/list")
    Observable<BaseResponse<List<CaseEntity>>> getBoxList();

    @GET("api/box/get")
    Observable<BaseResponse<CaseEntity>> getBox(@Query("id") String id);

    @POST("api/box/confirm")
    Observable<BaseResponse<SelectBoxConfirmEntity>> getConfirm(@Body NotePostEntity body);

    @POST("api/box/checkLink")
    Observable<BaseResponse<CaseEntity>> checkLinkBox(@Body NotePostEntity body);

    @GET("api/box/showGoods")
    Observable<BaseResponse<OpenBoxShowGoods>> getShowGoods(@Query("boxId") String boxId);

    /**
     * boxId is an int here, while getBox and getShowGoods take a String.
     */
    @GET("api/coupon/list")
    Observable<BaseResponse<List<CouponEntity>>> getCoupons(@Query("boxId") int boxId, @Query("count") int count);

    @POST("api/order/create")
    Observable<BaseResponse<BusinessEntity>> createOrder(@Body NotePostEntity body);

    @POST("api/order/pay")
    Observable<BaseResponse<BusinessEntity>> payOrder(@Query("orderId") String orderId, @Query("payMethod") int payMethod);

    @GET("api/order/detail")
    Observable<BaseResponse<BoxDetailsEntity>> getOrder(@Query("orderId") String orderId);

    @GET("api/order/list")
    Observable<BaseResponse<List<BoxDetailsEntity>>> getOrders(@Query("status") int status);

    @POST("api/order/cancel")
    Observable<BaseResponse<BoxDetailsEntity>> cancelOrder(@Query("orderId") String orderId, @Query("type") String type);

    /**
     * The Boolean data says whether the server counts the order as paid.
     */
    @GET("api/order/query")
    Observable<BaseResponse<Boolean>> queryPay(@Query("orderNumber") String orderNumber, @Query("orderType") String orderType, @Query("payMethod") int payMethod);

    /**
     * orderId is an int here, while the other order calls take a String.
     */
    @POST("api/order/open")
    Observable<BaseResponse<List<OpenBoxShowGoods.GoodsDetailsVoListDTO>>> openOrder(@Query("orderId") int orderId);
}
