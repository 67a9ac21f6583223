/*
 * Holds one order's payment details (order id, box id, prices, count and group, new, cash-back and
 * multi-open flags) and is the type the View's pay-result callbacks receive. payLicense and
 * orderType are fixed at construction, while every other field can change through setters. The
 * order-price and count getters substitute defaults for empty values.
 */
package com.telvito.qyyz.entity;

import android.text.TextUtils;

public class BusinessEntity {
    private int orderId;
    private String boxId;
    private ZSPayEntity zsPayEntity;
    private String price;
    private boolean isGroup;
    private boolean isNew;
    private String isCashBackOrder;
    private boolean multipleOpen;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getIsCashBackOrder() {
        return isCashBackOrder;
    }

    public void setIsCashBackOrder(String isCashBackOrder) {
        this.isCashBackOrder = isCashBackOrder;
    }

    /**
     * This is the only constructor. orderId can be changed later through setOrderId, but
     * payLicense and orderType are final and keep these values for the object's life.
     */
    public BusinessEntity(int orderId, String payLicense, int orderType) {
        this.orderId = orderId;
        this.payLicense = payLicense;
        this.orderType = orderType;
    }

    public ZSPayEntity getZsPayEntity() {
        return zsPayEntity;
    }

    public void setZsPayEntity(ZSPayEntity zsPayEntity) {
        this.zsPayEntity = zsPayEntity;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Declared below the constructor that assigns them. Java allows this, and because they are
     * final the constructor must set both.
     */
    private final String payLicense;
    private final int orderType;

    public String getPayLicense() {
        return payLicense;
    }

    public int getOrderType() {
        return orderType;
    }

    private String orderPrice;
    private String count;

    public String getOrderPrice() {
        // Returns the literal "0.11" when orderPrice is null or empty, so this getter never
        // returns null. getPrice has no such fallback.
        return TextUtils.isEmpty(orderPrice) ? "0.11" : orderPrice;

    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public boolean isMultipleOpen() {
        return multipleOpen;
    }

    public void setMultipleOpen(boolean multipleOpen) {
        this.multipleOpen = multipleOpen;
    }

    public String getCount() {
        // A null or empty count reads as "1"; for example, setCount("") then getCount() gives "1".
        return TextUtils.isEmpty(count) ? "1" : count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
