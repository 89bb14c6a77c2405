/*
 * Callbacks for edit, select, delete and rotate actions on a sticker.
 */
package com.welritra.lovebot.listener;

public interface OnStickerOperateListener {
    void onEditClicked();

    void onStickerSelected();

    void onDeleteClicked();

    void onRotateClicked();
}
