/*
 * Maps gender codes 1 and 2 to their labels, with lookups in both directions and a list form of
 * id/name maps.
 */
package com.tallelia.PocketMoney.enumtype;

import java.util.ArrayList;
import java.util.HashMap;

public enum GenderType {
    /**
     * 性别 ：1：男；2：女
     */
    nan(1, "男"), nv(2, "女");


    private int value;
    private String name;

    private GenderType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Unknown ids such as 0 or 3 return an empty string.
     */
    public static String getName(int id) {
        for (GenderType status : GenderType.values()) {
            if (status.value == id) {
                return status.name;
            }
        }
        return "";
    }

    /**
     * Returns -1 when no label matches, including for null, so a miss can be told apart from the
     * valid codes 1 and 2.
     */
    public static int getId(String name) {
        for (GenderType status : GenderType.values()) {
            if (status.name.equals(name)) {
                return status.value;
            }
        }
        return -1;
    }

    public static ArrayList<HashMap<String, String>> toArrayList() {

        ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
        for (GenderType status : GenderType.values()) {
            HashMap<String, String> dataMap = new HashMap<String, String>();
            // Appending "" turns the int code into a String so every map value is text, e.g. 1
            // becomes "1".
            dataMap.put("id", status.value + "");
            dataMap.put("name", status.name);
            datalist.add(dataMap);
        }
        return datalist;
    }

}
