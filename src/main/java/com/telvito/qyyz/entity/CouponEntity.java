package com.telvito.qyyz.entity;

import java.io.Serializable;

/**
 * A user's coupon. discountType "1" takes discountVal off the total; threshold is the least total it
 * applies to.
 */
public class CouponEntity implements Serializable {
    public int id;
    public String name;
    public String discountType;
    public String discountVal;
    public String threshold;
}
