/*
 * Holds one option's position, label text and selection flag, as drawn by KeyItemAdapter.
 */
package com.welritra.lovebot.keyboard;

public class KeyItemBean {
    public int position;
    public String description;
    public boolean isSelect;
    public KeyItemBean(int position, String description, boolean isSelect) {
        this.position = position;
        this.description = description;
        this.isSelect = isSelect;
    }
}
