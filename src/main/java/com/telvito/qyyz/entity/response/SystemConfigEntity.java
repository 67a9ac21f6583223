package com.telvito.qyyz.entity.response;

/**
 * The server's system settings: the image of the home notice dialog, the product rules page and the
 * demo account's number.
 */
public class SystemConfigEntity {
    private String linkSevenIndexDialog;
    private String rule;
    public String demoNumber;

    public String getLinkSevenIndexDialog() {
        return linkSevenIndexDialog;
    }

    public String getRule() {
        return rule;
    }
}
