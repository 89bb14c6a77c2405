/*
 * Builds the VIP purchase panel from vip_view_layout: a three-column grid of plans bound by
 * PayAdapter, a close button and a tv_yhxy link. The plans come from JSON stored under the vipjson
 * key, read when the two-argument constructor runs and again on any later getServicesList call.
 * Tapping a plan moves the single selection. The close button and link send Constant codes three
 * and four to the OnKeyClickListener given through setThis, and clicks are ignored until it is
 * set.
 */
package com.welritra.lovebot.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritra.lovebot.bean.VipServicesBean;
import com.welritra.lovebot.keyboard.listener.Constant;
import com.welritra.lovebot.keyboard.listener.OnKeyClickListener;
import com.melveria.instantreply.R;

import java.util.List;

/**
 * 显示vipview
 */
public class VipViev extends RelativeLayout implements View.OnClickListener {
    private OnKeyClickListener keyboardService;
    private PayAdapter myAdapter;
    /**
     * Index of the highlighted plan: the stored list's chosen plan, else 0.
     */
    private int currSelect = 0;

    public VipViev(Context context) {
        super(context);
    }

    public VipViev(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.vip_view_layout, this);

        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.tv_yhxy).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        myAdapter = new PayAdapter();
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Re-tapping the current plan does nothing. Otherwise, with currSelect 0, a tap on
                // plan 2 unmarks plan 0, sets currSelect to 2, marks plan 2 and redraws both
                // cells.
                if (currSelect == position) {
                    return;
                }
                List<VipServicesBean.BodyBean> data = myAdapter.getData();
                // The list is empty when no stored JSON was found, so this check keeps
                // get(currSelect) from running on an empty list.
                if (data!=null&&data.size()>0){
                    data.get(currSelect).isSelect=false;
                    myAdapter.notifyItemChanged(currSelect);
                    currSelect=position;
                    myAdapter.getData().get(position).isSelect=true;
                    myAdapter.notifyItemChanged(position);
                }
            }
        });
        getServicesList();
    }

    public void setThis(OnKeyClickListener keyboardService) {
        this.keyboardService = keyboardService;
    }

    @Override
    public void onClick(View v) {
        if (keyboardService == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_close) {
            keyboardService.onClick(Constant.three);
        } else if (id == R.id.tv_yhxy) {
            keyboardService.onClick(Constant.four);
        }
    }
    /**
     * 获取vip服务
     */
    public void getServicesList() {
        String vipjson = SPStaticUtils.getString("vipjson");
        // With nothing stored, the grid keeps its current data and currSelect is unchanged.
        if (!StringUtils.isEmpty(vipjson)) {
            Gson gson = new Gson();
            List<VipServicesBean.BodyBean> vipServices;
            vipServices = gson.fromJson(vipjson, new TypeToken<List<VipServicesBean.BodyBean>>() {
            }.getType());
            // Each flagged plan overwrites currSelect, so the last flagged index wins. With none
            // flagged, currSelect keeps its previous value, which is 0 on first load.
            for (int i = 0; i < vipServices.size(); i++) {
                if (vipServices.get(i).isSelect) currSelect = i;
            }
            myAdapter.setNewInstance(vipServices);
        }
    }
}
