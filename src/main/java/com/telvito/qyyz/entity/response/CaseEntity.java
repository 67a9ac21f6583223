package com.telvito.qyyz.entity.response;

/**
 * A box as the server lists it; isOnSale is 1 while it can be bought.
 */
public class CaseEntity {
    public String id;
    public String name;
    public String icon;
    public String price;
    public int isOnSale;
}
