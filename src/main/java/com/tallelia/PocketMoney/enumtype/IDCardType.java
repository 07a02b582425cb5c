/*
 * Lists identity document types with two-digit code strings and display names. It offers a lookup
 * from code to name and a list of id/name maps.
 */
package com.tallelia.PocketMoney.enumtype;

import java.util.ArrayList;
import java.util.HashMap;

public enum IDCardType {
    /**
     * Codes run 01 to 20 in declaration order, but the last constant, IDCardType21, carries code
     * 99, so lookups must use the code and not the number in the constant's name.
     */
    IDCardType1("01", "身份证"), IDCardType2("02","户口薄"), IDCardType3("03","护照"), IDCardType4("04","军官证"), IDCardType5("05","驾驶执照"), IDCardType6("06","返乡证"), IDCardType7("07","组织机构代码证"), IDCardType8("08","士兵证"), IDCardType9("09","临时身份证"), IDCardType10("10","警官证"), IDCardType11("11","学生证"), IDCardType12("12","军官离退休证"), IDCardType13("13","港澳通行证"), IDCardType14("14","台湾通行证"), IDCardType15("15","旅行证") , IDCardType16("16","居留证件"),IDCardType17("17","中国护照"), IDCardType18("18","台胞证") , IDCardType19("19","无法收集证件资料"), IDCardType20("20","工商注册号码"), IDCardType21("99","其它");


    private String value;
    private String name;

    private IDCardType(String value, String name) {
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
     * Codes are compared exactly, so "1" does not match "01"; an unknown or null code returns an
     * empty string.
     */
    public static String getName(String id) {
        for (IDCardType type : IDCardType.values()) {
            if (type.value.equals(id)) {
                return type.name;
            }
        }
        return "";
    }

    /**
     * Entries follow declaration order, so code 99 comes last and is not sorted by code.
     */
    public static ArrayList<HashMap<String,String>> toArrayList(){
        ArrayList<HashMap<String,String>> datalist=new ArrayList<HashMap<String,String>>();
        for(IDCardType type:IDCardType.values()){
            HashMap<String,String> dataMap=new HashMap<String,String>();
            dataMap.put("id", type.value);
            dataMap.put("name", type.name);
            datalist.add(dataMap);
        }
        return datalist;
    }

}
