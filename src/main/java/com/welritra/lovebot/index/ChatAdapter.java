/*
 * Binds ChatBean rows by item type: type 1 inflates view_chat_zuo and type 2 inflates
 * view_chat_you, each setting the avatar drawable and the message text. Type 1 rows also show one
 * of two button sets, depending on isOne. Clicks on the six registered child ids reach the
 * listener that ChatActivity sets.
 */
package com.welritra.lovebot.index;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;

/**
 * 聊天界面的
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {

    public ChatAdapter() {
        // Keys must equal ChatBean.type values: 1 is the left layout and 2 the right.
        addItemType(1, R.layout.view_chat_zuo);
        addItemType(2, R.layout.view_chat_you);

        // Only these ids produce child-click callbacks.
        addChildClickViewIds(R.id.zuo_tv_fuzi, R.id.tv_xizhao, R.id.tv_en, R.id.img_avatar, R.id.rect_nr, R.id.message);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatBean item) {

        switch (holder.getItemViewType()) {

            case 1:

                // Going by id, zuo_tv_fuzi and tv_xizhao both hold R.id.zuo_tv_fuzi, and tv_fuzi
                // holds R.id.tv_xizhao. So isOne true hides R.id.zuo_tv_fuzi and shows
                // R.id.tv_xizhao and R.id.tv_en, and isOne false does the reverse.
                RTextView zuo_tv_fuzi = (RTextView) holder.findView(R.id.zuo_tv_fuzi);
                RTextView tv_xizhao = (RTextView) holder.findView(R.id.zuo_tv_fuzi);
                RTextView tv_fuzi = (RTextView) holder.findView(R.id.tv_xizhao);
                RTextView tv_en = (RTextView) holder.findView(R.id.tv_en);
                if (item.isOne) {
                    zuo_tv_fuzi.setVisibility(View.GONE);
                    tv_xizhao.setVisibility(View.GONE);
                    tv_fuzi.setVisibility(View.VISIBLE);
                    tv_en.setVisibility(View.VISIBLE);
                } else {
                    zuo_tv_fuzi.setVisibility(View.VISIBLE);
                    tv_xizhao.setVisibility(View.VISIBLE);
                    tv_fuzi.setVisibility(View.GONE);
                    tv_en.setVisibility(View.GONE);
                }
                ImageView imageView = holder.getView(R.id.img_avatar);
                imageView.setImageResource(item.avatar);
                holder.setText(R.id.message, item.message);
                break;
            // Right-side rows have no button set, so only the avatar and message are bound.
            case 2:
                ImageView imageView2 = holder.getView(R.id.img_avatar);
                imageView2.setImageResource(item.avatar);
                holder.setText(R.id.message, item.message);
                break;
        }
    }

}
