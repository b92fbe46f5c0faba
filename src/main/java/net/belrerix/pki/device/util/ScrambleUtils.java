/*
 * Builds a padded copy of a string by placing one random character after each original character.
 * The result is twice as long, and the original sits at the even indexes.
 */
package net.belrerix.pki.device.util;

import android.text.TextUtils;

import java.util.Random;

public class ScrambleUtils {
    /**
     * A zero or negative length returns an empty string. Otherwise each character is drawn
     * uniformly from the fixed base string using java.util.Random.
     */
    private static String randomChars(int length) {
        int len = length > 0 ? length : 0;
        if (len <= 0) {
            return "";
        }

        final String base = "~@#$%&*-_+=0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder(len);
        for (int i = 0; i < len; i ++) {
            stringBuilder.append(base.charAt(random.nextInt(base.length())));
        }
        return stringBuilder.toString();
    }

    /**
     * 在每个字符后插入一个随机字符
     * @param data 原始数据
     * @return 插入随机字符后的数据
     */
    public static String interleaveRandomChars(String data) {
        // Null and empty input are returned unchanged. For example, "ab" becomes "a?b?", where
        // each ? is one random character from the base set.
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int length = data.length();
        for (int i = 0; i < length; i ++) {
            char ch = data.charAt(i);
            stringBuilder.append(ch);
            String random = randomChars(1);
            stringBuilder.append(random);
        }
        return stringBuilder.toString();
    }
}
