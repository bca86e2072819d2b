package org.belveto.framework.controller.util.imp;

import java.text.DecimalFormat;

/**
 * 数值格式化
 * 
 */
public class NumFormatUtils {

    /**
     * 重建表达式
     *
     * @param dec
     *            小数位数
     * @return
     */
    private static String rebuild(int dec) {

        StringBuffer nInfo = new StringBuffer();
        // Pattern "#0." followed by dec zeros; dec 2 gives "#0.00", forcing exactly two decimals.
        nInfo.append("#0.");
        for (int i = 0; i < dec; i++) {
            nInfo.append(0);
        }
        return nInfo.toString();
    }

    /**
     * 向下圆整为5的倍数
     *
     * @param num
     *            需要圆整的数值
     * @return
     */
    public static int round5Down(int num) {
        // Integer division truncates toward zero, so value is already the lower multiple for
        // positive input.
        int value = num / 5;
        if (num > 0) {
            num = value * 5;
        } else {
            // Negative input rounds toward minus infinity by rounding the magnitude up: -7 gives
            // -10. Zero also goes here and stays 0.
            num = round5Up(num * -1) * -1;
        }

        return num;
    }

    /**
     * 向上圆整为5的倍数
     *
     * @param num
     *            需要圆整的数值
     * @return
     */
    public static int round5Up(int num) {
        // For positive num: 7 gives 10, 10 stays 10. For zero or negative num, truncation toward
        // zero already rounds up: -7 gives -5.
        int value = num / 5;
        int yu = num % 5;
        if (num > 0) {
            if (yu == 0)
                ;
            else {
                value += 1;
                num = value * 5;
            }
        } else {
            num = value * 5;
        }

        return num;
    }

    /**
     * 转换十进制数
     *
     * @param dec
     *            convert dec
     * @param num
     * @return
     */
    public static String toDec(int dec, double num) {
        if (dec <= 0) {
            // With no decimals the double is truncated, not rounded: 2.9 gives "2".
            return String.valueOf((int) num);
        }

        return new DecimalFormat(rebuild(dec)).format(num);
    }

    /**
     * 转换十进制数
     *
     * @param dec
     *            convert dec
     * @param num
     * @return
     */
    public static String toDec(int dec, int num) {
        if (dec <= 0) {
            return String.valueOf(num);
        }

        return new DecimalFormat(rebuild(dec)).format(num);
    }

    /**
     * 转换十进制数
     *
     * @param dec
     *            convert dec
     * @param num
     * @return
     */
    public static String toDec(int dec, float num) {
        if (dec <= 0) {
            return String.valueOf((int) num);
        }

        return new DecimalFormat(rebuild(dec)).format(num);
    }

}
