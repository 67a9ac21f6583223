package com.telvito.qyyz.utils;

import java.math.BigDecimal;

/**
 * Formats money: rounded to a number of places, and split at the point into the whole part and
 * the fraction (with its point).
 */
public final class FormatUtil {
    private FormatUtil() {
    }

    public static String getStringByRound(String value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String getPositiveHalf(String value) {
        int point = value.indexOf('.');
        return point < 0 ? value : value.substring(0, point);
    }

    public static String getNegativeHalf(String value) {
        int point = value.indexOf('.');
        return point < 0 ? "" : value.substring(point);
    }
}
