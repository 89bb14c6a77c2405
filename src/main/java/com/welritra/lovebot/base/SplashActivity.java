/*
 * Hosts SplashFragment as the root fragment of the launch screen.
 */
package com.welritra.lovebot.base;

import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;

public class SplashActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new SplashFragment();
    }
}
