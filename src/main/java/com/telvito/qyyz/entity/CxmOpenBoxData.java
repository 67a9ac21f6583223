/*
 * A Serializable holder for a box-opening request: box id, order id, open count, price, and new,
 * login, multi-open and group flags. The fields are public and also have accessors, so both routes
 * read and write the same state. Neither constructor sets isLogin.
 */
package com.telvito.qyyz.entity;

import java.io.Serializable;

public class CxmOpenBoxData implements Serializable {
    public String boxId;
    public String price;
    public int orderId;
    /**
     * An int here, while BusinessEntity and NotePostEntity keep count as a String.
     */
    public int count;
    public boolean isNew;
    public boolean isLogin;
    public boolean isMore;
    public boolean isGroup;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Leaves price null and isLogin false. Use the seven-argument form when a price is known.
     */
    public CxmOpenBoxData(String boxId, int orderId, int count, boolean isNew, boolean isMore, boolean isGroup) {
        this.boxId = boxId;
        this.orderId = orderId;
        this.count = count;
        this.isNew = isNew;
        this.isMore = isMore;
        this.isGroup = isGroup;
    }

    /**
     * Same as the six-argument constructor plus price. isLogin still starts false and needs
     * setLogin.
     */
    public CxmOpenBoxData(String boxId, int orderId, int count, boolean isNew, boolean isMore, boolean isGroup, String price) {
        this.boxId = boxId;
        this.orderId = orderId;
        this.count = count;
        this.isNew = isNew;
        this.isMore = isMore;
        this.isGroup = isGroup;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
