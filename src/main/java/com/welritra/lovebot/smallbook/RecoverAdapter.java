/*
 * Shows chat messages in two layouts chosen by item view type. Type 1 uses view_item_zuo and type
 * 2 uses view_item_you. Only type 2 rows reveal the img_fuzi view, whose clicks are handled by the
 * hosting fragment.
 */
package com.welritra.lovebot.smallbook;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welritra.lovebot.bean.ImgChatBean;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;

public class RecoverAdapter extends BaseMultiItemQuickAdapter<ImgChatBean, BaseViewHolder>{


    public RecoverAdapter() {

        addItemType(1, R.layout.view_item_zuo);
        addItemType(2, R.layout.view_item_you);


        // Registers img_fuzi so the fragment's OnItemChildClickListener receives its clicks.
        addChildClickViewIds(R.id.img_fuzi);
    }


    @Override
    protected void convert(BaseViewHolder holder, ImgChatBean item) {

        RTextView message = (RTextView) holder.findView(R.id.message);
        switch(holder.getItemViewType()) {
            case 1:
                //填充数据
                message.setText(item.msg);
                break;
            case 2:

                // img_fuzi is made visible only for type 2 rows, so only those rows offer the
                // child click.
                holder.findView(R.id.img_fuzi).setVisibility(View.VISIBLE);
                //填充数据
                message.setText(item.msg);
                break;
            default:
                break;
        }

    }

}
