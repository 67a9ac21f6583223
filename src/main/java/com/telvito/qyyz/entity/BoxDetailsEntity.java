package com.telvito.qyyz.entity;

import java.util.List;

/**
 * An order as the server shows it. orderStatus: "1" unpaid, "2" cancelled, "3" paid, "5" opened.
 * goodsList holds the goods drawn from it, each with name, boxIcon and boxPrice.
 */
public class BoxDetailsEntity {
    public String id;
    public String boxId;
    public String orderStatus;
    public String title;
    public String updateDate;
    public String name;
    public String boxIcon;
    public String boxPrice;
    public String orderPrice;
    public String count;
    public String payType;
    public String isMultiOpen;
    public String boxType;
    public String boxType1;
    public String userCouponDiscountType;
    public List<BoxDetailsEntity> goodsList;
}
