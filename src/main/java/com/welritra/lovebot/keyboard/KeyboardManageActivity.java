/*
 * Hosts KeyboardManageFragment as the root fragment of a ProxyActivity.
 */
package com.welritra.lovebot.keyboard;

import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;

public class KeyboardManageActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new KeyboardManageFragment();
    }
}
