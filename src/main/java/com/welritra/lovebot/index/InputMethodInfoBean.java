/*
 * Plain holder for one input method's InputMethodInfo, open flag, icon, name and package. The
 * five-argument constructor leaves serviceName null; the no-argument constructor leaves every
 * field at its default.
 */
package com.welritra.lovebot.index;

import android.graphics.drawable.Drawable;
import android.view.inputmethod.InputMethodInfo;

/**
 * 输入法信息
 */
public class InputMethodInfoBean {
    public String name;
    public String serviceName;
    public String packageName;
    public InputMethodInfo info;
    public Drawable icon;
    public boolean open;

    public InputMethodInfoBean() {
    }

    public InputMethodInfoBean(InputMethodInfo info, boolean open, Drawable icon, String name, String packageName) {
        this.info = info;
        this.open = open;
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }
}
