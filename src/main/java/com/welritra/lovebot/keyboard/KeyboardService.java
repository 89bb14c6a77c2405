/*
 * Input method whose view holds a main key panel and a VIP panel, routing numbered button codes to
 * edits on the current InputConnection and turning emote taps into AI chat requests whose decoded
 * answer is typed at the cursor. State is shared through SPStaticUtils: "gaibian" is set to 1 by
 * the management screen, read when the window shows and reset to -1 when it hides; "shiyong"
 * counts trial uses; "chatContent" holds the Base64 question/answer history. The static isLoad is
 * true while a chat request runs and is cleared by endHttp or when the window shows. Screens are
 * opened through openStartActivity, which either posts an OpenKeyEvent or starts an activity in a
 * new task.
 */
package com.welritra.lovebot.keyboard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.sdk.openadsdk.TTAppContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.bean.APPInitBean.RolesBean;
import com.welritra.lovebot.bean.BodyBean.ContentBean;
import com.welritra.lovebot.eventbus.OpenKeyEvent;
import com.welritra.lovebot.index.KeyUtil;
import com.welritra.lovebot.keyboard.listener.OnAiChatListener;
import com.welritra.lovebot.keyboard.listener.OnEmoteListener;
import com.welritra.lovebot.keyboard.listener.OnKeyClickListener;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.my.PayActivity;
import com.welritra.lovebot.navigation.UsetSp;
import com.melveria.instantreply.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KeyboardService extends InputMethodService implements OnKeyClickListener, OnEmoteListener {


    private KeyMainAllView keyMainView;
    private VipViev vipview;
    /**
     * Written on the main thread by codes 9 and 10 and read by the deleteChar thread, hence
     * volatile.
     */
    private volatile boolean isDelete = false;
    public static boolean isLoad = false;
    /**
     * Last role sent to chat; onWindowHidden passes it to endHttp so the panel's loading state is
     * reset when the keyboard closes.
     */
    private RolesBean emoteBean;

    @Override
    public View onCreateInputView() {
        View view = getLayoutInflater().inflate(R.layout.view_keyboard_numeric, null);
        // Both view fields are set here, before any window callback uses them; until then they are
        // null, which the null checks elsewhere guard against.
        setFind(view);
        return view;
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        Log.i("520it", "键盘显示");
        // A value of 1 means roles changed since the last show; since onWindowHidden resets it to
        // -1, keys are refreshed once per change.
        int gai = SPStaticUtils.getInt("gaibian");
        if (keyMainView != null) {
            if (gai == 1)
                keyMainView.refreshKey();
        }
        if (keyMainView != null)
            keyMainView.shown();
        if (keyMainView != null)
            keyMainView.vipVerify();

        isLoad = false;
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        Log.i("520it", "键盘隐藏");
        SPStaticUtils.put("gaibian", -1);
        if (emoteBean != null)
            endHttp(emoteBean);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("520it", "键盘创建");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取子View
     */
    private void setFind(View view) {
        keyMainView = view.findViewById(R.id.keymainall_view);
        keyMainView.setThis(this);

        vipview = view.findViewById(R.id.vip_view);
        vipview.setThis(this);
        // The VIP panel starts hidden; code 3 swaps back to the main panel and isVipGong swaps to
        // the VIP panel.
        vipview.setVisibility(View.GONE);
    }

    /**
     * 以新任务启动Activity，并带上type参数
     */
    public static void startActivityUtils(Context context, final Class c, int color) {
        Intent intent = new Intent();
        intent.setClass(context, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", color);
        context.startActivity(intent);
    }

    /**
     * True when any of up to 10 running tasks has a top activity from the package stored under
     * "package"; an empty stored package gives false.
     */
    private boolean isOpen() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            String str = SPStaticUtils.getString("package");
            if (!StringUtils.isEmpty(str)) {
                if (task.topActivity.getPackageName().equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 全键盘的点击事件
     */
    @Override
    public void onClick(int what) {
        switch (what) {
            case 0:
                toggle();
                break;
            case 1:
                openStartActivity(KeyboardManageActivity.class, 2);
                break;
            case 2:
                openStartActivity(PayActivity.class, 1);
                break;
            case 3:
                vipview.setVisibility(View.GONE);
                keyMainView.setVisibility(View.VISIBLE);
                break;
            case 4://协议
                startH5("www.qq.com", "会员协议");
                break;
            case 5://粘贴
                zantie();
                break;
            case 6://回退
                huitui();
                break;
            case 7://清空
                deleteALl();
                break;
            case 8://发送
                sendIm();
                break;
            case 9://回退点击删除
                // Code 9 (press) starts the repeating delete loop and code 10 (release) stops it
                // by clearing the flag.
                isDelete = true;
                deleteChar();
                break;
            case 10://回退松开不删除
                isDelete = false;
                break;
        }
    }

    /**
     * Hides the main panel, shows the VIP panel and asks it to load its service list.
     */
    private void isVipGong() {
        keyMainView.setVisibility(View.GONE);
        vipview.setVisibility(View.VISIBLE);
        if (vipview.getVisibility() == View.VISIBLE) {
            vipview.getServicesList();
        }
    }

    /**
     * A background thread deletes one character before the cursor every 60 ms until isDelete is
     * cleared; the connection is captured once at press time. Holding about 0.5 s deletes 9
     * characters (at 0, 60, ... 480 ms).
     */
    private void deleteChar() {
        InputConnection ic = getCurrentInputConnection();
        new Thread() {
            public void run() {
                while (isDelete) {
                    if (ic != null) {
                        ic.deleteSurroundingText(1, 0);
                    }

                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }.start();
    }

    /**
     * 换一个输入法
     */
    private void toggle() {
        Log.i("520it", "弹出选择输入法");
        // The application's InputMethodManager opens the system input method chooser.
        InputMethodManager im = (InputMethodManager) App.application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.showInputMethodPicker();
        }
    }

    /**
     * 打开内部 H5
     */
    private void startH5(String url, String title) {
        Intent intent = new Intent(TTAppContextHolder.getContext(), WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        // Started from a service, so the activity needs its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 粘贴
     */
    private void zantie() {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            String cContent = UtilText.getClipboard(TTAppContextHolder.getContext());//剪切板内容
            // Cursor position 1 places the cursor after the pasted clipboard text.
            inputConnection.commitText(cContent, 1);
        }
    }

    /**
     * 回退
     */
    private void huitui() {
        //发送删除的相应
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            // Only a key-down DEL is sent; no matching key-up follows.
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * 清空
     */
    private void deleteALl() {
        Log.i("520it", "清空");
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            CharSequence selectedText = inputConnection.getSelectedText(0);
            Log.i("520it", "selectedText==" + selectedText);
            // With a selection, one DEL removes just the selection; otherwise MAX_VALUE on both
            // sides removes all text before and after the cursor.
            if (selectedText != null) {
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                inputConnection.deleteSurroundingText(Integer.MAX_VALUE, Integer.MAX_VALUE);
            }

        }
    }

    /**
     * 发送
     */
    private void sendIm() {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            Log.i("520it", "===完成");
            // A newline is committed as text rather than triggering the editor's action.
            inputConnection.commitText("\n", 1);
        }
    }

    @Override
    public void emoteClick(RolesBean emoteBean, String str) {
        if (!KeyUtil.isVip()) {//非会员走赠送次数
            // Non-VIP users spend the "shiyong" counter, which reads -1 when never set, so no
            // trial uses. Stored 3 becomes 2 and the request runs; 0 or -1 shows a toast, resets
            // the panel and opens the payment screen.
            int shiyong = SPStaticUtils.getInt("shiyong", -1);
            if (shiyong > 0) {
                shiyong = shiyong - 1;
                Log.i("520it", "试用次数" + shiyong);
                SPStaticUtils.put("shiyong", shiyong);
                httpAi(emoteBean, str);
            } else {
                Log.i("520it", "赠送次数用完了");
                Toast.makeText(KeyboardService.this, "赠送次数用完了", Toast.LENGTH_SHORT).show();
                endHttp(emoteBean);
                openStartActivity(PayActivity.class, 1);
            }
        } else {
            httpAi(emoteBean, str);
        }
    }

    /**
     * History is a JSON list of ContentBean with Base64 q and a. Entries with a question but no
     * answer are removed as the loop reaches them, then the new question is appended with an empty
     * answer and stored before the request. If stored history parses to null or an empty list,
     * nothing is appended or stored and that list goes to AiChatUtil.chat as is.
     */
    private void httpAi(RolesBean emoteBean, String str) {
        this.emoteBean = emoteBean;

        //获取聊天记录（N条）
        List<ContentBean> listData;
        String oldChat = SPStaticUtils.getString("chatContent", "");
        if (StringUtils.isEmpty(oldChat)) {
            listData = new ArrayList<>();
            ContentBean contentBean = new ContentBean();
            contentBean.q = AiChatUtil.strToBase64(str);
            listData.add(contentBean);

            String s = new Gson().toJson(listData);
            Log.i("520it", "333====" + s);
            SPStaticUtils.put("chatContent", s);
        } else {
            listData = new Gson().fromJson(oldChat, new TypeToken<List<ContentBean>>() {
            }.getType());
            if (listData != null && listData.size() > 0) {
                for (int i = 0; i < listData.size(); i++) {
                    ContentBean bean = listData.get(i);
                    if (!StringUtils.isEmpty(bean.q)) {
                        if (StringUtils.isEmpty(bean.a)) {//a为空，q不为空，则有问无答
                            listData.remove(i);//删除一问一答
                        }
                    }
                }
                ContentBean contentBean = new ContentBean();
                contentBean.q = AiChatUtil.strToBase64(str);
                listData.add(contentBean);
                String s = new Gson().toJson(listData);
                SPStaticUtils.put("chatContent", s);
            }
        }

        // Stays true until endHttp runs or the window shows again.
        isLoad = true;
        AiChatUtil.chat(listData, String.valueOf(emoteBean.id), new OnAiChatListener() {
            @Override
            public void result(String data) {
                Log.i("520it", "结果是========" + AiChatUtil.base64ToStr(data) + "   " + data);

                //填充完数据后在保存本地
                String oldChat = SPStaticUtils.getString("chatContent", "");
                if (!StringUtils.isEmpty(oldChat)) {
                    List<ContentBean> listData = new Gson().fromJson(oldChat, new TypeToken<List<ContentBean>>() {
                    }.getType());
                    if (listData != null && listData.size() > 0) {
                        ContentBean bean = listData.get(listData.size() - 1);
                        bean.a = data;
                        SPStaticUtils.put("chatContent", new Gson().toJson(listData));
                    }
                }

                // The answer arrives Base64 encoded and is decoded before being typed at the
                // cursor.
                String answer = AiChatUtil.base64ToStr(data);
                InputConnection inputConnection = getCurrentInputConnection();
                if (inputConnection != null) {
                    inputConnection.commitText(answer, 1);
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(KeyboardService.this, "error" + error, Toast.LENGTH_SHORT).show();
            }

            /**
             * code == 0002 token过期，需要重新登录；code == 0006 跳转支付
             */
            @Override
            public void elesMsg(String code, String msg) {
                if (code.equals("0002")) {
                    // Token expiry clears stored user data via UsetSp.spClear before sending the
                    // user to login.
                    UsetSp.spClear();
                    Toast.makeText(KeyboardService.this, "token过期需重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(TTAppContextHolder.getContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (code.equals("0006")) {
                    openStartActivity(PayActivity.class, 1);
                } else {
                    Toast.makeText(KeyboardService.this, "error=" + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void httpEnd() {
                // Runs when the request ends, clearing isLoad and resetting the panel for this
                // role.
                endHttp(emoteBean);
            }
        });
    }

    /**
     * If the stored package is on top, an OpenKeyEvent carrying style is posted for it to handle;
     * otherwise the given activity starts in a new task with type 1.
     */
    private void openStartActivity(Class activity, int style) {
        Log.i("520it", "isOpen()===" + isOpen());
        if (isOpen()) {
            EventBus.getDefault().post(new OpenKeyEvent(style));
        } else {
            startActivityUtils(TTAppContextHolder.getContext(), activity, 1);
        }
    }

    private void endHttp(RolesBean emoteBean) {
        isLoad = false;
        // keyMainView is null until onCreateInputView runs, so the reload is skipped then.
        if (keyMainView != null)
            keyMainView.load(emoteBean);
    }
}
