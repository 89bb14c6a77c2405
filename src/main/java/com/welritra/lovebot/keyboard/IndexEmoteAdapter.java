/*
 * Binds each role's name into a cell of the view_item_index_emote layout, with no click handling
 * or loading animation.
 */
package com.welritra.lovebot.keyboard;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welritra.lovebot.bean.APPInitBean;
import com.melveria.instantreply.R;

public class IndexEmoteAdapter extends BaseQuickAdapter<APPInitBean.RolesBean, BaseViewHolder> {
    public IndexEmoteAdapter() {
        super(R.layout.view_item_index_emote);
    }

    @Override
    protected void convert(BaseViewHolder holder, APPInitBean.RolesBean emoteBean) {
        TextView tv_type = holder.getView(R.id.tv_type);
        tv_type.setText(emoteBean.name);
    }
}
