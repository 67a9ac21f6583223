package com.telvito.qyyz.entity;

import java.util.List;

/**
 * Goods of a box shown to a buyer who is about to leave, under the heading official1.
 */
public class OpenBoxShowGoods {
    public String official1;
    public List<GoodsDetailsVoListDTO> goodsDetailsVoList;

    public static class GoodsDetailsVoListDTO {
        public String name;
        public String icon;
        public String levelIcon;
        public String priceCash;
    }
}
