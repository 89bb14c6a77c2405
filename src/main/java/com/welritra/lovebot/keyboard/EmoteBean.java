/*
 * Holds an icon string and its display name, both set by the constructor.
 */
package com.welritra.lovebot.keyboard;

public class EmoteBean {
    public String icon;
    public String iconName;
    public EmoteBean(String icon, String iconName) {
        this.icon = icon;
        this.iconName = iconName;
    }
}
