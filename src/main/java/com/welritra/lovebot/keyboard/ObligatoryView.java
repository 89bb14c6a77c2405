/*
 * Builds the forced-reply panel from view_obligatory_layout and reports its buttons to an
 * OnChinldListener as Constant codes: tv_zantie 5, tv_qingkong 7, tv_fasong 8, and the delete key
 * 6 on click, 9 on long press and 10 when the finger lifts. The listener is not null-checked, so
 * setThis must run before the panel can be touched. Only the constructor taking attributes
 * inflates the layout.
 */
package com.welritra.lovebot.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.welritra.lovebot.keyboard.listener.Constant;
import com.welritra.lovebot.keyboard.listener.OnChinldListener;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RFrameLayout;

/**
 * 强制回复
 */
public class ObligatoryView extends RelativeLayout implements View.OnClickListener {
    private OnChinldListener onChinldListener;

    public ObligatoryView(Context context) {
        super(context);
    }

    public ObligatoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view=LayoutInflater.from(context).inflate(R.layout.view_obligatory_layout, this);
        view.findViewById(R.id.tv_zantie).setOnClickListener(this);
        //删除
        RFrameLayout deleteview= (RFrameLayout) view.findViewById(R.id.delete_tv);
        deleteview.setOnClickListener(this);
        onLong(deleteview);
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs. Touch listeners run before that handling, so a tap reports 10 and
        // then 6.
        deleteview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    Log.i("520it", "抬起");
                    onChinldListener.chinldClick(Constant.ten);
                }
                return false;
            }
        });

        //清空
        view.findViewById(R.id.tv_qingkong).setOnClickListener(this);
        //发送
        view.findViewById(R.id.tv_fasong).setOnClickListener(this);
    }
    private void onLong(RFrameLayout deleteview) {
        deleteview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("520it", "长按");
                onChinldListener.chinldClick(Constant.nine);
                // Returning false marks the long press as not handled, so lifting the finger
                // afterwards also fires the click. A long press therefore gives 9, then 10 and 6.
                return false;
            }
        });

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_zantie) {
            onChinldListener.chinldClick(Constant.five);
        } else if (id == R.id.delete_tv) {
            Log.i("520it", "点击");
            onChinldListener.chinldClick(Constant.six);
        } else if (id == R.id.tv_qingkong) {
            onChinldListener.chinldClick(Constant.seven);
        } else if (id == R.id.tv_fasong) {
            onChinldListener.chinldClick(Constant.eight);
        }


    }

    public void setThis(OnChinldListener onChinldListener) {
        this.onChinldListener=onChinldListener;
    }
}
