/*
 * Builds names from a char prefix, a millisecond timestamp and a random four-digit suffix.
 */
package org.belveto.framework.controller.util.imp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 生成唯一字符串（如图片文件名）
 */
public class UniqueStrCreator {

    /**
     * One shared Random. Calls made in the same millisecond differ only by its 0-9999 draw.
     */
    private static final Random RANDOM = new Random();

    /**
     * @param prefix 前缀字符
     * @return 前缀 + 时间(毫秒) + 4位随机数，如 T20240101120000123_0042
     */
    public static String createUniqueString(char prefix) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // %04d zero-pads the draw, so 42 becomes 0042.
        return prefix + time + "_" + String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
    }
}
