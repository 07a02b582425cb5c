/*
 * Maps user level codes 1 to 5 to their tier names and produces an ordered list of id/name maps.
 */
package com.tallelia.PocketMoney.enumtype;

import java.util.ArrayList;
import java.util.HashMap;

public enum UserLevel {
    UserLevel1("1","普通"),UserLevel2("2","铜级"),UserLevel3("3","银级"),UserLevel4("4","金级"),UserLevel5("5","白金");


    private String value;
    private String name;

    private UserLevel(String value, String name) {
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
     * The first exact code match wins, e.g. getName("4") is 金级; a missing or null code returns an
     * empty string.
     */
    public static String getName(String id) {
        for (UserLevel status : UserLevel.values()) {
            if (status.value.equals(id)) {
                return status.name;
            }
        }
        return "";
    }

    /**
     * Creates new maps on every call, so changing the returned list leaves the enum and later
     * calls unaffected.
     */
    public static ArrayList<HashMap<String,String>> toArrayList(){
        ArrayList<HashMap<String,String>> datalist=new ArrayList<HashMap<String,String>>();
        for(UserLevel status:UserLevel.values()){
            HashMap<String,String> dataMap=new HashMap<String,String>();
            dataMap.put("id", status.value);
            dataMap.put("name", status.name);
            datalist.add(dataMap);
        }
        return datalist;
    }
}
