/*
 * Binds each enabled input method into a view_item_toggleboard row with its name, and shows a
 * filled oval when the bean's open flag is set or a hollow one when it is not.
 */
package com.welritra.lovebot.index;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melveria.instantreply.R;

public class ToggleBoardAdapter extends BaseQuickAdapter<InputMethodInfoBean, BaseViewHolder> {
    public ToggleBoardAdapter() {
        super(R.layout.view_item_toggleboard);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputMethodInfoBean item) {
        TextView textView = helper.findView(R.id.tv_name);
        textView.setText(item.name);
        ImageView imageView = helper.findView(R.id.view);
        // Both branches set a drawable because rows are recycled; otherwise a reused row could
        // keep the filled mark.
        if (item.open){
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(),R.drawable.drawable_shape_oval,null));
        }else{
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(),R.drawable.drawable_shape_oval_kong,null));
        }

    }
}
