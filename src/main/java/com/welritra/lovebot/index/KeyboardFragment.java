/*
 * Runs the keyboard home tab: a banner pager and a wheel picker that follow each other's position,
 * a three-column grid of roles from KeyUtil, a gender switch saved under the "aisex" preference,
 * and buttons that start the floating-window keyboard flow, open the tutorial, or post
 * BackToIndexEvent(1). onBindView builds the grid adapter before getData, because getData and
 * emptyView write into it. The role list is cached in reveal and only shown in onLazyInitView or
 * when a RefreshKeyboard event with isPosition 0 arrives. The static isClickXf flag links a click
 * that lacked overlay permission to the next onResume, which re-checks the permission.
 */
package com.welritra.lovebot.index;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.XXPermissions;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.eventbus.BackToIndexEvent;
import com.welritra.lovebot.eventbus.RefreshKeyboard;
import com.welritra.lovebot.eventbus.RefreshXf;
import com.welritra.lovebot.keyboard.FloatingWindowPop;
import com.welritra.lovebot.keyboard.IndexEmoteAdapter;
import com.welritra.lovebot.keyboard.KeyboardManageActivity;
import com.welritra.lovebot.util.CommonUtilsTime;
import com.welritra.lovebot.util.Utils;
import com.welritra.lovebot.view.MyRecyclerView;
import com.welritra.lovebot.view.WheelView;
import com.welritra.lovebot.view.bottom.BottomItemFragment;
import com.melveria.instantreply.R;
import com.lzf.easyfloat.EasyFloat;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyboardFragment extends BottomItemFragment implements View.OnClickListener {

    /**
     * Null until onBindView runs, which is why onPause, onResume and onDestroy check it before
     * starting or stopping the loop.
     */
    private BannerViewPager banner_view;

    @Override
    public Object setLayout() {
        return R.layout.view_fragment_keyboard;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        banner_view = (BannerViewPager) $(R.id.banner_view);
        $(R.id.img_add_fenge).setOnClickListener(this);
        findViewById(R.id.img_jiaocheng).setOnClickListener(this);
        $(R.id.img_shiyong_keyboard).setOnClickListener(this);
        $(R.id.img_fg).setOnClickListener(this);


        // Pushes the header content below the status bar by the bar's height.
        $(R.id.img_haogan).setPadding(0,Utils.getStatusBarHeight(),0,0);

        // The banner is created before the wheel, and the two listeners then keep their indexes in
        // step.
        setBanner();
        initWheel();


        MyRecyclerView recyclerView = (MyRecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        emoteAdapter = new IndexEmoteAdapter();
        recyclerView.setAdapter(emoteAdapter);
        // Every grid item opens KeyboardManageActivity; the position is not used.
        emoteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                startActivity(new Intent(getActivity(), KeyboardManageActivity.class));
            }
        });


        Switch recy_sz = (Switch) $(R.id.recy_sz);

        TextView xbei = (TextView) $(R.id.xbei);

        // Checked stores "1" and unchecked stores "0", each with its matching label; the listener
        // is attached before the saved state is restored below, so restoring may fire it and write
        // the same value again.
        recy_sz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    xbei.setText("男/女:  男");
                    SPStaticUtils.put("aisex","1");
                }else{
                    xbei.setText("男/女:  女");
                    SPStaticUtils.put("aisex","0");
                }
                Log.i("520it","aisex=="+SPStaticUtils.getString("aisex"));
            }
        });

        // With no stored value the default is "1", so the switch starts checked; any stored value
        // other than "1" is shown as unchecked.
        String aisex = SPStaticUtils.getString("aisex", "1");
        Log.i("520it","aisex=="+aisex);
        if (aisex.equals("1")){

            recy_sz.setChecked(true);
            xbei.setText("男/女:  男");
        }else{
            recy_sz.setChecked(false);
            xbei.setText("男/女:  女");
        }


        // Registered here and unregistered in onDestroy, so refreshKeyboard only receives events
        // while the view exists.
        EventBus.getDefault().register(this);
        // false only caches the list in reveal; onLazyInitView fills the adapter later.
        getData(false);
    }


    private WheelView mWheelFromMinute;
    /**
     * Holds the wheel's last index; both callbacks update it, but only endSelect moves the banner.
     */
    private int mFromMinute = 0;
    private WheelView.OnSelectListener mFromMinuteListener = new WheelView.OnSelectListener() {
        @Override
        public void endSelect(int id, String text) {
            mFromMinute = id;
            // When the wheel stops on index 2, the banner moves to its third page; the banner's
            // page callback then calls setDefault(2) back on the wheel.
            banner_view.setCurrentItem(id);
        }

        @Override
        public void selecting(int id, String text) {
            mFromMinute = id;
        }
    };

    private void initWheel() {
        mWheelFromMinute = (WheelView) findViewById(R.id.from_minute);
        mWheelFromMinute.setWithInputText(false);
        mWheelFromMinute.setOnSelectListener(mFromMinuteListener);
        // Shows three rows at a time. The six labels line up by index with the six banner images,
        // so indexes 0 to 5 mean the same page in both widgets.
        mWheelFromMinute.setItemNumber(3);
        List<String> dataFromMinute = new ArrayList<>();
        dataFromMinute.add("冷战期");
        dataFromMinute.add("刚认识");
        dataFromMinute.add("暧昧拉扯");
        dataFromMinute.add("暗恋好感");
        dataFromMinute.add("普通朋友");
        dataFromMinute.add("热恋交往");
        mWheelFromMinute.refreshData(dataFromMinute);
    }

    private IndexEmoteAdapter emoteAdapter;
    private List<APPInitBean.RolesBean> reveal;
    /**
     * Only events with isPosition 0 reload the grid; all other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshKeyboard(RefreshKeyboard event){
        if (event.isPosition==0){
            getData(true);
        }
    }

    /**
     * Rebuilds the empty view, reloads the list from KeyUtil and caches it in reveal. The adapter
     * is replaced only when isRef is true and the list is not null; otherwise it keeps its current
     * items.
     */
    private void getData(boolean isRef) {

        emptyView();
        List<APPInitBean.RolesBean> mlist = KeyUtil.getListNewJsonStr();

        reveal = mlist;
        if (isRef&&mlist!=null)emoteAdapter.setNewInstance(mlist);

    }



    /**
     * Shows the cached list when the tab is first made visible; if reveal is null the adapter is
     * left as it is.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        if (reveal!=null){
            emoteAdapter.setNewInstance(reveal);
        }

    }

    /**
     * A fresh empty view is inflated on each call; its add button posts BackToIndexEvent(1), the
     * same event the img_fg and img_add_fenge buttons post.
     */
    private void emptyView(){
        View emptyView = View.inflate(getContext(), R.layout.index_key_no_data, null);
        emptyView.findViewById(R.id.tv_addkey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackToIndexEvent(1));
            }
        });
        emoteAdapter.setEmptyView(emptyView);
    }

    /**
     * Ties the banner to the fragment lifecycle, hides the indicator and loads six images. Its
     * page callback sets the wheel's default to the selected page, so swiping the banner also
     * moves the wheel.
     */
    private void setBanner() {
        BannerViewPagerAdapter adapter = new BannerViewPagerAdapter();
        banner_view.registerLifecycleObserver(getLifecycle())
                .setAdapter(adapter)
                .setIndicatorVisibility(View.GONE)
                .create();
        List<Integer> mData = new ArrayList<>();
        mData.add(R.mipmap.icon_icon_banner_one);
        mData.add(R.mipmap.icon_icon_banner_two);
        mData.add(R.mipmap.icon_icon_banner_three);
        mData.add(R.mipmap.icon_icon_banner_four);
        mData.add(R.mipmap.icon_icon_banner_five);
        mData.add(R.mipmap.icon_icon_banner_six);
        banner_view.refreshData(mData);

        banner_view.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mWheelFromMinute.setDefault(position);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner_view != null) {
            banner_view.stopLoop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner_view != null) {
            banner_view.startLoop();
        }

        Log.i("520it","xs");
        // isClickXf is set only by an earlier click that found the overlay permission missing.
        // Returning from the floating-window step checks the permission again, opens
        // OpenKeyboardActivity if it is now granted, and always posts RefreshXf.
        if (isClickXf){
            if (XXPermissions.isGranted(getContext(), "android.permission.SYSTEM_ALERT_WINDOW")){
                startActivity(new Intent(getContext(),OpenKeyboardActivity.class));
            }
            EventBus.getDefault().post(new RefreshXf());
        }
        // Cleared on every resume, so a later resume does not repeat the step.
        isClickXf = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner_view != null) {
            banner_view.stopLoop();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so the flag is shared by all instances of this fragment and outlives any one of
     * them.
     */
    private static boolean isClickXf = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks act only when CommonUtilsTime.isCenterFastClick() returns true; otherwise nothing
        // happens.
        if (CommonUtilsTime.isCenterFastClick()){

            if (id==R.id.img_shiyong_keyboard){//使用悬浮窗按钮

                // When the current picker name equals this app's package, ChatActivity opens
                // directly and the permission check is skipped.
                if (App.application.getPackageName().equals(FloatingWindowPop.currentPickerName())){
                    openActivity(ChatActivity.class);
                    return;
                }
                // With overlay permission the keyboard setup screen opens at once; without it the
                // flag is set and the floating window is shown instead.
                if (XXPermissions.isGranted(getContext(),"android.permission.SYSTEM_ALERT_WINDOW")){
                    startActivity(new Intent(getContext(),OpenKeyboardActivity.class));
                }else{
                    isClickXf = true;
                    xuanfuchuang();
                }
            }else if (id==R.id.img_jiaocheng){
                //点击教程

                getCurrentActivity().getSupportDelegate().start(new TutorialsFragment());
            }else if (id==R.id.img_fg){

                EventBus.getDefault().post(new BackToIndexEvent(1));

            }else if (id==R.id.img_add_fenge){
                EventBus.getDefault().post(new BackToIndexEvent(1));
            }
        }
    }

    /**
     * Shows the floating window only when the EasyFloat window tagged "xuanfuchuang" is not
     * already showing, so repeated clicks do not stack windows.
     */
    private void xuanfuchuang() {
        if (!EasyFloat.Companion.isShow("xuanfuchuang")){
            FloatingWindowPop.showWindow(getContext());
        }
    }
}
