/*
 * Shows modal loading dialogs built from one layout and keeps every dialog it shows in a shared
 * static list, so one stopLoading call dismisses them all. Each show variant does nothing when the
 * context is null. The cancellable variants close on an outside touch, while showLoadingCancel
 * swallows all key events. Every method that touches the list is synchronized on the class.
 */
package com.welritra.lovebot.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;

import com.melveria.instantreply.R;

import java.util.ArrayList;

/**
 * Description: 弹出框加载动画工具类
 */
public class DialogLoader {


    /**
     * Every dialog shown and not yet cleared; being static, it holds each dialog until stopLoading
     * runs.
     */
    private static final ArrayList<AppCompatDialog> LOADERS = new ArrayList<>();
    private static final String DEFAULT_LOADER = LoaderStyle.ThreeBounce.name();

    /**
     * 弹出加载动画(通过枚举指定加载动画类型)
     */
    public static void showLoading(Context context, Enum<LoaderStyle> type){
        showLoading(context,type.name());
    }

    /**
     * 弹出加载动画
     */
    public static synchronized void showLoading(Context context,String type){
        if (null !=context){
            final AppCompatDialog dialog = new AppCompatDialog(context, R.style.dialog);
            dialog.setContentView(R.layout.pop_base_loading);
            // An outside touch closes the dialog, but it stays in LOADERS until stopLoading clears
            // the list.
            dialog.setCanceledOnTouchOutside(true);
            LOADERS.add(dialog);
            dialog.show();
        }

    }

    /**
     * 弹出加载动画不可取消
     */
    public static synchronized void showLoadingCancel(Context context){
        if (null !=context){
            final AppCompatDialog dialog = new AppCompatDialog(context, R.style.dialog);
            dialog.setContentView(R.layout.pop_base_loading);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key, Back included, so only stopLoading closes
                    // this dialog.
                    return true;
                }
            });
            LOADERS.add(dialog);
            dialog.show();
        }

    }


    public static void showLoading(Context context){
        showLoading(context,DEFAULT_LOADER);
    }

    // Synchronized: a request's doFinally calls this on its own thread while the main thread may too.
    public static synchronized void stopLoading(){
        for (AppCompatDialog dialog:LOADERS){
            if (null !=dialog && dialog.isShowing()){
                dialog.dismiss();
            }
        }
        LOADERS.clear();
    }




}
