/*
 * Shows a centered popup with a message and two buttons, whose texts are given to the constructor
 * and written into the layout's views in onCreate. Tapping either button first dismisses the
 * popup. It then calls leftButton or rightButton on the listener, but only if one was set through
 * setOnGeneralPopListener. The listener is read at click time, so it can be set before or after
 * the popup is shown.
 */
package com.ixtezo.core.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtezo.core.R;
import com.lxj.xpopup.core.CenterPopupView;

public class CommonPop extends CenterPopupView {

    private String      content;
    private String      left;
    private String      fight;
    private TextView    mLeft;
    private TextView    mRight;

    /**
     * The three strings are only stored here; the views receive them once, in onCreate.
     */
    public CommonPop(Context context, String content, String left, String fight) {
        super(context);
        this.content = content;
        this.left = left;
        this.fight = fight;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_pop_exit;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);

        mLeft = findViewById(R.id.tv_no);
        mLeft.setText(left);

        mRight = findViewById(R.id.tv_yes);
        mRight.setText(fight);

        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });

        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });

    }

    private void leftClick() {
        dismiss();
        if (onGeneralPopListener != null) {
            onGeneralPopListener.leftButton();
        }
    }

    private void rightClick() {
        dismiss();
        if (onGeneralPopListener != null) {
            // rightButton always receives an empty string from this popup.
            onGeneralPopListener.rightButton("");
        }
    }

    private onGeneralPopListener onGeneralPopListener;

    /**
     * Returns this so the call can be chained while building the popup.
     */
    public CommonPop setOnGeneralPopListener(CommonPop.onGeneralPopListener onGeneralPopListener) {
        this.onGeneralPopListener = onGeneralPopListener;
        return this;
    }

    public interface onGeneralPopListener {

        void leftButton();

        void rightButton(String url);
    }

}
