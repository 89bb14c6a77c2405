/*
 * Shows the user's visible keyboard roles in a three-column grid, lets them be dragged into a new
 * order or removed, and uploads the role visibility settings to the server. onBindView wires the
 * buttons, the grid and the drag helper, then initData loads newList (the shown roles) and allList
 * (every role) through KeyUtil. Each finished drag and each deletion writes the lists straight
 * into SPStaticUtils under "newJson" and "appParams", sets "gaibian" to 1 and posts
 * RefreshKeyboard events 0 and 1. The save button later uploads whatever "appParams" holds, so
 * nothing reaches the server until it is pressed.
 */
package com.welritra.lovebot.keyboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixtezo.core.app.LatteToast;
import com.ixtezo.core.base.LatteFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.eventbus.BackToIndexEvent;
import com.welritra.lovebot.eventbus.EvenBusChat;
import com.welritra.lovebot.eventbus.RefreshKeyboard;
import com.welritra.lovebot.index.KeyUtil;
import com.welritra.lovebot.keyboard.listener.ItemTouchHelperViewHolder;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.my.UserInfo;
import com.welritra.lovebot.pop.DialogLoader;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

/**
 * 键盘管理
 */
public class KeyboardManageFragment extends LatteFragment {

    private EmoteManageAdapter emoteAdapter;
    /**
     * Roles currently shown, as returned by KeyUtil.getListNewJsonStr; the same list instance is
     * handed to the adapter and is what clearView stores as "newJson".
     */
    private List<APPInitBean.RolesBean> newList;
    /**
     * Every role, hidden ones included; setData flips display to false here and stores the whole
     * list as "appParams", which keySave uploads.
     */
    private List<APPInitBean.RolesBean> allList;

    @Override
    public Object setLayout() {
        return R.layout.view_activity_keyboard_manage;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
        RTextView tv_save = findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to the login screen and nothing is saved.
                if (SPStaticUtils.getInt("loginType") == 1) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }

