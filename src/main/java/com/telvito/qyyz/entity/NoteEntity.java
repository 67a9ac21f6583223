/*
 * Models one row of a multi-type list. The static getInstance factory copies shared box fields
 * from a SelectBoxConfirmEntity, then fills only the fields that the given row type needs.
 * getItemType hands that type back so a MultiItemEntity adapter can pick the row's layout.
 * Building several rows from one SelectBoxConfirmEntity takes one getInstance call per type. Some
 * text getters return "" for null and the coupon getter returns an empty list, but the other
 * getters return null for anything the row type did not fill.
 */
package com.telvito.qyyz.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telvito.qyyz.utils.flow.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteEntity implements MultiItemEntity {
    /**
     * Row-type ids are stored in index and returned by getItemType. They must stay distinct,
     * because the row type is the only value telling rows apart.
     */
    public static final int HEAD = 0;
    public static final int BOX_STAR = 1;
    public static final int BOX_LIST = 2;
    // 支付
    public static final int BOX_PAY = 4;
    //规则
    public static final int BOX_RULE = 5;
    //奖励列表
    public static final int BOX_LIST_NEW = 6;
    //优惠列表
    public static final int BOX_COUPON = 3;
    //空
    public static final int BOX_EMPTY = 100;
    private String boxIcon;
    private String boxId;
    private String boxName;
    private String boxType;
    private String count;
    /**
     * Filled only for BOX_RULE rows.
     */
    private SelectBoxConfirmEntity.SystemCofigVoDTO systemCofigVo;
    /**
     * Set only for BOX_COUPON rows, true when the source had at least one user card.
     */
    private boolean isShowCard;
    private boolean isShowCouponList;
    private String price;
    private List<SelectBoxConfirmEntity.PayListDTO> payList;
    private List<SelectBoxConfirmEntity.LevelVoListDTO> levelVoList;//转盘列表
    private List<SelectBoxConfirmEntity.GoodsVoListDTO> goodsVoList;//奖励
    private String goodsVoListTopText;//奖励列表上面的提示
    private List<CouponEntity> mhUserConuponVoList; // 优惠券列表
    /**
     * The pay option marked as default. It is set only for BOX_PAY rows and stays null if no
     * option is marked.
     */
    SelectBoxConfirmEntity.PayListDTO payData;
    private String discountPrice;
    /**
     * Holds the row type, not a list position; getItemType returns it unchanged.
     */
    private int index;
    private String copywriting;
    private String cashBackText;//现金红包
    private String isCashBackOrder; //1需要，0不需要


    private String linkSevenWanliuDialog1;//转盘页面 首个弹窗文案
    private String linkSevenWanliuDialog2; //转盘页面 二个弹窗文案
    private String linkSevenTopImage; //转盘页面  topImage
    private boolean isTime;
    private String time;


    /**
     * Builds a row of the given type. Shared box, price and dialog fields are copied for every
     * type, and the switch adds type-specific data. Types with no case, such as BOX_EMPTY, get
     * only the shared fields plus the discount price.
     */
    public static NoteEntity getInstance(int type, SelectBoxConfirmEntity data) {
        NoteEntity entity = new NoteEntity(type);
        entity.setBoxIcon(data.getBoxIcon());
        entity.setBoxId(data.getBoxId());
        entity.setBoxName(data.getBoxName());
        entity.setBoxType(data.getBoxType());
        entity.setCount(data.getCount());
        entity.setPrice(data.getPrice());
        entity.setIsCashBackOrder(data.getIsCashBackOrder());
        entity.setLinkSevenWanliuDialog1(data.getLinkSevenWanliuDialog1());
        entity.setLinkSevenWanliuDialog2(data.getLinkSevenWanliuDialog2());
        switch (type) {
            case HEAD:
                List<SelectBoxConfirmEntity.LevelVoListDTO> levelVoListDTOS = new ArrayList<>();
                // Keeps only levels whose showProbability is not exactly "0". For values "0", "30"
                // and "70", the row holds two levels. This is a string compare, so "0.0" is kept.
                // The source list and each showProbability must be non-null.
                for (SelectBoxConfirmEntity.LevelVoListDTO levelVoListDTO : data.getLevelVoList()) {
                    if (!levelVoListDTO.getShowProbability().equals("0")) {
                        levelVoListDTOS.add(levelVoListDTO);
                    }
                }
                entity.setLevelVoList(levelVoListDTOS);
                entity.setLinkSevenTopImage(data.getLinkSevenTopImage());
                break;
            case BOX_STAR:
                // Same filter as the HEAD case, but without copying the top image.
                List<SelectBoxConfirmEntity.LevelVoListDTO> levelVoListDTOS1 = new ArrayList<>();
                for (SelectBoxConfirmEntity.LevelVoListDTO levelVoListDTO : data.getLevelVoList()) {
                    if (!levelVoListDTO.getShowProbability().equals("0")) {
                        levelVoListDTOS1.add(levelVoListDTO);
                    }
                }
                entity.setLevelVoList(levelVoListDTOS1);
                break;
            case BOX_LIST:
            case BOX_LIST_NEW:
                // Both list row types start with isTime false, and the time text is left unset.
                entity.setTime(false);
                entity.setGoodsVoListTopText(data.getGoodsVoListTopText());
                entity.setGoodsVoList(data.getGoodsVoList());
                break;
            case BOX_COUPON:
                // The card list must be non-null; any entry in it turns the card area on.
                entity.setIsShowCard(data.getMhUserCardVoList().size()>0);
                // Only the exact string "1" turns the coupon list on; any other value, such as
                // "true", leaves it off. The value must be non-null because equals is called on
                // it.
                entity.setShowCouponList(data.getIsShowCouponList().equals("1"));
                entity.setMhUserConuponVoList(data.getMhUserConuponVoList());
                entity.setCashBackText(data.getCashBackText());
                entity.setCopywriting(data.getCopywriting());
                LogUtils.d(" ------------aaa---------- data.getIsShowCouponList().equals(1)  -- "+data.getIsShowCouponList());

                break;
            case BOX_PAY:
                List<SelectBoxConfirmEntity.PayListDTO> payList = data.getPayList();
                // Each entry's select flag mirrors isDefault compared to "Y" ignoring case, so "y"
                // counts too. If several entries are default, payData ends up as the last one. If
                // none are, payData stays null and no entry is selected. Every isDefault must be
                // non-null.
                for (SelectBoxConfirmEntity.PayListDTO payListDTO : payList) {
                    if (payListDTO.getIsDefault().equalsIgnoreCase("Y")) {
                        entity.setPayData(payListDTO);
                    }
                    payListDTO.setSelect(payListDTO.getIsDefault().equalsIgnoreCase("Y"));
                }
                entity.setPayList(payList);
                break;
            case BOX_RULE:
                entity.setSystemCofigVo(data.getSystemCofigVo());
                break;

        }
        // Runs after the switch, so every row type carries the discount price.
        entity.setDiscountPrice(data.getDiscountPrice());



        return entity;
    }


    public NoteEntity(int index) {
        this.index = index;
    }


    @Override
    public int getItemType() {
        // Returns the type passed to the constructor, which MultiItemEntity adapters use to choose
        // the row's layout.
        return index;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public String getCashBackText() {
        // Both null and empty come back as "", never null.
        return TextUtils.isEmpty(cashBackText) ? "" : cashBackText;
    }

    public void setCashBackText(String cashBackText) {
        this.cashBackText = cashBackText;
    }

    public void setIsCashBackOrder(String isCashBackOrder) {
        this.isCashBackOrder = isCashBackOrder;
    }

    public String getIsCashBackOrder() {
        return isCashBackOrder;
    }

    public boolean isTime() {
        return isTime;
    }

    /**
     * Overloads setTime(String). This version sets the isTime flag and the other sets the time
     * text, so the argument type decides which field changes.
     */
    public void setTime(boolean time) {
        isTime = time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLinkSevenWanliuDialog1() {
        return TextUtils.isEmpty(linkSevenWanliuDialog1) ? "" : linkSevenWanliuDialog1;
    }

    public void setLinkSevenWanliuDialog1(String linkSevenWanliuDialog1) {
        this.linkSevenWanliuDialog1 = linkSevenWanliuDialog1;
    }

    public String getLinkSevenWanliuDialog2() {
        return TextUtils.isEmpty(linkSevenWanliuDialog2) ? "" : linkSevenWanliuDialog2;
    }

    public void setLinkSevenWanliuDialog2(String linkSevenWanliuDialog2) {
        this.linkSevenWanliuDialog2 = linkSevenWanliuDialog2;
    }

    public String getLinkSevenTopImage() {
        return linkSevenTopImage;
    }

    public void setLinkSevenTopImage(String linkSevenTopImage) {
        this.linkSevenTopImage = linkSevenTopImage;
    }

    public boolean isShowCouponList() {
        return isShowCouponList;
    }

    public void setShowCouponList(boolean showCouponList) {
        isShowCouponList = showCouponList;
    }

    public String getGoodsVoListTopText() {
        return goodsVoListTopText;
    }

    public void setGoodsVoListTopText(String goodsVoListTopText) {
        this.goodsVoListTopText = goodsVoListTopText;
    }

    public SelectBoxConfirmEntity.PayListDTO getPayData() {
        return payData;
    }

    public void setPayData(SelectBoxConfirmEntity.PayListDTO payData) {
        this.payData = payData;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public boolean getIsShowCard() {
        return isShowCard;
    }

    public void setIsShowCard(boolean isShowCard) {
        this.isShowCard = isShowCard;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public SelectBoxConfirmEntity.SystemCofigVoDTO getSystemCofigVo() {
        return systemCofigVo;
    }

    public void setSystemCofigVo(SelectBoxConfirmEntity.SystemCofigVoDTO systemCofigVo) {
        this.systemCofigVo = systemCofigVo;
    }

    public List<SelectBoxConfirmEntity.PayListDTO> getPayList() {
        return payList;
    }

    public void setPayList(List<SelectBoxConfirmEntity.PayListDTO> payList) {
        this.payList = payList;
    }

    public List<CouponEntity> getMhUserConuponVoList() {
        // When no list was set, each call returns a fresh empty list. Adding to that list stores
        // nothing on this entity.
        return mhUserConuponVoList == null ? new ArrayList<>() : mhUserConuponVoList;
    }

    public void setMhUserConuponVoList(List<CouponEntity> mhUserConuponVoList) {
        this.mhUserConuponVoList = mhUserConuponVoList;
    }

    public List<SelectBoxConfirmEntity.GoodsVoListDTO> getGoodsVoList() {
        return goodsVoList;
    }

    public void setGoodsVoList(List<SelectBoxConfirmEntity.GoodsVoListDTO> goodsVoList) {
        this.goodsVoList = goodsVoList;
    }

    public List<SelectBoxConfirmEntity.LevelVoListDTO> getLevelVoList() {
        return levelVoList;
    }

    public void setLevelVoList(List<SelectBoxConfirmEntity.LevelVoListDTO> levelVoList) {
        this.levelVoList = levelVoList;
    }

    public String getBoxIcon() {
        return boxIcon;
    }

    public void setBoxIcon(String boxIcon) {
        this.boxIcon = boxIcon;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


}
