/*
 * Lists the enabled input methods and marks the one that is currently the default; tapping
 * tv_xuanzhong opens the system input method picker. A receiver for ACTION_INPUT_METHOD_CHANGED is
 * registered in onBindView and unregistered in onDestroy. Each broadcast rebuilds the list through
 * setData(true), and the screen finishes once the default belongs to this app. The first load uses
 * setData(false), so it never finishes the screen.
 */
package com.welritra.lovebot.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.ixtezo.core.base.LatteFragment;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;

import java.util.ArrayList;
import java.util.List;

public class ToggleBoardFragment extends LatteFragment implements View.OnClickListener {
    private ToggleBoardAdapter boardAdapter;
    @Override
    public Object setLayout() {
        return R.layout.view_activity_toggle_board;
    }
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        findViewById(R.id.framelayout_tob).setPadding(0, Utils.getStatusBarHeight(),0,0);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.tv_xuanzhong).setOnClickListener(this);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        boardAdapter = new ToggleBoardAdapter();
        recyclerView.setAdapter(boardAdapter);
        inputMethodChangedReceiver = new InputMethodChangedReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        _mActivity.registerReceiver(inputMethodChangedReceiver, intentFilter);
        setData(false);
    }
    /**
     * Reads only the enabled methods, builds beans with package, label, info and service name,
     * then marks open by comparing packages with the current default.
     */
    private void setData(boolean isOpen) {
        InputMethodManager inputMethodManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methods = inputMethodManager.getEnabledInputMethodList();
        //系统中已启用的输入法列表
        final PackageManager packageManager = _mActivity.getPackageManager();

        List<InputMethodInfoBean> list = new ArrayList<>();
        for (InputMethodInfo methodInfo : methods) {
            CharSequence label = methodInfo.loadLabel(packageManager);
            InputMethodInfoBean infoBean = new InputMethodInfoBean();
            infoBean.packageName = methodInfo.getPackageName();
            infoBean.name = label.toString();
            infoBean.info = methodInfo;
            infoBean.serviceName = methodInfo.getServiceName();
            list.add(infoBean);
            Log.i("520it","包名=="+methodInfo.getPackageName()+"/"+methodInfo.getServiceName());
        }
        String pack = getcurrPack();
        Log.i("520it","pack===="+pack);
        // With an empty package every bean keeps the open value it was built with; otherwise
        // exactly the beans whose package matches are marked open.
        if (!StringUtils.isEmpty(pack)){
            for (InputMethodInfoBean infoBean:list){
                // The match is by package, so several services from one package would all be
                // marked open.
                if (infoBean.packageName.equals(pack)){
                    infoBean.open = true;
                }else{
                    infoBean.open = false;
                }
            }
        }
        boardAdapter.setNewInstance(list);
        // Only the broadcast path passes true; a change that selects another app's keyboard leaves
        // the screen open.
        if (isOpen){
            if (pack.equals(App.application.getPackageName())){
                _mActivity.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("520it","显示");

    }

    /**
     * DEFAULT_INPUT_METHOD holds a "package/service" string, so the part before the first slash is
     * the package; for example "com.example.ime/.ImeService" gives "com.example.ime". A value with
     * no slash comes back whole, and null or empty gives "".
     */
    private String getcurrPack(){
        String currentInputMethodName = Settings.Secure.getString(_mActivity.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        Log.i("520it","===="+currentInputMethodName);
        if (!StringUtils.isEmpty(currentInputMethodName)){

            String s[] = currentInputMethodName.split("/");

            if (0<s.length)return s[0];

        }
        return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.img_close){
            _mActivity.finish();
        }else if (id==R.id.tv_xuanzhong){
            click();
        }
    }
    private void click(){
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The picker only appears on screen; the choice arrives later through the changed
        // broadcast.
        if (imm!=null)imm.showInputMethodPicker();
    }
    /**
     * Non-static inner class so onReceive can call the fragment's setData.
     */
    public class  InputMethodChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("520it","========");
            setData(true);
        }
    }
    private InputMethodChangedReceiver inputMethodChangedReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onBindView on the same activity.
        _mActivity.unregisterReceiver(inputMethodChangedReceiver);
    }

}
