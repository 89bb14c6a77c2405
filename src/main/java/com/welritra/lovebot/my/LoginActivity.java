/*
 * Activity shell whose only role is to supply LoginFragment as the root fragment for
 * ProxyActivity.
 */
package com.welritra.lovebot.my;

import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;

public class LoginActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new LoginFragment();
    }
}
