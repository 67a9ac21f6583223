package com.telvito.qyyz.entity;

/**
 * The bank (CMB) payment of an order: the mini program's id and query, or the page to load.
 */
public class ZSPayEntity {
    public String orderNo;
    public String orderId;
    public String orderType;
    public String url;
    public String cmbMiniAppId;
    public String codeUrl;
    public String qrCode;
}
