// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): SupportActivityDelegate,
// which runs the fragment transactions of a SupportActivity. Only the members the app calls.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Keeps the activity's fragments in the container given to loadRootFragment. start() adds a
 * fragment over the top one and hides that one, on the back stack, so Back or pop() brings the
 * previous fragment back. State loss is allowed, as events may arrive while the activity is
 * stopped.
 */
public class SupportActivityDelegate {

    private final FragmentActivity mActivity;
    private int mContainerId;

    public SupportActivityDelegate(FragmentActivity activity) {
        mActivity = activity;
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        getFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void start(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        String tag = toFragment.getClass().getName();
        // The fragment added last to the container is the one on top.
        Fragment top = fm.findFragmentById(mContainerId);
        FragmentTransaction ft = fm.beginTransaction().add(mContainerId, toFragment, tag);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Takes the top started fragment off. With nothing started, nothing happens.
     */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    private FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }
}
