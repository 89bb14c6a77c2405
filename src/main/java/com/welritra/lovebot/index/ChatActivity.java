/*
 * Shows a chat list above an input box. Sent text is appended as a right-side row, and taps on the
 * left-side row's buttons copy text to the clipboard through Utils.clip. initView wires the
 * RecyclerView, ChatAdapter, click listeners, the text watcher, the keyboard-height listener and
 * EventBus registration; initData then seeds one instruction row. The send button is hidden while
 * the input, stripped of spaces, is empty. A global layout listener pads the content view by the
 * soft keyboard's height. An EvenBusChat event finishes the screen, and onDestroy unregisters from
 * EventBus.
 */
package com.welritra.lovebot.index;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtezo.core.abs.AbsTextWatcher;
import com.gyf.immersionbar.ImmersionBar;
import com.welritra.lovebot.eventbus.EvenBusChat;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    private REditText et_neirong;
    private RTextView tv_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity_chat);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // initView must run first: it creates chatAdapter, et_neirong and tv_send, which initData
        // uses.
        initView();
        initData();
    }

    public void initView() {
        // Top padding equal to the status bar height keeps the title frame below the status bar.
        findViewById(R.id.framelayout_tob).setPadding(0, Utils.getStatusBarHeight(), 0, 0);//状态兰占位
        findViewById(R.id.img_close).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("聊天键盘");
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(ChatActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter();
        recyclerView.setAdapter(chatAdapter);
        // On ACTION_DOWN, a focused EditText loses the keyboard when the touch falls outside its
        // bounds; returning false lets the RecyclerView still scroll and dispatch clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v2 = getCurrentFocus();
                    // isShouldHideKeyboard returns false for a null view, so getWindowToken is
                    // only called on a non-null focus.
                    if (isShouldHideKeyboard(v2, event)) {
                        hideKeyboard(ChatActivity.this, v2.getWindowToken());
                    }
                }
                return false;
            }
        });
        chatAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                if (view.getId() == R.id.linear) {
                    View v2 = getCurrentFocus();
                    if (v2 != null) {
                        hideKeyboard(ChatActivity.this, v2.getWindowToken());
                    }
                } else if (view.getId() == R.id.zuo_tv_fuzi) { //复制内容
                    Log.i("520it", "chatAdapter==" + chatAdapter);
                    if (chatAdapter != null) {
                        List<ChatBean> chatBeans = chatAdapter.getData();

                        if (chatBeans != null && chatBeans.size() > 0) {
                            Log.i("520it", "复制" + chatBeans.get(position));
                            if (chatBeans.get(position) != null) {
                                Utils.clip(chatBeans.get(position).message, getBaseContext());
                            }
                        }
                    }
                } else if (view.getId() == R.id.tv_xizhao) { //洗澡
                    Log.i("520it", "我去洗澡了");
                    RTextView rTextView = (RTextView) view;
                    Utils.clip(rTextView.getText().toString().trim(), getBaseContext());
                } else if (view.getId() == R.id.tv_en) { //嗯
                    Log.i("520it", "嗯");
                    RTextView rTextView = (RTextView) view;
                    Utils.clip(rTextView.getText().toString().trim(), getBaseContext());
                } else if (view.getId() == R.id.img_avatar) { //头像

                    Log.i("520it", "头像");
                } else if (view.getId() == R.id.rect_nr) { //内容

                    Log.i("520it", "内容");
                } else if (view.getId() == R.id.message) { //右边的内容

                    Log.i("520it", "右边的内容");
                }

            }
        });

        // Whole-row clicks hide the keyboard only when the clicked view's id is R.id.linear and
        // some view holds focus.
        chatAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.linear) {

                    View v2 = getCurrentFocus();
                    if (v2 != null) {
                        Log.i("520it", "隐藏");
                        hideKeyboard(ChatActivity.this, v2.getWindowToken());
                    }
                }
            }
        });


        tv_send = (RTextView) findViewById(R.id.tv_send);
        et_neirong = (REditText) findViewById(R.id.et_neirong);
        // Every edit recomputes the send button's visibility.
        et_neirong.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                isSendGone();
            }
        });
        tv_send.setOnClickListener(this);
        initKeyboardListener();


        // EventBus needs at least one @Subscribe method on a registered object; evenBusChat
        // provides it, and onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    /**
     * 关闭聊天界面
     *
     * @param eventBusChat
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evenBusChat(EvenBusChat eventBusChat) {
        // Delivered on the main thread, so finish is called from the UI thread whatever thread
        // posted the event.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three are assigned in initView and are used by the later listeners and by initData.
     */
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public void initData() {
        List<ChatBean> list = new ArrayList<>();
        // Seeds a single instruction row. Type 1 picks the left layout, and isOne true shows the
        // tv_xizhao and tv_en buttons instead of the copy button.
        list.add(new ChatBean("1.在下面黏贴/输入对方的话，点击发送：\n" + "2.再点击任意风格，即生成对应回复。", R.mipmap.icon_icon_avatar_zuo, true, 1));
        // setNewInstance replaces the adapter data with this list.
        chatAdapter.setNewInstance(list);
        // The input starts empty, so this hides the send button at first.
        isSendGone();
    }


    private void isSendGone() {
        // Removes interior spaces after trimming, so text made only of spaces counts as empty. For
        // example, "  " becomes "" and hides the button, while "a b" becomes "ab" with length 2
        // and shows it.
        String strNeirong = et_neirong.getText().toString().trim().replace(" ", "");
        int length = strNeirong.length();
        Log.i("520it", "==" + length);
        if (length <= 0) {
            tv_send.setVisibility(View.GONE);
        } else {
            tv_send.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            finish();
        } else if (v.getId() == R.id.tv_send) {
            // Only trimmed here, so interior spaces are kept in the sent message.
            String strNeirong = et_neirong.getText().toString().trim();
            if (!StringUtils.isEmpty(strNeirong)) {
                // Type 2 uses the right-side layout; isOne false has no effect there.
                ChatBean chatBean = new ChatBean(strNeirong, R.mipmap.icon_icon_avatar_you, false, 2);
                chatAdapter.addData(chatBean);
                // Clearing the field fires the text watcher, which hides the send button again.
                et_neirong.setText("");
                // Scrolls to the newest row; with 3 items the target index is 2.
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

        }
    }


    /**
     * Returns true only for an EditText when the touch lies outside its rectangle from
     * getLocationInWindow, and edges count as outside. For example, left 0, top 1800, width 1000
     * and height 120 give 0..1000 by 1800..1920. Then y 1700 returns true and (500, 1850) returns
     * false.
     */
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] inputDisplay = {0, 0};
            v.getLocationInWindow(inputDisplay);
            int left = inputDisplay[0];//左边的位置
            int top = inputDisplay[1];//顶部的位置
            int bottom = top + v.getHeight();//底部的位置
            int right = left + v.getWidth();//右边的位置

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity, IBinder token) {
        // A null token skips the call; HIDE_NOT_ALWAYS asks the system to hide the soft keyboard
        // unless it was shown with SHOW_FORCED.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            Objects.requireNonNull(im).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initKeyboardListener() {
        View decorView = getWindow().getDecorView();
        View contentView = findViewById(android.R.id.content);
        // The listener runs on every layout pass of the window, which includes the keyboard
        // opening and closing.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, contentView));
    }

    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                decorView.getWindowVisibleDisplayFrame(r);
                // The difference is the screen height minus the visible frame's bottom; for example
                // 2340 - 1500 gives 840 px of bottom padding.
                final int heightDiff = decorView.getContext().getResources().getDisplayMetrics().heightPixels - (r.bottom);//这里就是软键盘的高度
                // A positive gap is treated as the keyboard height. The bottom padding is set to
                // it and the list jumps to its last row, but only when the padding differs, so
                // repeated layouts with the same gap do nothing. With no gap the padding is reset
                // to 0 once.
                if (heightDiff > 0) {
                    if (contentView.getPaddingBottom() != heightDiff) {
                        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                        contentView.setPadding(0, 0, 0, heightDiff);//设置键盘的高度
                    }
                } else if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        };
    }


}
