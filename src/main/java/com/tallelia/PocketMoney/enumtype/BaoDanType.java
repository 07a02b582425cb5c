/*
 * Maps policy status codes 0 to 8 to their display labels. It also builds a list of id/name maps
 * covering every status.
 */
package com.tallelia.PocketMoney.enumtype;

import java.util.ArrayList;
import java.util.HashMap;

public enum BaoDanType {
    /**
     * 保单状态 0：待处理；1：待核保；2：待支付；3：保单生效；4：核保失败；5：成保失败；6：支付中;7：已支付;8：支付失败
     */
    BaoDanType0("0", "待处理"), BaoDanType1("1", "待核保"), BaoDanType2("2", "待支付"), BaoDanType3("3", "保单生效"), BaoDanType4("4", "核保失败"), BaoDanType5("5", "成保失败"), BaoDanType6("6", "支付中"), BaoDanType7("7", "已支付"), BaoDanType8("8", "支付失败");


    private String value;
    private String name;

    private BaoDanType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans the constants in declaration order and returns the first label whose code matches,
     * e.g. getName("3") gives 保单生效; an unknown or null code returns an empty string.
     */
    public static String getName(String id) {
        for (BaoDanType status : BaoDanType.values()) {
            if (status.value.equals(id)) {
                return status.name;
            }
        }
        return "";
    }

    /**
     * Builds a fresh list on each call, with one HashMap per constant in declaration order, keyed
     * id and name.
     */
    public static ArrayList<HashMap<String, String>> toArrayList() {
        ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
        for (BaoDanType status : BaoDanType.values()) {
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("id", status.value);
            dataMap.put("name", status.name);
            datalist.add(dataMap);
        }
        return datalist;
    }
}
