/*
 * Builds two fixed boundary dates once in a static initializer, in the default time zone, and
 * returns them or the current time on request.
 */
package caw.tool.sysinfo.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 拡張日付操作関数
 */
public class DateLib {
    private static Date emptyDate = null;
    private static Date maxDate = null;

    static {
        initData();
    }

    private static void initData() {
        Calendar cal = Calendar.getInstance();
        cal.set(1900, Calendar.JANUARY, 1, 00, 00, 00);
        // Calendar.getInstance starts from the current time and set with six fields leaves the
        // milliseconds alone, so they are cleared here to make the date exact.
        cal.set(Calendar.MILLISECOND, 0);
        emptyDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.set(9999, Calendar.DECEMBER, 31, 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 0);
        maxDate = cal.getTime();
    }

    /**
     * 時分秒ミリ秒無しの日付(1900年1月1日0時0分0秒)を取得する。
     * 
     * @return この日付オブジェクトの表す時刻。
     */
    public static Date getEmptyTime() {
        return emptyDate;
    }
    /**
     * ミリ秒無しの日付(9999年12月31日23時59分59秒)を取得する。
     * 
     * @return この日付オブジェクトの表す時刻。
     */
    public static Date getMaxDate() {
        return maxDate;
    }

    /**
     * 現在のシステム時間から日付を取得する
     * 
     * @return 現在のシステム時間
     */
    public static Date getCurTime() {
        return new Date();
    }

}
