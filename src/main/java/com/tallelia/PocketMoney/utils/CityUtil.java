/*
 * Holds public string constants used as keys, and a database file name; it has no methods.
 */
package com.tallelia.PocketMoney.utils;

public class CityUtil {

    public final static String KEY_ABBR = "PROVINCE_ABBR";
    public final static String KEY = "ShenFenXuanZeActivity";
    public final static String KEY_QU = "TouBaoFour1Fragment";
    public final static String KEY_SHI = "TouBaoOneFragment";
    public final static String KEY_SHENG = "BaoFeiShiSuanActivity";
    private final static String DATABASE_NAME = "drive_area.sqlite";
}
