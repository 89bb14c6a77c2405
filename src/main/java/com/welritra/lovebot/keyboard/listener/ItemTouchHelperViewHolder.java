/*
 * Callbacks for a list row when a swipe selects it and when that swipe ends.
 */
package com.welritra.lovebot.keyboard.listener;

public interface ItemTouchHelperViewHolder {
    /**
     * 在滑动时选中条目的时候回调
     */
    void onItemSelected();

    /**
     * 当用户取消滑动的时候的回调
     */
    void onItemClear();
}
