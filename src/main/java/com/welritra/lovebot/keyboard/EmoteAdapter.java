/*
 * Shows each role name in a keyboard grid cell and shakes the cell while that role is loading.
 * EmoteView sets isLoad on tap and clears it through load, then rebinds the item.
 */
package com.welritra.lovebot.keyboard;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welritra.lovebot.bean.APPInitBean;
import com.melveria.instantreply.R;

public class EmoteAdapter extends BaseQuickAdapter<APPInitBean.RolesBean, BaseViewHolder> {
    public EmoteAdapter() {
        super(R.layout.view_item_key);
    }

    @Override
    protected void convert(BaseViewHolder holder, APPInitBean.RolesBean emoteBean) {
        TextView tv_type = holder.getView(R.id.tv_type);
        tv_type.setText(emoteBean.name);
        if (emoteBean.isLoad){
            // repeat(-1) keeps shaking until stop() is called.
            // The shake is kept under the view's tag, so only this view's rebind stops it.
            YoYo.YoYoString yoyo = YoYo.with(Techniques.Shake)
                    .repeat(-1)
                    .playOn(tv_type);
            tv_type.setTag(yoyo);
        }else {
            // A cell bound with isLoad false stops any shake left on its tag by an earlier bind.
            YoYo.YoYoString shake = (YoYo.YoYoString) tv_type.getTag();
            if (shake != null) shake.stop();
        }
    }
}
