/*
 * Keeps a daily quota of uses through SPStaticUtils, storing a count under TEXT_TONUMBER and the
 * date of the last reset under TEXT_TIME. isGo first refreshes the quota for a new day and then
 * spends one use if any remain.
 */
package com.welritra.lovebot.util;

import com.blankj.utilcode.util.SPStaticUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @description 次数管理用户（每天恢复五条的配置）
 */
public class NumberOfTimes {

    private static String TEXT_TIME = "TEXT_TIME";
    private static String TEXT_TONUMBER = "TEXT_TONUMBER";
    /**
     * Never assigned in this class, so it keeps Java's default of 0, and isGo allows a use while
     * the count is above 0.
     */
    private static int MAXIMUM;

    /**
     * @description 设置文本可用次数
     */
    public static void saveTextToNumber(int account) {
        SPStaticUtils.put(TEXT_TONUMBER, account);
    }

    private static void saveTime(String time) {
        SPStaticUtils.put(TEXT_TIME, time);
    }

    private static String getTime() {
        return SPStaticUtils.getString(TEXT_TIME, "");
    }

    /**
     * @description 获取文本可用次数，默认0
     */
    public static int getTextToNumber() {

        return SPStaticUtils.getInt(TEXT_TONUMBER, 0);
    }

    /**
     * @description 刷新次数
     */
    public static void refreshNumber() {
        Calendar todayCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date is formatted in the device's default time zone, so the reset follows the local
        // calendar day; the empty default read on first run never equals a date, so it triggers a
        // reset.
        String mostPostTime = sdf.format(todayCalendar.getTime());

        if (!mostPostTime.equals(getTime())) {
            // A new day overwrites any remaining count with 5, so unused uses do not carry over.
            saveTextToNumber(5);
            saveTime(mostPostTime);
        }
    }

    /**
     * @description 是否放行
     */
    public static boolean isGo(){
        refreshNumber();
        int textToNumber = getTextToNumber();

        // Example: on a fresh day the count is 5; five calls return true and leave 0, and the
        // sixth returns false without changing it.
        if (textToNumber > MAXIMUM) {
            saveTextToNumber(textToNumber - 1);
            return true;
        }

        return false;
    }
}
