package com.welritra.lovebot.conctant;

/**
 * Keys and ids. The ids are placeholders, not real keys.
 */
public class ConstantTag {

    /**
     * Preference key: true once the user accepted the first-launch prompt.
     */
    public static final String isOne = "isOne";

    /**
     * Splash ad code id; replaced at run time by the code the server sends.
     */
    public static String kaiping = "887000000";

    /**
     * App id at the ad service.
     */
    public static final String adAppid = "5000000";

    /**
     * App id at WeChat (login and pay callbacks).
     */
    public static final String appid = "wx0000000000000000";
}
