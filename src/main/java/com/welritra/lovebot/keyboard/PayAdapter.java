/*
 * Binds each VIP plan bean into a view_item_adapter cell: name, price and a per-day price line, a
 * background that marks the selected plan, and a badge shown only when isFavorable is set. The
 * selected look comes only from each bean's isSelect flag, so callers change the flag and notify
 * the item to redraw it.
 */
package com.welritra.lovebot.keyboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welritra.lovebot.bean.VipServicesBean;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RBaseHelper;

public class PayAdapter extends BaseQuickAdapter<VipServicesBean.BodyBean, BaseViewHolder> {
    public PayAdapter() {
        super(R.layout.view_item_adapter);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipServicesBean.BodyBean bean) {
        TextView tv_jidu = holder.getView(R.id.tv_jidu);
        TextView tv_jiaqian = holder.getView(R.id.tv_jiaqian);
        RTextView tv_meitian = holder.getView(R.id.tv_meitian);

        tv_jidu.setText(bean.name);
        tv_jiaqian.setText(bean.price);
        // Builds the per-day line from dayPrice; for example, a dayPrice of 0.5 gives 仅0.5/天.
        tv_meitian.setText("仅" + bean.dayPrice + "/天");
        RLinearLayout rLinearLayout = holder.getView(R.id.rlinear);
        RBaseHelper helper = rLinearLayout.getHelper();
        // Both branches set the background because cells are recycled; without the else branch, a
        // cell last drawn as selected would keep that look.
        if (bean.isSelect) {
            helper.setBackgroundDrawableNormal(ContextCompat.getDrawable(getContext(), R.mipmap.icon_icon_pay_xz));
        } else {
            helper.setBackgroundDrawableNormal(ContextCompat.getDrawable(getContext(), R.drawable.bj_pay_item_drawable));
        }
        TextView textView = holder.getView(R.id.tv_zuiduo);
        if (bean.isFavorable) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

    }
}
