/*
 * Activity shell that shows ToggleBoardFragment as its root fragment.
 */
package com.welritra.lovebot.index;

import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;

public class ToggleBoardActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new ToggleBoardFragment();
    }
}
