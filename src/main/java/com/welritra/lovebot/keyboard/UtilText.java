/*
 * Reads the primary clipboard clip and returns its first item as text, or an empty string when
 * there is nothing to read.
 */
package com.welritra.lovebot.keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UtilText {
    //获取剪切板的内容
    public static String getClipboard(Context mContext) {
        String copyContent = "";
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        if (cmb.hasPrimaryClip()) {
            ClipData data = cmb.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                // coerceToText turns non-text items such as URIs or intents into text. Only the
                // first item is used, even if the clip holds several.
                CharSequence cString = data.getItemAt(0).coerceToText(mContext);
                if (cString != null) {
                    copyContent = cString.toString();
                }
            }

        }
        return copyContent;
    }
}
