/*
 * Maps the integers 1 to 10 to their formal Chinese numerals and back.
 */
package com.tallelia.PocketMoney.enumtype;

public enum CodeType {
    /**
     * 壹,贰,叁,肆,伍,陆,柒,捌,玖,拾
     */
    CodeType1(1, "壹"), CodeType2(2, "贰"), CodeType3(3, "叁"), CodeType4(4, "肆"), CodeType5(5, "伍"), CodeType6(6, "陆"), CodeType7(7, "柒"), CodeType8(8, "捌"), CodeType9(9, "玖"), CodeType10(10, "拾");


    private int value;
    private String name;

    private CodeType(int value, String name) {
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
     * Matches the numeral exactly, e.g. getValue("叁") is 3; any unmatched value, including null,
     * returns 0, which no constant uses.
     */
    public static int getValue(String name) {
        for (CodeType status : CodeType.values()) {
            if (status.name.equals(name)) {
                return status.value;
            }
        }
        return 0;
    }

    /**
     * Reverse lookup; an id outside 1 to 10 returns an empty string.
     */
    public static String getName(int id) {
        for (CodeType status : CodeType.values()) {
            if (status.value == id) {
                return status.name;
            }
        }
        return "";
    }

}
