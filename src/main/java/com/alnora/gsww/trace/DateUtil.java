/*
 * Wall-clock time in milliseconds since the epoch, from System.currentTimeMillis.
 */
package com.alnora.gsww.trace;

/**
 * 时间工具
 */
public class DateUtil {

    public static long getMillis() {
        return System.currentTimeMillis();
    }
}
