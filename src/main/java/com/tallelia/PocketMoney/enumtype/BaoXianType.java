/*
 * Pairs each insurance kind with a tag string from 1 to 17 and a display name, and provides
 * lookups in both directions.
 */
package com.tallelia.PocketMoney.enumtype;

public enum BaoXianType {
    /**
     * 险种列表
     */
    jqx("1", "交强险"), clssbx("2", "车辆损失险"), xzqczxctyx("3", "选择汽车专修厂特约险"), blddpsx("4", "玻璃单独破碎险"), cshhssx("5", "车身划痕损失险"), fjjdccjbx("6", "附加机动车处境险"), xzjsbssx("7", "新增加设备损失险"), zrssx("8", "自燃损失险"), dszzfbx("9", "第三者责任险"), jtsgjsshpczrx("10", "交通事故精神损害赔偿责任险"), cshwzrx("11", "车上货物责任险"), jsycsryzrx("12", "驾驶员车上人员责任险"), chcsryzrx("13", "乘客车上人员责任险"), qcdqx("14", "全车盗抢险"), dbcfytytk("15", "代步车费用特约条款"), bjmptytk("16", "不见免赔特约条款"), ccs("17", "车船税");

    /**
     * The lookups compare tags with String.equals, so "01" does not match "1".
     */
    private String tag; // 险种标识；1 交强险，2 车辆损失险，3 选择汽车专修厂特约险，4
    // 玻璃单独破碎险，5 车身划痕损失险，6 附加机动车处境险，7 新增加设备损失险，8 自燃损失险，9 第三者责任险，10
    // 交通事故精神损害赔偿责任险，11 车上货物责任险，12 驾驶员车上人员责任险，13 乘客车上人员责任险，14 全车盗抢险 ，15
    // 代步车费用特约条款，16 不见免赔特约条款
    private String type; // 险种名称；

    private BaoXianType(String tag, String type) {
        this.tag = tag;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    /**
     * As an instance method it must be called on some constant, but the result does not depend on
     * which one. For example, getType("9") gives 第三者责任险, while a null, empty or unknown tag
     * returns null.
     */
    public String getType(String tag) {
        if (tag != null && !tag.equals("")) {
            for (BaoXianType xianType : BaoXianType.values()) {
                if (xianType.getTag().equals(tag)) {
                    return xianType.getType();
                }
            }
        }
        return null;
    }

    /**
     * Reverse lookup by exact name; null, empty or unmatched names give null, where the other
     * enums here return an empty string or a number on a miss.
     */
    public String getTag(String type) {
        if (type != null && !type.equals("")) {
            for (BaoXianType xianType : BaoXianType.values()) {
                if (xianType.getType().equals(type)) {
                    return xianType.getTag();
                }
            }
        }
        return null;
    }

}
