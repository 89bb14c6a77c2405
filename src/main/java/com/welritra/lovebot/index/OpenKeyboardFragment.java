/*
 * Lists every installed input method with a switch showing whether it is enabled. The list is
 * rebuilt in each onResume, so coming back from the system input settings shows the new state. If
 * this app's own keyboard is already enabled, the screen hands off to ToggleBoardActivity and
 * finishes; otherwise it shows the button that opens the input method settings. initData must
 * create the adapter in onBindView before onResume calls setJianpan with it.
 */
package com.welritra.lovebot.index;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.core.base.LatteFragment;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

public class OpenKeyboardFragment extends LatteFragment implements View.OnClickListener {
    private KeyboardAdapter adapter;
    @Override
    public Object setLayout() {
        return R.layout.view_activity_open_keyboard;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        findViewById(R.id.framelayout_tob).setPadding(0, Utils.getStatusBarHeight(),0,0);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.img_close).setOnClickListener(this);
        tv_openjianpan = (RTextView) findViewById(R.id.tv_openjianpan);
        findViewById(R.id.tv_openjianpan).setOnClickListener(this);
        initData();
    }
    public void initData() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new KeyboardAdapter();
        recyclerView.setAdapter(adapter);
    }
    private RTextView tv_openjianpan;
    /**
     * Builds one bean per installed method, then marks a bean open when its package matches an
     * enabled method; break stops at the first match, so only one bean per enabled entry is
     * marked. For example, installed [A, this app] and enabled [A] marks A only, so the open
     * button is shown.
     */
    private void setJianpan(KeyboardAdapter keyboardAdapter) {
        InputMethodManager    im = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodList = im.getInputMethodList();
        final PackageManager packageManager = _mActivity.getPackageManager();

        List<InputMethodInfoBean> list = new ArrayList<>();
        for (InputMethodInfo methodInfo : methodList) {
            CharSequence label = methodInfo.loadLabel(packageManager);
            Drawable icon = methodInfo.loadIcon(packageManager);
            list.add(new InputMethodInfoBean(methodInfo,false,icon,label.toString(),methodInfo.getPackageName()));
        }
        List<InputMethodInfo> enabledInputMethodList = im.getEnabledInputMethodList();
        for (InputMethodInfo methodInfo : enabledInputMethodList) {
            Log.i("520it","当前输入法包名: "+ methodInfo.getPackageName());
            for (InputMethodInfoBean bean:list){
                if (bean.packageName.equals(methodInfo.getPackageName())){
                    bean.open = true;
                    break;
                }
            }
        }

        keyboardAdapter.setNewInstance(list);
        // Looks only for the bean whose package is this app and stops at the first match; if none
        // is found, the button's visibility is left unchanged.
        for (int i = 0; i < list.size(); i++) {
            InputMethodInfoBean methodInfoBean = list.get(i);
            String packageName = _mActivity.getPackageName();
            if (methodInfoBean.packageName.equals(packageName)){
                if (methodInfoBean.open){//自己app开启了
                    tv_openjianpan.setVisibility(View.GONE);
                    // Finishing after starting ToggleBoardActivity removes this screen, so Back
                    // does not return to it.
                    startActivity(new Intent(_mActivity,ToggleBoardActivity.class));
                    _mActivity.finish();
                }else {
                    tv_openjianpan.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume; onClick clears it just before leaving for the system settings.
        OpenKeyboardActivity.isAd = true;
        Log.i("520it","111222");
        setJianpan(adapter);

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.img_close){
            //关闭
            _mActivity.finish();
        }else if (id==R.id.tv_openjianpan){
            OpenKeyboardActivity.isAd = false;
            // Opens the system screen where input methods are enabled; the list is refreshed when
            // this fragment resumes.
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            startActivity(intent);
        }
    }
}