                // A signed-in user still needs a stored token; an empty one is treated like a
                // guest and sent to login.
                String token = SPStaticUtils.getString("token");
                if (!StringUtils.isEmpty(token)) {
                    keySave();
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动页面之前 调用isActivityExistsInStack方法判断页面是否已经存在任务栈中
                if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                    Log.i("520it", "Activity已经打开");
                    // MainActivity is already in the back stack, so instead of starting a second
                    // copy this screen closes and the two events ask the existing one to refresh
                    // chat data and go back to index 1.
                    _mActivity.finish();
                    EventBus.getDefault().post(new EvenBusChat());//刷新聊天数据
                    EventBus.getDefault().post(new BackToIndexEvent(1));//返回关闭
                } else {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("top—position", 1);
                    startActivity(intent);
                }
            }
        });
        // Top padding equal to the status bar height keeps the header below the status bar.
        findViewById(R.id.framelayout_tob).setPadding(0, Utils.getStatusBarHeight(), 0, 0);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // With three columns the layout is a GridLayoutManager, so getMovementFlags allows drags
        // in all four directions.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        emoteAdapter = new EmoteManageAdapter();
        recyclerView.setAdapter(emoteAdapter);
        emoteAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only the delete icon acts; the empty view is set before removal so a grid
                // emptied by this click shows the no-data placeholder.
                if (view.getId() == R.id.img_delete) {
                    emptyView();
                    gaibian(position);
                }
            }
        });
        //实现拖动或者滑动
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    int dragFlags;
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    // Swipe flags are 0, so items cannot be swiped away, which is why onSwiped is
                    // empty.
                    return makeMovementFlags(dragFlags, 0);
                } else {
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    return makeMovementFlags(dragFlags, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                // The adapter performs the move; returning true tells ItemTouchHelper the move
                // happened so dragging continues from the new slot.
                emoteAdapter.onItemMove(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Any non-idle state (drag start) asks the holder to show its selected look;
                // clearView undoes it when the gesture ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
                    ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                    itemViewHolder.onItemSelected();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof ItemTouchHelperViewHolder) {
                    ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                    itemViewHolder.onItemClear();
                }
                //记录最新顺序
                if (newList != null && newList.size() > 0) {
                    String str = new Gson().toJson(newList);
                    SPStaticUtils.put("newJson", str);
                    SPStaticUtils.put("gaibian", 1);

                    EventBus.getDefault().post(new RefreshKeyboard(0));
                    EventBus.getDefault().post(new RefreshKeyboard(1));
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        initData();
    }

    private void emptyView() {
        // Inflates a new placeholder view on every call.
        View empty_view = View.inflate(getContext(), R.layout.icon_no_data_view, null);//icon_no_data_view
        emoteAdapter.setEmptyView(empty_view);
    }

    /**
     * Reloads both lists from storage, replacing the adapter data, so later deletions work on the
     * stored state.
     */
    public void initData() {
        emptyView();
        newList = KeyUtil.getListNewJsonStr();//新数据
        emoteAdapter.setNewInstance(newList);
        allList = KeyUtil.getAllReveal();//原来的总数据
    }

    /**
     * id is an adapter position, not a role id. The role id is read before the row is removed,
     * since afterwards the same index points at the next row. Example: grid roles 5,7,9, delete
     * position 1: role 7 is hidden, "newJson" becomes [5,9], then the row is removed from the
     * grid.
     */
    private void gaibian(int id) {
        List<APPInitBean.RolesBean> data = emoteAdapter.getData();
        setData(data.get(id).id);

        data.remove(id);
        emoteAdapter.notifyItemRemoved(id);

        // Posted only after both lists are stored by setData.
        EventBus.getDefault().post(new RefreshKeyboard(0));
        EventBus.getDefault().post(new RefreshKeyboard(1));

        // KeyboardService.onWindowShown refreshes its keys when this flag is 1 and resets it to -1
        // on hide.
        SPStaticUtils.put("gaibian", 1);
    }

    /**
     * Hides every role in allList whose id equals ids (all of them if ids repeat). It then
     * rebuilds the visible list in the grid's order. Example: ids 1,2,3 all visible, delete 2 gives
     * newJson [1,3] and appParams with 2 marked display=false. A drag order kept in "newJson" stays.
     */
    private void setData(int ids) {
        List<APPInitBean.RolesBean> listNewJsonStr = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).id == ids)
                allList.get(i).display = false;
        }
        for (int i = 0; i < newList.size(); i++) {
            if (newList.get(i).id != ids)
                listNewJsonStr.add(newList.get(i));
        }
        //保存旧数组
        String str = new Gson().toJson(allList);
        SPStaticUtils.put("appParams", str);
        SPStaticUtils.put("newJson", new Gson().toJson(listNewJsonStr));
    }

    /**
     * 保存
     */
    private void keySave() {
        //服务器接口：根据token
        final String token = SPStaticUtils.getString("token");
        // The click handler already routes a missing token to login; here it just returns.
        if (StringUtils.isEmpty(token)) {
            return;
        }
        String str = SPStaticUtils.getString("appParams");
        Log.i("520it", "appParams==" + str);
        // The stored roles were written as APPInitBean.RolesBean and are read back as
        // BodyBean.RolesBean; Gson matches them by field name.
        List<BodyBean.RolesBean> listData = new Gson().fromJson(str, new TypeToken<List<BodyBean.RolesBean>>() {
        }.getType());

        BodyBean bodyBean = BodyBeanUtil.getHeadBean();
        bodyBean.body = new BodyBean.Body();
        bodyBean.body.uid = SPStaticUtils.getString("uid");
        bodyBean.body.extraData = new BodyBean.ExtraData();
        bodyBean.body.extraData.roles = listData;
        String jsonStr = new Gson().toJson(bodyBean);
        Log.i("520it", "jsonStr==" + String.format("%s", jsonStr));

        String nonce = BodyBeanUtil.getMyUUID();
        String utc = String.valueOf(System.currentTimeMillis());
        // The signature covers the nonce, the time and this exact body string, so the same jsonStr
        // must be the body passed to addAll below.
        String auth = AddHeaderUtil.getAuthorization(nonce, utc, jsonStr);

        RxHttpJsonParam rxHttpJsonParam = RxHttp.postJson("/api/auth/v1/send_extra_data")
                .addAll(jsonStr)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", nonce)
                .addHeader("request-time", utc)
                .addHeader("Authorization", auth)
                .addHeader("user-token", token);
        // The loading dialog opens on subscribe and doFinally closes it after success or error;
        // RxLife.asOnMain delivers results on the main thread tied to this fragment's lifecycle.
        rxHttpJsonParam.toObservable(APPInitBean.class)
                .doOnSubscribe(disposable -> {
                    DialogLoader.showLoading(getContext());
                })
                .doFinally(() -> {
                    DialogLoader.stopLoading();
                }).as(RxLife.asOnMain(this))
                .subscribe(bean -> {
                    if (bean != null && bean.head != null) {
                        // Response code "0000" shows the success toast; any other code shows the
                        // server's message.
                        if (bean.head.code.equals("0000")) {
                            LatteToast.showSuccessful(getContext(), "保存成功");
                        } else {
                            Toasty.error(getContext(), bean.head.msg).show();
                        }
                    }
                    // Called for every response, including a null bean or one without a head.
                    UserInfo.tokenIs0002(bean, _mActivity, true);
                    Log.i("520it", "用户提交扩展数据==");
                }, (OnError) error -> {
                    Log.i("520it", "用户提交扩展数据=" + error.errorCode + "  " + error.errorMsg);
                });
    }

}
