/*
 * Formats byte counts with 1024-based units, keeping one decimal and dropping a trailing ".0".
 */
package com.alnora.gsww.total.common;

import java.util.Locale;

/**
 * 字符串处理
 */
public class StringProcesser {

    /**
     * 字节数转为可读的大小，如 72M、512K、1.5G
     */
    public static String processByte(long bytes) {
        if (bytes >= 1024L * 1024 * 1024) {
            return trim(bytes / (1024.0 * 1024 * 1024)) + "G";
        } else if (bytes >= 1024L * 1024) {
            return trim(bytes / (1024.0 * 1024)) + "M";
        } else if (bytes >= 1024L) {
            return trim(bytes / 1024.0) + "K";
        }
        return bytes + "B";
    }

    private static String trim(double value) {
        // Locale.US fixes the decimal point, which the ".0" check relies on; 1,572,864 bytes gives
        // "1.5M" and 75,497,472 gives "72M".
        String s = String.format(Locale.US, "%.1f", value);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}
