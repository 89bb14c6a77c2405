/*
 * Builds the keyboard's main panel from view_key_main: a horizontal tab strip with one selected
 * tab, plus buttons for switching keyboard, opening settings and a VIP icon. Button clicks become
 * Constant codes zero, one and two and go to the OnChinldListener given through setThis; until
 * that call, clicks are ignored. vipVerify shows the VIP icon only for non-VIP users. Only the
 * two-argument constructor inflates and wires the layout; the one-argument one leaves the view
 * empty, so tv_vip stays null there.
 */
package com.welritra.lovebot.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welritra.lovebot.index.KeyUtil;
import com.welritra.lovebot.keyboard.listener.Constant;
import com.welritra.lovebot.keyboard.listener.OnChinldListener;
import com.melveria.instantreply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class KeychildView extends RelativeLayout implements View.OnClickListener {
    private OnChinldListener keyboardService;
    /**
     * Index of the selected tab; it starts at 0, matching the first item, which is built already
     * selected.
     */
    private int thisposition = 0;
    private ImageView tv_vip;

    public KeychildView(Context context) {
        super(context,null);

    }

    public KeychildView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_key_main, this);
        //切换键盘
        view.findViewById(R.id.tv_qh).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        KeyItemAdapter mAdapter = new KeyItemAdapter();

        recyclerView.setAdapter(mAdapter);
        List<KeyItemBean> list = new ArrayList<>();
        // Each bean's position field equals its list index (0 and Constant.one, which is 1). The
        // click handler reuses that field as an index, so any new tab must keep the two equal.
        list.add(new KeyItemBean(thisposition,"打招呼",true));
        list.add(new KeyItemBean(Constant.one,"开场白",false));
        mAdapter.setNewInstance(list);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<KeyItemBean> items = mAdapter.getData();
                // Tapping the tab that is already selected changes nothing. Otherwise the old tab
                // is cleared and redrawn before the new one is marked. For example, with tab 0
                // selected, tapping tab 1 clears item 0, sets thisposition to 1 and marks item 1.
                if (!items.get(position).isSelect) {
                    //原来的
                    items.get(thisposition).isSelect = false;
                    mAdapter.notifyItemChanged(thisposition);
                    thisposition = items.get(position).position;
                    items.get(position).isSelect = true;
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        //开启设置界面
        view.findViewById(R.id.img_sezhi).setOnClickListener(this);

        // Looked up on this layout; vipVerify relies on it being non-null, which only holds after
        // this constructor has run.
        tv_vip = (ImageView) findViewById(R.id.tv_vip);

        tv_vip.setOnClickListener(this);

    }

    public void load(boolean is_get){

    }

    @Override
    public void onClick(View v) {
        if (keyboardService == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_qh) {
            keyboardService.chinldClick(Constant.zero);
        } else if (id == R.id.img_sezhi) {
            keyboardService.chinldClick(Constant.one);
        } else if (id == R.id.tv_vip) {
            keyboardService.chinldClick(Constant.two);
        }

    }

    public void setThis(OnChinldListener keyboardService) {
        this.keyboardService = keyboardService;
    }
    /**
     * Reads KeyUtil.isVip() each time it runs, so the icon only follows a change in VIP state when
     * this is called again.
     */
    public void vipVerify() {
        if (!KeyUtil.isVip()) {
            if (tv_vip != null) {
                tv_vip.setVisibility(VISIBLE);
            }
        } else {
            if (tv_vip != null) {
                tv_vip.setVisibility(GONE);
            }
        }
    }


}
