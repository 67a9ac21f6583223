/*
 * Holds the confirm reply that Gson fills field by field. Every field name must match its JSON key
 * exactly, however it is spelled. Amounts, counts and most flags arrive as strings, so callers
 * parse them before doing arithmetic. Almost everything is read-only through getters. The one
 * exception is PayListDTO.isSelect, which the app sets to mark the chosen pay method.
 */
package com.telvito.qyyz.entity;

import java.util.List;

/**
 * The server's confirm data for a box purchase; NoteEntity.getInstance builds the page's rows from
 * it. discountPrice is price x count less the first coupon.
 */
public class SelectBoxConfirmEntity {
    private String boxIcon;
    private String boxId;
    private String boxName;
    private String boxType;
    /**
     * count and price are strings. price "10" with count "3" gives a total of 30 before any
     * coupon.
     */
    private String count;
    private String price;
    /**
     * Per the class comment: with price "10", count "3" and a first coupon taking 5 off,
     * discountPrice would read "25".
     */
    private String discountPrice;
    private String isCashBackOrder;
    private String cashBackText;
    private String copywriting;
    private String linkSevenWanliuDialog1;
    private String linkSevenWanliuDialog2;
    private String linkSevenTopImage;
    private String goodsVoListTopText;
    private String isShowCouponList;
    private List<LevelVoListDTO> levelVoList;
    private List<GoodsVoListDTO> goodsVoList;
    /**
     * Coupons and cards share CouponEntity, so both lists carry discountType, discountVal and
     * threshold.
     */
    private List<CouponEntity> mhUserConuponVoList;
    private List<CouponEntity> mhUserCardVoList;
    private List<PayListDTO> payList;
    private SystemCofigVoDTO systemCofigVo;

    public String getBoxIcon() { return boxIcon; }

    public String getBoxId() { return boxId; }

    public String getBoxName() { return boxName; }

    public String getBoxType() { return boxType; }

    public String getCount() { return count; }

    public String getPrice() { return price; }

    public String getDiscountPrice() { return discountPrice; }

    public String getIsCashBackOrder() { return isCashBackOrder; }

    public String getCashBackText() { return cashBackText; }

    public String getCopywriting() { return copywriting; }

    public String getLinkSevenWanliuDialog1() { return linkSevenWanliuDialog1; }

    public String getLinkSevenWanliuDialog2() { return linkSevenWanliuDialog2; }

    public String getLinkSevenTopImage() { return linkSevenTopImage; }

    public String getGoodsVoListTopText() { return goodsVoListTopText; }

    public String getIsShowCouponList() { return isShowCouponList; }

    public List<LevelVoListDTO> getLevelVoList() { return levelVoList; }

    public List<GoodsVoListDTO> getGoodsVoList() { return goodsVoList; }

    public List<CouponEntity> getMhUserConuponVoList() { return mhUserConuponVoList; }

    public List<CouponEntity> getMhUserCardVoList() { return mhUserCardVoList; }

    public List<PayListDTO> getPayList() { return payList; }

    public SystemCofigVoDTO getSystemCofigVo() { return systemCofigVo; }

    public static class LevelVoListDTO {
        public String levelName;
        public String levelIcon;
        /**
         * showProbability is private with a getter, while the other fields are public. Gson fills
         * both kinds alike.
         */
        private String showProbability;

        public String getShowProbability() { return showProbability; }
    }

    public static class GoodsVoListDTO {
        public String name;
        public String icon;
        public String levelIcon;
        public List<String> priceCashs;
    }

    /** A pay method: dictLabel is its NotePostEntity.CASH_* code, isDefault "Y" marks the default. */
    public static class PayListDTO {
        /**
         * dictLabel is an int, unlike most codes in this class, which are strings.
         */
        public int dictLabel;
        public String dictLabelValue;
        public String cssClass;
        /**
         * isSelect starts false unless the JSON sets it. The app changes it through setSelect, and
         * isDefault tells which method to preselect.
         */
        private String isDefault;
        private boolean isSelect;

        public String getIsDefault() { return isDefault; }

        public boolean isSelect() { return isSelect; }

        public void setSelect(boolean select) { isSelect = select; }
    }

    public static class SystemCofigVoDTO {
        public String buyerAgreement;
    }
}
