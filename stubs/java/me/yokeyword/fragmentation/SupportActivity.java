// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): SupportActivity, the host
// activity of a fragment stack. Only the members ProxyActivity and its callers use.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose screens are fragments in one container: a root fragment, and fragments
 * started over it that Back (or pop) takes off again.
 */
public class SupportActivity extends AppCompatActivity {

    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * Puts the first fragment into the container. It is not on the back stack, so Back on it
     * finishes the activity.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }
}
