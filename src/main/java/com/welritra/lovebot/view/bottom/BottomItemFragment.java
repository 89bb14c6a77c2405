package com.welritra.lovebot.view.bottom;

import com.ixtezo.core.base.LatteFragment;

/**
 * A page of the bottom bar, shown and hidden by EcBottomFragment. Its onLazyInitView runs the
 * first time its tab is shown.
 */
public abstract class BottomItemFragment extends LatteFragment {
}
