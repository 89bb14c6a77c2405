/*
 * Binds each VipServicesBean.BodyBean into a view_item_pay row through BaseQuickAdapter. Each row
 * shows the price, the per-day price, the struck-through original price and the name, and takes
 * its background from the item's isSelect flag and from whether its days value is "-1".
 */
package com.welritra.lovebot.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welritra.lovebot.bean.VipServicesBean;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;

public class PayAdapter extends BaseQuickAdapter<VipServicesBean.BodyBean, BaseViewHolder> {


    public PayAdapter() {
        super(R.layout.view_item_pay);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, VipServicesBean.BodyBean body) {
        TextView tv_jiaqian = helper.getView(R.id.tv_jiaqian);
        tv_jiaqian.setText(body.price);

        RTextView tv_meitian = helper.getView(R.id.tv_meitian);
        // The per-day price gets a "元/天" (yuan per day) suffix.
        tv_meitian.setText(body.dayPrice + "元/天");

        TextView tv_yuanjia = helper.getView(R.id.tv_yuanjia);
        tv_yuanjia.setText(body.oriPrice);

        TextView tv_jidu = helper.getView(R.id.tv_jidu);
        tv_jidu.setText(body.name);

        RelativeLayout rrelative = helper.getView(R.id.rrelative);
        RTextView yici = helper.getView(R.id.yici);
        yici.getHelper();

        // Four cases: selected or not, crossed with days equal to "-1" or not. Days "-1" shows the
        // yici badge and a yj background, and any other value hides the badge. For example,
        // isSelect true with days "30" gives drawable_pay_item_bj_yes and no badge. Every branch
        // sets both visibility and background, so a recycled row never keeps the previous item's
        // state.
        if (body.isSelect){
            if (body.days.equals("-1")) {
                yici.setVisibility(View.VISIBLE);
                rrelative.setBackgroundResource(R.drawable.drawable_pay_item_bj_yj_yes);
            } else {
                rrelative.setBackgroundResource(R.drawable.drawable_pay_item_bj_yes);
                yici.setVisibility(View.GONE);
            }
        }else {
            if (body.days.equals("-1")) {
                yici.setVisibility(View.VISIBLE);
                rrelative.setBackgroundResource(R.drawable.drawable_pay_item_bj_yj_no);
            } else {
                rrelative.setBackgroundResource(R.drawable.drawable_pay_item_bj_no);
                yici.setVisibility(View.GONE);
            }
        }

        Paint mRedPaint = new Paint();
        mRedPaint.setStrokeWidth(5);
        mRedPaint.setColor(Color.BLUE);
        // strike through the original price
        tv_yuanjia.setPaintFlags(tv_yuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }


}
