/*
 * Keyboard panel that shows the saved roles in a three-column grid. The attribute constructor
 * builds the grid and loads the roles from KeyUtil; setData reloads them later. A tap marks a role
 * as loading, rebinds it so EmoteAdapter starts the shake, and passes it to the OnEmoteListener
 * given by setThis. load(role) clears that mark by name. An empty list shows a view that opens
 * MainActivity.
 */
package com.welritra.lovebot.keyboard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.index.KeyUtil;
import com.welritra.lovebot.keyboard.listener.OnEmoteListener;
import com.melveria.instantreply.R;

import java.util.List;

public class EmoteView extends RelativeLayout {
    private RecyclerView recyclerView;
    private EmoteAdapter emoteAdapter;

    /**
     * Builds no layout or adapter; only the attribute constructor inflates the grid.
     */
    public EmoteView(Context context) {
        super(context);
    }

    public EmoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.viewlayout_emote, this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        emoteAdapter = new EmoteAdapter();
        recyclerView.setAdapter(emoteAdapter);
        emoteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (onEmoteListener != null && emoteAdapter != null){
                    List<APPInitBean.RolesBean> data = emoteAdapter.getData();
                    // Taps are ignored while KeyboardService.isLoad is true.
                    if (data != null && data.size() > 0 && !KeyboardService.isLoad){
                        // The flag is set before notifyItemChanged so the rebind sees it and
                        // starts the shake.
                        data.get(position).isLoad = true;
                        emoteAdapter.notifyItemChanged(position);
                        // The text argument is left empty here; KeyMainAllView replaces it with
                        // the pasted text.
                        onEmoteListener.emoteClick(data.get(position), "");
                        Log.i("520it", "点击name=="+data.get(position).name);
                    }
                }
            }
        });
        // setData needs emoteAdapter, so it must stay after the adapter is created.
        setData();
    }

    private void emptyView(){
        View vi = View.inflate(getContext(), R.layout.key_no_data, null);
        TextView tv_addkey = vi.findViewById(R.id.tv_addkey);
        tv_addkey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("520it", "====="+ActivityUtils.isActivityExistsInStack(MainActivity.class));
                Intent intent = new Intent();
                intent.setClass(getContext(), MainActivity.class);
                // NEW_TASK is required when starting an activity from a non-activity context such
                // as the keyboard's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("top\u2014position", 1);
                getContext().startActivity(intent);
            }
        });
        emoteAdapter.setEmptyView(vi);
    }
    public void setData(){
        Log.i("520it", "设置键盘");
        List<APPInitBean.RolesBean> rolesBeans =  KeyUtil.getListNewJsonStr();
        // A null list leaves the adapter's current data unchanged.
        if (rolesBeans != null){
            if (rolesBeans.size() == 0){
                emptyView();
            }
            emoteAdapter.setNewInstance(rolesBeans);
        }
    }
    private OnEmoteListener onEmoteListener;
    public void setThis(OnEmoteListener onEmoteListener) {
        this.onEmoteListener = onEmoteListener;
    }

    /**
     * Clears the loading mark on the first role whose name equals the given one and rebinds it,
     * which stops its shake. If no name matches, nothing changes.
     */
    public void load(APPInitBean.RolesBean emoteBean){
        if (emoteAdapter != null){
            List<APPInitBean.RolesBean> data = emoteAdapter.getData();
            for (int i=0; i<data.size(); i++){
                if (data.get(i).name.equals(emoteBean.name)){
                    Log.i("520it", "返回33   "+data.get(i).name + "   "+ emoteBean.name);
                    data.get(i).isLoad = false;
                    this.emoteAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }

    }

}
