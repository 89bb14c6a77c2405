/*
 * Resets the stored user session in shared preferences: each string key becomes empty and
 * loginType becomes -1, the value the settings screens treat as logged out.
 */
package com.welritra.lovebot.navigation;

import com.blankj.utilcode.util.SPStaticUtils;

public class UsetSp {
    /**
     * 清理掉用户信息
     */
    public static void spClear() {
        SPStaticUtils.put("uid", "");
        SPStaticUtils.put("nickName", "");
        SPStaticUtils.put("sex", "");
        SPStaticUtils.put("avatarUrl", "");
        SPStaticUtils.put("token", "");
        SPStaticUtils.put("firstReg", "");
        SPStaticUtils.put("loginType", -1);
        SPStaticUtils.put("viptype", "");
        SPStaticUtils.put("appParams", "");

    }

}
