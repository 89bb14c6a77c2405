/*
 * Shows a floating button over every screen that leads the user to switch keyboards. A tap
 * compares this app's package with the package of the default input method read from
 * Settings.Secure. On a match it opens the system input-method picker at once. Otherwise it
 * launches MainActivity and, when CommonUtilsTime.isCenterFastClick() allows, opens the picker
 * after a delay. A spinner is shown during this and hidden by inputShow. isActivityOnTop is a
 * separate check on the top task.
 */
package com.welritra.lovebot.keyboard;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.StringUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.util.CommonUtilsTime;
import com.melveria.instantreply.R;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import java.util.List;

public class FloatingWindowPop {

    // 显示悬浮窗
    public static void showWindow(Context context) {
        // Built on the application context with ShowPattern.ALL_TIME, so the float does not depend
        // on any one activity. Its tag names it for later EasyFloat lookups.
        EasyFloat.with(App.application)
                //设置悬浮窗的显示模式
                .setShowPattern(ShowPattern.ALL_TIME)
                //设置吸附方式
                .setSidePattern(SidePattern.RESULT_SIDE)
                //设置悬浮窗是否全屏显示
                .setImmersionStatusBar(true)
                .setTag("xuanfuchuang")
                .setGravity(Gravity.END, -20, 300)
                .setLayout(R.layout.view_float_app, view -> {
                    SpinKitView spin_kit = view.findViewById(R.id.spin_kit);
                    view.findViewById(R.id.rect).setOnClickListener(v -> {
                        String packageName = App.application.getPackageName();
                        String currentName = currentPickerName();
                        Log.i("520it", "packageName=="+packageName + "    currentPickerName=="+currentName);
                        // If either name is empty, the tap does nothing and the spinner stays
                        // hidden.
                        if (!StringUtils.isEmpty(packageName) && !StringUtils.isEmpty(currentName)){
                            spin_kit.setVisibility(View.VISIBLE);
                            // Equal names mean this app's keyboard is already the default input
                            // method.
                            if (packageName.equals(currentName)){
                                Log.i("520it", "是一样的");
                                inputShow(context, spin_kit);
                            }else {
                                Log.i("520it", "不是一样的"+context);
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                // The delayed picker opens only when isCenterFastClick() returns
                                // true; it opens 1500 ms after MainActivity is launched.
                                if (CommonUtilsTime.isCenterFastClick()){
                                    // new Handler() binds to the looper of the calling thread;
                                    // this click listener runs on the main thread.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            inputShow(context, spin_kit);
                                        }
                                    }, 1500);
                                }
                            }
                        }
                    });
                })
                .show();
    }

    /**
     * Returns the package of the default input method, or "" when the content resolver is null or
     * no installed input method has the stored id.
     */
    public static String currentPickerName(){
        InputMethodManager inputMethodManager = (InputMethodManager) App.application
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获取当前系统所有可用键盘
        List<InputMethodInfo> inputMethodInfoList = inputMethodManager
                .getInputMethodList();
        // 当前键盘id，获得的id格式是com.sohu.inputmethod.sogou/.SogouIME
        ContentResolver contentResolver = App.application.getContentResolver();
        if (contentResolver == null) return "";
        String defaultInputMethodId = Settings.Secure.getString(contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // 获取当前设置键盘的包名com.sohu.inputmethod.sogou
        InputMethodInfo inputMethodInfo = null;
        for (InputMethodInfo inputMethodInfo1 : inputMethodInfoList) {
            // A null default id never equals a real id, so that case also ends in "".
            if (inputMethodInfo1.getId().equals(defaultInputMethodId)) {
                inputMethodInfo = inputMethodInfo1;
                break;
            }
        }
        if (inputMethodInfo != null) {
            String s = inputMethodInfo
                    .getPackageName();
            return s;
        } else {
            return "";
        }
    }

    private static void inputShow(Context context, SpinKitView spin_kit){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 弹出输入法选择框
        if (inputMethodManager != null){
            inputMethodManager.showInputMethodPicker();
        }
        // The spinner is hidden right after the picker is requested, whether or not the manager
        // was found.
        spin_kit.setVisibility(View.GONE);
    }

    // 判断Activity是否处于最顶层
    public static boolean isActivityOnTop(Context context, Class<?> clazz) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for; since Android 5.0 this list is limited to the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
        // An empty task list gives false.
        return !taskInfo.isEmpty() && taskInfo.get(0).topActivity.getClassName().equals(clazz.getName());
    }
}
