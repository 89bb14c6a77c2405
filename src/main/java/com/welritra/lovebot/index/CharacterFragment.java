package com.welritra.lovebot.index;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.eventbus.RefreshKeyboard;
import com.welritra.lovebot.keyboard.IndexEmoteAdapter;
import com.welritra.lovebot.view.bottom.BottomItemFragment;
import com.melveria.instantreply.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Styles tab. It lists the roles hidden from the keyboard; a tap puts one back, the reverse of
 * the delete in keyboard management.
 */
public class CharacterFragment extends BottomItemFragment {

    private IndexEmoteAdapter emoteAdapter;

    @Override
    public Object setLayout() {
        return R.layout.view_fragment_character;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        emoteAdapter = new IndexEmoteAdapter();
        recyclerView.setAdapter(emoteAdapter);
        emoteAdapter.setEmptyView(View.inflate(getContext(), R.layout.icon_no_data_view, null));
        emoteAdapter.setOnItemClickListener((adapter, view, position) -> addToKeyboard(emoteAdapter.getItem(position)));
        EventBus.getDefault().register(this);
        getData();
    }

    /**
     * Only events with isPosition 1 reload this tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshKeyboard(RefreshKeyboard event) {
        if (event.isPosition == 1) {
            getData();
        }
    }

    /**
     * The roles of "appParams" marked display false.
     */
    private void getData() {
        List<APPInitBean.RolesBean> hidden = new ArrayList<>();
        List<APPInitBean.RolesBean> all = KeyUtil.getAllReveal();
        if (all != null) {
            for (APPInitBean.RolesBean role : all) {
                if (!role.display) {
                    hidden.add(role);
                }
            }
        }
        emoteAdapter.setNewInstance(hidden);
    }

    /**
     * Marks the role display true in "appParams" and adds it at the end of "newJson", so the order
     * chosen in keyboard management stays.
     */
    private void addToKeyboard(APPInitBean.RolesBean role) {
        List<APPInitBean.RolesBean> all = KeyUtil.getAllReveal();
        for (APPInitBean.RolesBean item : all) {
            if (item.id == role.id) {
                item.display = true;
            }
        }
        SPStaticUtils.put("appParams", new Gson().toJson(all));
        List<APPInitBean.RolesBean> shown = KeyUtil.getListNewJsonStr();
        if (shown == null) {
            shown = new ArrayList<>();
        }
        role.display = true;
        shown.add(role);
        SPStaticUtils.put("newJson", new Gson().toJson(shown));
        // Same flag as management's delete, so the keyboard reloads its keys on the next show.
        SPStaticUtils.put("gaibian", 1);

        EventBus.getDefault().post(new RefreshKeyboard(0));
        EventBus.getDefault().post(new RefreshKeyboard(1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
