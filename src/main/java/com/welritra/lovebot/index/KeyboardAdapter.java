/*
 * Binds each InputMethodInfoBean into a view_item_keyboard row, showing its icon and name and a
 * switch that mirrors the bean's open flag.
 */
package com.welritra.lovebot.index;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melveria.instantreply.R;

public class KeyboardAdapter extends BaseQuickAdapter<InputMethodInfoBean, BaseViewHolder> {
    public KeyboardAdapter() {
        super(R.layout.view_item_keyboard);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputMethodInfoBean item) {
        ImageView icon = helper.findView(R.id.icon);
        TextView name = helper.findView(R.id.tv_name);
        icon.setImageDrawable(item.icon);
        name.setText(item.name);

        // The switch is set in both branches because rows are recycled; setting it only when open
        // would leave a reused row checked for a method that is not enabled.
        Switch recy_sz = helper.findView(R.id.recy_sz);
        if (item.open){
            recy_sz.setChecked(true);
        }else{
            recy_sz.setChecked(false);
        }
    }
}
