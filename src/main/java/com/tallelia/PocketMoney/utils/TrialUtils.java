/*
 * Returns a fixed premium list for one of three plans (0, 1 or 2), keyed by coverage name. Car
 * prices from 5 to 10 inclusive select the lower price set, prices above 10 the higher one.
 * Nothing is calculated: every premium is a constant string, and coty does not affect the result.
 */
package com.tallelia.PocketMoney.utils;

import java.util.LinkedHashMap;

public class TrialUtils {

    /**
     * @param type
     *            方案 0 1 2
     * @param coty
     *            未使用
     * @param CarPrice
     *            车价，5-10 或大于 10 时有结果
     * @return 险种及保费
     */
    public static LinkedHashMap<String, Object> getTrial(int type, int coty, double CarPrice) {
        // LinkedHashMap keeps the insertion order, so entries come out in the order they are put.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // An unknown type, or a price below 5 (including NaN), matches no branch and returns an
        // empty map.
        switch (type) {
            case 0:
                if (CarPrice >= 5 && CarPrice <= 10) {
                    map.put("三者险(保额30万)", "963.9");
                    map.put("车损险", "794.58");
                    map.put("司乘险(驾驶人)", "23.8");
                    map.put("司乘险(乘客)", "108.29");
                    map.put("玻璃险(国产)", "50.81");
                    map.put("不计免赔", "283.58");
                } else if (CarPrice > 10) {
                    map.put("三者险(保额30万)", "970.2");
                    map.put("车损险", "1170.2");
                    map.put("司乘险(驾驶人)", "24.99");
                    map.put("司乘险(乘客)", "64.4");
                    map.put("玻璃险(国产)", "111.48");
                    map.put("不计免赔", "334.47");
                }
                break;
            // Plan 1 has three items. Above 10 its deductible waiver is 321.07 rather than 334.47;
            // for example, getTrial(1, 0, 12) gives 970.2, 1170.2 and 321.07.
            case 1:
                if (CarPrice >= 5 && CarPrice <= 10) {
                    map.put("三者险(保额30万)", "963.9");
                    map.put("车损险", "794.58");
                    map.put("不计免赔", "283.58");
                } else if (CarPrice > 10) {
                    map.put("三者险(保额30万)", "970.2");
                    map.put("车损险", "1170.2");
                    map.put("不计免赔", "321.07");
                }
                break;
            // Plan 2 is plan 0 plus theft and scratch cover; scratch is 238 at both price levels.
            case 2:
                if (CarPrice >= 5 && CarPrice <= 10) {
                    map.put("三者险(保额30万)", "963.9");
                    map.put("车损险", "794.58");
                    map.put("司乘险(驾驶人)", "23.8");
                    map.put("司乘险(乘客)", "108.29");
                    map.put("盗抢险", "194.76");
                    map.put("玻璃险(国产)", "50.81");
                    map.put("划痕险", "238");
                    map.put("不计免赔", "283.58");
                } else if (CarPrice > 10) {
                    map.put("三者险(保额30万)", "970.2");
                    map.put("车损险", "1170.2");
                    map.put("司乘险(驾驶人)", "24.99");
                    map.put("司乘险(乘客)", "64.4");
                    map.put("盗抢险", "295.69");
                    map.put("玻璃险(国产)", "111.48");
                    map.put("划痕险", "238");
                    map.put("不计免赔", "334.47");
                }
                break;
        }
        // Values are strings, so callers must parse them to do arithmetic.
        return map;
    }

}
