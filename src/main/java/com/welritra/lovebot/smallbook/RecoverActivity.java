/*
 * Hosts RecoverFragment as the root fragment of a ProxyActivity that shows the reply screen.
 */
package com.welritra.lovebot.smallbook;

import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;

public class RecoverActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new RecoverFragment();
    }
}
