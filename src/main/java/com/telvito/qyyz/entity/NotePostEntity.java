/*
 * A Serializable set of request parameters, and the type that the presenter's getData, createOrder
 * and getCheckLinkBox calls take. It holds order type, pay method, box and segment ids, group,
 * room and activity ids, count, coupon, multi-open state and price. The CASH_* constants are
 * pay-method codes and the TYPE_* constants are order-type codes, but the class never checks that
 * type or payMethod holds one of them. Apart from getCount, every getter returns the stored value
 * as is, including null.
 */
package com.telvito.qyyz.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class NotePostEntity implements Serializable {
    /**
     * Pay-method codes. The values skip 3 and 6, so they do not form a contiguous range.
     */
    public static final int CASH_ALI_PAY = 1;
    public static final int CASH_WECHAT_PAY = 2;
    public static final int CASH_CMB_PAY = 4;
    public static final int CASH_CMB_ALI_PAY = 5;
    public static final int CASH_HSTY_ALI_PAY = 7;
    /**
     * Order-type codes, which overlap numerically with the pay codes, so the two fields must not
     * be mixed up. TYPE_LINK_BOX jumps to 10.
     */
    public static final int TYPE_BOX = 1;
    public static final int TYPE_SECKILL_BOX = 2;
    public static final int TYPE_PK_BOX = 3;
    public static final int TYPE_JT_BOX = 4;
    //链接直接加入
    public static final int TYPE_LINK_BOX = 10;
    /**
     * Public, and also reached through isLogin and setLogin, so direct writes and setter calls
     * change the same field.
     */
    public boolean isLogin;
    /**
     * Starts at 0, which matches none of the TYPE_* codes until setType is called.
     */
    private int type;
    /**
     * Starts at 0, which matches none of the CASH_* codes until setPayMethod is called.
     */
    private int payMethod;
    private String segmentId;//盲盒分段id
    private String boxId;
    private String activityId;//购买抽中活动获得箱子 订单id
    private String groupActivityId;//拼团盲盒活动id
    private String isLeader;//拼团是否发起
    private String roomId;//房间id
    private String pkType;//房间类型
    private String activityAwardId;//玩法活动关联奖品id
    private String count;
    private String couponId;
    private String multipleOpen; //多连开状态（0：关闭，1：开启）
    /**
     * Public like isLogin and isNewNote, and also reached through getPrice and setPrice.
     */
    public String price;
    public boolean isNewNote;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * The getter for the public isNewNote field is named getIsNewNote rather than isNewNote.
     */
    public boolean getIsNewNote() {
        return isNewNote;
    }

    public void setIsNewNote(boolean isNewNote) {
        this.isNewNote = isNewNote;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getGroupActivityId() {
        return groupActivityId;
    }

    public void setGroupActivityId(String groupActivityId) {
        this.groupActivityId = groupActivityId;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(String isLeader) {
        this.isLeader = isLeader;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPkType() {
        return pkType;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    public String getActivityAwardId() {
        return activityAwardId;
    }

    public void setActivityAwardId(String activityAwardId) {
        this.activityAwardId = activityAwardId;
    }

    public String getCount() {
        // A null or empty count is returned as "1"; with no setCount call, getCount() returns "1".
        return TextUtils.isEmpty(count) ? "1" : count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getMultipleOpen() {
        return multipleOpen;
    }

    public void setMultipleOpen(String multipleOpen) {
        this.multipleOpen = multipleOpen;
    }
}
