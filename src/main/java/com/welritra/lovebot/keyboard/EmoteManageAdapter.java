/*
 * Lists roles by name with a delete child view and supports drag reordering. onItemMove reorders
 * the backing list and notifies a single move. RoleViewHolder dims a cell while it is held for a
 * drag.
 */
package com.welritra.lovebot.keyboard;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.keyboard.listener.ItemTouchHelperViewHolder;
import com.melveria.instantreply.R;

import java.util.Collections;

public class EmoteManageAdapter extends BaseQuickAdapter<APPInitBean.RolesBean, EmoteManageAdapter.RoleViewHolder> {
    public EmoteManageAdapter() {
        super(R.layout.view_item_emote);
        // Taps on img_delete are reported through the adapter's child-click listener, not the
        // item-click listener.
        addChildClickViewIds(R.id.img_delete);
    }

    @Override
    protected void convert(RoleViewHolder holder, APPInitBean.RolesBean emoteBean) {
        TextView tv_type = holder.getView(R.id.tv_type);
        tv_type.setText(emoteBean.name);
    }

    /**
     * Adjacent swaps slide the item rather than exchanging the two ends. For example, with
     * [A,B,C], source 0 and target 2: swapping 0 and 1 gives [B,A,C], and swapping 1 and 2 gives
     * [B,C,A]. So A lands at 2 and B and C each shift up one.
     */
    public void onItemMove(int source, int target) {
        if (source < target) {
            for (int i = source; i < target; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = source; i > target; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        // One notifyItemMoved matches the single slide the swaps produced.
        notifyItemMoved(source, target);
    }

    /**
     * A role cell, shown lifted while it is held for a drag.
     */
    public static class RoleViewHolder extends BaseViewHolder implements ItemTouchHelperViewHolder {
        public RoleViewHolder(View view) {
            super(view);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }
    }
}
