package com.ixtezo.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base fragment: setLayout gives a layout id (Integer) or a ready View, and onBindView wires it up
 * as soon as the view exists.
 */
public abstract class LatteFragment extends SupportFragment {

    private View mRootView;

    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = setLayout();
        if (layout instanceof Integer) {
            mRootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            mRootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() must return a layout id or a View");
        }
        onBindView(savedInstanceState, mRootView);
        return mRootView;
    }

    public <T extends View> T $(@IdRes int viewId) {
        return mRootView.findViewById(viewId);
    }

    public <T extends View> T findViewById(@IdRes int viewId) {
        return $(viewId);
    }

    /**
     * Starts the activity of the given class.
     */
    public void openActivity(Class<?> clz) {
        startActivity(new Intent(getContext(), clz));
    }

    /**
     * The host shell; its getSupportDelegate().start(fragment) puts a fragment over the current
     * screen.
     */
    public ProxyActivity getCurrentActivity() {
        return (ProxyActivity) _mActivity;
    }
}
