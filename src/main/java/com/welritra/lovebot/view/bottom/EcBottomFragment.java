/*
 * Builds the main screen's bottom bar and switches between its four pages. onBindView creates the
 * pages, adds one bar item per page tagged with its index, loads all pages into the container with
 * the one at mCurrent shown, then paints the bar. A tap on an item and a posted BackToIndexEvent
 * both end in selectTab, which swaps the shown page, moves mCurrent and repaints the items.
 * mCurrent is the state these share, so selectTab must read it as the page to hide before
 * overwriting it.
 */
package com.welritra.lovebot.view.bottom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixtezo.core.base.LatteFragment;
import com.melveria.instantreply.R;
import com.welritra.lovebot.eventbus.BackToIndexEvent;
import com.welritra.lovebot.index.CharacterFragment;
import com.welritra.lovebot.index.KeyboardFragment;
import com.welritra.lovebot.navigation.SettingsFragment;
import com.welritra.lovebot.smallbook.SmallbookFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: four tab pages over a bottom bar of icon-and-label items. Index 0 is the
 * keyboard home (shown first), 1 the styles, 2 the small book, 3 the settings.
 */
public class EcBottomFragment extends LatteFragment implements View.OnClickListener {

    private static final int INDEX = 0;
    /**
     * TITLES, ICONS and ICONS_SELECTED are read by bar position, the same index as mFragments, so
     * all four arrays must keep the same order and length.
     */
    private static final String[] TITLES = {"键盘", "风格", "小本本", "我的"};
    private static final int[] ICONS = {R.drawable.icon_icon_navigation, R.drawable.icon_icon_xingge, R.drawable.icon_icon_xiaobenben, R.drawable.icon_icon_my};
    private static final int[] ICONS_SELECTED = {R.drawable.icon_icon_navigation_, R.drawable.icon_icon_xingge_, R.drawable.icon_icon_xiaobenben_, R.drawable.icon_icon_my_};

    private final BottomItemFragment[] mFragments = new BottomItemFragment[4];
    private LinearLayout mBottomBar;
    private int mCurrent = INDEX;

    @Override
    public Object setLayout() {
        return R.layout.view_fragment_bottom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy: BackToIndexEvent switches tabs while this lives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mBottomBar = findViewById(R.id.bottom_bar);
        mFragments[0] = new KeyboardFragment();
        mFragments[1] = new CharacterFragment();
        mFragments[2] = new SmallbookFragment();
        mFragments[3] = new SettingsFragment();
        for (int i = 0; i < mFragments.length; i++) {
            // Inflated against mBottomBar for its layout params but not attached, so the addView
            // below adds it exactly once.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_item_icon_text_layout, mBottomBar, false);
            // Width 0 with weight 1 gives each of the four items an equal share of the bar's
            // width.
            item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            // Stored as an Integer, which onClick casts back; position i is the page at
            // mFragments[i].
            item.setTag(i);
            item.setOnClickListener(this);
            mBottomBar.addView(item);
        }
        // On first bind mCurrent is 0, so the keyboard home is the page shown.
        loadMultipleRootFragment(R.id.bottom_bar_delegate_container, mCurrent, mFragments);
        // Runs after the items are added, since refreshItems walks the bar's children.
        refreshItems();
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /**
     * Shows the tab at event.position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backToIndexEvent(BackToIndexEvent event) {
        // position must be 0 to 3, as it indexes mFragments without a check.
        selectTab(event.position);
    }

    private void selectTab(int position) {
        showHideFragment(mFragments[position], mFragments[mCurrent]);
        // Moved only after showHideFragment, which needed the old value to find the page to hide.
        mCurrent = position;
        refreshItems();
    }

    /**
     * The selected item shows its filled icon and the accent colour, the others the plain ones.
     */
    private void refreshItems() {
        // Child i is matched to array entry i, so the bar must hold no more than the four items
        // added in onBindView.
        for (int i = 0; i < mBottomBar.getChildCount(); i++) {
            View item = mBottomBar.getChildAt(i);
            boolean selected = i == mCurrent;
            ImageView icon = item.findViewById(R.id.icon);
            TextView title = item.findViewById(R.id.tv_name);
            icon.setImageResource(selected ? ICONS_SELECTED[i] : ICONS[i]);
            title.setText(TITLES[i]);
            title.setTextColor(ContextCompat.getColor(requireContext(), selected ? R.color.color_D11942 : R.color.color_999999));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
