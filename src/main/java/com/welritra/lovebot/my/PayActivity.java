/*
 * Activity shell that supplies PayFragment as the root fragment hosted by ProxyActivity.
 */
package com.welritra.lovebot.my;

import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;

public class PayActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new PayFragment();
    }
}
