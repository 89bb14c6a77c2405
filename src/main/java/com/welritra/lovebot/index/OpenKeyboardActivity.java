/*
 * Activity shell for OpenKeyboardFragment; the fragment sets isAd true on each resume and false
 * before opening input settings.
 */
package com.welritra.lovebot.index;

import com.ixtezo.core.base.LatteFragment;
import com.ixtezo.core.base.ProxyActivity;

public class OpenKeyboardActivity extends ProxyActivity {
    public static boolean isAd = true;
    @Override
    public LatteFragment setRootFragment() {
        return new OpenKeyboardFragment();
    }
}
