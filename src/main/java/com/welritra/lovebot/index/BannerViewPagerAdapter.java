/*
 * Banner pages whose items are drawable resource ids: every page inflates
 * view_item_banner_viewpager, and bindData puts the item's id into its banner_image ImageView.
 */
package com.welritra.lovebot.index;

import android.widget.ImageView;

import com.melveria.instantreply.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class BannerViewPagerAdapter extends BaseBannerAdapter<Integer> {

    @Override
    protected void bindData(BaseViewHolder<Integer> holder, Integer integer, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        imageView.setImageResource(integer);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.view_item_banner_viewpager;
    }

}
