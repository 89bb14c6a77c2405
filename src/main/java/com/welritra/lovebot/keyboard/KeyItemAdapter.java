/*
 * Shows each KeyItemBean's description as a pill colored by isSelect: selected items get purple
 * text on a light purple background, others gray text on white.
 */
package com.welritra.lovebot.keyboard;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;

public class KeyItemAdapter extends BaseQuickAdapter<KeyItemBean, BaseViewHolder> {
    public KeyItemAdapter() {
        super(R.layout.view_key_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyItemBean keyItemBean) {
        RTextView tv_type = holder.getView(R.id.tv_type);
        tv_type.setText(keyItemBean.description);
        RTextViewHelper helper = tv_type.getHelper();
        // Both branches set the text and background colors, so a recycled cell never keeps the
        // previous item's look.
        if (keyItemBean.isSelect){
            tv_type.setTextColor(Color.parseColor("#804DFF"));
            helper.setBackgroundColorNormal(Color.parseColor("#EEE4F8"));
        }else {
            helper.setBackgroundColorNormal(Color.parseColor("#FFFFFF"));
            tv_type.setTextColor(Color.parseColor("#838383"));
        }
    }
}
