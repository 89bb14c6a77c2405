/*
 * Feeds the horizontal text strip on the pay screen. Each row shows one string, and the adapter
 * reports Integer.MAX_VALUE items while wrapping every position back into the real list by modulo,
 * so the list appears endless.
 */
package com.welritra.lovebot.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;

public class PayHorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public PayHorAdapter() {
        super(R.layout.view_item_payhor);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String payHorZhljBean) {

        RTextView tv_nr = baseViewHolder.getView(R.id.tv_nr);
        tv_nr.setText(payHorZhljBean);
    }

    //不然会发生IndexOutOfBoundsException
    @Override
    public String getItem(int position) {
        // Example: position 25 with twelve strings gives 25 % 12 = 1, which shows the second
        // string.
        int realPosition = position % getData().size();
        return getData().get(realPosition);

    }

    //注意getItemViewType 会影响返回ViewType,通过取余解决IndexOutOfBoundsException
    @Override
    public int getItemViewType(int position) {
        int bottomViewSize = getHeaderLayoutCount() + getData().size();
        // The floor of 1 prevents a modulo by zero when the list and header count are both empty.
        if (bottomViewSize <= 0) {
            bottomViewSize = 1;
        }
        return super.getItemViewType(position % bottomViewSize);
    }


    //返回最大数量，实现无限循环列表
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
