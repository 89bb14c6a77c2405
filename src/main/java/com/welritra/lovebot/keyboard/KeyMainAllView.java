/*
 * Main keyboard panel that joins KeychildView, ObligatoryView and EmoteView with a paste box. It
 * listens to its child views and forwards events to the KeyboardService given by setThis. Child
 * clicks go to the service's onClick(type). Role taps go to the service's emoteClick together with
 * the trimmed pasted text. onClick and the Toast in emoteClick use the service without a null
 * check, so setThis must be called before user input.
 */
package com.welritra.lovebot.keyboard;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.keyboard.listener.OnChinldListener;
import com.welritra.lovebot.keyboard.listener.OnEmoteListener;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;

public class KeyMainAllView extends RelativeLayout implements OnChinldListener, OnEmoteListener, View.OnClickListener {
    private KeychildView keychildView;
    private EmoteView emoteView;
    private RTextView tv_zhantie;

    /**
     * Inflates nothing, so every child field stays null.
     */
    public KeyMainAllView(Context context) {
        super(context);
    }

    public KeyMainAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_keymainall_view, this);
        keychildView = view.findViewById(R.id.keymainview);
        keychildView.setThis(this);
        ObligatoryView obligatoryView = view.findViewById(R.id.obligatory);
        obligatoryView.setThis(this);
        emoteView = view.findViewById(R.id.emoteview);
        emoteView.setThis(this);
        tv_zhantie = view.findViewById(R.id.tv_zhantie);
        tv_zhantie.setOnClickListener(this);
        // Lets long pasted text scroll inside the box.
        tv_zhantie.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_zhantie){
            // The clipboard is pasted only while the service has an active input connection.
            if (myonClickListener.getCurrentInputConnection() != null){
                String clipboard = UtilText.getClipboard(getContext());
                tv_zhantie.setText(clipboard);
            }
        }
    }

    private KeyboardService myonClickListener;
    public void setThis(KeyboardService myonClickListener) {
        this.myonClickListener = myonClickListener;
    }

    @Override
    public void chinldClick(int type) {
        if (myonClickListener != null){
            myonClickListener.onClick(type);
        }
    }

    public void refreshKey() {
        if (emoteView != null) {
            emoteView.setData();
        }
    }

    /**
     * Restores the placeholder text. The scroll to the top is posted so it runs after the text
     * change has been laid out.
     */
    public void shown() {
        if (tv_zhantie != null){
            tv_zhantie.setText("复制对方的话粘贴到这里");
            tv_zhantie.post(new Runnable() {
                @Override
                public void run() {
                    tv_zhantie.scrollTo(0, 0);
                }
            });
        }
    }

    @Override
    public void emoteClick(APPInitBean.RolesBean emoteBean, String s) {
        if (tv_zhantie != null){
            // A blank box or the untouched placeholder counts as nothing pasted. The role's
            // loading mark, set by EmoteView on tap, is then cleared through load, and the user is
            // prompted instead.
            if (StringUtils.isEmpty(tv_zhantie.getText().toString().trim()) || tv_zhantie.getText().toString().equals("复制对方的话粘贴到这里")){
                Log.i("520it", "请粘贴TA的对话");
                load(emoteBean);
                Toast.makeText(myonClickListener, "请粘贴TA的对话", Toast.LENGTH_SHORT).show();
            }else {
                if (myonClickListener != null && emoteBean != null){
                    myonClickListener.emoteClick(emoteBean, tv_zhantie.getText().toString().trim());
                }
            }
        }
    }

    /**
     * The boolean overload drives KeychildView's loading state; the role overload below clears a
     * role's mark in EmoteView.
     */
    public void load(boolean isLoad){
        if (keychildView != null) keychildView.load(isLoad);
    }

    // 加载
    public void load(APPInitBean.RolesBean emoteBean){
        if (emoteView != null) {
            Log.i("520it", "回去");
            // Posting queues the reset on the view's UI thread.
            emoteView.post(new Runnable() {
                @Override
                public void run() {
                    emoteView.load(emoteBean);
                }
            });
        }
    }

    // vip校验
    public void vipVerify(){
        if (keychildView != null) keychildView.vipVerify();
    }
}
