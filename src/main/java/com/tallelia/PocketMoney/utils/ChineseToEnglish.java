/*
 * Converts one character to lowercase pinyin without tone marks using pinyin4j, and keeps only the
 * first reading when a character has several. Characters outside the Chinese range come back
 * unchanged as a one-character string.
 */
package com.tallelia.PocketMoney.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChineseToEnglish {
    /**
     * 获取汉字的拼音（取第一个读音），非汉字字符不变
     *
     * @param chinese 字符
     */
    public static String toEnglish(char chinese) {
        HanyuPinyinOutputFormat hanyupinyin = new HanyuPinyinOutputFormat();
        hanyupinyin.setCaseType(HanyuPinyinCaseType.LOWERCASE);//大小写转化
        hanyupinyin.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不带声调
        // ü is written as the Unicode character ü rather than as "v" or "u:".
        hanyupinyin.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

        char word = chinese;
        String[] pinyinArray = null;

        String str = "";

        // 19968 to 40869 is 0x4E00 to 0x9FA5, the block of CJK unified ideographs that the code
        // treats as Chinese; anything else takes the unchanged branch.
        if (word >= 19968 && word <= 40869) {// 判断是否为汉字
            try {
                pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word, hanyupinyin);
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }

            // If no reading comes back, or the format threw, the result falls back to "1". Callers
            // therefore get "1" rather than null for an unmapped ideograph.
            if (pinyinArray == null) {
                pinyinArray = new String[3];
                pinyinArray[0] = "1";
            }

            // 取第一个读音
            str = pinyinArray[0];
        } else {// 非汉字
            // A one-character string cut to one character is the same text, so the character is
            // returned as it was.
            str = Character.toString(word);
            // 非汉字字符不变
            str = str.substring(0, 1);
        }

        return str;
    }
}
